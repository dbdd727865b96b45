/*
 * Registers a new cadre member from a name, a 10-character mobile, a designation and a location,
 * optionally prefilled from a voter passed in as JSON. Choosing a designation refills the location
 * spinner with talukas or booth numbers. The location spinner's listener keeps selectedTaluka
 * current, and the register button reads it. Talukas come from the PrefManager cache or, on a
 * cache miss, from the server's getTaluka endpoint, which fills the cache. A valid form is posted
 * to saveCadre and the screen closes on success. MyConstants.loggedUser must be set before this
 * screen opens, since its id and laid are read unguarded.
 */
package com.evnenia.entice.shivsena;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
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
import com.evnenia.entice.shivsena.autoReplyCls.PrefManager;
import com.evnenia.entice.shivsena.spinnerAdapters.talukaSpinnerAdapter;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.Cadre;
import com.evnenia.entice.shivsena.webClasses.taluka;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewCadreActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    EditText txt_Name, txtMobile;
    Spinner txtDesignation;
    Spinner spinLocation;
    Context ctx;
    Gson gson;
    Button btnRegister;
    ProgressDialog progressDialog;
    VoterInfo voterInfo;
    /**
     * Null until the location spinner reports a selection. An id of 0 means the "Please Select"
     * placeholder. Register rejects both.
     */
    taluka selectedTaluka=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cadre);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx=this;
        gson=new Gson();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        txt_Name = (EditText) findViewById(R.id.txt_Name);
        txtDesignation = (Spinner) findViewById(R.id.txtDesignation);
        spinLocation= (Spinner) findViewById(R.id.spinLocation);
        txtMobile = (EditText) findViewById(R.id.txtMobile);
        btnRegister = (Button) findViewById(R.id.btnRegister);

        // Created lazily so loadTalukas can read the taluka cache even when no earlier screen
        // initialised the shared PrefManager.
        if (MyConstants.prefManager == null) {
            MyConstants.prefManager = new PrefManager(ctx.getApplicationContext());
        }

        // Position 0 of the designation array counts as no choice, and register refuses it.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.arrDesignations));
        txtDesignation.setAdapter(adapter);

        // Designation 1 picks a taluka, 2 and 3 pick a booth
        txtDesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Any other position gets an empty list, which attachTalukaAdapter turns into just
                // the placeholder. It also clears selectedTaluka, so a location picked under an
                // earlier designation is not submitted.
                if(arg2==1) loadTalukas();
                else if (arg2==2 || arg2==3) loadBooths();
                else{
                    ArrayList<taluka> lstMyTalukas = new ArrayList<>();
                    attachTalukaAdapter(lstMyTalukas);
                    selectedTaluka=null;
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        // VINFO holds a VoterInfo serialized as JSON. A missing extra or text that fails to parse
        // leaves voterInfo null and the form blank.
        Bundle bndl = getIntent().getExtras();
        gson = new Gson();
        if(bndl!=null){
            String vinfo = bndl.getString("VINFO", "");
            try{
                voterInfo = gson.fromJson(vinfo, VoterInfo.class);
            }catch(Exception ex){voterInfo=null;}
        }else
            voterInfo=null;

        if(voterInfo!=null){
            // With relativeName set, only vname is used. Otherwise surname, name and middle name
            // are joined with spaces, e.g. "Patil", "Ram", "Shyam" gives "Patil Ram Shyam".
            if(MyConstants.relativeName)
                txt_Name.setText(voterInfo.vname);
            else{
                String vsr = "";
                vsr = voterInfo.vsurname +' '+voterInfo.vname+' '+ voterInfo.vmname;
                txt_Name.setText(vsr);
            }
            txtMobile.setText(voterInfo.mobile);
        }

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: required fields, then a trimmed mobile length of exactly 10
                // characters, then a real location. Length is the only check on the mobile, so
                // non-digit characters pass.
                if (!txt_Name.getText().toString().trim().isEmpty() && txtDesignation.getSelectedItemPosition() != 0 && !txtMobile.getText().toString().trim().isEmpty()) {
                    if(txtMobile.getText().toString().trim().length() !=10){
                        myFunctions.showErrorSnackbar(coordinatorLayout,ctx,"Mobile Number should be 10 digit long");
                    }
                    else if (selectedTaluka==null){
                        myFunctions.showErrorSnackbar(coordinatorLayout,ctx,"Please select Location");
                    }
                    else if(selectedTaluka.id==0){
                        myFunctions.showErrorSnackbar(coordinatorLayout,ctx,"Please select Location");
                    }
                    else{
                        Cadre obj=new Cadre();
                        obj.androidapps_id = MyConstants.androidapps_id;
                        // Without a prefilled voter, the base ids are sent as 0 and epic as an
                        // empty string.
                        if(voterInfo!=null){
                            obj.baselaid = voterInfo.baselaid;
                            obj.basepartid = voterInfo.basepartid;
                            obj.baseserial = voterInfo.baseserial;
                            obj.epic = voterInfo.vcard;
                        }else{
                            obj.baselaid = 0;
                            obj.basepartid = 0;
                            obj.baseserial = 0;
                            obj.epic = "";
                        }
                        // Positions 1 to 3 map to fixed designation strings. These strings, not
                        // the displayed array text, are what the server receives.
                        if (txtDesignation.getSelectedItemPosition() == 1) {
                            obj.designation = "Assembly Team";
                        } else if (txtDesignation.getSelectedItemPosition() == 2) {
                            obj.designation = "Booth Team";
                        }else if (txtDesignation.getSelectedItemPosition() == 3) {
                            obj.designation = "Shivsainik";
                        }
                        obj.mobile = txtMobile.getText().toString().trim();
                        obj.name = txt_Name.getText().toString().trim();
                        obj.parentId= MyConstants.loggedUser.id;
                        // For booth designations, the id is the booth number and the name is
                        // "Booth No n".
                        obj.locationId = selectedTaluka.id;
                        obj.locationName = selectedTaluka.taluka;

                        saveNewCadre(obj);
                    }
                } else {
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Please Fill Complete information");
                }
            }
        });
    }

    /**
     * Builds a location list of booth numbers, since booth designations pick a booth instead of a
     * taluka.
     */
    private void loadBooths(){
        try{
            MyDbHelper dbHelper = new MyDbHelper(ctx);
            // For example, a max of 3 yields entries with ids 1 to 3 labelled "Booth No 1" to
            // "Booth No 3". A max of 0 leaves only the placeholder. Exceptions are swallowed,
            // leaving the previous spinner contents.
            int maxBooths= dbHelper.getMaxBooths();
            ArrayList<taluka> lstMyTalukas = new ArrayList<>();
            for(int i=1;i<=maxBooths;i++){
                taluka obj = new taluka();
                obj.district="";
                obj.id=i;
                // loggedUser must be set here too; a null user ends up in the swallowing catch.
                obj.laid = MyConstants.loggedUser.laid;
                obj.pincode = "";
                obj.taluka = "Booth No "+String.valueOf(i);
                lstMyTalukas.add(obj);
            }
            attachTalukaAdapter(lstMyTalukas);
        }catch(Exception e){

        }
    }

    private void loadTalukas(){
        String talukas ="";
        // An empty string means nothing is cached yet, so the list is fetched from the server,
        // which also stores it for next time.
        talukas = MyConstants.prefManager.getTalukas();
        if(talukas.isEmpty()){
            getOnlineTaluka();
        }else{
            parseTalukas(talukas);
        }
    }

    private void parseTalukas(String talukas){
        Type listType = new TypeToken<ArrayList<taluka>>() {
        }.getType();
        // Expects a JSON array of taluka objects, as cached or as returned in the server result.
        ArrayList<taluka> lstMyTalukas = gson.fromJson(talukas, listType);
        attachTalukaAdapter(lstMyTalukas);
    }
    /**
     * Inserts the placeholder with id 0 at index 0 of the list passed in, so the spinner's first
     * row is "Please Select" and real entries shift down by one. The listener is replaced along
     * with the adapter, so selectedTaluka always comes from the current list.
     */
    private void attachTalukaAdapter(ArrayList<taluka> lstMyTalukas){
        taluka tmpTaluka= new taluka();

        tmpTaluka.id = 0;
        tmpTaluka.taluka="Please Select";
        tmpTaluka.pincode = "";
        tmpTaluka.laid = MyConstants.loggedUser.laid;
        tmpTaluka.district="";
        lstMyTalukas.add(0, tmpTaluka);
        final talukaSpinnerAdapter adapter = new talukaSpinnerAdapter(ctx, lstMyTalukas);
        spinLocation.setAdapter(adapter);
        spinLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                selectedTaluka = adapter.getItem(arg2);
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }
    private void saveNewCadre(final Cadre obj) {
        // The dialog is non-cancellable, so the user waits for the response or the Volley error.
        // Both paths dismiss it.
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please Wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = MyConstants.webServerUrl + "saveCadre";

        RequestQueue requestQueue=MySingleton.getInstance(getApplicationContext()).getRequestQueue();
        // The server replies with a myResults JSON. When isException is true, result holds the
        // error text; otherwise it holds the message shown to the user.
        StringRequest volleyStringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    myResults res = new myResults();
                    res = gson.fromJson(response, myResults.class);
                    if (res.isException) {
                        // Server-side errors are rethrown so they share the catch path with JSON
                        // parse failures.
                        throw new Exception(res.result);
                    }
                    Toast.makeText(ctx, res.result, Toast.LENGTH_LONG).show();
                    voterInfo=null;
                    // On success the screen closes, returning to whatever opened it.
                    finish();
                } catch (Exception ex) {
                    // A server message containing "duplicate entry", in any case, is reported as
                    // the mobile number already being registered.
                    if(ex.getMessage().toLowerCase().contains("duplicate entry"))
                        Toast.makeText(ctx, "This Mobile Number is already registered", Toast.LENGTH_LONG).show();
                    else
                        myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: " + ex.getMessage());
                }

                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                myFunctions.showErrorSnackbar(coordinatorLayout, ctx, error.getMessage());
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> parMap = new HashMap<String, String>();

                // The record id is always sent as 0, and parentId is read again from the logged-in
                // user, not from obj.
                String id =String.valueOf(0);
                String parentId =String.valueOf(MyConstants.loggedUser.id);
                String name =obj.name;
                String designation =obj.designation;
                String mobile =obj.mobile;
                String baselaid =String.valueOf(obj.baselaid);
                String basepartid =String.valueOf(obj.basepartid);
                String baseserial =String.valueOf(obj.baseserial);
                String epic =obj.epic;
                String androidapps_id =String.valueOf(obj.androidapps_id);
                String locationName=obj.locationName;
                String locationId = String.valueOf(obj.locationId);

                parMap.put("id", id);
                parMap.put("parentId", parentId);
                parMap.put("name", name);
                parMap.put("designation", designation);
                parMap.put("mobile", mobile);
                parMap.put("baselaid", baselaid);
                parMap.put("basepartid", basepartid);
                parMap.put("baseserial", baseserial);
                parMap.put("epic", epic);
                parMap.put("androidapps_id", androidapps_id);
                parMap.put("locationName", locationName);
                parMap.put("locationId", locationId);

                return  parMap;
            }
        };
        // The 25 second timeout with default retries applies to this request.
        volleyStringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        requestQueue.add(volleyStringRequest);
    }

    /**
     * Fetches talukas for the logged-in user's laid. On success it caches the raw result string in
     * PrefManager before parsing it, so later loadTalukas calls skip the network.
     */
    private void getOnlineTaluka(){

        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please Wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = MyConstants.webServerUrl + "getTaluka";
        RequestQueue requestQueue=MySingleton.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest volleyStringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    myResults res = new myResults();
                    res = gson.fromJson(response, myResults.class);
                    if(res.isException){
                        throw new Exception(res.result);
                    }

                    // The result string, not the whole response, is cached, since parseTalukas
                    // expects just the array JSON.
                    MyConstants.prefManager.setTalukas(res.result);

                    parseTalukas(res.result);
                }catch(Exception ex){
                    myFunctions.showErrorSnackbar(coordinatorLayout,ctx,"Error: "+ex.getMessage());
                }
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Both the error's class description and its message are shown, because getMessage
                // alone can be empty for Volley errors.
                myFunctions.showErrorSnackbar(coordinatorLayout,ctx,error.toString() + " :" + error.getMessage());
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> parMap = new HashMap<String, String>();
                String laid = String.valueOf(MyConstants.loggedUser.laid);
                parMap.put("laid", laid);
                return  parMap;
            }
        };
        volleyStringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        requestQueue.add(volleyStringRequest);
    }

}
