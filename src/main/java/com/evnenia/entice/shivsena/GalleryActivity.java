/*
 * Loads gallery entries from the server and shows each image, captioned with its description, in
 * an auto-cycling slider. onCreate binds the views and calls getGallery. getGallery shows a
 * progress dialog and queues a POST request tagged with the activity. On success the response is
 * unwrapped twice, first into the myResults envelope and then into a list of Gallery items; a
 * non-empty list goes to attachAdapter, and an empty one shows txtNoInfo instead. onDestroy uses
 * the same tag to drop a pending request, and also stops the slider and closes the dialog.
 */
package com.evnenia.entice.shivsena;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.Gallery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GalleryActivity extends AppCompatActivity {
    TextView txtNoInfo;
    private SliderLayout mDemoSlider;
    Context ctx;
    Gson gson;
    /**
     * Shared by getGallery, both response listeners and onDestroy; each of them checks for null
     * before dismissing.
     */
    ProgressDialog progressDialog;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx = GalleryActivity.this;
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        txtNoInfo = (TextView) findViewById(R.id.txtNoInfo);
        gson = new Gson();
        mDemoSlider = (SliderLayout)findViewById(R.id.slider);
        getGallery();
    }

    /**
     * Stops the slider's cycle timer, drops the gallery request if it is still pending, and closes
     * its dialog, so that nothing outlives the screen.
     */
    @Override
    protected void onDestroy() {
        mDemoSlider.stopAutoCycle();
        MySingleton.getInstance(this.getApplicationContext()).getRequestQueue().cancelAll(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Slides are keyed by description, so entries with the same description collapse into one
     * slide and the later image wins; for example ("Rally","a.jpg") then ("Rally","b.jpg") gives a
     * single slide showing webServerUrl + "b.jpg". Iterating a HashMap also means slide order need
     * not follow the server's order.
     */
    private void attachAdapter(ArrayList<Gallery> list) {
        HashMap<String,String> url_maps = new HashMap<String, String>();
        for(Gallery gall : list){
            // imgPath is relative, so the server base URL is prefixed to build the full image
            // address.
            url_maps.put(gall.description,MyConstants.webServerUrl + gall.imgPath);
        }
        for(String name : url_maps.keySet()){
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(name)
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra",name);

            mDemoSlider.addSlider(textSliderView);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Sets the slider's auto-cycle interval to 4000 ms per slide.
        mDemoSlider.setDuration(4000);
    }

    /**
     * Posts androidapps_id to getGallery. The dialog cannot be cancelled, so only the success or
     * error listener below, or onDestroy, closes it.
     */
    private void getGallery() {
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please Wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();


        String URL = MyConstants.webServerUrl+"getGallery";
        RequestQueue requestQueue = MySingleton.getInstance(this.getApplicationContext()).
                getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            // The envelope's result carries the gallery list as a second layer of
                            // JSON text when isException is false, and the error text when it is
                            // true.
                            myResults dr = gson.fromJson(response, myResults.class);
                            if (!dr.isException) {

                                // The anonymous TypeToken subclass keeps the generic type
                                // ArrayList<Gallery>, so Gson builds Gallery objects instead of
                                // generic maps.
                                Type listType = new TypeToken<ArrayList<Gallery>>() {
                                }.getType();
                                ArrayList<Gallery> list = gson.fromJson(dr.result, listType);
                                // If result holds no JSON, the list is null and size() throws; the
                                // catch below turns that into an error snackbar.
                                if (list.size() > 0) {
                                    attachAdapter(list);
                                    txtNoInfo.setVisibility(View.GONE);
                                }
                                else {
                                    txtNoInfo.setVisibility(View.VISIBLE);
                                }
                            } else {
                                myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: " + dr.result);
                            }
                        } catch (Exception e) {
                            myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: " + e.getMessage());
                        }

                        // Runs after every success-path branch, so the non-cancellable dialog is
                        // always closed once a response arrives.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        myFunctions.showErrorSnackbar(coordinatorLayout, ctx, error.getMessage());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                return params;
            }
        };

        //Adding the string request to the queue and setting policy
        stringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        // The tag is the activity itself, which is what cancelAll(this) in onDestroy matches
        // against.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }
}
