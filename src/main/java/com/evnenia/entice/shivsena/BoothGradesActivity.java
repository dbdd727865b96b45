/*
 * Shows the per-category grades of a single booth, fetched from the server. onCreate parses the
 * OverallGrades JSON passed by the calling screen and shows its booth number and overall grade. It
 * then calls getBoothGrades, which posts the booth number, laid and app id. The reply is a
 * myResults wrapper whose result field holds either an error message or a JSON array of
 * BoothGrades. A non-empty array is bound through attachAdapter, an empty one shows the no-info
 * text, and a blocking progress dialog stays up until either callback dismisses it.
 */
package com.evnenia.entice.shivsena;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.evnenia.entice.shivsena.recyclerAdapter.boothGradesRecyclerViewAdapter;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.BoothGrades;
import com.evnenia.entice.shivsena.webClasses.OverallGrades;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the grades of the booth whose OverallGrades row comes as JSON in "overallObj".
 */
public class BoothGradesActivity extends AppCompatActivity {
    /**
     * These fields are shared between onCreate and the Volley callbacks. overallGrades must be set
     * before getBoothGrades runs, because getParams reads its boothNo when the request body is
     * built.
     */
    CoordinatorLayout coordinatorLayout;
    ProgressDialog progressDialog;
    Gson gson;
    TextView txtBoothNo, txtNoInfo;
    RecyclerView mRecyclerView;
    Context ctx;
    boothGradesRecyclerViewAdapter mAdapter;
    OverallGrades overallGrades;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booth_grades);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx = this;
        gson = new Gson();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        txtBoothNo = (TextView) findViewById(R.id.txtBoothNo);
        txtNoInfo = (TextView) findViewById(R.id.txtNoInfo);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerBoothGrades);
        // Gson returns null for a null string, so a missing overallObj extra makes the next line
        // throw.
        overallGrades = gson.fromJson(getIntent().getStringExtra("overallObj"), OverallGrades.class);
        txtBoothNo.setText("Booth No: " + overallGrades.boothNo + ", Overall Grade: " + overallGrades.overallBoothGrade);
        getBoothGrades();
    }

    /**
     * Sets the layout manager, divider and animator on every call. It runs once per screen here,
     * because getBoothGrades is only called from onCreate and this method is only called on a
     * non-empty reply.
     */
    private void attachAdapter(ArrayList<BoothGrades> boothGrades) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new boothGradesRecyclerViewAdapter(boothGrades);
        mRecyclerView.setAdapter(mAdapter);
        // The rows only show the grades; a tap does nothing.
        mAdapter.setOnItemClickListener(new boothGradesRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }
        });
    }

    private void getBoothGrades() {
        // The dialog is not cancelable, so the user waits until one of the two callbacks dismisses
        // it.
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = MyConstants.webServerUrl + "getBoothGrades";
        RequestQueue requestQueue = MySingleton.getInstance(ctx).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    myResults myResult = gson.fromJson(response, myResults.class);
                    // The server reports failures inside a successful HTTP reply. Throwing sends
                    // them to the same catch and snackbar as parse errors, with the server's text
                    // as the message.
                    if (myResult.isException) {
                        throw new Exception(myResult.result);
                    }
                    // The TypeToken keeps the generic element type, so Gson builds BoothGrades
                    // objects rather than generic maps.
                    Type listType = new TypeToken<ArrayList<BoothGrades>>() {}.getType();
                    ArrayList<BoothGrades> boothGrades = gson.fromJson(myResult.result, listType);
                    if (boothGrades.size() > 0) {
                        attachAdapter(boothGrades);
                        txtNoInfo.setVisibility(View.GONE);
                    } else {
                        txtNoInfo.setVisibility(View.VISIBLE);
                    }
                } catch (Exception error) {
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, error.getMessage());
                }
                // This runs after the try/catch, so the dialog closes whether the reply parsed or
                // failed.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                myFunctions.showErrorSnackbar(coordinatorLayout, ctx, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("boothNo", String.valueOf(overallGrades.boothNo));
                params.put("laid", String.valueOf(MyConstants.appSettings.laid));
                params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                return params;
            }
        };
        stringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        requestQueue.add(stringRequest);
    }
}
