/*
 * Fetches one Gallery record from the server and shows its description together with the image it
 * points to. onCreate binds the views and calls getDailyImage, which posts the app id. The reply
 * is a myResults wrapper whose result field is either an error message or the Gallery JSON. The
 * image path is appended to the same server URL and loaded by Picasso.
 */
package com.evnenia.entice.shivsena;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.Gallery;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows today's image from the server with its description.
 */
public class DailyImageActivity extends AppCompatActivity {
    CoordinatorLayout coordinatorLayout;
    ProgressDialog progressDialog;
    ImageView imgDaily;
    TextView txtDescription;
    Context ctx;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx = this;
        gson = new Gson();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        imgDaily = (ImageView) findViewById(R.id.imgDaily);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        getDailyImage();
    }

    private void getDailyImage() {
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = MyConstants.webServerUrl + "getDailyImage";
        RequestQueue requestQueue = MySingleton.getInstance(ctx).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    myResults myResult = gson.fromJson(response, myResults.class);
                    // The server reports failures as data in the reply; throwing sends them to the
                    // same catch as parse failures.
                    if (myResult.isException) {
                        throw new Exception(myResult.result);
                    }
                    Gallery image = gson.fromJson(myResult.result, Gallery.class);
                    txtDescription.setText(image.description);
                    // imgPath is joined directly onto webServerUrl. Picasso loads in the
                    // background, so the dialog below closes before the image appears.
                    Picasso.with(ctx).load(MyConstants.webServerUrl + image.imgPath).into(imgDaily);
                } catch (Exception error) {
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: " + error.getMessage());
                }
                // This runs after either branch of the try, so the dialog closes whether or not
                // the reply parsed.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Transport failures show Volley's own message, without the "Error: " prefix that
                // the parse path adds.
                myFunctions.showErrorSnackbar(coordinatorLayout, ctx, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The request carries only the app id.
                params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                return params;
            }
        };
        stringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        requestQueue.add(stringRequest);
    }
}
