/*
 * Shows a list of shared items fetched from the server and opens each one in webViewActivity.
 * onCreate calls getSocialShares, which shows a progress dialog and queues a Volley POST carrying
 * the laid setting and the logged-in user's booth data. The response is a myResults wrapper whose
 * result field holds a JSON list of SocialShare. A non-empty list goes to attachAdapter, an empty
 * one shows txtNoInfo, and server or parse errors appear in a snackbar. The dialog is dismissed in
 * both the response and the error listener.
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
import com.evnenia.entice.shivsena.recyclerAdapter.socialShareRecyclerViewAdapter;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.SocialShare;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SocialShareActivity extends AppCompatActivity {
    CoordinatorLayout coordinatorLayout;
    Context ctx;
    ProgressDialog progressDialog;
    socialShareRecyclerViewAdapter mAdapter;
    RecyclerView mRecyclerView;
    TextView txtNoInfo;
    Gson gson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_share);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx = this;
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        gson=new Gson();

        mRecyclerView=(RecyclerView) findViewById(R.id.recyclerSocialShare);
        txtNoInfo=(TextView) findViewById(R.id.txtNoInfo);

        getSocialShares();
    }

    /**
     * Called only from the response listener, with a list already checked to be non-empty. The
     * null branch and the catch both report through a snackbar on coordinatorLayout.
     */
    private void attachAdapter(ArrayList<SocialShare> lstSocialShare){

        try {
            if (mRecyclerView!=null)
            {
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ctx);
                mRecyclerView.setLayoutManager(mLayoutManager);
                if (lstSocialShare!=null) {
                    RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL);
                    mRecyclerView.addItemDecoration(dividerItemDecoration);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

                    mAdapter=new socialShareRecyclerViewAdapter(lstSocialShare);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setOnItemClickListener(new socialShareRecyclerViewAdapter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            // The clicked row's id builds the page address; for example, id 7
                            // gives webServerUrl followed by "displaySocialShare/7". The title and
                            // usedFor extras go to webViewActivity.
                            SocialShare socialShare=mAdapter.getItem(position);
                            Intent intentSocialShareDetail=new Intent(ctx, webViewActivity.class);
                            intentSocialShareDetail.putExtra("title", socialShare.title);
                            intentSocialShareDetail.putExtra("loadUrl",MyConstants.webServerUrl+"displaySocialShare/"+socialShare.id);
                            intentSocialShareDetail.putExtra("usedFor", "Social Share");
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

    private void getSocialShares(){


        // The dialog returned by the helper is stored in the field so both Volley listeners can
        // dismiss it.
        SocialShareActivity.this.progressDialog = myFunctions.initialiseProgressDialog(progressDialog, SocialShareActivity.this.ctx, "Please Wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = MyConstants.webServerUrl+"getShare";
        // The queue comes from MySingleton, built with the application context, so requests are
        // not tied to this activity.
        RequestQueue queue = MySingleton.getInstance(getApplicationContext()).getRequestQueue();

        // Request a string response from the provided URL.
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST,url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Gson gson = new Gson();

                    // The body is parsed twice: first into the myResults wrapper, then its result
                    // field is turned into the list below.
                    myResults results = gson.fromJson(response, myResults.class);
                    if (!results.isException) {

                        Type type = new TypeToken<ArrayList<SocialShare>>(){}.getType();
                        ArrayList<SocialShare> lstSocialShare = gson.fromJson(results.result, type);
                        // If result holds JSON null, the list is null, size() throws, and the
                        // catch shows the error in a snackbar.
                        if (lstSocialShare.size()>0)
                        {
                            attachAdapter(lstSocialShare);
                            SocialShareActivity.this.txtNoInfo.setVisibility(View.GONE);
                        }
                        else
                            SocialShareActivity.this.txtNoInfo.setVisibility(View.VISIBLE);
                    } else {
                        // When isException is set, result carries the server's error text instead
                        // of data.
                        myFunctions.showErrorSnackbar(SocialShareActivity.this.coordinatorLayout, SocialShareActivity.this.ctx, "Error: " + results.result);
                    }
                } catch (Exception e) {
                    myFunctions.showErrorSnackbar(SocialShareActivity.this.coordinatorLayout, SocialShareActivity.this.ctx, "Error: " + e.getMessage());
                }

                // The dialog is dismissed after the try/catch, so it closes whether parsing worked
                // or not.
                if (SocialShareActivity.this.progressDialog != null)
                    SocialShareActivity.this.progressDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (SocialShareActivity.this.progressDialog != null)
                    SocialShareActivity.this.progressDialog.dismiss();
                myFunctions.showErrorSnackbar(SocialShareActivity.this.coordinatorLayout, SocialShareActivity.this.ctx, error.getMessage());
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
        // Timeout and retries for this request come from the shared policy in MyConstants.
        sr.setRetryPolicy(MyConstants.setVolleyPolicy());
        queue.add(sr);
    }

}
