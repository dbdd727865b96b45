/*
 * Fetches the newspaper list from the web server with a Volley POST when the activity is created,
 * shows it as a vertical list, and opens webViewActivity for a tapped paper. onCreate binds the
 * views and then calls getNewsPapers. That method's response listener decodes a result wrapper,
 * then the JSON list inside it, and passes a non-empty list to attachAdapter. A progress dialog is
 * shown before the request and dismissed by both the success and error listeners. Failures appear
 * as snackbars on the coordinator layout.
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
import com.evnenia.entice.shivsena.recyclerAdapter.newsRecyclerViewAdapter;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.Newspaper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsPaperActivity extends AppCompatActivity {
    TextView txtNoInfo;
    CoordinatorLayout coordinatorLayout;
    /**
     * Holds this activity so the anonymous listeners below can use it as their context.
     */
    Context ctx;
    ProgressDialog progressDialog;
    RecyclerView mRecyclerView;
    newsRecyclerViewAdapter mAdapter;
    Gson gson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_paper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx=this;
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        gson=new Gson();
        txtNoInfo=(TextView)findViewById(R.id.txtNoInfo);
        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerNews);
        // Must run after the views are bound, because the request callbacks use txtNoInfo,
        // coordinatorLayout and ctx.
        getNewsPapers();

    }

    /**
     * Builds the list UI for one result set. A null list leaves the recycler with only a layout
     * manager and shows an error snackbar. Any exception thrown while building is shown as its
     * message.
     */
    private void attachAdapter(final ArrayList<Newspaper> newspapers){

        try {
            if(mRecyclerView!=null)
            {
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ctx);
                mRecyclerView.setLayoutManager(mLayoutManager);
                if(newspapers!=null) {
                    RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL);
                    mRecyclerView.addItemDecoration(itemDecoration);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mAdapter = new newsRecyclerViewAdapter(newspapers);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // The click listener reads the item from the mAdapter field at tap time, so it
                    // always reflects the adapter set just above.
                    mAdapter.setOnItemClickListener(new newsRecyclerViewAdapter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            //do item click operation
                            Newspaper newspaper=mAdapter.getItem(position);
                            // The target activity receives the paper's name as "title" and its
                            // paperUrl as "loadUrl".
                            Intent in=new Intent(ctx,webViewActivity.class);
                            in.putExtra("title",newspaper.name);
                            in.putExtra("loadUrl",mAdapter.getItem(position).paperUrl);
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

    private void getNewsPapers(){

        // The current field is passed in, so it is null on the first call.
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog,ctx,"Please Wait");
        progressDialog.setIndeterminate(false);
        // Not cancelable, so the user cannot close it; only the listeners below dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url= MyConstants.webServerUrl+"getNewsPapers";

        RequestQueue requestQueue= MySingleton.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson=new Gson();
                    // The server wraps every answer in a flag and a result string. When
                    // isException is false, result holds a JSON array encoded as a string, so it
                    // is parsed a second time.
                    myResults myResult=gson.fromJson(response,myResults.class);
                    if(!myResult.isException) {
                        // A TypeToken is needed because a plain ArrayList class would lose the
                        // Newspaper element type to erasure.
                        Type listType = new TypeToken<ArrayList<Newspaper>>(){}.getType();
                        ArrayList<Newspaper> newspapers = gson.fromJson(myResult.result, listType);
                        // If the result decodes to null, size() throws, and the catch below
                        // reports it as an error snackbar.
                        if(newspapers.size()>0) {
                            txtNoInfo.setVisibility(View.GONE);
                            attachAdapter(newspapers);
                        }
                        else
                            txtNoInfo.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // With isException set, result carries the server's error text instead of
                        // data.
                        myFunctions.showErrorSnackbar(coordinatorLayout,ctx,"Error: " + myResult.result);
                    }
                }
                catch(Exception e)
                {
                    myFunctions.showErrorSnackbar(coordinatorLayout,ctx,"Error: " + e.getMessage());
                }
                // Placed after the try/catch, so the dialog closes whatever happened while
                // handling a received response.
                if (progressDialog != null)
                    progressDialog.dismiss();
                return;
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure skips onResponse entirely, so the dialog has to be
                // closed here too.
                if (progressDialog != null)
                    progressDialog.dismiss();
                myFunctions.showErrorSnackbar(coordinatorLayout,ctx,error.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                return params;
            }
        };
        // Timeout and retry settings come from the shared helper, so all requests behave the same.
        stringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        requestQueue.add(stringRequest);

    }

}
