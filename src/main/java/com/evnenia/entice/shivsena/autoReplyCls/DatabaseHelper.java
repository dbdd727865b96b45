/*
 * getInstance keeps one SQLiteOpenHelper for the process, and onCreate builds all four tables the
 * first time appLocal.db is opened. Rules are stored as Gson JSON, with ruleStatus copied into its
 * own column so active rules can be filtered in SQL; replied contacts are stored one column per
 * field. Queries that take an optional id build their WHERE clause from match. match turns 0 into
 * a condition that always holds and otherwise binds the value as an argument, so callers pass 0 to
 * mean all.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnenia.entice.shivsena.webClasses.voterFlagging;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's own local database, apart from the synced voter database: the queue of voter flags
 * waiting to reach the server, the auto-reply rules, the replies given and the chat users.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "appLocal.db";
    /**
     * onUpgrade does nothing, so raising this number changes no existing table.
     */
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper mInstance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            // Uses the application context so the single helper does not keep an activity alive.
            mInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_voterflagging (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
        db.execSQL("CREATE TABLE tbl_autoreply (_id INTEGER PRIMARY KEY AUTOINCREMENT, ruleStatus INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE tbl_repliedcontacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contactNo TEXT,"
                + " repliedWith INTEGER, messageOn INTEGER, messageTime INTEGER, msg TEXT)");
        // tbl_whusers has no key, so the same name and number can be stored twice, and getWhUsers
        // returns each copy.
        db.execSQL("CREATE TABLE tbl_whusers (name TEXT, number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Queues one flag as its JSON text. */
    public void insertFlaggedVoter(voterFlagging flag) {
        ContentValues values = new ContentValues();
        // The whole flag is serialized with Gson; getFlaggedVoters returns this text unparsed for
        // the caller to decode.
        values.put("json", new Gson().toJson(flag));
        getWritableDatabase().insert("tbl_voterflagging", null, values);
    }

    /** The queued flags, oldest first: JSON_DATA is the flag's JSON, JSON_ID its row id. */
    public List<HashMap<String, String>> getFlaggedVoters() {
        List<HashMap<String, String>> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select _id, json from tbl_voterflagging order by _id", null);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            row.put("JSON_ID", String.valueOf(cursor.getInt(0)));
            row.put("JSON_DATA", cursor.getString(1));
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    public int deleteRecord(String table, String where, String[] whereArgs) {
        // Returns the number of rows deleted; a null where deletes every row of the table.
        return getWritableDatabase().delete(table, where, whereArgs);
    }

    /** A condition on column that holds for value, or always for 0 (all). */
    private static String match(String column, int value, ArrayList<String> args) {
        // Example: match("_id", 5, args) adds "5" and returns "_id=?", while match("_id", 0, args)
        // returns "1=1" and adds nothing, so args always line up with the placeholders.
        if (value == 0)
            return "1=1";
        args.add(String.valueOf(value));
        return column + "=?";
    }

    /** A rule is kept as its JSON; its row id is its _id. */
    public void insertAutoRule(autoReply rule) {
        ContentValues values = new ContentValues();
        values.put("ruleStatus", rule.ruleStatus);
        // The JSON is written before _id is assigned, so a new rule's stored JSON holds its old
        // _id; getAutoReplyRule replaces that value with the row's own id on reading.
        values.put("json", new Gson().toJson(rule));
        // insert returns the new row id, or -1 when the insert fails, so a rule left with _id -1
        // was not stored.
        rule._id = (int) getWritableDatabase().insert("tbl_autoreply", null, values);
    }

    public void updateAutoRule(autoReply rule) {
        ContentValues values = new ContentValues();
        values.put("ruleStatus", rule.ruleStatus);
        values.put("json", new Gson().toJson(rule));
        // Matches on _id alone; an id with no row changes nothing.
        getWritableDatabase().update("tbl_autoreply", values, "_id=?", new String[]{String.valueOf(rule._id)});
    }

    public void deleteAutoRule(autoReply rule) {
        getWritableDatabase().delete("tbl_autoreply", "_id=?", new String[]{String.valueOf(rule._id)});
    }

    /** The rule with this id, or every rule for id 0; only the rules switched on when activeOnly. */
    public ArrayList<autoReply> getAutoReplyRule(int id, boolean activeOnly) {
        ArrayList<autoReply> rules = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        // Example: id 0 with activeOnly gives "1=1 and ruleStatus=1" and no args; id 3 without it
        // gives "_id=?" with ["3"]. A rule counts as switched on when ruleStatus is 1.
        String where = match("_id", id, args) + (activeOnly ? " and ruleStatus=1" : "");
        Cursor cursor = getReadableDatabase().rawQuery("select _id, json from tbl_autoreply where " + where
                + " order by _id", args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            autoReply rule = new Gson().fromJson(cursor.getString(1), autoReply.class);
            // The row id is authoritative over whatever _id the JSON held.
            rule._id = cursor.getInt(0);
            rules.add(rule);
        }
        cursor.close();
        return rules;
    }

    public void insertRepliedContact(repliedContacts item) {
        ContentValues values = new ContentValues();
        values.put("contactNo", item.contactNo);
        values.put("repliedWith", item.repliedWith);
        values.put("messageOn", item.messageOn);
        values.put("messageTime", item.messageTime);
        values.put("msg", item.msg);
        item._id = (int) getWritableDatabase().insert("tbl_repliedcontacts", null, values);
    }

    /** The replies given: the one with this id, or all for id 0; of one rule, or of all for ruleId 0. */
    public ArrayList<repliedContacts> getRepliedContact(int id, int ruleId) {
        ArrayList<repliedContacts> rows = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        // The two conditions are appended in order, so args hold the id before ruleId, matching
        // the placeholders. Example: id 0 and ruleId 2 give "1=1 and repliedWith=?" with ["2"].
        Cursor cursor = getReadableDatabase().rawQuery("select _id, contactNo, repliedWith, messageOn, messageTime, msg"
                + " from tbl_repliedcontacts where " + match("_id", id, args) + " and " + match("repliedWith", ruleId, args)
                + " order by _id", args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            repliedContacts item = new repliedContacts();
            item._id = cursor.getInt(0);
            item.contactNo = cursor.getString(1);
            item.repliedWith = cursor.getInt(2);
            item.messageOn = cursor.getInt(3);
            item.messageTime = cursor.getInt(4);
            item.msg = cursor.getString(5);
            rows.add(item);
        }
        cursor.close();
        return rows;
    }

    public void deleteRepliedContact(repliedContacts item) {
        getWritableDatabase().delete("tbl_repliedcontacts", "_id=?", new String[]{String.valueOf(item._id)});
    }

    /** Deletes the replies given by one rule, or all of them for ruleId 0 (the list's "All"). */
    public void deleteRepliedContactWithRuleId(int ruleId) {
        ArrayList<String> args = new ArrayList<>();
        // With ruleId 0, match gives "1=1", so every reply row is deleted.
        getWritableDatabase().delete("tbl_repliedcontacts", match("repliedWith", ruleId, args), args.toArray(new String[0]));
    }

    /** The chat users (WhatsApp contacts: name and number) with this name or this number. */
    public ArrayList<contactInfo> getWhUsers(String name, String number) {
        ArrayList<contactInfo> users = new ArrayList<>();
        // Both arguments are trimmed, so neither may be null; the stored values are matched
        // exactly as they are.
        Cursor cursor = getReadableDatabase().rawQuery("select name, number from tbl_whusers where name=? or number=?",
                new String[]{name.trim(), number.trim()});
        while (cursor.moveToNext()) {
            contactInfo user = new contactInfo();
            user.headerText = cursor.getString(0);
            user.contactNumber = cursor.getString(1);
            // subInfo repeats the number; no other field is set.
            user.subInfo = user.contactNumber;
            users.add(user);
        }
        cursor.close();
        return users;
    }
}
