/*
 * Collects an issue report for a polling booth and posts it to the web server. The spinner offers
 * a fixed list of issue texts whose first entry is only a prompt; the submit handler rejects that
 * entry and an empty booth number. reportIssue then sends the issue text, remark and booth number,
 * together with user, assembly and app ids, through the Volley request queue from MySingleton. A
 * successful server reply sets RESULT_OK and closes the screen, while a server-reported or network
 * error leaves it open with a message.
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
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ReportIssueActivity extends AppCompatActivity {
    Context ctx;
    Spinner txtIssue;
    EditText txtRemark,txtBoothNo;
    Button btnSubmit;
    /**
     * Index 0 is a prompt, and the submit check treats position 0 as nothing chosen, so real
     * issues start at index 1.
     */
    String [] issues={"Please Select Issue","EVM not working","Booth capturing","Election commission people not working","Voting turnout low","Voting list related issues","No proper lighting in the booth or Electricity Cut","Presiding Officer favoring specific party leaders","Voting started very late","Officer not allowing Shiv Sena agent in the booth","Unauthorized person sitting in the booth","EVM tampering","Other - explain"};
    Gson gson;
    CoordinatorLayout coordinatorLayout;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_issue);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ctx=this;
        gson=new Gson();
        txtIssue=(Spinner)findViewById(R.id.txtIssue);
        txtRemark=(EditText)findViewById(R.id.txtRemark);
        btnSubmit=(Button)findViewById(R.id.btnSubmit);
        txtBoothNo=(EditText)findViewById(R.id.txtBoothNo);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        ArrayAdapter<String> adapter=new ArrayAdapter<>(ctx,
                android.R.layout.simple_spinner_item,
                issues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtIssue.setAdapter(adapter);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(txtIssue.getSelectedItemPosition()==0) {
                    Toast.makeText(ctx, "Please Select appropriate issue", Toast.LENGTH_LONG).show();
                }
                else if(txtBoothNo.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ctx, "Please Enter Booth Number", Toast.LENGTH_LONG).show();
                }
                else{
                    // The selected issue text itself is sent, not its index, and the remark may be
                    // empty; the booth number is read again inside getParams.
                    reportIssue(txtIssue.getSelectedItem().toString(),txtRemark.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then queues a POST whose form fields come
     * from getParams. Each Volley listener dismisses the dialog.
     */
    private void reportIssue(final String issue, final String remark){
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog,ctx,"Please wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url= MyConstants.webServerUrl+"registerIssue";
        RequestQueue queue = MySingleton.getInstance(ctx).getRequestQueue();
        StringRequest strRequest = new StringRequest(Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        try {
                            // The reply is parsed as myResults: isException false means success,
                            // and otherwise result carries the server's message. A reply that
                            // fails to parse lands in the catch and shows a snackbar, and the
                            // dialog is still dismissed below.
                            myResults result = gson.fromJson(response,myResults.class);
                            if(!result.isException) {
                                Toast.makeText(getApplicationContext(),"Issues Saved Successfully", Toast.LENGTH_LONG).show();
                                // The empty result intent lets the calling screen learn that a
                                // report was saved.
                                Intent returnIntent = new Intent();
                                setResult(Activity.RESULT_OK,returnIntent);
                                finish();
                            }
                            else{
                                Toast.makeText(getApplicationContext(),"Error: " + result.result, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            myFunctions.showErrorSnackbar(coordinatorLayout,ctx, e.getMessage());
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(),"Error: " + error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            // Volley calls this while building the request body, so the booth number is read from
            // its field when the request is sent.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // The user, assembly and app ids are read from static fields in MyConstants.
                params.put("userId", String.valueOf(MyConstants.loggedUser.id));
                params.put("laid", String.valueOf(MyConstants.myAssembly.laid));
                params.put("boothNo",  txtBoothNo.getText().toString().trim());
                params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                params.put("issue", issue);
                params.put("remark", remark);

                return params;
            }
        };
        strRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        queue.add(strRequest);
    }
}
