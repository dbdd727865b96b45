/*
 * Shows the tasks the server returns for the current user and opens each one in webViewActivity.
 * onCreate calls getSocialTasks, which shows a progress dialog and queues a Volley POST with the
 * laid setting and the logged-in user's booth data. The myResults wrapper's result field is parsed
 * into SocialTask items for attachAdapter. An empty list shows txtNoInfo and also reports a
 * snackbar error, and any server or parse error is shown in a snackbar. The dialog is dismissed by
 * both Volley listeners.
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnenia.entice.shivsena.recyclerAdapter.socialTasksRecyclerViewAdapter;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.SocialTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SocialTasksActivity extends AppCompatActivity {
    CoordinatorLayout coordinatorLayout;
    Context ctx;
    ProgressDialog progressDialog;
    socialTasksRecyclerViewAdapter mAdapter;
    RecyclerView mRecyclerView;
    TextView txtNoInfo;
    Gson gson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_tasks);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx=this;
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        gson=new Gson();

        txtNoInfo=(TextView) findViewById(R.id.txtNoInfo);
        // This screen reuses the recyclerSocialShare view id inside its own activity_social_tasks
        // layout.
        mRecyclerView=(RecyclerView) findViewById(R.id.recyclerSocialShare);

        getSocialTasks();
    }

    /**
     * Called only from the response listener with a non-empty list. A null list or any exception
     * during setup is reported through a snackbar.
     */
    private void attachAdapter(ArrayList<SocialTask> lstSocialTasks){

        try {
            if (mRecyclerView!=null)
            {
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ctx);
                mRecyclerView.setLayoutManager(mLayoutManager);
                if (lstSocialTasks!=null) {
                    RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL);
                    mRecyclerView.addItemDecoration(dividerItemDecoration);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

                    mAdapter=new socialTasksRecyclerViewAdapter(lstSocialTasks);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setOnItemClickListener(new socialTasksRecyclerViewAdapter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            // Task pages open at the same displaySocialShare path as shares; for
                            // id 12 the address ends in "displaySocialShare/12", and usedFor marks
                            // the page as a task.
                            SocialTask socialTask=mAdapter.getItem(position);
                            Intent intentSocialShareDetail=new Intent(ctx, webViewActivity.class);
                            intentSocialShareDetail.putExtra("title",socialTask.title);
                            intentSocialShareDetail.putExtra("loadUrl",MyConstants.webServerUrl+ "displaySocialShare/" + socialTask.id);
                            intentSocialShareDetail.putExtra("usedFor", "Social Task");
                            startActivity(intentSocialShareDetail);
                        }
                    });
                }
                else
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: Cannot get Data From Server");
            }
        }
        catch (Exception e)
        {
            myFunctions.showErrorSnackbar(coordinatorLayout, ctx,e.getMessage());
        }
    }

    private void getSocialTasks(){


        // The dialog from the helper is kept in the field so the listeners below can dismiss it.
        SocialTasksActivity.this.progressDialog = myFunctions.initialiseProgressDialog(progressDialog, SocialTasksActivity.this.ctx, "Please Wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = MyConstants.webServerUrl+"getTasks";
        // The shared Volley queue from MySingleton is built with the application context.
        RequestQueue queue = MySingleton.getInstance(getApplicationContext()).getRequestQueue();

        // Request a string response from the provided URL.
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST,url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Gson gson = new Gson();

                    // The result field is parsed a second time below, into the SocialTask list.
                    myResults results = gson.fromJson(response, myResults.class);
                    if (!results.isException) {

                        Type type = new TypeToken<ArrayList<SocialTask>>(){}.getType();
                        ArrayList<SocialTask> lstsocialTasks = gson.fromJson(results.result, type);
                        // If result holds JSON null, the list is null, size() throws, and the
                        // catch reports the error.
                        if (lstsocialTasks.size()>0)
                        {
                            attachAdapter(lstsocialTasks);
                            txtNoInfo.setVisibility(View.GONE);
                        }
                        else
                        {
                            txtNoInfo.setVisibility(View.VISIBLE);
                            // Throwing here sends the empty case into the catch below, so the user
                            // sees "Error: No Social Tasks Assigned" as well as txtNoInfo. The
                            // dialog is still dismissed after the catch.
                            throw new Exception("No Social Tasks Assigned");
                        }
                    } else {
                        // When isException is set, result holds the server's error text.
                        myFunctions.showErrorSnackbar(SocialTasksActivity.this.coordinatorLayout, SocialTasksActivity.this.ctx, "Error: " + results.result);
                    }
                } catch (Exception e) {
                    myFunctions.showErrorSnackbar(SocialTasksActivity.this.coordinatorLayout, SocialTasksActivity.this.ctx, "Error: " + e.getMessage());
                }

                // Runs after the try/catch, so the dialog closes on success, on the empty list and
                // on a parse failure.
                if (SocialTasksActivity.this.progressDialog != null)
                    SocialTasksActivity.this.progressDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed before the Volley error message is shown.
                if (SocialTasksActivity.this.progressDialog != null)
                    SocialTasksActivity.this.progressDialog.dismiss();
                myFunctions.showErrorSnackbar(SocialTasksActivity.this.coordinatorLayout, SocialTasksActivity.this.ctx, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("laid", String.valueOf(MyConstants.appSettings.laid));
                params.put("boothNo", String.valueOf(MyConstants.loggedUser.boothsJson));
                return params;
            }
        };
        // Timeout and retry settings come from the shared MyConstants policy.
        sr.setRetryPolicy(MyConstants.setVolleyPolicy());
        queue.add(sr);
    }
}
