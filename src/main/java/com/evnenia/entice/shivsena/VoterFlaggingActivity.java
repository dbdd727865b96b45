/*
 * Shows one voter's details, passed in as JSON under the "VINFO" extra, and lets the user pick a
 * voter type from a dialog list. A pick is written to the voter's que5 column in the local
 * tbl_voters table, then added as a flagging record through DatabaseHelper. Next, every queued
 * record is posted to the server in one request. Queued rows are deleted only after the server
 * replies without its exception flag, so rows from a failed post stay queued and are read again by
 * the next send. loadVoerTypes runs before the extras are read because matching the stored que5
 * needs both lists filled.
 */
package com.evnenia.entice.shivsena;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnenia.entice.shivsena.autoReplyCls.DatabaseHelper;
import com.evnenia.entice.shivsena.webClasses.voterFlagging;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoterFlaggingActivity extends AppCompatActivity {
    Context ctx;
    Activity activity;
    MyDbHelper myDbHelper;
    Gson gson;
    VoterInfo voterInfo;
    CoordinatorLayout coordinatorLayout;
    /**
     * Rebuilt on every button click; the list's item listener dismisses it once a type is picked.
     */
    Dialog Kdialog=null;
    ListView karyalv;
    /**
     * lstVals and lstDisplay are parallel lists: index i of lstVals is the key stored in que5, and
     * index i of lstDisplay is the label shown for it. Only loadVoerTypes fills them.
     */
    ArrayList<String> lstVals=new ArrayList<>();
    ArrayList<String> lstDisplay=new ArrayList<>();
    TextView txtName;
    TextView txtEPIC;
    TextView txtAgeGender;
    TextView txtAddress;
    TextView txtBooth;
    Button btnVoterType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voter_flagging);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab=getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        ctx=this;
        activity=this;
        gson=new Gson();
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        myDbHelper=new MyDbHelper(activity);
        txtName=(TextView)findViewById(R.id.txtName);
        txtEPIC=(TextView)findViewById(R.id.txtEPIC);
        txtAgeGender=(TextView)findViewById(R.id.txtAgeGender);
        txtAddress=(TextView)findViewById(R.id.txtAddress);
        txtBooth=(TextView)findViewById(R.id.txtBooth);
        btnVoterType=(Button)findViewById(R.id.btnVoterType);

        // Must run before the stored que5 is matched below, because that lookup walks lstVals and
        // reads lstDisplay by the same index.
        loadVoerTypes();

        Bundle extras=getIntent().getExtras();
        gson=new Gson();
        String infoObj=extras.getString("VINFO");
        // An empty payload only shows a toast, and the detail views keep their layout text.
        if(infoObj.isEmpty())
        {
            Toast.makeText(ctx,"Please select voter", Toast.LENGTH_LONG).show();
        }
        else
        {
            voterInfo=gson.fromJson(infoObj,VoterInfo.class);
            if(voterInfo!=null) {

                // With relativeName set, only vname is shown; otherwise surname, name and middle
                // name are joined with single spaces.
                if (MyConstants.relativeName) {
                    txtName.setText(getResources().getString(R.string.name)+": " + voterInfo.vname);
                } else {
                    String vname=getResources().getString(R.string.name)+": " + voterInfo.vsurname + " " + voterInfo.vname + " " + voterInfo.vmname;
                    txtName.setText(vname);
                }
                txtEPIC.setText(getResources().getString(R.string.card_no)+": " + voterInfo.vcard);
                txtAgeGender.setText(getResources().getString(R.string.gender_age)+": " + voterInfo.sex + "/" + voterInfo.age);
                txtAddress.setText(getResources().getString(R.string.address)+": " + voterInfo.houseno + " " + voterInfo.partbname);
                txtBooth.setText(getResources().getString(R.string.polling_station)+": " + voterInfo.psname);

                // que5 holds the stored voter type key in the English form used by lstVals. For
                // example, "NCP" is at index 2, so the button shows lstDisplay entry 2. A key not in
                // lstVals leaves the button's own text.
                if(!voterInfo.que5.isEmpty()) {
                    int nIndex=0;
                    for(String strVal:lstVals)
                    {
                        if(strVal.equals(voterInfo.que5))
                        {
                            break;
                        }
                        nIndex++;
                    }
                    // When nothing matches, the loop ends with nIndex equal to lstVals.size(),
                    // which is 12. Both lists have the same length, so this check fails and the
                    // label stays unchanged.
                    if(nIndex<lstDisplay.size())
                        btnVoterType.setText(lstDisplay.get(nIndex));
                }

            }
        }


        // Each click builds a fresh dialog whose rows come from myDbHelper.getVoterType().
        btnVoterType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Kdialog = new Dialog(ctx);
                Kdialog.setContentView(R.layout.karykartadialog);
                Kdialog.setTitle(getString(R.string.select_voter_type));
                YadiBinder adapter = new YadiBinder(activity, myDbHelper.getVoterType());

                karyalv=(ListView)Kdialog.findViewById(R.id.lstKaryakarta);
                karyalv.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // The row's tvyadiNo text must contain a "/". The part after the first
                        // slash, trimmed, becomes the key saved to que5; for "a / b" the key is
                        // "b".
                        String strId=((TextView)selectedItemView.findViewById(R.id.tvyadiNo)).getText().toString().trim();
                        String strNumber[]=strId.split("/");
                        strId=strNumber[1].trim();
                        // tvYadiName holds the label that updateFlag puts on the button after a
                        // successful save.
                        String strName=((TextView)selectedItemView.findViewById(R.id.tvYadiName)).getText().toString().trim();

                        // The dialog closes only after updateFlag returns, so it stays open during
                        // the local save and queue insert.
                        updateFlag(strId,strName);
                        Kdialog.dismiss();
                    }
                });
                karyalv.setAdapter(adapter);
                Kdialog.show();

            }
        });
    }

    /**
     * Fills the two parallel lists with twelve entries each, in the same order in both branches.
     * The keys in lstVals are identical for every language; only lstDisplay changes, holding
     * localized labels when curLang is "mr-IN" and copies of the keys otherwise. A new type must
     * be added at the same position in both lists of both branches.
     */
    private void loadVoerTypes() {
        if(MyConstants.curLang.equals("mr-IN")) {
            lstVals.add("Shivsena");
            lstVals.add("BJP");
            lstVals.add("NCP");
            lstVals.add("Congress");
            lstVals.add("VBA");
            lstVals.add("Other");
            lstVals.add("NOTA");
            lstVals.add("Swing (Shivsena)");
            lstVals.add("Swing (Opposite)");
            lstVals.add("Neutral");
            lstVals.add("Not Going to Vote (Shivsena)");
            lstVals.add("Not Going to Vote (Opposite)");

            lstDisplay.add("शिवसेना मतदार");
            lstDisplay.add("बीजेपी मतदार");
            lstDisplay.add("राष्ट्रवादी कॉंग्रेस मतदार");
            lstDisplay.add("कॉंग्रेस मतदार");
            lstDisplay.add("वंचित बहुजन आघाडी मतदार");
            lstDisplay.add("इतर मतदार");
            lstDisplay.add("NOTA");
            lstDisplay.add("शिवसेनेकडे कल असणारा मतदार");
            lstDisplay.add("शिवसेनेच्या विरुद्ध कल असणारा मतदार");
            lstDisplay.add("तटस्थ मतदार");
            lstDisplay.add("मतदान करणार नाही(शिवसेनेकडे कल)");
            lstDisplay.add("मतदान करणार नाही(शिवसेनेच्या विरुद्ध कल)");
        }
        else{
            lstVals.add("Shivsena");
            lstVals.add("BJP");
            lstVals.add("NCP");
            lstVals.add("Congress");
            lstVals.add("VBA");
            lstVals.add("Other");
            lstVals.add("NOTA");
            lstVals.add("Swing (Shivsena)");
            lstVals.add("Swing (Opposite)");
            lstVals.add("Neutral");
            lstVals.add("Not Going to Vote (Shivsena)");
            lstVals.add("Not Going to Vote (Opposite)");

            lstDisplay.add("Shivsena");
            lstDisplay.add("BJP");
            lstDisplay.add("NCP");
            lstDisplay.add("Congress");
            lstDisplay.add("VBA");
            lstDisplay.add("Other");
            lstDisplay.add("NOTA");
            lstDisplay.add("Swing (Shivsena)");
            lstDisplay.add("Swing (Opposite)");
            lstDisplay.add("Neutral");
            lstDisplay.add("Not Going to Vote (Shivsena)");
            lstDisplay.add("Not Going to Vote (Opposite)");
        }
    }

    /**
     * Saves the chosen key for the current voter locally first; only a successful local update
     * goes on to queue the record and send. The condition "_id=" plus voterInfo._id limits the
     * update to that one row. Any exception ends in a toast with its message and skips every step
     * after it.
     */
    public void updateFlag(String strId,String strMenu)
    {
        HashMap<String, String> updateCond = new HashMap<>();
        updateCond.put("que5", strId.trim());
        try {
            boolean retVal = myDbHelper.updateRecord(updateCond, "tbl_voters", "_id=" + voterInfo._id);
            // A false return leaves the button text, the queue and the server untouched.
            if (!retVal) {
                Toast.makeText(getApplicationContext(), "Cannot Color Information! Please try Again", Toast.LENGTH_LONG).show();
            } else {
                //send data server
                voterFlagging vF=new voterFlagging();
                // The queued record holds the voter's base ids, card number and the new key, not
                // the local _id.
                vF.baselaid=voterInfo.baselaid;
                vF.basepartid=voterInfo.basepartid;
                vF.baseserial=voterInfo.baseserial;
                vF.vcard=voterInfo.vcard;
                vF.que5=strId;

                DatabaseHelper objHelper=DatabaseHelper.getInstance(ctx);
                objHelper.insertFlaggedVoter(vF);

                // The label changes only after both the local update and the queue insert have
                // succeeded.
                btnVoterType.setText(strMenu);
                Toast.makeText(getApplicationContext(),"Information Updated" ,Toast.LENGTH_SHORT).show();
                // The send drains the whole queue, not just this record, so earlier unsent flags
                // go out too.
                sendVoterFlags();
            }
        }
        catch(Exception ex)
        {
            Toast.makeText(getApplicationContext(),ex.getMessage() ,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads every queued flagging row and collects each row's JSON_DATA string and JSON_ID. All
     * the JSON strings are posted as one JSON array in the voterFlag form field. The ids are
     * captured in lstSentIds before the request is queued, so a successful reply deletes only the
     * rows that were sent, even if new rows were queued meanwhile. Nothing is sent when the queue
     * is null or empty.
     */
    private void sendVoterFlags() {
        final ArrayList<Integer> lstSentIds=new ArrayList<>();
        final ArrayList<String> lstUpDate=new ArrayList<>();
        final DatabaseHelper objHelper=DatabaseHelper.getInstance(ctx);
        List<HashMap<String, String>> lstSurvey=objHelper.getFlaggedVoters();
        if(lstSurvey!=null) {
            if (lstSurvey.size() > 0) {
                for (int nIndex = 0; nIndex < lstSurvey.size(); nIndex++) {
                    HashMap<String, String> curObj = lstSurvey.get(nIndex);
                    lstUpDate.add(curObj.get("JSON_DATA"));
                    // JSON_ID must parse as an integer; it is the _id later used to delete the row
                    // from tbl_voterflagging.
                    lstSentIds.add(Integer.parseInt(curObj.get("JSON_ID")));
                }


                final String strUrl = MyConstants.webServerUrl + "saveVoterFlagging";
                RequestQueue queue = MySingleton.getInstance(ctx).getRequestQueue();
                StringRequest getRequest = new StringRequest(Request.Method.POST, strUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // The reply is parsed as myResults. When isException is set,
                                    // the thrown exception lands in the empty catch and the sent
                                    // rows stay queued for a later send.
                                    myResults rsData = gson.fromJson(response, myResults.class);
                                    if (rsData.isException) {
                                        throw new Exception(rsData.result);
                                    } else {

                                        for (Integer jid : lstSentIds) {
                                            // Rows are deleted one at a time by _id; for sent ids
                                            // 4 and 7 this issues deletes with "_id=4" and then
                                            // "_id=7".
                                            objHelper.deleteRecord("tbl_voterflagging", "_id=" + jid, null);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // Network errors are ignored, which leaves every sent row queued.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        String json = gson.toJson(lstUpDate);
                        params.put("voterFlag", json);
                        params.put("userId", String.valueOf(MyConstants.loggedUser.id));
                        params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                        return params;
                    }
                };
                getRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
                queue.add(getRequest);
            }
        }
    }

}
