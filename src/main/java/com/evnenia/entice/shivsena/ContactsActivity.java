/*
 * Lists contacts fetched from the server and offers to call or email the one tapped. onCreate
 * starts getContacts. That method shows a blocking progress dialog, posts the app id, parses the
 * myResults wrapper and then the JSON list inside it. It either hands the list to attachAdapter or
 * shows the empty-state text. attachAdapter installs the layout manager, divider and adapter, and
 * routes item taps to performaction's Call, Email or Cancel dialog.
 */
package com.evnenia.entice.shivsena;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import com.evnenia.entice.shivsena.recyclerAdapter.contactsRecyclerViewAdapter;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.Contacts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactsActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    contactsRecyclerViewAdapter mAdapter;
    CoordinatorLayout coordinatorLayout;
    Context ctx;
    Gson gson;
    TextView txtNoInfo;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx = this;
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        gson = new Gson();
        mRecyclerView = findViewById(R.id.recyclerContacts);
        txtNoInfo = findViewById(R.id.txtNoInfo);
        getContacts();
    }

    /**
     * A null list shows an error snackbar and leaves the view without an adapter. Any exception
     * while wiring the view is shown as a snackbar instead of propagating.
     */
    private void attachAdapter(final ArrayList<Contacts> items){
        try {
            if (mRecyclerView != null) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctx);
                mRecyclerView.setLayoutManager(mLayoutManager);
                if(items != null) {
                    DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(ctx,
                            DividerItemDecoration.VERTICAL);
                    mRecyclerView.addItemDecoration(mDividerItemDecoration);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mAdapter = new contactsRecyclerViewAdapter(items);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setOnItemClickListener(new contactsRecyclerViewAdapter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            // Passes the Contacts object at the tapped position, read from the
                            // adapter.
                            performaction(mAdapter.getItem(position));
                        }
                    });
                }
                else{
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: Cannot get Data From Server");
                }
            }
        }catch (Exception ex){
            myFunctions.showErrorSnackbar(coordinatorLayout, ctx, ex.getMessage());
        }
    }
    private void performaction(final Contacts obj){
        final CharSequence[] items = {"Call", "Email","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Action!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Actions are chosen by comparing label text, so reordering the items array needs
                // no change here.
                if (items[which].equals("Call")) {
                    // ACTION_CALL dials immediately and needs the CALL_PHONE permission. Without
                    // it the permission is asked for; once granted, Call dials when tapped again.
                    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + obj.mobile));
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(ContactsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                } else if (items[which].equals("Email")) {
                    // Opens a mailto URI through a chooser, so the user picks the mail app each
                    // time.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + obj.emailId));
                    startActivity(Intent.createChooser(intent, "Send Email Using"));
                }
                else if (items[which].equals("Cancel")) {
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }

    private void getContacts(){
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please Wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = MyConstants.webServerUrl + "getContacts";
        RequestQueue requestQueue = MySingleton.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    // The wrapper's result is itself a JSON string. A TypeToken is needed to
                    // decode it as ArrayList<Contacts>, because the generic element type is erased
                    // at runtime.
                    myResults objResults = gson.fromJson(response, myResults.class);
                    if (!objResults.isException) {
                        Type listType = new TypeToken<ArrayList<Contacts>>() {
                        }.getType();
                        ArrayList<Contacts> objs = gson.fromJson(objResults.result, listType);

                        // If result decodes to null, size() throws and the catch below shows the
                        // message as a snackbar.
                        if(objs.size() > 0) {
                            /// have entry in web server
                            /// attach adapter
                            attachAdapter(objs);
                            txtNoInfo.setVisibility(View.GONE);
                        }
                        else{
                            txtNoInfo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: " + objResults.result);
                    }
                }catch (Exception ex){
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: " + ex.getMessage());
                }

                // Dismissed after every parse outcome, success or not.
                if(progressDialog !=  null ){
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(progressDialog !=  null){
                    progressDialog.dismiss();
                }

                myFunctions.showErrorSnackbar(coordinatorLayout, ctx, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The app id is the only field posted to getContacts.
                params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                return params;
            }
        };

        stringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        requestQueue.add(stringRequest);
    }
}
