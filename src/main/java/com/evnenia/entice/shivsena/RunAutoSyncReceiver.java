/*
 * MyConstants.synchInProgress guards each round; only a response callback, or a failure before
 * sending, clears it again. MyDbHelper.getLocalSynch returns the queued changes as JSON records
 * joined by ##ETECH##, and the highest qid among them marks how far the sent batch reaches. The
 * server's result is a JSON array of row strings. These go to MyDbHelper.applyRemoteSync, whose
 * return value becomes the new last id.
 */
package com.evnenia.entice.shivsena;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * One sync round, fired by the alarm of MyConstants.registerAlarm: sends the changes queued in
 * tbl_sync2017 with the last applied remote id (tbl_settings row 6), applies the rows the server
 * answers with, stores the new last id and deletes the sent changes.
 */
public class RunAutoSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Also skipped when no user is signed in, because getParams reads loggedUser.id.
        if (MyConstants.synchInProgress || MyConstants.loggedUser == null) {
            return;
        }
        // Set before any work, so an alarm arriving while this round is in flight returns at once.
        MyConstants.synchInProgress = true;
        try {
            final MyDbHelper mydb = new MyDbHelper(context);
            final String localData = mydb.getLocalSynch();
            int sentUpTo = 0;
            // Example: records with qid 4, 9 and 7 give sentUpTo 9. Empty pieces, including an
            // entirely empty localData, are skipped, which leaves 0.
            for (String rec : localData.split("##ETECH##")) {
                if (!rec.isEmpty()) {
                    sentUpTo = Math.max(sentUpTo, JSON.parseObject(rec, synchData.class).qid);
                }
            }
            final int lastSentId = sentUpTo;
            // Read before the request and sent as lastSyncId; applyRemoteSync's answer replaces it
            // only after a successful response.
            final String lastSyncId = getLastSyncId(context);

            StringRequest request = new StringRequest(Request.Method.POST, MyConstants.webServerUrl + "synchData", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        myResults res = new Gson().fromJson(response, myResults.class);
                        if (!res.isException) {
                            String[] rows = new Gson().fromJson(res.result, String[].class);
                            // An empty array leaves row 6 unchanged, so the next round asks again
                            // from the same id.
                            if (rows.length > 0) {
                                int syncId = mydb.applyRemoteSync(rows, true);
                                HashMap<String, String> values = new HashMap<>();
                                values.put("vale", String.valueOf(syncId));
                                mydb.updateRecord(values, "tbl_settings", "_id=6");
                            }
                            // Deletes queued rows whose _id is at most the highest qid sent. With
                            // nothing sent, lastSentId is 0 and nothing is deleted. When the
                            // server reports an exception, nothing is deleted either, so the same
                            // changes are sent again next round.
                            if (lastSentId > 0) {
                                mydb.deleteRecord("tbl_sync2017", "_id<=" + lastSentId);
                            }
                        }
                    } catch (Exception ex) {
                    }
                    // Cleared after the try, so a failed parse or apply still ends the round and
                    // lets the next alarm run.
                    MyConstants.synchInProgress = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure the queue and the last id stay as they were, and the
                    // next alarm retries everything.
                    MyConstants.synchInProgress = false;
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                    params.put("userId", String.valueOf(MyConstants.loggedUser.id));
                    params.put("lastSyncId", lastSyncId);
                    params.put("syncData", localData);
                    return params;
                }
            };
            request.setRetryPolicy(MyConstants.setVolleyPolicy());
            MySingleton.getInstance(context).getRequestQueue().add(request);
        } catch (Exception ex) {
            // Covers failures before the request is queued, such as a record that fastjson cannot
            // parse; without this, every later round would return at the guard.
            MyConstants.synchInProgress = false;
        }
    }

    private String getLastSyncId(Context context) {
        String lastId = "0";
        // Opens sqdb.db3 directly and read-only rather than through MyDbHelper. If row 6 is
        // missing, "0" is sent.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("sqdb.db3").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor recCursor = db.rawQuery("select vale from tbl_settings where _id=6", null);
        if (recCursor.moveToFirst()) {
            lastId = recCursor.getString(0);
        }
        recCursor.close();
        db.close();
        return lastId;
    }
}
