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
 * waiting to reach the server.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "appLocal.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper mInstance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_voterflagging (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Queues one flag as its JSON text. */
    public void insertFlaggedVoter(voterFlagging flag) {
        ContentValues values = new ContentValues();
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
        return getWritableDatabase().delete(table, where, whereArgs);
    }
}
