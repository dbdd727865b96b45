/*
 * Loads booth grade summaries for the assembly in MyConstants.appSettings.laid and lists them.
 * Tapping an item opens BoothGradesActivity with that item serialized to JSON under "overallObj".
 * onCreate binds the views, labels the assembly and then calls getOverallBoothGrades. That method
 * posts laid to the server and, on a successful wrapped response, decodes the list and hands it to
 * attachAdapter. A modal progress dialog covers the request and is dismissed by both listeners.
 * Every error, including one reported by the server, ends as a snackbar.
 */
package com.evnenia.entice.shivsena;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.evnenia.entice.shivsena.recyclerAdapter.overallGradesRecyclerViewAdapter;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.OverallGrades;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OverallBoothGradesActivity extends AppCompatActivity {
    CoordinatorLayout coordinatorLayout;
    ProgressDialog progressDialog;
    /**
     * One Gson instance serves both decoding the response and serializing a tapped item for the
     * next activity.
     */
    Gson gson;
    TextView txtLaid,txtNoInfo;
    RecyclerView mRecyclerView;
    Context ctx;
    overallGradesRecyclerViewAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overall_booth_grades);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ctx=this;
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        txtLaid=(TextView)findViewById(R.id.txtLaid);
        txtNoInfo=(TextView)findViewById(R.id.txtNoInfo);
        gson=new Gson();
        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerOverallGrade);
        // Builds the header label; for example, laid 12 gives "Assembly: 12".
        StringBuilder str=new StringBuilder("Assembly: ");
        str.append(String.valueOf(MyConstants.appSettings.laid));
        txtLaid.setText(str.toString());
        // Must run last, after every field the callbacks use has been assigned.
        getOverallBoothGrades();
    }

    /**
     * Sets up the list for one result set. A null list only shows an error snackbar, and any
     * exception thrown during setup is shown as its message.
     */
    private void attachAdapter(final ArrayList<OverallGrades> overallGrades){

        try {
            if(mRecyclerView!=null)
            {
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ctx);
                mRecyclerView.setLayoutManager(mLayoutManager);
                if(overallGrades!=null) {
                    RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL);
                    mRecyclerView.addItemDecoration(itemDecoration);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mAdapter = new overallGradesRecyclerViewAdapter(overallGrades);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setOnItemClickListener(new overallGradesRecyclerViewAdapter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            //do item click operation
                            OverallGrades overallGrades=mAdapter.getItem(position);
                            Intent in=new Intent(getApplicationContext(),BoothGradesActivity.class);
                            // The item travels as a JSON string, so the receiving activity must
                            // decode it back into OverallGrades with Gson.
                            in.putExtra("overallObj",gson.toJson(overallGrades));
                            startActivity(in);
                        }
                    });
                }
                else
                {
                    myFunctions.showErrorSnackbar(coordinatorLayout,ctx,"Error: " + "Cannot get Data From Server");
                }
            }
        }
        catch (Exception e)
        {
            myFunctions.showErrorSnackbar(coordinatorLayout,ctx,e.getMessage());
        }
    }

    private void getOverallBoothGrades(){
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog,ctx,"Please wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url= MyConstants.webServerUrl+"getOverallBoothGrades";
        // The request queue is obtained here with the activity context.
        RequestQueue requestQueue= MySingleton.getInstance(ctx).getRequestQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Unlike the network error path, a wrapped response is first checked for the
                    // server's isException flag.
                    myResults myResult=gson.fromJson(response,myResults.class);
                    if(!myResult.isException) {
                        // A TypeToken keeps the OverallGrades element type, which a raw class
                        // literal would lose to erasure.
                        Type listType = new TypeToken<ArrayList<OverallGrades>>(){}.getType();
                        ArrayList<OverallGrades> overallGrades =gson.fromJson(myResult.result,listType);
                        // A null list makes size() throw; the catch below turns that into a
                        // snackbar.
                        if (overallGrades.size() > 0) {
                            attachAdapter(overallGrades);
                            txtNoInfo.setVisibility(View.GONE);
                        } else {
                            txtNoInfo.setVisibility(View.VISIBLE);
                        }
                        // The dialog is dismissed again below. That is harmless, because
                        // Dialog.dismiss does nothing once the dialog is already hidden.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                    else
                    {
                        // Throwing sends the server's error text to the same catch as parse
                        // failures, so it is shown without an "Error:" prefix.
                        throw new Exception(myResult.result);
                    }
                }
                catch(Exception error)
                {
                    myFunctions.showErrorSnackbar(coordinatorLayout,ctx,error.getMessage());
                }
                // Covers the paths that threw before the dismissal above, so the dialog never
                // stays open after a response.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error closes the dialog and shows its message.
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Uses toString instead of getMessage, so the snackbar still shows the error's
                // class name when its message is null.
                myFunctions.showErrorSnackbar(coordinatorLayout,ctx,error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // The assembly id is the only form field; the server uses it to choose which
                // booths' grades to return.
                Map<String, String> params = new HashMap<String, String>();
                params.put("laid",String.valueOf(MyConstants.appSettings.laid));
                return params;
            }
        };
        // Uses the shared retry and timeout policy from MyConstants before the request is queued.
        stringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        requestQueue.add(stringRequest);

    }

}
