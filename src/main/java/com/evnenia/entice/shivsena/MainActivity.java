/*
 * Entry screen that prepares shared state and decides where the user goes next. onCreate creates
 * the PrefManager used across the app, makes sure the local database exists and registers the sync
 * and status alarms. It then takes one of three exits: an inactive-app dialog, the dashboard when
 * a user, settings and assembly are all stored, or the mobile-number login form. A successful
 * login stores the three JSON blocks in preferences and goes through openDashboard, which checks
 * validity again and loads them into MyConstants before replacing this screen.
 */
package com.evnenia.entice.shivsena;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnenia.entice.shivsena.autoReplyCls.PrefManager;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.AndroidApps;
import com.evnenia.entice.shivsena.webClasses.Assemblies;
import com.evnenia.entice.shivsena.webClasses.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: sets up the voter database and the sync and status alarms, stops at a message
 * while the app is inactive, then opens the dashboard for the kept user or signs in by mobile
 * number first.
 */
public class MainActivity extends AppCompatActivity {
    Context ctx;
    Gson gson;
    ProgressDialog progressDialog;
    CoordinatorLayout coordinatorLayout;
    EditText txtMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx = this;
        gson = new Gson();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        txtMobile = (EditText) findViewById(R.id.txtMobile);
        // This must be set before anything below reads preferences, including openDashboard.
        MyConstants.prefManager = new PrefManager(ctx);
        MyDbHelper mydb = new MyDbHelper(ctx);
        // A false result from checkDataBase means there is no database yet. Opening it writable
        // creates it, and the handle is then closed.
        if (!mydb.checkDataBase()) {
            mydb.getWritableDatabase();
            mydb.close();
        }
        // The alarms are registered on every launch, before the validity check, so they are set up
        // even when the app turns out to be inactive.
        MyConstants.registerAlarm(ctx);
        MyConstants.registerAppCritics(ctx);
        // A true result from getAppValidity means the stored status is inactive; the login button
        // is never wired in that case.
        if (mydb.getAppValidity()) {
            showInactive();
            return;
        }
        // All three stored blocks are required because openDashboard parses each one into
        // MyConstants; if any is empty, the user signs in again.
        if (!MyConstants.prefManager.getLoggedUser().isEmpty() && !MyConstants.prefManager.getAppsettings().isEmpty()
                && !MyConstants.prefManager.getAPPAssembly().isEmpty()) {
            openDashboard();
            return;
        }
        ((Button) findViewById(R.id.btnLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the number itself is sent as typed, after
                // trimming.
                if (txtMobile.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ctx, "Please Enter Mobile Number", Toast.LENGTH_LONG).show();
                } else {
                    login(txtMobile.getText().toString().trim());
                }
            }
        });
    }

    private void showInactive() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setTitle("App Inactive");
        alertDialog.setMessage("This app is not active. Please contact the administrator.");
        // The dialog cannot be cancelled, so OK, which finishes this screen, is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Sets the kept user, app settings and assembly, and opens the dashboard in place of this
     * screen, unless the status stored meanwhile (status alarm, push message) is Inactive.
     */
    private void openDashboard() {
        // Validity is checked again here because login calls this method directly, and the stored
        // status may have changed since onCreate.
        if (new MyDbHelper(ctx).getAppValidity()) {
            showInactive();
            return;
        }
        MyConstants.loggedUser = gson.fromJson(MyConstants.prefManager.getLoggedUser(), User.class);
        MyConstants.appSettings = gson.fromJson(MyConstants.prefManager.getAppsettings(), AndroidApps.class);
        MyConstants.myAssembly = gson.fromJson(MyConstants.prefManager.getAPPAssembly(), Assemblies.class);
        startActivity(new Intent(ctx, DashboardActivity.class));
        // finish removes the launcher from the back stack, so pressing back on the dashboard does
        // not return here.
        finish();
    }

    private void login(final String mobile) {
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = MyConstants.loginUrl + "Android/Login";
        RequestQueue queue = MySingleton.getInstance(ctx).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing because openDashboard may finish the
                // activity.
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    myResults result = gson.fromJson(response, myResults.class);
                    if (!result.isException) {
                        // result holds a JSON object with user, appSettings and assembly members,
                        // and toString keeps each one as JSON text for openDashboard to parse
                        // back. A missing member makes get return null, and the resulting
                        // exception is shown by the catch.
                        JsonObject obj = gson.fromJson(result.result, JsonObject.class);
                        MyConstants.prefManager.setLoggedUser(obj.get("user").toString());
                        MyConstants.prefManager.setAppsettings(obj.get("appSettings").toString());
                        MyConstants.prefManager.setAPPAssembly(obj.get("assembly").toString());
                        openDashboard();
                    } else {
                        Toast.makeText(ctx, "Error: " + result.result, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // toString includes Volley's error class name, which getMessage alone would not.
                myFunctions.showErrorSnackbar(coordinatorLayout, ctx, error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // mobile is final so that this anonymous request can read it when Volley builds
                // the body.
                params.put("mobile", mobile);
                params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                return params;
            }
        };
        sr.setRetryPolicy(MyConstants.setVolleyPolicy());
        queue.add(sr);
    }
}
