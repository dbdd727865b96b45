/*
 * Each broadcast posts androidapps_id to getAppStatus through the shared queue. The trimmed result
 * is written unchanged into row 3 of tbl_settings. This receiver only ever sets
 * MyConstants.blockedApp to true, never back to false, so a later "Active" answer updates the row
 * but leaves a block already raised in memory in place.
 */
package com.evnenia.entice.shivsena;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the app's status (MyConstants.registerAppCritics schedules it) and stores it
 * in tbl_settings row 3; any status but "Active" blocks the app.
 */
public class appCritics extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        StringRequest request = new StringRequest(Request.Method.POST, MyConstants.webServerUrl + "getAppStatus", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    myResults res = new Gson().fromJson(response, myResults.class);
                    if (!res.isException) {
                        // Trimmed so that whitespace around the word, as in " Active\n", still
                        // counts as Active.
                        String vla = res.result.trim();
                        MyDbHelper mydb = new MyDbHelper(context);
                        HashMap<String, String> values = new HashMap<>();
                        values.put("vale", vla);
                        mydb.updateRecord(values, "tbl_settings", "_id=3");
                        // The comparison is case-sensitive, so "active" or any other text sets the
                        // block.
                        if (!vla.equals("Active")) {
                            MyConstants.blockedApp = true;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                return params;
            }
        };
        request.setRetryPolicy(MyConstants.setVolleyPolicy());
        MySingleton.getInstance(context).getRequestQueue().add(request);
    }
}
