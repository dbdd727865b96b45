package com.evnenia.entice.shivsena;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for "mydb.db3" in the app's database directory. Besides the usual helper path, it can
 * open that file directly.
 */
public class ApplyBoothPatch extends SQLiteOpenHelper{

    private static String DB_NAME =  "mydb.db3";
    private SQLiteDatabase myDataBase;
    Context myContext;

    /**
     * Constructor
     * Keeps a reference of the passed context.
     */
    public ApplyBoothPatch(Context context) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    /**
     * Check if the database already exists.
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDataBase(){
        // Existence is tested by opening the file read-only. Any SQLiteException, including a
        // missing file, counts as not present, and the handle is closed before returning.
        SQLiteDatabase checkDB = null;
        try {
            final String mPath = myContext.getDatabasePath(DB_NAME).getPath();
            checkDB = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch(SQLiteException e) {
            //database does't exist yet.
        }
        if(checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    public boolean deleteDataBase(){
        try {
            final String mPath = myContext.getDatabasePath(DB_NAME).getPath();
            return myContext.deleteDatabase(mPath);
        } catch (SQLiteException e) {
        }
        return false;
    }

    public void openDataBase() throws SQLException {
        final String mPath = myContext.getDatabasePath(DB_NAME).getPath();

        // Opens the file directly rather than through getWritableDatabase, so onCreate and
        // onUpgrade do not run for this handle. closeDatabase needs this to have run first, while
        // close() tolerates a null handle.
        myDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase() {
        myDataBase.close();
    }

    @Override
    public synchronized void close() {
        if(myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //here the db is a new, empty db, i.e. there is no question to pre-populate it
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
