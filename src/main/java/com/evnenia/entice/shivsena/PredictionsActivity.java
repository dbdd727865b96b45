/*
 * Collects a booth-level vote forecast for one of four fixed times and posts it to the server.
 * Three text watchers parse the total, SHS and NCP fields into int fields on every edit and then
 * call calculateOthers, which keeps otherVotes and its label equal to the total minus the two
 * party counts. The submit handler checks the form, copies those fields into a WinnerPrediction
 * and passes it to uploadPredictions. That method sends a form-encoded Volley POST behind a
 * progress dialog, and finishes the activity with RESULT_OK when the server's JSON reports no
 * exception.
 */
package com.evnenia.entice.shivsena;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.WinnerPrediction;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PredictionsActivity extends AppCompatActivity {
    Context ctx;
    Gson gson;

    Spinner txtTime;
    EditText txtVotesPolled,txtSHS, txtNCP;
    TextView txtOther;
    Button btnSubmit;
    EditText txtBoothNo;
    ProgressDialog progressDialog;
    CoordinatorLayout coordinatorLayout;

    /**
     * Running counts kept by the watchers; each starts at 0 and falls back to 0 when its field is
     * blank or unreadable, so otherVotes is always computed from three defined numbers.
     */
    int totalVotes, shsVotes, incVotes, otherVotes;

    /**
     * Index 0 is a prompt rather than a time; submit rejects position 0, so any predictTime that
     * is sent is one of the four time labels.
     */
    String[] timeEn = {"Please Select Time", "11AM", "1PM", "4PM", "6PM"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predictions);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ctx = this;
        gson = new Gson();
        txtTime = (Spinner) findViewById(R.id.txtTime);
        txtVotesPolled = (EditText) findViewById(R.id.txtVotesPolled);
        txtSHS = (EditText) findViewById(R.id.txtSHS);
        txtNCP = (EditText) findViewById(R.id.txtNCP);
        txtOther = (TextView) findViewById(R.id.txtOther);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        txtBoothNo = (EditText) findViewById(R.id.txtBoothNo);
        coordinatorLayout= (CoordinatorLayout)findViewById(R.id.coordinatorLayout);

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, timeEn);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtTime.setAdapter(myAdapter);

        txtVotesPolled.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit. Empty text, non-digits or a value beyond int range all
                // throw, and the catch sets 0. For example, total "500", SHS "200" and NCP "" give
                // others 300.
                try{totalVotes = Integer.parseInt(charSequence.toString().trim());}
                catch (Exception ex){totalVotes = 0;}
                calculateOthers();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        txtSHS.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Parsed the same way as the total, into shsVotes.
                try{shsVotes = Integer.parseInt(charSequence.toString().trim());}
                catch (Exception ex){shsVotes = 0;}
                calculateOthers();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        txtNCP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The NCP field's value is held in incVotes and sent later as ncpVotes.
                try{incVotes = Integer.parseInt(charSequence.toString().trim());}
                catch (Exception ex){incVotes = 0;}
                calculateOthers();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: time, booth number, the three vote fields non-empty,
                // then a non-negative "other" count, and last a booth number too long to read.
                // Only the first failing check is reported.
                if(txtTime.getSelectedItemPosition() == 0){
                    Toast.makeText(ctx, "Please select Time", Toast.LENGTH_LONG).show();
                }else if(txtBoothNo.getText().toString().trim().equals("")){
                    Toast.makeText(ctx,"Please enter Booth No",Toast.LENGTH_LONG).show();
                }else if(txtVotesPolled.getText().toString().trim().isEmpty() || txtSHS.getText().toString().trim().isEmpty() || txtNCP.getText().toString().trim().isEmpty()){
                    Toast.makeText(ctx,"Please Enter Expected Votes for all",Toast.LENGTH_LONG).show();
                }else if(otherVotes < 0 ){
                    Toast.makeText(ctx, "Other votes cannot be negative.\nPlease Check Values Entered in Total Votes/SHS votes/Congress Votes",Toast.LENGTH_LONG).show();
                }else{
                    WinnerPrediction objWinnder = new WinnerPrediction();
                    objWinnder.androidapps_id = MyConstants.androidapps_id;
                    // The booth number is parsed only here, at submit. Text such as "12B", or a
                    // number too large for an int, shows a toast, and the return leaves the form
                    // open without uploading.
                    try{objWinnder.boothNo = Integer.parseInt(txtBoothNo.getText().toString().trim());}
                    catch (NumberFormatException ex){Toast.makeText(ctx,"Please enter a valid Booth No",Toast.LENGTH_LONG).show(); return;}
                    objWinnder.laid = MyConstants.myAssembly.laid;
                    objWinnder.ncpVotes = incVotes;
                    objWinnder.otherVotes = otherVotes;
                    objWinnder.predictTime = txtTime.getSelectedItem().toString();
                    objWinnder.shsVotes = shsVotes;
                    objWinnder.totalVotes = totalVotes;
                    objWinnder.userId = MyConstants.loggedUser.id;
                    uploadPredictions(objWinnder);
                }
            }
        });
    }

    /**
     * Called by each watcher after it updates its own count, so it always sees the latest three
     * values. For example, 1000 - 420 - 380 = 200 is shown in txtOther. A negative result is
     * displayed as it is, and submit refuses it.
     */
    public void calculateOthers(){
        otherVotes = totalVotes - shsVotes - incVotes;
        txtOther.setText(String.valueOf(otherVotes));
    }

    private void uploadPredictions(final WinnerPrediction objWinnder){
        // The dialog cannot be cancelled with Back, so it stays up until one of the two listeners
        // below dismisses it.
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = MyConstants.webServerUrl + "reportPrediction";
        RequestQueue queue = MySingleton.getInstance(ctx).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not valid JSON, or is empty (parsed to null), throws. The
                    // catch then shows a snackbar instead of a toast.
                    myResults result = gson.fromJson(response, myResults.class);
                    if(!result.isException){
                        Toast.makeText(getApplicationContext(), "Predictions Saved Successfully", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        // An empty intent with RESULT_OK tells the calling screen that the
                        // prediction was saved.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(), "Error: " + result.result, Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, ex.getMessage());
                }
                // Runs after every branch, including the snackbar path, so the dialog never
                // outlives the response.
                if(progressDialog != null){progressDialog.dismiss();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(progressDialog != null){progressDialog.dismiss();}
                Toast.makeText(getApplicationContext(), "Error: " + error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the POST body. Every value is turned into a
                // string under the key the server reads.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", String.valueOf(objWinnder.userId));
                params.put("laid", String.valueOf(MyConstants.myAssembly.laid));
                params.put("boothNo", String.valueOf(objWinnder.boothNo));
                params.put("androidapps_id", String.valueOf(objWinnder.androidapps_id));
                params.put("predictTime", objWinnder.predictTime);
                params.put("totalVotes", String.valueOf(objWinnder.totalVotes));
                params.put("shsVotes", String.valueOf(objWinnder.shsVotes));
                params.put("ncpVotes", String.valueOf(objWinnder.ncpVotes));
                params.put("otherVotes", String.valueOf(objWinnder.otherVotes));
                return params;
            }
        };
        // The retry policy must be set before the request is queued. Volley then delivers both
        // listeners on the main thread, which the toasts and finish() rely on.
        sr.setRetryPolicy(MyConstants.setVolleyPolicy());
        queue.add(sr);
    }
}
