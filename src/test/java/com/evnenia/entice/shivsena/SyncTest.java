/*
 * Checks the sync rounds between the local file sqdb.db3 and the test server. A first round fills
 * an empty database; a local change is queued in tbl_sync2017, uploaded and removed from the
 * queue; a later round applies only server rows added after the stored count; and a booth file is
 * merged into the voters. query opens the file on its own read-only connection, so assertions read
 * what has reached disk.
 */
package com.evnenia.entice.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.util.ArrayList;

public class SyncTest extends ServerTest {

    /**
     * Gives the first column of the first row, or null when there are no rows; each call opens and
     * closes its own connection.
     */
    private String query(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("sqdb.db3").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery(sql, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return value;
    }

    @Test
    public void roundFillsEmptyDatabase() throws Exception {
        syncRound();
        ArrayList voters = mydb.getAllVoters(0, "", false);
        assertEquals(12, voters.size());
        assertEquals(12, MyConstants.voterCntr);
        // Settings row 6 holds how many server sync rows have been applied, which after the first
        // round is all of them.
        assertEquals(String.valueOf(server.syncRows.size()), query("select vale from tbl_settings where _id=6"));
        assertEquals("#CANDIDATE# (#SYMBOL#)", mydb.getMessage(1).split("\n")[0]);
    }

    @Test
    public void localChangeReachesServerAndLeavesQueue() throws Exception {
        syncRound();
        int before = server.syncRows.size();
        synchData change = new synchData();
        change._id = 3;
        change.laid = 1;
        change.partid = 1;
        change.pdfid = 3;
        change.queryType = "Update";
        change.tbl = "tbl_voters";
        change.whrField = "_id";
        change.tabFields.add("isvoted");
        change.tabValues.add("true");
        mydb.localSync(change);
        // localSync queues exactly one row; the next round must upload it as one new server row
        // from user 7 and leave the queue empty.
        assertEquals("1", query("select count(*) from tbl_sync2017"));

        syncRound();
        assertEquals(before + 1, server.syncRows.size());
        String[] kept = server.syncRows.get(before);
        assertEquals("7", kept[0]);
        assertTrue(kept[1].contains("isvoted"));
        assertEquals("0", query("select count(*) from tbl_sync2017"));
    }

    @Test
    public void nextRoundAppliesOnlyNewerRows() throws Exception {
        syncRound();
        // The local voter 12 is deleted; if the next round replayed old rows, the deletion would
        // be undone.
        mydb.deleteRecord("tbl_voters", "_id=12");
        // This new row comes after the stored count, so it is the only row the next round applies:
        // voter 3 of part 2 turns Red.
        server.syncRows.add(new String[]{"9", "{\"tbl\":\"tbl_voters\",\"queryType\":\"Update\",\"tabFields\":[\"color\"],\"tabValues\":[\"Red\"],\"laid\":1,\"partid\":2,\"pdfid\":3}"});

        syncRound();
        assertNull(query("select _id from tbl_voters where _id=12"));
        assertEquals("Red", query("select color from tbl_voters where psid=2 and voterno=3"));
        assertEquals(String.valueOf(server.syncRows.size()), query("select vale from tbl_settings where _id=6"));
    }

    @Test
    public void latestMessageAndMobileListKeepTheirText() throws Exception {
        syncRound();
        // Message 0 reads back the same text as message 2.
        assertEquals(mydb.getMessage(2), mydb.getMessage(0));
        assertEquals("रमेश पाटील*9820000001", mydb.getVotersWithMobile().get(0));
    }

    @Test
    public void boothFileAppliesAndSaysSo() throws Exception {
        syncRound();
        String file = ctx.getDatabasePath("mydb.db3").getPath();
        SQLiteDatabase booths = SQLiteDatabase.openOrCreateDatabase(file, null);
        booths.execSQL("create table tbl_polling (_id INTEGER, psname TEXT, epsname TEXT, partid INTEGER, fromno INTEGER, tono INTEGER, ward INTEGER)");
        booths.execSQL("insert into tbl_polling values (9, 'शाळा', 'School', 1, 1, 2, 8)");
        booths.close();
        // The booth file's row gives booth 9 to voters 1 to 2 of part 1, so voter 2 gets boothID
        // 9, and the English polling name is copied too.
        assertTrue(mydb.applybooth(file));
        assertEquals("9", query("select boothID from tbl_voters where psid=1 and voterno=2"));
        assertEquals("School", query("select epsname from tbl_polling"));
    }
}
