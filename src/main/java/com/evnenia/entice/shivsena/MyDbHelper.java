/*
 * Wraps one SQLite file of voter, polling-booth, lookup and settings tables, which the app reaches
 * only through this class. Most methods share a single handle: they open it lazily if it is null
 * or closed, run their statements, and close it again before returning, so calls never depend on
 * each other's connection state. The voter-list methods instead open a private connection with
 * NO_LOCALIZED_COLLATORS and close it in finally. Picker-style queries all return lists of maps
 * keyed by the six KEY_ names, with labels chosen by MyConstants.curLang. A sync path stores local
 * edits as JSON for upload and replays remote edits inside one transaction, creating lookup rows
 * on the fly.
 */
package com.evnenia.entice.shivsena;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evnenia.entice.shivsena.appRegistration.PartsAssignedCls;
import com.evnenia.entice.shivsena.sampark.groups;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public class MyDbHelper extends SQLiteOpenHelper {
	/**
	 * File name under the app's database directory; every open in this class resolves it through
	 * Context.getDatabasePath, so changing it moves all reads and writes.
	 */
	private static String DB_NAME = "sqdb.db3";// Database name
	/**
	 * Map keys shared by every list-building method below, so any of their results can be read
	 * with the same keys; the methods write the literal strings, so a rename here must be mirrored
	 * there.
	 */
	static final String KEY_ENGNAME = "engname";
	static final String KEY_FEMALE = "female";
	static final String KEY_MALE = "male";
	static final String KEY_NAME = "ename";
	static final String KEY_PARTID = "pid";
	static final String KEY_SUBPART = "spid";
	/**
	 * Shared handle for the non-list methods; each one opens it if it is null or closed and closes
	 * it before returning, and a method that calls insertRecord or updateRecord mid-way will find
	 * it closed afterwards.
	 */
	private SQLiteDatabase myDataBase;


	/**
	 * Needed for the database path, the schema asset and the titleSelect string used as a
	 * placeholder for missing voter fields.
	 */
	Context myContext;

	/**
	 * Registers schema version 1 with the helper; onCreate only runs when the helper itself opens
	 * the file, not through openDataBase.
	 */
	public MyDbHelper(Context context) {
	super(context, DB_NAME, null, 1);
	this.myContext = context;
}
	/**
	 * Tests that the file exists and is a readable SQLite database by opening it read-only and
	 * closing it at once; an open failure is swallowed and reported as false.
	 */
	public boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		boolean success = true;
		try {
			checkDB = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			checkDB.close();
		}
		success = checkDB != null;
		return success;
	}
	/**
	 * Removes the database file through Context.deleteDatabase; true only when the file was
	 * actually deleted, and any SQLiteException also yields false.
	 */
	public boolean deleteDataBase()
	{
		try {
			String dbPath = myContext.getDatabasePath(DB_NAME).getPath();
			return myContext.deleteDatabase(dbPath);
		} catch (SQLiteException e) {
		}
		return false;
	}
	/**
	 * Closes the shared handle as well as any connection the parent helper holds, so both paths
	 * are released together.
	 */
	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The schema ships as assets/sqdb.sql, one statement per ';'
		try {
			// Splits the asset on every ';', so a semicolon inside a quoted literal or trigger
			// body in the script would cut that statement in two.
			Scanner schema = new Scanner(myContext.getAssets().open("sqdb.sql"), "UTF-8").useDelimiter(";");
			while (schema.hasNext()) {
				String statement = schema.next().trim();
				// The text after the last ';' is usually just whitespace or a newline, which trims
				// to empty and is skipped rather than run as a blank statement.
				if (!statement.isEmpty()) {
					db.execSQL(statement);
				}
			}
			schema.close();
		} catch (IOException e) {
			// Rethrown as the unchecked SQLException so the helper's open call fails instead of
			// leaving a half-built schema unnoticed.
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Nothing is migrated here; missing columns are added lazily by checkboothApplies (boothID)
	 * and addColumns (previousward, previousserial).
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens the file directly in read-write mode and stores it in the shared field; it throws if
	 * the file is missing, since no create flag is passed.
	 */
	public void openDataBase() throws SQLException {
		String path = myContext.getDatabasePath(DB_NAME).getPath();
		myDataBase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
	}
	/**
	 * Assumes the shared handle was opened first; every caller in this class opens it before
	 * reaching this call.
	 */
	public void closeDatabase()
	{
		myDataBase.close();
	}
	/**
	 * Turns Devanagari digits into ASCII digits one glyph at a time, leaving every other character
	 * as is; for example "१२" becomes "12", so the value can be used in numeric SQL.
	 */
	public String getEnglish(String source)
	{
		String returnValue= source.replace("१","1");
		returnValue= returnValue.replace("२","2");
		returnValue= returnValue.replace("३","3");
		returnValue= returnValue.replace("४","4");
		returnValue= returnValue.replace("५","5");
		returnValue= returnValue.replace("६","6");
		returnValue= returnValue.replace("७","7");
		returnValue= returnValue.replace("८","8");
		returnValue= returnValue.replace("९","9");
		returnValue= returnValue.replace("०","0");
		return returnValue;
	}
	/**
	 * With an empty fileName, copies each voter's psid into boothID. Otherwise imports polling
	 * rows from the given database file and assigns booth ids to voters by part and serial range.
	 * Returns true on success, false when the import throws.
	 */
	public boolean applybooth(String fileName)
	{
		if(fileName.isEmpty())
		{
			// Null means the handle was never opened; the isOpen check covers a handle that an
			// earlier call already closed.
			if(myDataBase==null)
			{
				openDataBase();
			}
			if(myDataBase.isOpen()==false)
			{
				openDataBase();
			}
			// Fallback mapping: every voter's booth becomes its part number, for example psid 7
			// gives boothID 7.
			myDataBase.execSQL("update tbl_voters set boothID=psid");
			closeDatabase();
			return true;
		}else {
			// The external file is opened separately and is only read; all writes go to the shared
			// handle.
			SQLiteDatabase db =SQLiteDatabase.openDatabase(fileName, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor recCursor=null;
			if (db != null) {
				if(myDataBase==null)
				{
					openDataBase();
				}
				if(myDataBase.isOpen()==false)
				{
					openDataBase();
				}
				try {
					HashMap<String, String> pollingHash = new HashMap<String, String>(3);
					HashMap<String, String> voterHash = new HashMap<String, String>(1);

					// Existing polling rows are cleared first, so the table ends up holding only
					// the imported rows.
					myDataBase.execSQL("Delete from tbl_polling");
					// Source columns are read by position: 0 booth id, 1 name, 2 English name, 3
					// part id, 4 first serial, 5 last serial.
					recCursor = db.rawQuery("select * from tbl_polling WHERE ward=8",null);
					if (recCursor.moveToFirst()) {
						do {
							// Both maps are reused for every row, so they are cleared to keep keys
							// from the previous row out of this insert and update.
							pollingHash.clear();
							voterHash.clear();
							pollingHash.put("_id", getEnglish(recCursor.getString(0)));
							pollingHash.put("psname", recCursor.getString(1));
							pollingHash.put("epsname", recCursor.getString(2));
							// insertRecord and updateRecord each reopen the shared handle and
							// close it when done, so the handle is closed between rows.
							insertRecord(pollingHash, "tbl_polling");

							voterHash.put("boothID", getEnglish(recCursor.getString(0)));

							// Example: a source row (12, name, ename, 3, 1, 250) sets boothID=12
							// on every voter with psid=3 and voterno from 1 to 250 inclusive.
							updateRecord(voterHash, "tbl_voters", "psid=" + getEnglish(recCursor.getString(3)) + " AND voterno>=" + getEnglish(recCursor.getString(4)) + " AND voterno<=" + getEnglish(recCursor.getString(5)));
						} while (recCursor.moveToNext());
					}
					recCursor.close();
					// Closes the shared handle after the loop; the finally block below closes the
					// external file.
					closeDatabase();
					return true;
				}catch(Exception ex)
				{
					// Any failure leaves the rows already copied in place and falls through to
					// return false.
					if(recCursor!=null)
						recCursor.close();
				}finally {
					db.close();
				}
			}
		}
		return false;
	}
	/**
	 * Ensures tbl_voters has a boothID column and reports whether booths were already applied;
	 * when the column has to be added it returns false, so the caller knows booth ids still need
	 * filling.
	 */
	public boolean checkboothApplies()
	{
		if(myDataBase==null)
		{
			openDataBase();
		}
		if(myDataBase.isOpen()==false)
		{
			openDataBase();
		}
		Cursor recCursor=null;
		boolean foundBoothField=false;
		boolean boothApplied=false;
		try {
			// Each row of table_info describes one column, and index 1 holds the column name.
			recCursor = myDataBase.rawQuery("PRAGMA table_info(tbl_voters);",null);
			if (recCursor.moveToFirst()) {
				do {
					if(recCursor.getString(1).trim().equals("boothID"))
					{
						foundBoothField=true;
					}
				} while (recCursor.moveToNext());
			}
			recCursor.close();

			if(!foundBoothField)
			{
				// Adds the column with NULL in every row; boothApplied stays false on this path.
				myDataBase.execSQL("alter TABLE tbl_voters add column boothID INTEGER");
			}else
			{
				// Booths count as applied when the polling table is empty or its first name is filled in
				recCursor = myDataBase.rawQuery("select * from tbl_polling",null);
				if (!recCursor.moveToFirst() || !recCursor.getString(1).trim().isEmpty()) {
					boothApplied=true;
				}
			}
		}catch(Exception ex)
		{
			// On an error the result is whether the column was found, not whether booths were
			// applied, and the shared handle is left open.
			return foundBoothField;
		}
		// A close failure is ignored so it cannot change the computed result.
		try {
			closeDatabase();
		}catch(Exception ex)
		{

		}
		return boothApplied;
	}
	/**
	 * Returns one page of up to 2000 voters as voterData entries. limit is the row offset, where
	 * is an optional SQL condition, and withSurname switches to name order. As a side effect it
	 * stores the total match count in MyConstants.voterCntr. Returns null for an empty page.
	 */
	public ArrayList getAllVoters(int limit,String where,boolean withSurname)
	{
		// Placeholder text put in optional fields that are NULL in the row.
		String titleSelect=myContext.getResources().getString(R.string.titleSelect);
		// Uses a private connection, not the shared handle, and closes it on every return path.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		if (db == null) {
			return  null;
		}
		ArrayList voters= new ArrayList();
		try
		{
			Cursor recCursor=null;
			String query="";
			// The English query aliases the English name columns to vname, vsurname and vmname, so
			// the row-reading code below works the same for both languages.
			if(MyConstants.curLang.equals("en-US")) {
				query = "select tbl_voters._id,tbl_voters.spid,tbl_voters.psid,tbl_voters.esurname as vsurname,tbl_voters.ename as vname,tbl_voters.emname as vmname,tbl_voters.houseno,tbl_voters.voterno,tbl_voters.sex,tbl_voters.age,tbl_voters.vcard,tbl_voters.photo,tbl_voters.status,tbl_voters.isdead,tbl_voters.mobile,tbl_voters.color,tbl_voters.isvoted,tbl_voters.fid,tbl_voters.blood,tbl_voters.jid,tbl_voters.oid,tbl_voters.housetype,tbl_voters.newaddr,tbl_voters.rid,tbl_voters.kid,tbl_voters.gid,tbl_voters.adhar,tbl_voters.birthdate,tbl_voters.baselaid,tbl_voters.basepartid,tbl_voters.baseserial,tbl_voters.matchedPMC,tbl_voters.aniversary,tbl_voters.native,tbl_voters.aid, tbl_subparts.epartbname as partbname,tbl_polling.epsname as psname,tbl_voters.homelocation,tbl_voters.previousward,tbl_voters.previousserial,tbl_voters.que1,tbl_voters.que2,tbl_voters.que3,tbl_voters.que4,tbl_voters.que5,tbl_voters.que6,tbl_voters.que7 from tbl_voters LEFT JOIN tbl_subparts on tbl_voters.spid=tbl_subparts._id LEFT JOIN tbl_polling on tbl_voters.boothID=tbl_polling._id";
			}else {
				query = "select tbl_voters._id,tbl_voters.spid,tbl_voters.psid,tbl_voters.vsurname,tbl_voters.vname,tbl_voters.vmname,tbl_voters.houseno,tbl_voters.voterno,tbl_voters.sex,tbl_voters.age,tbl_voters.vcard,tbl_voters.photo,tbl_voters.status,tbl_voters.isdead,tbl_voters.mobile,tbl_voters.color,tbl_voters.isvoted,tbl_voters.fid,tbl_voters.blood,tbl_voters.jid,tbl_voters.oid,tbl_voters.housetype,tbl_voters.newaddr,tbl_voters.rid,tbl_voters.kid,tbl_voters.gid,tbl_voters.adhar,tbl_voters.birthdate,tbl_voters.baselaid,tbl_voters.basepartid,tbl_voters.baseserial,tbl_voters.matchedPMC,tbl_voters.aniversary,tbl_voters.native,tbl_voters.aid, tbl_subparts.partbname,tbl_polling.psname,tbl_voters.homelocation,tbl_voters.previousward,tbl_voters.previousserial,tbl_voters.que1,tbl_voters.que2,tbl_voters.que3,tbl_voters.que4,tbl_voters.que5,tbl_voters.que6,tbl_voters.que7 from tbl_voters LEFT JOIN tbl_subparts on tbl_voters.spid=tbl_subparts._id LEFT JOIN tbl_polling on tbl_voters.boothID=tbl_polling._id";
			}

			String newquery="";
			// Restricts results to the parts assigned to this user. Example: parts (3, 1, 500) and
			// (4, 10, 20) give "(psid=3 AND voterno>=1 AND voterno<=500) OR (psid=4 AND
			// voterno>=10 AND voterno<=20)".
			if(MyConstants.lstAssignedParts!=null)
			{

				for (PartsAssignedCls assPart:MyConstants.lstAssignedParts)
				{
					if(newquery.isEmpty())
					{
						newquery="(tbl_voters.psid="+String.valueOf(assPart.part_id)+" AND tbl_voters.voterno>="+String.valueOf(assPart.from)+" AND tbl_voters.voterno<="+String.valueOf(assPart.to)+")";
					}else
					{
						newquery=newquery+" OR (tbl_voters.psid="+String.valueOf(assPart.part_id)+" AND tbl_voters.voterno>="+String.valueOf(assPart.from)+" AND tbl_voters.voterno<="+String.valueOf(assPart.to)+")";
					}
				}
			}
			// The OR group is wrapped in parentheses before it is ANDed with the caller's
			// condition, so the caller's clauses cannot bind to just one branch.
			if(!newquery.isEmpty())
			{
				if(where.isEmpty())
				{
					where="("+newquery+")";
				}else
				{
					where=where+" AND ("+newquery+")";
				}
			}

			if(!where.equals("")) {
				query = query.trim() + " WHERE " + where.trim();
			}

			// SQLite reads "LIMIT a,b" as offset a, count b; limit=2000 returns rows 2001 to 4000.
			// Name order sorts on the English columns whatever the language.
			if(withSurname){
				query=query+" ORDER BY tbl_voters.esurname,tbl_voters.ename,tbl_voters.emname LIMIT "+limit+",2000";
			}else{
				query=query+" ORDER BY tbl_voters._id LIMIT "+limit+",2000";
			}
			recCursor = db.rawQuery(query,null);
			// Only the first page resets the counter; a later empty page leaves the previous total
			// in place.
			if(recCursor==null || recCursor.getCount()<1){
				// an empty first page is a search with no match
				if(limit==0)
					MyConstants.voterCntr=0;
				db.close();
				return null;
			}


			recCursor.moveToFirst();
			int i=0;
			String voterKey="";
			do
			{
				VoterInfo  vval= new VoterInfo();

				vval.vname=recCursor.getString(recCursor.getColumnIndex("vname"));
				vval.vmname=recCursor.getString(recCursor.getColumnIndex("vmname"));
				vval.vsurname=recCursor.getString(recCursor.getColumnIndex("vsurname"));

				// Numeric columns are stored or read as text and parsed; a NULL or non-numeric
				// value throws and ends the whole page through the catch below.
				vval.voterno=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("voterno")));

				vval.partbname=recCursor.getString(recCursor.getColumnIndex("partbname"));
				vval.age=recCursor.getString(recCursor.getColumnIndex("age"));
				vval._id=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("_id")));
				// NULL optional text fields get the placeholder, while a NULL aid becomes area id
				// 1.
				vval.adhar=recCursor.getString(recCursor.getColumnIndex("adhar"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("adhar"));
				vval.aid=recCursor.getString(recCursor.getColumnIndex("aid"))==null?1:Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("aid")));
				vval.aniversary=recCursor.getString(recCursor.getColumnIndex("aniversary"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("aniversary"));
				vval.baselaid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("baselaid")));
				vval.basepartid= Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("basepartid")));
				vval.baseserial=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("baseserial")));
				vval.birthdate=recCursor.getString(recCursor.getColumnIndex("birthdate"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("birthdate"));
				vval.blood=recCursor.getString(recCursor.getColumnIndex("blood"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("blood"));
				vval.color=recCursor.getString(recCursor.getColumnIndex("color"));
				vval.aid=recCursor.getString(recCursor.getColumnIndex("aid"))==null?1:Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("aid")));
				vval.fid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("fid")));
				vval.gid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("gid")));
				vval.houseno=recCursor.getString(recCursor.getColumnIndex("houseno"));
				vval.housetype=recCursor.getString(recCursor.getColumnIndex("housetype"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("housetype"));
				vval.isdead=recCursor.getString(recCursor.getColumnIndex("isdead"));
				vval.isvoted=recCursor.getString(recCursor.getColumnIndex("isvoted"));
				vval.jid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("jid")));
				vval.kid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("kid")));
				vval.mobile=recCursor.getString(recCursor.getColumnIndex("mobile"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("mobile"));
				vval.nativePlace=recCursor.getString(recCursor.getColumnIndex("native"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("native"));
				vval.newaddr=recCursor.getString(recCursor.getColumnIndex("newaddr"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("newaddr"));
				vval.oid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("oid")));
				vval.photo=recCursor.getString(recCursor.getColumnIndex("photo"));
				vval.psid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("psid")));
				vval.psname=recCursor.getString(recCursor.getColumnIndex("psname"));
				vval.rid=recCursor.getString(recCursor.getColumnIndex("rid"));
				vval.sex=recCursor.getString(recCursor.getColumnIndex("sex"));
				vval.spid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("spid")));
				vval.status=recCursor.getString(recCursor.getColumnIndex("status"));
				vval.vcard=recCursor.getString(recCursor.getColumnIndex("vcard"));
				vval.homelocation=recCursor.getString(recCursor.getColumnIndex("homelocation"))==null?"":recCursor.getString(recCursor.getColumnIndex("homelocation"));
				// Rows missing the older-layout values fall back to their current part and serial,
				// so previousward equals psid and previousserial equals voterno.
				vval.previousward=recCursor.getString(recCursor.getColumnIndex("previousward"))==null?vval.psid:Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("previousward")));
				vval.previousserial=recCursor.getString(recCursor.getColumnIndex("previousserial"))==null?vval.voterno:Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("previousserial")));
				vval.que1=recCursor.getString(recCursor.getColumnIndex("que1"))==null ? "" : recCursor.getString(recCursor.getColumnIndex("que1"));
				vval.que2=recCursor.getString(recCursor.getColumnIndex("que2"))==null ? "" : recCursor.getString(recCursor.getColumnIndex("que2"));
				vval.que3=recCursor.getString(recCursor.getColumnIndex("que3"))==null ? "" : recCursor.getString(recCursor.getColumnIndex("que3"));
				vval.que4=recCursor.getString(recCursor.getColumnIndex("que4"))==null ? "" : recCursor.getString(recCursor.getColumnIndex("que4"));
				vval.que5=recCursor.getString(recCursor.getColumnIndex("que5"))==null ? "" : recCursor.getString(recCursor.getColumnIndex("que5"));
				vval.que7=recCursor.getString(recCursor.getColumnIndex("que7"))==null ? "" : recCursor.getString(recCursor.getColumnIndex("que7"));

				// Display key. Example: psid 12, voterno 345 gives "12/345"; with useAssembly and
				// baselaid 7 it becomes "7/12/345".
				voterKey=vval.psid+"/"+vval.voterno;
				if(MyConstants.useAssembly)
				{
					voterKey=vval.baselaid+"/"+vval.psid+"/"+vval.voterno;
				}
				// The sex and age are joined as one label, for example "M/42".
				voters.add(i,new voterData(vval.vname,voterKey,vval.partbname,vval._id,vval.sex+"/"+vval.age,vval));
				i++;
			}while(recCursor.moveToNext());

			recCursor.close();


			//QUERY FOR COUNT

			query = "select COUNT(tbl_voters.voterno) from tbl_voters";

			if(!where.equals("")) {
				query = query.trim() + " WHERE " + where.trim();
			}

			recCursor = db.rawQuery(query,null);
			if(recCursor==null || recCursor.getCount()<1)
			{
				MyConstants.voterCntr=0;
			}

			recCursor.moveToFirst();
			do
			{
				// COUNT returns exactly one row, so the loop runs once and leaves that count in
				// the counter.
				MyConstants.voterCntr=recCursor.getInt(0);
			}while(recCursor.moveToNext());

			recCursor.close();

			//QUERY FOR COUNT ENDS
			db.close();
			return voters;
		}catch(Exception e)
		{
			// Older databases lack the previousward/previousserial columns; add them and retry
			try {
				// A non-SQLite exception fails this cast; the ClassCastException is caught below
				// and the original exception is rethrown.
				if (((SQLiteException) e).getMessage().startsWith("no such column: tbl_voters.previousward")) {
					if (addColumns(db)) {
						// The retry opens its own connection; this one is closed by the finally
						// block after the retry returns.
						return getAllVoters(limit, where, withSurname);
					}
					return voters;
				}
			}catch(Exception ex)
			{
			}
			finally {
				db.close();
			}
			// Any other failure reaches the caller unchanged after the connection is closed.
			throw e;
		}
	}
	/**
	 * Adds the two carry-over columns and seeds them from the current part and serial, so each
	 * existing voter starts with previousward=psid and previousserial=voterno. A failure, for
	 * example a column that already exists, is rethrown.
	 */
	private boolean addColumns(SQLiteDatabase db)
	{
		try {
			db.execSQL("alter TABLE tbl_voters add column previousward INTEGER");
			db.execSQL("alter TABLE tbl_voters add column previousserial INTEGER");
			db.execSQL("update tbl_voters set previousward=psid,previousserial=voterno");
		} catch (Exception sqe) {
			throw sqe;
		}
		return true;
	}
	/**
	 * Returns every voter sharing familyID except excludeVoterID, as voterData entries. Returns
	 * null when there is no such member.
	 */
	public ArrayList getFamily(int familyID,int excludeVoterID)
	{
		String titleSelect=myContext.getResources().getString(R.string.titleSelect);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		if (db == null) {
			return  null;
		}
		ArrayList voters= new ArrayList();
		try
		{
			Cursor recCursor=null;
			// The ids are numeric parameters concatenated straight into the condition.
			String where="tbl_voters.fid="+familyID+" AND tbl_voters._id!="+excludeVoterID;
			String query="";
			if(MyConstants.curLang.equals("en-US")) {
				// The full name is built in SQL as surname, first name and middle name joined by
				// spaces, so vsurname and vmname are left empty below.
				query = "select tbl_voters._id,tbl_voters.spid,tbl_voters.psid,(tbl_voters.esurname || ' ' || tbl_voters.ename || ' ' || tbl_voters.emname) as vname,tbl_voters.houseno,tbl_voters.voterno,tbl_voters.sex,tbl_voters.age,tbl_voters.vcard,tbl_voters.photo,tbl_voters.status,tbl_voters.isdead,tbl_voters.mobile,tbl_voters.color,tbl_voters.isvoted,tbl_voters.fid,tbl_voters.blood,tbl_voters.jid,tbl_voters.oid,tbl_voters.housetype,tbl_voters.newaddr,tbl_voters.rid,tbl_voters.kid,tbl_voters.gid,tbl_voters.adhar,tbl_voters.birthdate,tbl_voters.baselaid,tbl_voters.basepartid,tbl_voters.baseserial,tbl_voters.matchedPMC,tbl_voters.aniversary,tbl_voters.native,tbl_voters.aid, tbl_subparts.epartbname as partbname,tbl_polling.epsname as psname,tbl_voters.homelocation,tbl_voters.que1,tbl_voters.que2,tbl_voters.que3,tbl_voters.que4,tbl_voters.que5,tbl_voters.que7 from tbl_voters LEFT JOIN tbl_subparts on tbl_voters.spid=tbl_subparts._id LEFT JOIN tbl_polling on tbl_voters.boothID=tbl_polling._id";
			}else {
				query = "select tbl_voters._id,tbl_voters.spid,tbl_voters.psid,(tbl_voters.vsurname || ' ' || tbl_voters.vname || ' ' || tbl_voters.vmname) as vname,tbl_voters.houseno,tbl_voters.voterno,tbl_voters.sex,tbl_voters.age,tbl_voters.vcard,tbl_voters.photo,tbl_voters.status,tbl_voters.isdead,tbl_voters.mobile,tbl_voters.color,tbl_voters.isvoted,tbl_voters.fid,tbl_voters.blood,tbl_voters.jid,tbl_voters.oid,tbl_voters.housetype,tbl_voters.newaddr,tbl_voters.rid,tbl_voters.kid,tbl_voters.gid,tbl_voters.adhar,tbl_voters.birthdate,tbl_voters.baselaid,tbl_voters.basepartid,tbl_voters.baseserial,tbl_voters.matchedPMC,tbl_voters.aniversary,tbl_voters.native,tbl_voters.aid, tbl_subparts.partbname,tbl_polling.psname,tbl_voters.homelocation,tbl_voters.que1,tbl_voters.que2,tbl_voters.que3,tbl_voters.que4,tbl_voters.que5,tbl_voters.que7 from tbl_voters LEFT JOIN tbl_subparts on tbl_voters.spid=tbl_subparts._id LEFT JOIN tbl_polling on tbl_voters.boothID=tbl_polling._id";
			}
			if(!where.equals("")) {
				query = query.trim() + " WHERE " + where.trim();
			}
			recCursor = db.rawQuery(query,null);
			if(recCursor==null || recCursor.getCount()<1)
			{
				// This early return still passes through finally, so the connection is closed.
				return null;
			}
			recCursor.moveToFirst();
			int i=0;
			do
			{
				VoterInfo  vval= new VoterInfo();
				vval.vname=recCursor.getString(recCursor.getColumnIndex("vname"));
				vval.vsurname="";
				vval.vmname="";
				vval.voterno=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("voterno")));
				vval.partbname=recCursor.getString(recCursor.getColumnIndex("partbname"));
				vval.age=recCursor.getString(recCursor.getColumnIndex("age"));
				vval._id=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("_id")));
				vval.adhar=recCursor.getString(recCursor.getColumnIndex("adhar"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("adhar"));
				vval.aid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("aid")));
				vval.aniversary=recCursor.getString(recCursor.getColumnIndex("aniversary"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("aniversary"));
				vval.baselaid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("baselaid")));
				vval.basepartid= Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("basepartid")));
				vval.baseserial=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("baseserial")));
				vval.birthdate=recCursor.getString(recCursor.getColumnIndex("birthdate"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("birthdate"));
				vval.blood=recCursor.getString(recCursor.getColumnIndex("blood"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("blood"));
				vval.color=recCursor.getString(recCursor.getColumnIndex("color"));
				vval.aid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("aid")));
				vval.fid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("fid")));
				vval.gid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("gid")));
				vval.houseno=recCursor.getString(recCursor.getColumnIndex("houseno"));
				vval.housetype=recCursor.getString(recCursor.getColumnIndex("housetype"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("housetype"));
				vval.isdead=recCursor.getString(recCursor.getColumnIndex("isdead"));
				vval.isvoted=recCursor.getString(recCursor.getColumnIndex("isvoted"));
				vval.jid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("jid")));
				vval.kid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("kid")));
				vval.mobile=recCursor.getString(recCursor.getColumnIndex("mobile"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("mobile"));
				vval.nativePlace=recCursor.getString(recCursor.getColumnIndex("native"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("native"));
				vval.newaddr=recCursor.getString(recCursor.getColumnIndex("newaddr"))==null?titleSelect:recCursor.getString(recCursor.getColumnIndex("newaddr"));
				vval.oid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("oid")));
				vval.photo=recCursor.getString(recCursor.getColumnIndex("photo"));
				vval.psid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("psid")));
				vval.psname=recCursor.getString(recCursor.getColumnIndex("psname"));
				vval.rid=recCursor.getString(recCursor.getColumnIndex("rid"));
				vval.sex=recCursor.getString(recCursor.getColumnIndex("sex"));
				vval.spid=Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("spid")));
				vval.status=recCursor.getString(recCursor.getColumnIndex("status"));
				vval.vcard=recCursor.getString(recCursor.getColumnIndex("vcard"));
				vval.homelocation=recCursor.getString(recCursor.getColumnIndex("homelocation"))==null?"":recCursor.getString(recCursor.getColumnIndex("homelocation"));
				vval.que1=recCursor.getString(recCursor.getColumnIndex("que1"))==null ? "" : recCursor.getString(recCursor.getColumnIndex("que1"));
				vval.que2=recCursor.getString(recCursor.getColumnIndex("que2"))==null ? "" : recCursor.getString(recCursor.getColumnIndex("que2"));
				vval.que3=recCursor.getString(recCursor.getColumnIndex("que3"))==null ? "" : recCursor.getString(recCursor.getColumnIndex("que3"));
				vval.que4=recCursor.getString(recCursor.getColumnIndex("que4"))==null ? "" : recCursor.getString(recCursor.getColumnIndex("que4"));
				vval.que5=recCursor.getString(recCursor.getColumnIndex("que5"))==null ? "" : recCursor.getString(recCursor.getColumnIndex("que5"));
				vval.que7=recCursor.getString(recCursor.getColumnIndex("que7"))==null ? "" : recCursor.getString(recCursor.getColumnIndex("que7"));
				// Unlike getAllVoters, the key is always "psid/voterno" and ignores useAssembly.
				voters.add(i,new voterData(vval.vname,vval.psid+"/"+vval.voterno,vval.partbname,vval._id,vval.sex+"/"+vval.age,vval));
				i++;
			}while(recCursor.moveToNext());

			recCursor.close();
		}catch(Exception e)
		{

			throw  e;
		}
		finally{
			db.close();
		}
		return voters;
	}

	/**
	 * Reads settings row 4 as its two text values joined by "*"; returns "0" when the row is
	 * missing or the read fails.
	 */
	public String getLicense()
	{
		String returnVal="0";
		if(myDataBase==null)
		{
			openDataBase();
		}
		if(myDataBase.isOpen()==false)
		{
			openDataBase();
		}
		try{
			String licenseVal="0";
			Cursor
					recCursor = myDataBase.rawQuery("select * from tbl_settings where _id=4",null);
			if(recCursor.moveToFirst()) {
				do{
					// Column 0 is the row id, so 1 and 2 are the two stored values, which
					// saveLicense writes as valm and vale.
					licenseVal=recCursor.getString(1).trim()+"*"+recCursor.getString(2).trim();
				}while(recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
			returnVal=licenseVal;
		}catch(Exception e)
		{

		}
		return returnVal;
	}
	/**
	 * Returns true only when settings row 3 holds exactly "Inactive" after trimming; a missing row
	 * or any error counts as valid.
	 */
	public boolean getAppValidity()
	{
		if(myDataBase==null)
		{
			openDataBase();
		}
		if(myDataBase.isOpen()==false)
		{
			openDataBase();
		}
		boolean isInvalid=false;
		try{
			Cursor
					recCursor = myDataBase.rawQuery("select vale from tbl_settings where _id=3",null);
			if(recCursor.moveToFirst()) {
				do{
					if(recCursor.getString(0).trim().equals("Inactive"))
					{
						isInvalid=true;
					}
				}while(recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		}catch(Exception e)
		{

		}
		return isInvalid;
	}
	/**
	 * Overwrites both values of settings row 4; returns false if the update throws. A missing row
	 * is not created, and the update still reports success.
	 */
	public boolean saveLicense(String valm, String vale){
		HashMap<String,String> recHash = new HashMap<String,String>();
		recHash.put("valm", valm);
		recHash.put("vale", vale);
		boolean response=true;
		try {
			updateRecord(recHash, "tbl_settings", "_id=4");
		}catch(Exception ex)
		{
			response=false;
		}
		return response;
	}
	/**
	 * Returns "jat#occupation" for the voter, using the Marathi or English column by language. If
	 * no jat row matches the result starts with "#"; if no occupation matches it ends with "#".
	 */
	public String getOtherData(VoterInfo vval)
	{
		SQLiteDatabase db = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		if (db == null) {
			return  null;
		}
		String returnValue="#";
		try
		{
			Cursor recCursor= db.rawQuery("select jid,jatm,jate from tbl_jat where jid="+vval.jid,null);
			if(recCursor!=null && recCursor.getCount()>=1)
			{
				recCursor.moveToFirst();
				do
				{
					if(MyConstants.curLang.equals("en-US")) {
						// Each match overwrites the jat part, so if ids repeat the last row wins.
						returnValue = recCursor.getString(2)+"#";
					}else {
						returnValue = recCursor.getString(1)+"#";
					}
				}while(recCursor.moveToNext());
				recCursor.close();
			}

			// The occupation text is appended after the "#" that the jat step left in place.
			recCursor= db.rawQuery("select oid,occum,occue from tbl_occupation where oid="+vval.oid,null);
			if(recCursor!=null && recCursor.getCount()>=1)
			{
				recCursor.moveToFirst();
				do
				{
					if(MyConstants.curLang.equals("en-US")) {
						returnValue = returnValue+recCursor.getString(2);
					}else {
						returnValue = returnValue + recCursor.getString(1);
					}
				}while(recCursor.moveToNext());
				recCursor.close();
			}
		}catch(Exception e)
		{

			throw e;
		}
		finally {
			db.close();
		}
		return returnValue;
	}

	/**
	 * Inserts one row from a column-to-value map, all values stored as text. Returns true when
	 * SQLite reports a positive row id; insert returns -1 on failure instead of throwing.
	 */
	public boolean insertRecord(HashMap<String, String> RecValues, String tabName) {
		if(myDataBase==null)
		{
			openDataBase();
		}
		if(myDataBase.isOpen()==false)
		{
			openDataBase();
		}
		boolean isInserted = false;
		ContentValues values = new ContentValues();
		// Map order is not fixed, but ContentValues binds by name, so column order does not
		// matter.
		Iterator it = RecValues.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next().toString();
			values.put(key, RecValues.get(key));
		}
		long insertReturn = myDataBase.insert(tabName, null/*nullColumnHack*/, values);
		if (insertReturn > 0) {
			isInserted = true;
		}
		closeDatabase();
		return isInserted;
	}
	/**
	 * Deletes the rows matching whereText and returns true only if at least one row was removed. A
	 * null whereText deletes every row of the table.
	 */
	public boolean deleteRecord(String tabName, String whereText) {
		if(myDataBase==null)
		{
			openDataBase();
		}
		if(myDataBase.isOpen()==false)
		{
			openDataBase();
		}
		boolean isDeleted = false;
		int delReturn = myDataBase.delete(tabName, whereText, null);
		if (delReturn > 0) {
			isDeleted = true;
		}
		closeDatabase();
		return isDeleted;
	}
	/**
	 * Updates the rows matching where with the map's values and returns true when at least one row
	 * changed. It closes the shared handle afterwards, so a caller looping over rows reopens it on
	 * each call.
	 */
	public  boolean updateRecord(HashMap<String, String> RecValues, String tabName,String where) throws Exception{
		try {
			if (myDataBase == null) {
				openDataBase();
			}
			if (myDataBase.isOpen() == false) {
				openDataBase();
			}
			boolean isUpdated = false;
			ContentValues values = new ContentValues();
			Iterator it = RecValues.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next().toString();
				values.put(key, RecValues.get(key));
			}
			long updateReturn = myDataBase.update(tabName, values, where, null);
			if (updateReturn > 0) {
				isUpdated = true;
			}
			closeDatabase();
			return isUpdated;
		}catch(Exception ex)
		{
			throw  ex;
		}
	}
	/**
	 * Returns the trimmed text of message msgId, or the message with the highest mid when msgId is
	 * 0. Returns "" when no row matches.
	 */
	public String getMessage(int msgId) throws Exception {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		String returnMsg = "";
		try {
			String query = "";
			if (msgId == 0) {
				// SQLite fills the bare msg column from the row that holds the MAX, so this reads
				// the newest message. An empty table yields one row with NULL, which throws on
				// trim and reaches the caller.
				query = "select MAX(mid),msg from tbl_msgs";
			} else {
				query = "select msg from tbl_msgs where mid=" + msgId;
			}
			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				do {
					returnMsg = recCursor.getString(recCursor.getColumnIndex("msg")).trim();
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {
			throw ex;
		}
		return returnMsg;
	}
	/**
	 * Highest polling id, or 0 for an empty table because getInt maps NULL to 0; unlike
	 * getMaxBoothId it does not add 1.
	 */
	public int getMaxBooths() throws Exception {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		int returnMaxBooths = 0;
		try {
			String query = "select MAX(_id) from tbl_polling";

			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				do {
					returnMaxBooths = recCursor.getInt(0);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {
			throw ex;
		}
		return returnMaxBooths;
	}
	/**
	 * Lists workers with the name as the label and the row id in pid, spid and engname. Returns
	 * null when the table is empty or the read fails.
	 */
	public List<HashMap<String, String>> getKarykartaData() {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> villageData = null;
		try {
			String query = "select kname,_id from tbl_karykarta";
			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				villageData = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> villages = new HashMap<String, String>();
					// A NULL name throws on trim; the catch then returns the list built so far.
					// The other list methods share this behaviour.
					villages.put("ename", recCursor.getString(0).trim());
					villages.put("pid", recCursor.getString(1).trim());
					villages.put("spid", recCursor.getString(1).trim());
					villages.put("male", "");
					villages.put("female", "");
					villages.put("engname", recCursor.getString(1).trim());
					villageData.add(villages);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return villageData;
	}
	/**
	 * Builds the fixed voter-leaning choices. Two parallel lists hold the display label and the
	 * stored key at the same index, and only the labels change with language.
	 */
	public List<HashMap<String, String>> getVoterType() {
		List<HashMap<String, String>> villageData =new ArrayList<HashMap<String, String>>();
		try {
			HashMap<String, String> villages = new HashMap<String, String>();
			ArrayList<String> upperClasses = new ArrayList<>();
			ArrayList<String> lowerclass = new ArrayList<>();
			// Only mr-IN gets Marathi labels; every other language shows the English keys as
			// labels.
			boolean isMr = MyConstants.curLang.equals("mr-IN");
			if(isMr) {
				upperClasses.add("Shivsena");
				upperClasses.add("BJP");
				upperClasses.add("NCP");
				upperClasses.add("Congress");
				upperClasses.add("VBA");
				upperClasses.add("Other");
				upperClasses.add("NOTA");
				upperClasses.add("Swing (Shivsena)");
				upperClasses.add("Swing (Opposite)");
				upperClasses.add("Neutral");
				upperClasses.add("Not Going to Vote (Shivsena)");
				upperClasses.add("Not Going to Vote (Opposite)");

				lowerclass.add("शिवसेना मतदार");lowerclass.add("बीजेपी मतदार");
				lowerclass.add("राष्ट्रवादी कॉंग्रेस मतदार");lowerclass.add("कॉंग्रेस मतदार");
				lowerclass.add("वंचित बहुजन आघाडी मतदार");
				lowerclass.add("इतर मतदार");lowerclass.add("NOTA");
				lowerclass.add("शिवसेनेकडे कल असणारा मतदार");lowerclass.add("शिवसेनेच्या विरुद्ध कल असणारा मतदार");
				lowerclass.add("तटस्थ मतदार");lowerclass.add("मतदान करणार नाही(शिवसेनेकडे कल)");lowerclass.add("मतदान करणार नाही(शिवसेनेच्या विरुद्ध कल)");
			}else
			{
				upperClasses.add("Shivsena");
				upperClasses.add("BJP");
				upperClasses.add("NCP");
				upperClasses.add("Congress");
				upperClasses.add("VBA");
				upperClasses.add("Other");
				upperClasses.add("NOTA");
				upperClasses.add("Swing (Shivsena)");
				upperClasses.add("Swing (Opposite)");
				upperClasses.add("Neutral");
				upperClasses.add("Not Going to Vote (Shivsena)");
				upperClasses.add("Not Going to Vote (Opposite)");

				lowerclass.add("Shivsena");
				lowerclass.add("BJP");
				lowerclass.add("NCP");
				lowerclass.add("Congress");
				lowerclass.add("VBA");
				lowerclass.add("Other");
				lowerclass.add("NOTA");
				lowerclass.add("Swing (Shivsena)");
				lowerclass.add("Swing (Opposite)");
				lowerclass.add("Neutral");
				lowerclass.add("Not Going to Vote (Shivsena)");
				lowerclass.add("Not Going to Vote (Opposite)");
			}
			// Both lists must stay the same length and order, since index i of one labels index i
			// of the other.
			for(int i=0;i<lowerclass.size();i++)
			{
				villages = new HashMap<String, String>();
				villages.put("ename", lowerclass.get(i));
				villages.put("pid", upperClasses.get(i));
				villages.put("spid", upperClasses.get(i));
				villages.put("male", "");
				villages.put("female", "");
				villages.put("engname", upperClasses.get(i));
				villageData.add(villages);
			}
		} catch (Exception ex) {

		}
		return villageData;
	}
	/**
	 * Caste lookup list: label in ename and engname, id in pid and spid. In English both text
	 * columns read jate, so the label and engname match.
	 */
	public List<HashMap<String, String>> getJatData() {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> villageData = null;
		try {
			String query = "";
			if(MyConstants.curLang.equals("en-US")) {
				query = "Select jid,jate,jate from tbl_jat";
			}else {
				query = "Select jid,jatm,jate from tbl_jat";
			}
			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				villageData = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> villages = new HashMap<String, String>();
					villages.put("ename", recCursor.getString(1).trim());
					villages.put("pid", recCursor.getString(0).trim());
					villages.put("spid", recCursor.getString(0).trim());
					villages.put("male", "");
					villages.put("female", "");
					villages.put("engname", recCursor.getString(1).trim());
					villageData.add(villages);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return villageData;
	}
	/**
	 * Village list ordered by English name; with showAll an extra first entry with id "0" stands
	 * for every village.
	 */
	public List<HashMap<String, String>> getVillageData(boolean showAll) {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> villageData = null;
		try {
			String query = "";
			if(MyConstants.curLang.equals("en-US")) {
				query = "Select _id,egaon,egaon from tbl_gaon ORDER BY egaon";
			}else {
				query = "Select _id,gaon,egaon from tbl_gaon ORDER BY egaon";
			}
			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				villageData = new ArrayList<HashMap<String, String>>();
				// The "All" entry is added only when the table has at least one row, so an empty
				// table still returns null.
				if(showAll)
				{
					HashMap<String, String> villages = new HashMap<String, String>();
					if(MyConstants.curLang.equals("en-US")) {
						villages.put("ename", "All");
					}else {
						villages.put("ename", "सर्व");
					}
					villages.put("pid", "0");
					villages.put("spid", "0");
					villages.put("engname", "All");
					villages.put("male", "");
					villages.put("female", "");
					villageData.add(villages);
				}
				do {
					HashMap<String, String> villages = new HashMap<String, String>();
					villages.put("ename", recCursor.getString(1).trim());
					villages.put("pid", recCursor.getString(0).trim());
					villages.put("spid", recCursor.getString(0).trim());
					villages.put("engname", recCursor.getString(2).trim());
					villages.put("male", "");
					villages.put("female", "");
					villageData.add(villages);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return villageData;
	}
	/**
	 * One entry per booth: ename is "id:- name", male and female come from the joined row, and
	 * engname is the English booth name.
	 */
	public List<HashMap<String, String>> getListData() {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> addressData = null;
		try {
			String query = "";
			if(MyConstants.curLang.equals("en-US")) {
				query = "select tbl_polling._id,male,female,tbl_polling.epsname,tbl_polling.epsname from tbl_polling LEFT JOIN tbl_voters on tbl_polling._id=tbl_voters.boothID GROUP BY tbl_voters.boothID ORDER BY tbl_voters.boothID";
			}else {
				query = "select tbl_polling._id,male,female,tbl_polling.psname,tbl_polling.epsname from tbl_polling LEFT JOIN tbl_voters on tbl_polling._id=tbl_voters.boothID GROUP BY tbl_voters.boothID ORDER BY tbl_voters.boothID";
			}

			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				addressData = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> address = new HashMap<String, String>();
					// Example: booth 5 named X gives the label "5:- X".
					address.put("ename", (recCursor.getString(0).trim() + ":- " + recCursor.getString(3).trim()));
					address.put("pid", recCursor.getString(0).trim());
					address.put("spid", recCursor.getString(0).trim());
					address.put("male", recCursor.getString(1).trim());
					address.put("female", recCursor.getString(2).trim());
					address.put("engname", recCursor.getString(4).trim());
					addressData.add(address);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return addressData;
	}
	/**
	 * One entry per sub-part in part order, with its male and female counts. pid and spid both
	 * carry the sub-part's own id, not the part id.
	 */
	public List<HashMap<String, String>> getAddresswiseData()  {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> addressData=null;
		try {
			String query = "";
			if(MyConstants.curLang.equals("en-US")) {
				query="SELECT _id,pid,male,female,epartbname,epartbname from tbl_subparts ORDER BY pid,spid";
			}else {
				query="SELECT _id,pid,male,female,partbname,epartbname from tbl_subparts ORDER BY pid,spid";
			}
			Cursor recCursor=myDataBase.rawQuery(query,null);
			List<HashMap<String, String>> addressList=null;
			if (recCursor.moveToFirst()) {
				addressList = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> address = new HashMap<String, String>();
					address.put("ename", recCursor.getString(4).trim());

					address.put("pid", recCursor.getString(0).trim());
					address.put("spid", recCursor.getString(0).trim());
					address.put("male", recCursor.getString(2).trim());
					address.put("female", recCursor.getString(3).trim());
					address.put("engname", recCursor.getString(5).trim());

					addressList.add(address);

				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
			addressData=addressList;
		}catch(Exception ex)
		{

		}
		return addressData;
	}
	/**
	 * New-voter list: name as label, address in pid, mobile in male. The id column is selected but
	 * not used.
	 */
	public List<HashMap<String, String>> getNewVoterData() {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> villageData = null;
		try {
			String query = "select id,name,addr,mob from tbl_newvoters";
			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				villageData = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> villages = new HashMap<String, String>();
					villages.put("ename", recCursor.getString(1).trim());
					villages.put("pid", recCursor.getString(2).trim());
					villages.put("spid", "");
					villages.put("male", recCursor.getString(3).trim());
					villages.put("female", "");
					villages.put("engname", recCursor.getString(1).trim());
					villageData.add(villages);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return villageData;
	}
	/**
	 * Institute list: name as label and engname, institute id in pid.
	 */
	public List<HashMap<String, String>> getSchoolData() {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> villageData = null;
		try {
			String query = "select instID,institute from tbl_institute";
			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				villageData = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> villages = new HashMap<String, String>();
					villages.put("ename", recCursor.getString(1).trim());
					villages.put("pid", recCursor.getString(0).trim());
					villages.put("spid", "");
					villages.put("male", "");
					villages.put("female", "");
					villages.put("engname", recCursor.getString(1).trim());
					villageData.add(villages);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return villageData;
	}

	/**
	 * Surname frequency list, most common first. male holds the voter count, and pid and engname
	 * hold the English surname the groups are keyed on.
	 */
	public List<HashMap<String, String>> getSurnamewiseData(){
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> villageData = null;
		try{
			String query = "";
			if(MyConstants.curLang.equals("en-US")) {
				// Grouping is always by the English surname, so the Marathi query shows one
				// Marathi spelling per English group.
				query="select esurname,COUNT(voterno),esurname as mainsurname from tbl_voters GROUP BY esurname ORDER BY COUNT(voterno) DESC";
			}else {
				query="select vsurname,COUNT(voterno),esurname as mainsurname from tbl_voters GROUP BY esurname ORDER BY COUNT(voterno) DESC";
			}
			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				villageData = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> villages = new HashMap<String, String>();
					villages.put("ename", recCursor.getString(0).trim());
					villages.put("pid", recCursor.getString(2).trim());
					villages.put("spid", "");
					villages.put("male", recCursor.getString(1).trim());
					villages.put("female", "");
					villages.put("engname", recCursor.getString(2).trim());
					villageData.add(villages);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		}
		catch (Exception ex) {

		}
		return villageData;
	}
	/**
	 * Rows of tbl_dubar as entries: ename uses the English or the Marathi name column, pid and
	 * engname always hold the English name, and male holds nos.
	 */
	public List<HashMap<String, String>> getDubarData() {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> villageData = null;
		try {
			String query = "SELECT ename,vname,nos FROM tbl_dubar";
			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				villageData = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> villages = new HashMap<String, String>();
					if(MyConstants.curLang.equals("en-US")) {
						villages.put("ename", recCursor.getString(0).trim());
					}else {
						villages.put("ename", recCursor.getString(1).trim());
					}
					villages.put("pid", recCursor.getString(0).trim());
					villages.put("spid", "");
					villages.put("male", recCursor.getString(2).trim());
					villages.put("female", "");
					villages.put("engname", recCursor.getString(0).trim());
					villageData.add(villages);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return villageData;
	}
	/**
	 * Occupation list: localized label in ename, id in pid and spid, English label in engname.
	 */
	public List<HashMap<String, String>> getOccupationData() {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> villageData = null;
		try {
			String query = "";
			if(MyConstants.curLang.equals("en-US")) {
				query = "select occue,oid,occue from tbl_occupation";
			}else {
				query = "select occum,oid,occue from tbl_occupation";
			}
			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				villageData = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> villages = new HashMap<String, String>();
					villages.put("ename", recCursor.getString(0).trim());
					villages.put("pid", recCursor.getString(1).trim());
					villages.put("spid", recCursor.getString(1).trim());
					villages.put("male", "");
					villages.put("female", "");
					villages.put("engname", recCursor.getString(2).trim());
					villageData.add(villages);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return villageData;
	}
	/**
	 * One entry per voter row, not per distinct place, so repeated places appear repeatedly; a
	 * NULL place ends the list early through the catch.
	 */
	public List<HashMap<String, String>> getNativeData() {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> villageData = null;
		try {
			String query = "Select `native` from tbl_voters";
			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				villageData = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> villages = new HashMap<String, String>();
					villages.put("ename", recCursor.getString(0).trim());
					villages.put("pid", recCursor.getString(0).trim());
					villages.put("spid", recCursor.getString(0).trim());
					villages.put("male", "");
					villages.put("female", "");
					villages.put("engname", recCursor.getString(0).trim());
					villageData.add(villages);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return villageData;
	}
	/**
	 * Area list: localized name as label, aid in pid and spid, English name in engname.
	 */
	public List<HashMap<String, String>> getNewAddressData() {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> villageData = null;
		try {
			String query = "";
			if(MyConstants.curLang.equals("en-US")) {
				query = "select aid,aenglish,aenglish from tbl_area";
			}else {
				query = "select aid,aname,aenglish from tbl_area";
			}
			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				villageData = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> villages = new HashMap<String, String>();
					villages.put("ename", recCursor.getString(1).trim());
					villages.put("pid", recCursor.getString(0).trim());
					villages.put("spid", recCursor.getString(0).trim());
					villages.put("male", "");
					villages.put("female", "");
					villages.put("engname", recCursor.getString(2).trim());
					villageData.add(villages);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return villageData;
	}
	/**
	 * Thirteen fixed entries: index 0 is "Today" and 1 to 12 are the months, with the index as
	 * pid. For example March has pid "3".
	 */
	public List<HashMap<String, String>>  getMonths() {
		String[] englishMonths={"Today","January","February","March","April","May","June","July","August","September","October","November","December"};
		String[] englishMonthsEn={"Today","January","February","March","April","May","June","July","August","September","October","November","December"};
		String[] months;
		String[] monthsen;
		if(MyConstants.curLang.equals("mr-IN"))
		{
			String[] marathiMonths={"आज","जानेवारी","फेब्रुवारी","मार्च","एप्रिल","मे","जून","जुलै","ऑगस्ट","सप्टेंबर","ऑक्टोबर","नोव्हेंबर","डिसेंबर"};
			String[] marathiMonthsEn={"Today","January","February","March","April","May","June","July","August","September","October","November","December"};
			months=marathiMonths;
			monthsen=marathiMonthsEn;
		}else if(MyConstants.curLang.equals("gu-IN")) {
			months = englishMonths;
			monthsen = englishMonthsEn;
		}else
		{
			months=englishMonths;
			monthsen=englishMonthsEn;
		}
		List<HashMap<String, String>> villageData = null;
		try {
			villageData = new ArrayList<HashMap<String, String>>();
			for (int i=0;i< months.length;i++) {
				HashMap<String, String> villages = new HashMap<String, String>();
				villages.put("ename", months[i]);
				// The id is the array index, so the arrays must keep "Today" first and the months
				// in calendar order.
				villages.put("pid", String.valueOf(i));
				villages.put("spid", String.valueOf(i));
				villages.put("male", "");
				villages.put("female", "");
				villages.put("engname", monthsen[i]);
				villageData.add(villages);
			}
		} catch (Exception ex) {

		}
		return villageData;
	}
	/**
	 * Fixed colour choices: the stored value is always the English key, and only the label is
	 * localized.
	 */
	public List<HashMap<String, String>>  getColors() {
		String[] colorKeys={"Red","Yellow","Green","Blue","Orange","Gold","Violet","Other"};
		String[] marathiColors={"लाल","पिवळा","हिरवा","निळा","भगवा","गोल्डन","जांभळा","इतर"};
		String[] englishColors={"Red","Yellow","Green","Blue","Orange","Golden","Violet","Other"};
		String[] gujaratiColors={"Red","Yellow","Green","Blue","Orange","Golden","Violet","Other"};

		String[] colors;
		if(MyConstants.curLang.equals("en-US"))
		{
			colors=englishColors;
		}else if(MyConstants.curLang.equals("mr-IN"))
		{
			colors=marathiColors;
		}else if(MyConstants.curLang.equals("gu-IN"))
		{
			colors=gujaratiColors;
		}else
		{
			// Any language other than en-US and gu-IN, including an unknown one, gets the Marathi
			// labels.
			colors=marathiColors;
		}
		List<HashMap<String, String>> villageData = null;
		try {
			villageData = new ArrayList<HashMap<String, String>>();
			for (int i=0;i<colors.length;i++) {
				HashMap<String, String> villages = new HashMap<String, String>();
				villages.put("ename", colors[i]);
				villages.put("pid", colorKeys[i]);
				villages.put("spid", colorKeys[i]);
				villages.put("male", "");
				villages.put("female", "");
				villages.put("engname", colorKeys[i]);
				villageData.add(villages);
			}
		} catch (Exception ex) {

		}
		return villageData;
	}

	/**
	 * One entry per part, built from sub-part rows: male and female are summed, spid holds the
	 * highest sub-part number, and the label is "part:- booth name".
	 */
	public List<HashMap<String, String>> getPollingListData() {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> addressData = null;
		try {
			String query = "";
			if(MyConstants.curLang.equals("en-US")) {
				query = "SELECT MAX(tbl_subparts.spid),tbl_subparts.pid,SUM(tbl_subparts.male),SUM(tbl_subparts.female),tbl_polling.epsname,tbl_polling.epsname from tbl_subparts LEFT JOIN tbl_polling on tbl_subparts.pid=tbl_polling._id GROUP BY pid ORDER BY pid";
			}else {
				query = "SELECT MAX(tbl_subparts.spid),tbl_subparts.pid,SUM(tbl_subparts.male),SUM(tbl_subparts.female),tbl_polling.psname,tbl_polling.epsname from tbl_subparts LEFT JOIN tbl_polling on tbl_subparts.pid=tbl_polling._id GROUP BY pid ORDER BY pid";
			}

			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				addressData = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> address = new HashMap<String, String>();
					// Example: part 4 joined to booth name Y gives "4:- Y"; a part with no polling
					// row makes the trim throw and ends the list there.
					address.put("ename", (recCursor.getString(1).trim() + ":- " + recCursor.getString(4).trim()));
					address.put("pid", recCursor.getString(1).trim());
					address.put("spid", recCursor.getString(0).trim());
					address.put("male", recCursor.getString(2).trim());
					address.put("female", recCursor.getString(3).trim());
					address.put("engname", recCursor.getString(5).trim());
					addressData.add(address);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return addressData;
	}
	/**
	 * Returns areas as "aid-name" strings, for example "3-Name". The array is sized to the row
	 * count, so an empty table gives an empty array, not null.
	 */
	public String[] getAreaData() {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		String[] AreaData = null;
		try {
			String query = "";
			if (MyConstants.curLang.equals("en-US")) {
				query = "select aid,aenglish from tbl_area";
			} else {
				query = "select aid,aname from tbl_area";
			}
			Cursor recCursor = myDataBase.rawQuery(query, null);
			// If a later row throws on trim, the remaining slots stay null.
			AreaData=new String[recCursor.getCount()];
			if (recCursor.moveToFirst()) {
				int i = 0;
				do {
					AreaData[i]=recCursor.getString(0).trim()+"-"+recCursor.getString(1).trim();
					i++;
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return AreaData;
	}
	/**
	 * Runs a caller-supplied query and loads it into graphCord arrays sized to the row count.
	 * Column 0 is the label and column 1 a count; with isSeries, column 2 is a second count.
	 * Returns null for no rows or any failure.
	 */
	public graphCord getXYValues(String query,boolean isSeries)
	{
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		graphCord xyValues =null;
		Cursor recCursor=null;
		try {
			recCursor = myDataBase.rawQuery(query, null);
			// No graphCord is built for an empty result, so the caller must handle null.
			if(recCursor.getCount() >0){
				xyValues = new graphCord(recCursor.getCount());
			}
			if(xyValues!=null && recCursor.moveToFirst()) {
				int i = 0;
				// Counts are parsed from text, so a non-integer value aborts the whole result.
				if(isSeries) {
					do {
						xyValues.xLables[i] = recCursor.getString(0).trim();
						xyValues.maleVals[i] = Integer.parseInt(recCursor.getString(1).trim());
						xyValues.femaleVals[i] = Integer.parseInt(recCursor.getString(2).trim());
						i++;

					} while (recCursor.moveToNext());
				}else
				{
					do {
						xyValues.xLables[i] = recCursor.getString(0).trim();
						xyValues.maleVals[i] = Integer.parseInt(recCursor.getString(1).trim());
						i++;

					} while (recCursor.moveToNext());
				}
			}

			recCursor.close();
			closeDatabase();
		}catch(Exception ex) {
		}
		return xyValues;
	}
	/**
	 * Lists voters with a non-empty mobile as "first surname*mobile", for example "A B*98...".
	 * Rows with a NULL mobile are already excluded by the != comparison.
	 */
	public List<String> getVotersWithMobile()
	{
		List<String> mobileNos=new ArrayList<>();
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		try
		{
			Cursor recCursor= myDataBase.rawQuery("select vname,vsurname,mobile from tbl_voters where mobile!=''",null);
			if(recCursor.moveToFirst())
			{
				do
				{
					mobileNos.add(recCursor.getString(0).trim()+" "+recCursor.getString(1).trim()+"*"+(recCursor.getString(2)==null?"":recCursor.getString(2)));
				}while(recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		}catch(Exception ex)
		{

		}
		return mobileNos;
	}

	/**
	 * Queues one change in tbl_sync as a flat row: field names and values joined with "*", the
	 * source part ids, a timestamp, and the where field and value.
	 */
	public boolean _localSync(synchData sData)
	{
		HashMap<String, String> recHash = new HashMap<String, String>();
		recHash.put("tbl", sData.tbl);

		String tabF="";
		// Example: fields [a, b] build "*a*b"; the leading "*" is stripped below, leaving "a*b".
		for (int i = 0; i < sData.tabFields.size(); i++) {
			tabF=tabF+"*"+sData.tabFields.get(i);
		}
		tabF=tabF.trim();
		if(tabF.startsWith("*")){
			tabF=tabF.substring(1);
		}
		recHash.put("tabFields", tabF.trim());

		String tabV="";
		for (int i = 0; i < sData.tabValues.size(); i++) {
			tabV=tabV+"*"+sData.tabValues.get(i);
		}
		tabV=tabV.trim();
		if(tabV.startsWith("*")){
			tabV=tabV.substring(1);
		}
		recHash.put("tabValues", tabV.trim());

		recHash.put("laid", String.valueOf(sData.laid));
		recHash.put("partid", String.valueOf(sData.partid));
		recHash.put("pdfid", String.valueOf(sData.pdfid));

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Local device time in a sortable "yyyy-MM-dd HH:mm:ss" format.
		recHash.put("updtOn", formatter.format(calendar.getTime()));

		recHash.put("whrField", sData.whrField);

		// The row key is the string value when isString is set, otherwise the numeric _id.
		if(sData.isString) {
			recHash.put("whrVal", String.valueOf(sData.whrValue));
		}else
		{
			recHash.put("whrVal", String.valueOf(sData._id));
		}
		recHash.put("queryType", sData.queryType);

		return insertRecord(recHash, "tbl_sync");
	}
	/**
	 * Queues a change in tbl_sync2017 as the whole object serialized with fastjson. updtOn is set
	 * on the object first, so the stored JSON and the updtOn column carry the same timestamp.
	 */
	public boolean localSync(synchData syncData)
	{
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		syncData.updtOn=formatter.format(calendar.getTime());

		HashMap<String, String> recHash = new HashMap<String, String>();
		recHash.put("syncObj", JSON.toJSONString(syncData));
		recHash.put("updtOn", formatter.format(calendar.getTime()));
		return insertRecord(recHash, "tbl_sync2017");
	}
	/**
	 * Returns settings row 5 as an integer, 0 when the row is missing or its value is NULL. A
	 * non-numeric value throws to the caller.
	 */
	public Integer getsurveyGuyID() throws Exception{
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		Integer returnVal = 0;
		try{
			Cursor
					recCursor = myDataBase.rawQuery("select ifnull(vale,0) from tbl_settings where _id=5",null);
			if(recCursor.moveToFirst()) {
				do{
					returnVal=Integer.parseInt(recCursor.getString(0));
				}while(recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		}catch(Exception e)
		{
			throw e;
		}
		return returnVal;
	}
	/**
	 * Same as getsurveyGuyID but for settings row 7.
	 */
	public Integer getMasterGuyID() throws Exception {
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		Integer returnVal = 0;
		try {
			Cursor
					recCursor = myDataBase.rawQuery("select ifnull(vale,0) from tbl_settings where _id=7", null);
			if (recCursor.moveToFirst()) {
				do {
					returnVal = Integer.parseInt(recCursor.getString(0));
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception e) {
			throw e;
		}
		return returnVal;
	}
	/**
	 * Builds the upload payload from tbl_sync2017: each stored JSON object gets its row id as qid
	 * and is re-serialized. Objects are joined with the nine-character "##ETECH##" separator and
	 * the leading one is removed.
	 */
	public String getLocalSynch(){
		Gson gson=new Gson();
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		String allRecords="";
		try{
			Cursor
					recCursor = myDataBase.rawQuery("select * from tbl_sync2017",null);
			if(recCursor.moveToFirst()) {
				do{
					// Column 1 is the JSON written by localSync; column 0 becomes qid so the
					// receiver can refer back to this row.
					synchData lsd =JSON.parseObject(recCursor.getString(1).trim(),synchData.class);
					lsd.qid=recCursor.getInt(0);
					allRecords+="##ETECH##"+JSON.toJSONString(lsd);
				}while(recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		}catch(Exception e)
		{
			throw e;
		}
		// Example: two rows give "##ETECH##{...}##ETECH##{...}", and dropping nine characters
		// leaves "{...}##ETECH##{...}". An empty table returns "".
		if(allRecords.startsWith("##ETECH##"))
		{
			allRecords=allRecords.substring(9);
		}
		return allRecords;
	}
	/**
	 * Same payload format as getLocalSynch but for tbl_sync rows. Columns are read by position in
	 * the order _localSync wrote them, and a NULL in any column aborts with an exception.
	 */
	public String _getLocalSynch(){
		Gson gson=new Gson();
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		String allRecords="";
		try{
			Cursor
					recCursor = myDataBase.rawQuery("select * from tbl_sync",null);
			if(recCursor.moveToFirst()) {
				do{
					synchData lsd = new synchData();
					lsd.qid=Integer.parseInt(recCursor.getString(0).trim());
					lsd.tbl=recCursor.getString(1).trim();
					lsd.sendTabs=recCursor.getString(2).trim();
					lsd.sendVals=recCursor.getString(3).trim();
					lsd.laid=Integer.parseInt(recCursor.getString(4).trim());
					lsd.partid=Integer.parseInt(recCursor.getString(5).trim());
					lsd.pdfid=Integer.parseInt(recCursor.getString(6).trim());
					lsd.updtOn=recCursor.getString(7).trim();
					lsd.whrField=recCursor.getString(8).trim();
					// A where value that is not an integer marks the record as string-keyed and
					// keeps the text instead of _id.
					try {
						lsd._id = Integer.parseInt(recCursor.getString(9).trim());
					}catch(Exception ex)
					{
						lsd.isString=true;
						lsd.whrValue=recCursor.getString(9).trim();
					}
					lsd.queryType=recCursor.getString(10).trim();

					allRecords+="##ETECH##"+gson.toJson(lsd);
				}while(recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		}catch(Exception e)
		{
			throw e;
		}
		if(allRecords.startsWith("##ETECH##"))
		{
			allRecords=allRecords.substring(9);
		}
		return allRecords;
	}
	/**
	 * Resolves lookup text to its id for the four lookup columns, matching either language column
	 * where there are two. Returns 0 for an unknown field name or no match, and the last match
	 * when several rows match. It uses the shared handle without opening it, so the caller must
	 * already have it open.
	 */
	private int getExistsID(String fName,String val)
	{
		String query="";
		String[] args=null;
		int existsID=0;
		switch(fName)
		{
			case "jid":query="select jid from tbl_jat where jatm=? or jate=?";args=new String[]{val,val};break;
			case "kid":query="select _id from tbl_karykarta where kname=?";args=new String[]{val};break;
			case "oid":query="select oid from tbl_occupation where occum=? or occue=?";args=new String[]{val,val};
				break;
			case "aid":query="select aid from tbl_area where aname=? or aenglish=?";args=new String[]{val,val};break;
		}

		if(!query.isEmpty())
		{
			Cursor rec=myDataBase.rawQuery(query,args);
			if(rec.moveToFirst())
			{
				do
				{
					existsID=rec.getInt(0);
				}while(rec.moveToNext());
			}
			rec.close();
		}
		return existsID;
	}
	/**
	 * Applies remote change records in one transaction and returns the id of the last record whose
	 * id was parsed. Each record is "id#...#json#...#..." with exactly five parts. Update records
	 * set fields on matching rows; all other types insert a row unless an identical one exists. A
	 * failing record is logged and skipped.
	 */
	public int applyRemoteSync(String [] aSyncData,boolean synchUser)
	{
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		// The transaction is marked successful at the end whatever happens per record, so records
		// that did succeed are committed together.
		myDataBase.beginTransaction();
		String queryType="";
		String updSQL="";

		String setField="";

		// Zero-padding for the baseref key: part id to three digits, pdf id to four.
		DecimalFormat formatter = new DecimalFormat("000");
		DecimalFormat pdfidF = new DecimalFormat("0000");
		int syncID=0;
		for (int i = 0; i < aSyncData.length; i++) {
			try {
				// The split is on '#', so JSON that itself contains '#' makes more than five parts
				// and the record is skipped.
				String[] spltData=aSyncData[i].trim().split("\\#");
				syncID=Integer.parseInt(spltData[0].trim());
				if(spltData.length==5)
				{
					synchData recD = JSON.parseObject(spltData[2], synchData.class);
					queryType=recD.queryType.trim();
					if (queryType.equals("Update")) {
						// Parameters are placed by field index, so tabFields and tabValues must
						// have the same length.
						Object[] arrValues = new Object[recD.tabValues.size()];
						setField = "";
						for (int j = 0; j < recD.tabFields.size(); j++) {
							String qry = "";
							Object[] qryArgs = null;
							String fName=recD.tabFields.get(j);
							String fValue=recD.tabValues.get(j);
							// Lookup values are stored by id; make sure the text exists before resolving it
							switch (fName) {
								// Lookup text is inserted only if neither language column already
								// holds it, then the field is renamed to its id column for the
								// update below.
								case "jat":
									qry = "INSERT INTO tbl_jat(jatm,jate) SELECT ?,? WHERE NOT EXISTS(SELECT jid FROM tbl_jat WHERE jatm=? OR jate=?);";
									qryArgs = new Object[]{fValue.trim(), fValue.trim(), fValue.trim(), fValue.trim()};
									recD.tabFields.set(j, "jid");
									break;
								case "kname":
									qry = "INSERT INTO tbl_karykarta(kname) SELECT ? WHERE NOT EXISTS(SELECT _id FROM tbl_karykarta WHERE kname=?);";
									qryArgs = new Object[]{fValue, fValue};
									recD.tabFields.set(j, "kid");

									break;
								case "occupation":
									qry = "INSERT INTO tbl_occupation(occum,occue) SELECT ?,? WHERE NOT EXISTS(SELECT oid FROM tbl_occupation WHERE occum=? OR occue=?);";
									qryArgs = new Object[]{fValue, fValue, fValue, fValue};
									recD.tabFields.set(j, "oid");

									break;
								case "aname":
									qry = "INSERT INTO tbl_area(aname,aenglish) SELECT ?,? WHERE NOT EXISTS(SELECT aid FROM tbl_area WHERE aname=? OR aenglish=?);";
									qryArgs = new Object[]{fValue, fValue, fValue, fValue};
									recD.tabFields.set(j, "aid");

									break;
							}

							if(!qry.isEmpty())
							{
								myDataBase.execSQL(qry, qryArgs);
								// The text value is replaced by the looked-up id, for example
								// "Farmer" becomes "4", so the row stores the id.
								recD.tabValues.set(j,String.valueOf(getExistsID(recD.tabFields.get(j).trim(),recD.tabValues.get(j).trim())));
							}

							// Each field becomes a quoted name with a placeholder; for example
							// ["jid", "mobile"] gives "\"jid\"=?,\"mobile\"=?".
							if (setField.isEmpty()) {
								setField = quoteIdentifier(recD.tabFields.get(j)) + "=?";
								arrValues[j] = recD.tabValues.get(j).trim();
							} else {
								setField = setField + "," + quoteIdentifier(recD.tabFields.get(j)) + "=?";
								arrValues[j] = recD.tabValues.get(j).trim();
							}
						}
						updSQL = "";
						// String-keyed rows match on the given field, with surrounding single
						// quotes taken off the value before binding.
						if (recD.isString) {
							updSQL = "Update " + quoteIdentifier(recD.tbl) + " set " + setField + " WHERE " + quoteIdentifier(recD.whrField) + "=?";
							Object[] withWhere = new Object[arrValues.length + 1];
							System.arraycopy(arrValues, 0, withWhere, 0, arrValues.length);
							withWhere[arrValues.length] = unquoteLiteral(String.valueOf(recD.whrValue));
							arrValues = withWhere;
						} else {
							// Example: laid 12, partid 5, pdfid 37 give baseref=120050037;
							// getEnglish turns any Devanagari digits into ASCII first.
							updSQL = "Update " + quoteIdentifier(recD.tbl) + " set " + setField + " WHERE baseref="+getEnglish(recD.laid+formatter.format(recD.partid)+pdfidF.format(recD.pdfid));
						}

						// For voters, booth changes always apply, while other field changes apply
						// only when synchUser is set.
						if(recD.tbl.equals("tbl_voters")) {
							if(recD.tabFields.get(0).equals("boothID"))
							{
								myDataBase.execSQL(updSQL,arrValues);
							}else
							{
								if(synchUser)
								{
									myDataBase.execSQL(updSQL,arrValues);
								}
							}
						}else
						{
							myDataBase.execSQL(updSQL, arrValues);
						}
					} else {
						// Non-update records insert with a NOT EXISTS guard on every non-empty
						// field, so replaying the same record does not add a duplicate.
						String whrText = "";
						String fText = "";
						String valText = "";
						List<Object> valArgs = new ArrayList<>();
						List<Object> whrArgs = new ArrayList<>();

						for (int j = 0; j < recD.tabFields.size(); j++) {
							if(!recD.tabFields.get(j).trim().isEmpty())
							{
								if (whrText.isEmpty()) {
									whrText = quoteIdentifier(recD.tabFields.get(j)) + "=?";
								} else {
									whrText = whrText + " AND " + quoteIdentifier(recD.tabFields.get(j)) + "=?";
								}
								whrArgs.add(recD.tabValues.get(j).trim());
								fText = fText + quoteIdentifier(recD.tabFields.get(j)) + ",";
								valText = valText + "?,";
								valArgs.add(recD.tabValues.get(j));
							}
						}

						if (whrText.endsWith(",")) {
							whrText = whrText.substring(0, whrText.length() - 1);
						}

						if (fText.endsWith(",")) {
							fText = fText.substring(0, fText.length() - 1);
						}

						if (valText.endsWith(",")) {
							valText = valText.substring(0, valText.length() - 1);
						}

						// Example: fields [name, mob] give INSERT INTO "t"("name","mob") SELECT
						// ?,? WHERE NOT EXISTS(SELECT "name","mob" FROM "t" WHERE "name"=? AND
						// "mob"=?).
						String sql = ("INSERT INTO " + quoteIdentifier(recD.tbl) + "(" + fText + ") SELECT " + valText + " WHERE NOT EXISTS(SELECT " + fText + " FROM " + quoteIdentifier(recD.tbl) + " WHERE " + whrText + ");");

						// Values come first and the where values after them, matching the order of
						// the placeholders in the statement.
						valArgs.addAll(whrArgs);
						myDataBase.execSQL(sql, valArgs.toArray());
					}
				}
			} catch (Exception ex) {
				// Logged and skipped; syncID still holds this record's id if it was parsed before
				// the failure.
				Log.e("DBERROR",ex.toString());
			}
		}

		myDataBase.setTransactionSuccessful();
		myDataBase.endTransaction();
		// Closes the shared handle directly; the next method reopens it.
		myDataBase.close();

		return syncID;
	}
	/**
	 * Double-quotes a trimmed SQL identifier and doubles any embedded quote, for example my"col
	 * becomes "my""col", so the name cannot end the quoting early.
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + name.trim().replace("\"", "\"\"") + "\"";
	}
	/**
	 * Strips one pair of surrounding single quotes and undoes doubled quotes, for example
	 * 'O''Neil' becomes O'Neil. A value not wrapped in quotes is only trimmed.
	 */
	private static String unquoteLiteral(String value)
	{
		String v = value.trim();
		if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
			return v.substring(1, v.length() - 1).replace("''", "'");
		}
		return v;
	}
	/**
	 * Distinct photo names from tbl_photos; an empty list when there are none or the read fails.
	 */
	public List<String> getSynchPhotos(){
		List<String> photos=new ArrayList<String>();
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		try {

			Cursor recCursor = myDataBase.rawQuery("select DISTINCT(photo) from tbl_photos", null);
			if (recCursor.moveToFirst()) {
				do {
					photos.add(recCursor.getString(0).trim());
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		}catch(Exception ex)
		{

		}
		return photos;
	}
	/**
	 * Returns column 1 of the tbl_vimgs row with this id, trimmed; "" when the row is missing or
	 * the read fails.
	 */
	public String getVoterImg(int imgID)
	{
		String allRecords="";
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		try{
			String sql="select * from tbl_vimgs where id="+imgID;
			Cursor recCursor = myDataBase.rawQuery(sql,null);
			String imgData="";
			if (recCursor.moveToFirst()) {
				do {
					imgData = recCursor.getString(1).trim();
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
			allRecords=imgData;
		}catch(Exception e)
		{
		}
		return allRecords;
	}
	/**
	 * One entry per print date: ename and engname hold the date, male holds how many distinct
	 * voters were printed, and pid holds their ids joined by commas.
	 */
	public List<HashMap<String, String>>  printDetails()
	{
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		List<HashMap<String, String>> villageData = null;
		try {
			MyConstants.curLang.equals("en-US");
			// GROUP_CONCAT uses "," as its separator, so pid reads like "4,9,17". The _id column
			// comes from an arbitrary row of each group.
			String query = "select _id,pdate,COUNT(DISTINCT(voterid)) as count,GROUP_CONCAT(DISTINCT(voterid)) as vids from tbl_printDetails GROUP BY pdate";
			Cursor recCursor = myDataBase.rawQuery(query, null);
			if (recCursor.moveToFirst()) {
				villageData = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> councilor = new HashMap<String, String>();
					councilor.put("ename", recCursor.getString(1).trim());
					councilor.put("pid", recCursor.getString(3).trim());
					councilor.put("spid", "");
					councilor.put("male", recCursor.getString(2).trim());
					councilor.put("female", "");
					councilor.put("engname", recCursor.getString(1).trim());
					villageData.add(councilor);
				} while (recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		} catch (Exception ex) {

		}
		return villageData;
	}
	/**
	 * Returns the text stored in settings row 8 and creates that row with an empty value on first
	 * use, so saveAPI has a row to update. Returns "" in either case when nothing is stored.
	 */
	public String getSMSUrl()
	{
		String allRecords="";
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		try{
			boolean isExists=false;
			String smsUrl="";
			String sql="select * from tbl_settings where _id=8";
			Cursor recCursor = myDataBase.rawQuery(sql,null);
			if (recCursor.moveToFirst()) {
				do {
					isExists=true;
					smsUrl = recCursor.getString(2).trim();
				} while (recCursor.moveToNext());
			}
			// insertRecord closes the shared handle, so the closes that follow act on a handle
			// that is already closed.
			if(!isExists)
			{
				HashMap<String, String> recHash = new HashMap<String, String>();
				recHash.put("_id", "8");
				recHash.put("valm", "smsUrl");
				recHash.put("vale", "");
				try {
					insertRecord(recHash, "tbl_settings");
				}catch(Exception ex)
				{

				}
			}
			recCursor.close();
			closeDatabase();
			allRecords=smsUrl;
		}catch(Exception e)
		{
		}
		return allRecords;
	}
	/**
	 * Overwrites only the value of settings row 8; returns false only if the update throws.
	 */
	public boolean saveAPI(String valm){
		HashMap<String,String> recHash = new HashMap<String,String>();
		recHash.put("vale", valm);
		boolean response=true;
		try {
			updateRecord(recHash, "tbl_settings", "_id=8");
		}catch(Exception ex)
		{
			response=false;
		}
		return response;
	}

	/**
	 * Loads active groups with id, name and status read by position (columns 0 to 2). An empty
	 * list when none exist or the read fails.
	 */
	public ArrayList<groups> getGroups()
	{
		ArrayList<groups>groups = new ArrayList<>();
		if (myDataBase == null) {
			openDataBase();
		}
		if (myDataBase.isOpen() == false) {
			openDataBase();
		}
		try
		{
			Cursor recCursor= myDataBase.rawQuery("select * from tbl_groups WHERE status='Active'",null);
			if(recCursor.moveToFirst())
			{
				do
				{
					groups gp=new groups();
					gp.groupId=recCursor.getInt(0);
					gp.groupName=recCursor.getString(1);
					gp.status=recCursor.getString(2);
					groups.add(gp);
				}while(recCursor.moveToNext());
			}
			recCursor.close();
			closeDatabase();
		}catch(Exception ex)
		{

		}
		return groups;
	}

	/**
	 * Returns full voter records whose boothID lies in [fromBooth, toBooth], ordered by id,
	 * optionally only those with a non-empty mobile. Returns null when none match.
	 */
	public ArrayList<VoterInfo> getGroupVoters(int fromBooth,int toBooth,boolean isMobile) {
		String titleSelect = myContext.getResources().getString(R.string.titleSelect);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		if (db == null) {
			return null;
		}
		ArrayList<VoterInfo> voters = new ArrayList<VoterInfo>();
		try {
			Cursor recCursor = null;
			String query = "";
			if (MyConstants.curLang.equals("en-US")) {
				query = "select tbl_voters._id,tbl_voters.spid,tbl_voters.psid,(tbl_voters.esurname || ' ' || tbl_voters.ename || ' ' || tbl_voters.emname) as vname,tbl_voters.houseno,tbl_voters.voterno,tbl_voters.sex,tbl_voters.age,tbl_voters.vcard,tbl_voters.photo,tbl_voters.status,tbl_voters.isdead,tbl_voters.mobile,tbl_voters.color,tbl_voters.isvoted,tbl_voters.fid,tbl_voters.blood,tbl_voters.jid,tbl_voters.oid,tbl_voters.housetype,tbl_voters.newaddr,tbl_voters.rid,tbl_voters.kid,tbl_voters.gid,tbl_voters.adhar,tbl_voters.birthdate,tbl_voters.baselaid,tbl_voters.basepartid,tbl_voters.baseserial,tbl_voters.matchedPMC,tbl_voters.aniversary,tbl_voters.native,tbl_voters.aid,tbl_voters.groupId, tbl_subparts.epartbname as partbname,tbl_polling.epsname as psname,tbl_voters.homelocation,tbl_voters.previousward,tbl_voters.previousserial from tbl_voters LEFT JOIN tbl_subparts on tbl_voters.spid=tbl_subparts._id LEFT JOIN tbl_polling on tbl_voters.boothID=tbl_polling._id";
			} else {
				query = "select tbl_voters._id,tbl_voters.spid,tbl_voters.psid,(tbl_voters.vsurname || ' ' || tbl_voters.vname || ' ' || tbl_voters.vmname) as vname,tbl_voters.houseno,tbl_voters.voterno,tbl_voters.sex,tbl_voters.age,tbl_voters.vcard,tbl_voters.photo,tbl_voters.status,tbl_voters.isdead,tbl_voters.mobile,tbl_voters.color,tbl_voters.isvoted,tbl_voters.fid,tbl_voters.blood,tbl_voters.jid,tbl_voters.oid,tbl_voters.housetype,tbl_voters.newaddr,tbl_voters.rid,tbl_voters.kid,tbl_voters.gid,tbl_voters.adhar,tbl_voters.birthdate,tbl_voters.baselaid,tbl_voters.basepartid,tbl_voters.baseserial,tbl_voters.matchedPMC,tbl_voters.aniversary,tbl_voters.native,tbl_voters.aid,tbl_voters.groupId, tbl_subparts.partbname,tbl_polling.psname,tbl_voters.homelocation,tbl_voters.previousward,tbl_voters.previousserial from tbl_voters LEFT JOIN tbl_subparts on tbl_voters.spid=tbl_subparts._id LEFT JOIN tbl_polling on tbl_voters.boothID=tbl_polling._id";
			}
			// Both ends of the range are inclusive; for example 3 to 5 covers booths 3, 4 and 5.
			if(isMobile){
				query = query.trim() + " WHERE tbl_voters.boothID>="+fromBooth+" AND tbl_voters.boothID<="+toBooth+" AND mobile!=''";
			}else{
				query = query.trim() + " WHERE tbl_voters.boothID>="+fromBooth+" AND tbl_voters.boothID<="+toBooth;
			}

			query=query.trim()+" ORDER BY tbl_voters._id";
			recCursor = db.rawQuery(query, null);
			// This early return still passes through finally, so the connection is closed.
			if (recCursor == null || recCursor.getCount() < 1) {
				return null;
			}
			recCursor.moveToFirst();
				do {
					VoterInfo vval = new VoterInfo();
					vval.vname = recCursor.getString(recCursor.getColumnIndex("vname"));
					vval.voterno = Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("voterno")));
					vval.partbname = recCursor.getString(recCursor.getColumnIndex("partbname"));
					vval.age = recCursor.getString(recCursor.getColumnIndex("age"));
					vval._id = Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("_id")));
					vval.adhar = recCursor.getString(recCursor.getColumnIndex("adhar")) == null ? titleSelect : recCursor.getString(recCursor.getColumnIndex("adhar"));
					vval.aid = recCursor.getString(recCursor.getColumnIndex("aid")) == null ? 1 : Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("aid")));
					vval.aniversary = recCursor.getString(recCursor.getColumnIndex("aniversary")) == null ? titleSelect : recCursor.getString(recCursor.getColumnIndex("aniversary"));
					vval.baselaid = Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("baselaid")));
					vval.basepartid = Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("basepartid")));
					vval.baseserial = Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("baseserial")));
					vval.birthdate = recCursor.getString(recCursor.getColumnIndex("birthdate")) == null ? titleSelect : recCursor.getString(recCursor.getColumnIndex("birthdate"));
					vval.blood = recCursor.getString(recCursor.getColumnIndex("blood")) == null ? titleSelect : recCursor.getString(recCursor.getColumnIndex("blood"));
					vval.color = recCursor.getString(recCursor.getColumnIndex("color"));
					vval.aid = recCursor.getString(recCursor.getColumnIndex("aid")) == null ? 1 : Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("aid")));
					vval.fid = Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("fid")));
					vval.gid = Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("gid")));
					vval.houseno = recCursor.getString(recCursor.getColumnIndex("houseno"));
					vval.housetype = recCursor.getString(recCursor.getColumnIndex("housetype")) == null ? titleSelect : recCursor.getString(recCursor.getColumnIndex("housetype"));
					vval.isdead = recCursor.getString(recCursor.getColumnIndex("isdead"));
					vval.isvoted = recCursor.getString(recCursor.getColumnIndex("isvoted"));
					vval.jid = Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("jid")));
					vval.kid = Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("kid")));
					vval.mobile = recCursor.getString(recCursor.getColumnIndex("mobile")) == null ? titleSelect : recCursor.getString(recCursor.getColumnIndex("mobile"));
					vval.nativePlace = recCursor.getString(recCursor.getColumnIndex("native")) == null ? titleSelect : recCursor.getString(recCursor.getColumnIndex("native"));
					vval.newaddr = recCursor.getString(recCursor.getColumnIndex("newaddr")) == null ? titleSelect : recCursor.getString(recCursor.getColumnIndex("newaddr"));
					vval.oid = Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("oid")));
					vval.photo = recCursor.getString(recCursor.getColumnIndex("photo"));
					vval.psid = Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("psid")));
					vval.psname = recCursor.getString(recCursor.getColumnIndex("psname"));
					vval.rid = recCursor.getString(recCursor.getColumnIndex("rid"));
					vval.sex = recCursor.getString(recCursor.getColumnIndex("sex"));
					vval.spid = Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("spid")));
					vval.status = recCursor.getString(recCursor.getColumnIndex("status"));
					vval.vcard = recCursor.getString(recCursor.getColumnIndex("vcard"));
					vval.homelocation = recCursor.getString(recCursor.getColumnIndex("homelocation")) == null ? "" : recCursor.getString(recCursor.getColumnIndex("homelocation"));
					vval.previousward = recCursor.getString(recCursor.getColumnIndex("previousward")) == null ? vval.psid : Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("previousward")));
					vval.previousserial = recCursor.getString(recCursor.getColumnIndex("previousserial")) == null ? vval.voterno : Integer.parseInt(recCursor.getString(recCursor.getColumnIndex("previousserial")));
					// getInt maps a NULL groupId to 0.
					vval.groupId = recCursor.getInt(recCursor.getColumnIndex("groupId"));
					voters.add(vval);
				} while (recCursor.moveToNext());

			recCursor.close();

		} catch (Exception e) {
		} finally {
			// Any read error is swallowed, so the caller gets the records built before it,
			// possibly an empty list.
			db.close();
		}
		return voters;
	}

	/**
	 * Returns the next free family id, MAX(fid)+1. For example a highest fid of 41 gives 42, and
	 * an empty table gives 1 because getInt maps NULL to 0. Returns 0 if the query fails.
	 */
	public int getMaxFamilyId()
	{
		SQLiteDatabase db = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		if (db == null) {
			return  0;
		}
		int familyId=0;
		try
		{
			Cursor recCursor=null;
			String query="select MAX(fid) from tbl_voters";
			recCursor = db.rawQuery(query,null);
			if(recCursor==null || recCursor.getCount()<1) {
				return 0;
			}
			recCursor.moveToFirst();
			do
			{
				familyId=(recCursor.getInt(0))+1;
			}while(recCursor.moveToNext());
			recCursor.close();
		}catch(Exception e)
		{

		}
		finally{
			db.close();
		}

		return familyId;
	}
	/**
	 * Returns the next free booth id, MAX(_id)+1, with an empty table giving 1 and a failed query
	 * giving 0. Unlike getMaxBooths it adds one.
	 */
	public int getMaxBoothId()
	{
		SQLiteDatabase db = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		if (db == null) {
			return  0;
		}
		int boothIDr=0;
		try
		{
			Cursor recCursor=null;
			String query="select MAX(_id) from tbl_polling";
			recCursor = db.rawQuery(query,null);
			if(recCursor==null || recCursor.getCount()<1) {
				return 0;
			}
			recCursor.moveToFirst();
			do
			{
				boothIDr=(recCursor.getInt(0))+1;
			}while(recCursor.moveToNext());
			recCursor.close();
		}catch(Exception e)
		{

		}
		finally{
			db.close();
		}

		return boothIDr;
	}
}
