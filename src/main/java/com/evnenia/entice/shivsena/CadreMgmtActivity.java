/*
 * Lists the cadres registered under the signed-in user, fetched from the server with that user's
 * id as parentId. onCreate only wires the views and the new-cadre button. The fetch happens in
 * onResume, so the list is rebuilt on first show and again after returning from the registration
 * flow started through SearchActivity. Each successful reply replaces the adapter with a new one
 * built from the returned list.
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
import com.evnenia.entice.shivsena.recyclerAdapter.cadreRecyclerViewAdapter;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.Cadre;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The cadres the signed-in user registered. The button searches a voter to register as a cadre;
 * the list is loaded again each time the user comes back to it.
 */
public class CadreMgmtActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    cadreRecyclerViewAdapter mAdapter;
    CoordinatorLayout coordinatorLayout;
    Context ctx;
    TextView txtNoInfo;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadre_mgmt);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx = this;
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        txtNoInfo = findViewById(R.id.txtNoInfo);
        mRecyclerView = findViewById(R.id.recyclerCadre);
        // The layout manager and divider are set once here. Each reload in getCadre only swaps the
        // adapter, so the divider is not added again on every return to the screen.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL));
        findViewById(R.id.btnNewCadre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SearchActivity receives nextForm "CadreReg", which names the form a chosen voter
                // should open.
                startActivity(new Intent(ctx, SearchActivity.class).putExtra("nextForm", "CadreReg"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCadre();
    }

    private void getCadre() {
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please Wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = MyConstants.webServerUrl + "getCadre";
        RequestQueue requestQueue = MySingleton.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    myResults objResults = gson.fromJson(response, myResults.class);
                    // When isException is false, result holds the JSON array of Cadre; otherwise
                    // it holds the server's error text, shown with an "Error: " prefix.
                    if (!objResults.isException) {
                        ArrayList<Cadre> objs = gson.fromJson(objResults.result, new TypeToken<ArrayList<Cadre>>() {
                        }.getType());
                        mAdapter = new cadreRecyclerViewAdapter(objs);
                        mRecyclerView.setAdapter(mAdapter);
                        // A row opens nothing, but the adapter calls its listener on every tap.
                        mAdapter.setOnItemClickListener(new cadreRecyclerViewAdapter.MyClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {
                            }
                        });
                        // An empty list still gets an adapter, which clears rows from an earlier
                        // load, and it also shows the no-info text.
                        txtNoInfo.setVisibility(objs.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: " + objResults.result);
                    }
                } catch (Exception ex) {
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: " + ex.getMessage());
                }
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
                // Network failures show a fixed message rather than Volley's error text.
                myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error in Network Communication");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // loggedUser is set by MainActivity before the dashboard opens, and its id is sent
                // as parentId.
                params.put("parentId", String.valueOf(MyConstants.loggedUser.id));
                params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                return params;
            }
        };
        stringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        requestQueue.add(stringRequest);
    }
}
