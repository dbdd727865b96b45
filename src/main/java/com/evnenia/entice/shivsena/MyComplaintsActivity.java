/*
 * Loads the signed-in user's complaints from the server and shows them in a vertical list with
 * dividers. onCreate sets up the views and the new-complaint button, then calls getComplaints.
 * getComplaints shows a blocking progress dialog and posts userId and androidapps_id through the
 * shared Volley queue. The answer is a myResults envelope whose result field is itself JSON text
 * of a complaint list, so it is parsed twice. Each load builds a new adapter, and onActivityResult
 * reloads only when the request code is NEW_COMPLAINT and the result is RESULT_OK.
 */
package com.evnenia.entice.shivsena;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnenia.entice.shivsena.recyclerAdapter.complaintsRecyclerViewAdapter;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.complaint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's complaints. A tap opens one read-only; the button opens an empty form, and
 * the list is loaded again when a complaint was registered there.
 */
public class MyComplaintsActivity extends AppCompatActivity {
    /**
     * Request code that links the form's result back to onActivityResult; a result for any other
     * code, or a cancelled form, triggers no reload.
     */
    private static final int NEW_COMPLAINT = 1;
    RecyclerView mRecyclerView;
    complaintsRecyclerViewAdapter mAdapter;
    CoordinatorLayout coordinatorLayout;
    /**
     * Holds this activity so the anonymous listeners below can pass it as a Context, since inside
     * them this means the listener.
     */
    Context ctx;
    TextView txtNoInfo;
    /**
     * Kept between loads: getComplaints hands it to myFunctions.initialiseProgressDialog, and both
     * Volley callbacks dismiss it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complaints);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx = this;
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        txtNoInfo = findViewById(R.id.txtNoInfo);
        mRecyclerView = findViewById(R.id.recyclerComplaints);
        // A RecyclerView lays out no rows without a layout manager, so this must be set before any
        // adapter is attached.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL));
        findViewById(R.id.btnNewComplaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with no COMPLAINT extra, so the form opens empty; only this start asks
                // for a result, so only registering a complaint can cause a reload.
                startActivityForResult(new Intent(ctx, ComplaintsActivity.class), NEW_COMPLAINT);
            }
        });
        getComplaints();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NEW_COMPLAINT && resultCode == RESULT_OK) {
            getComplaints();
        }
    }

    private void getComplaints() {
        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // callbacks below dismisses it.
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please Wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = MyConstants.webServerUrl + "getComplaints";
        RequestQueue requestQueue = MySingleton.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    // First pass reads the envelope. Malformed text makes Gson throw, and the
                    // catch below shows the exception's message in a snackbar.
                    myResults objResults = gson.fromJson(response, myResults.class);
                    if (!objResults.isException) {
                        // A TypeToken keeps the generic element type, which a plain class literal
                        // loses to erasure, so Gson builds complaint objects rather than generic
                        // maps.
                        ArrayList<complaint> objs = gson.fromJson(objResults.result, new TypeToken<ArrayList<complaint>>() {
                        }.getType());
                        // The whole list is replaced on each load, so the click listener must be
                        // attached again to the new adapter every time.
                        mAdapter = new complaintsRecyclerViewAdapter(objs);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new complaintsRecyclerViewAdapter.MyClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {
                                // The row holds its complaint as JSON, which the form reads.
                                TextView json = v.findViewById(R.id.textInfoObject);
                                // The COMPLAINT extra is what makes the form show an existing
                                // complaint rather than an empty one; startActivity asks for no
                                // result, so viewing never reloads the list.
                                startActivity(new Intent(ctx, ComplaintsActivity.class).putExtra("COMPLAINT", json.getText().toString()));
                            }
                        });
                        // An empty list still gets an adapter, and only the no-information text is
                        // shown on top of it.
                        txtNoInfo.setVisibility(objs.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        // When isException is true, result carries the server's message instead of
                        // a list.
                        myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: " + objResults.result);
                    }
                } catch (Exception ex) {
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: " + ex.getMessage());
                }
                // Placed after the try/catch so the dialog is closed on success, on a
                // server-reported error and on a parse failure alike.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Reached on timeouts and HTTP failures after the retry policy is used up; the
                // list keeps what it showed before.
                myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error in Network Communication");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", String.valueOf(MyConstants.loggedUser.id));
                params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                return params;
            }
        };
        // The same MyConstants.setVolleyPolicy retry policy is used by the other requests shown
        // here.
        stringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        requestQueue.add(stringRequest);
    }
}
