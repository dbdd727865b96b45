/*
 * Shows one voter record, received as JSON in the "VINFO" intent extra, and lets the user edit it
 * and contact the voter by call, SMS, WhatsApp or a printed slip. Each edit goes to the tbl_voters
 * row matching the voter's _id through MyDbHelper.updateRecord. On success, a synchData record
 * naming the changed fields is queued with localSync. Background AsyncTasks load the family list
 * into results, the caste/occupation text and area list, the lookup lists for picker dialogs, and
 * the stored photo; each hands its result to an activity method on the UI thread. voterInfo is the
 * shared in-memory copy: handlers read it and patch it after writes, and results feeds both the
 * family list and the message builders. Native place, Aadhaar, mobile and survey answers are held
 * in fields and written only when Save is pressed; the other edits are written at once.
 */
package com.evnenia.entice.shivsena;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.sunmi.controller.ICallback;
import com.sunmi.impl.V1Printer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The static task fields below outlive a single activity instance, so a task started by one
 * instance can be reattached to a recreated one through its setActivity method; onResume does this
 * only for backgroundTask.
 */
public class VoterDetailsActivity extends AppCompatActivity {

    /**
     * Request code for the family picker. onActivityResult treats this code as a family selection
     * and every other code as a contact pick, which is why the contact picker uses request code 1.
     */
    private static int FAMILYSELECT =9;
    private static loadImage loadbackgroundTask;
    private static getOtherData backgroundTask;
    private static getKaryakarta kbackgroundTask;
    /**
     * Family search task. It fills results and then builds the family list in
     * onTaskCompletedFamily.
     */
    SearchFamily backgroundTaskFamily; Button btnLocation; Button btnNavigate;
    /**
     * txtQue1 and txtQue3 are Yes/No spinners, while txtQue2, txtQue4 and txtQue7 are free-text
     * survey answers; all five are saved together by updateSurvey.
     */
    Context ctx = null; TextView txtSerial; TextView txtPolling; Spinner txtQue1; Spinner txtQue3; EditText txtQue2; EditText txtQue4; EditText txtQue7;
    TextView txtName; TextView txtAddress; TextView txtCard; TextView txtAgeSex; TextView txtYadibhag;
    TextView txtOccupation; TextView txtCast; CircleImageView imgVoter; ImageView btnVoted; ImageView btnNewAddress;
    ImageView btnCall; ImageView btnSMS; ImageView btnWhatsApp; ImageView btnMachinePrint; ImageView btnBTprint;ImageView btnKarykarta;
    ImageView btnAddContact; ImageView btnAddMobile;
    TextView txtColor;  TextView txtMobile; TextView txtNewAddress;TextView txtNative;TextView txtAdhar; ToggleButton txtDead;
    /**
     * Raw list of voterData items for the family members, replaced by SearchFamily. It stays null
     * if the layout has no family recycler view, and the printing and message code checks for null
     * before reading it.
     */
    Button btnSelectFamily; Button btnSaveData; ArrayList results;
    VoterRecyclerViewAdapter mAdapter; LinearLayoutManager mLayoutManager; TextView txtBirthDate; TextView txtAniversary;
    /**
     * Kdialog and karyalv are shared by three picker flows (karyakarta, caste, occupation); each
     * click builds new ones, and getKaryakarta loads data only when karyalv is set.
     * lookupDataCollection holds the rows for the picker currently open.
     */
    RecyclerView mRecyclerView;Dialog Kdialog=null;ListView karyalv; List<HashMap<String, String>> lookupDataCollection;
    /**
     * otherData holds "#"-separated caste and occupation text from getOtherData. genString is the
     * photo file base name. Coordinates of 0.0 mean no fix yet. AreaAddress feeds the new-address
     * spinner, where entries are split as "id-name".
     */
    String otherData="";MyDbHelper mydb=null; String genString=""; double longitude=0.0;double latitude=0.0;String[] AreaAddress;
    private static String TAG = "SunmiPrinterTest";
    /**
     * Printer callbacks only write to the log, so print failures reported this way are not shown
     * to the user.
     */
    private ICallback callback;
    private V1Printer printer;  Activity activity;
    /**
     * Pending edits: an empty string means nothing to write, and the Save handler writes each
     * non-empty one. useHeader decides whether the candidate and symbol placeholders are filled in
     * messages.
     */
    String adharChange; String nativeChange; boolean useHeader=false;
    /**
     * btVoter receives the decoded photo from loadImage. vinfo keeps the original JSON so it can
     * be forwarded unchanged to PrintActivity. pDialog is the progress dialog shared by the lookup
     * loader.
     */
    String mobileChange; String newAddressChange; Bitmap btVoter=null; String vinfo=""; ProgressDialog pDialog;

    /**
     * Request codes passed to requestUserPermission and matched again in
     * onRequestPermissionsResult to resume the action that needed the permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_PHONE_CALL = 30;
    private static final int MY_PERMISSIONS_REQUEST_PHONE_STATE=33;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS=36;
    private static final int MY_PERRMISSIONS_REQUEST_CONTACT=48;
    private static final int MY_PERRMISSIONS_REQUEST_CAMERA=51;

    /**
     * One Gson instance both parses the incoming voter and serializes it again for the family
     * picker and print screen.
     */
    userFunctions usrFunctions;Gson gson = null;VoterInfo voterInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_voter_details);
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx=this;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
        // PRINT_HEADER defaults to true when the preference was never saved.
        useHeader=sharedPreferences.getBoolean("PRINT_HEADER",true);
        // The printer is built and given its callback once, and then reused by every machine-print
        // tap.
        activity=this; printer = new V1Printer(this);
        callback = new ICallback() {
            @Override
            public void onRunResult(boolean isSuccess) {
                Log.i(TAG, "onRunResult:" + isSuccess);
            }

            @Override
            public void onReturnString(String result) {
                Log.i(TAG, "onReturnString:" + result);
            }

            @Override
            public void onRaiseException(int code, String msg) {
                Log.i(TAG, "onRaiseException:" + code + ":" + msg);
            }
        };
        printer.setCallback(callback);
        // Start with no pending edits, so Save writes only what the user changes on this screen.
        mobileChange="";newAddressChange="";adharChange="";nativeChange="";
        mydb=new MyDbHelper(ctx);
        usrFunctions =new userFunctions(ctx,this);
        TextView txtVyadibhag = (TextView)findViewById(R.id.txtVyadibhag);
        // Picks the label for the part number from MyConstants.srHint; any value other than
        // Boothwise, Prabhag or Ward falls back to the plain part label.
        if(MyConstants.srHint.equals("Boothwise")){ txtVyadibhag.setText(getString(R.string.boothNo)); }else if(MyConstants.srHint.equals("Prabhag")){ txtVyadibhag.setText(getString(R.string.prabhagNo)); }else if(MyConstants.srHint.equals("Ward")){ txtVyadibhag.setText(getString(R.string.wardNo)); }else{ txtVyadibhag.setText(getString(R.string.partNo)); }
        txtName = (TextView) findViewById(R.id.txtDetailsName);
        txtYadibhag =(TextView) findViewById(R.id.txtDetailsPartID);
        txtSerial = (TextView) findViewById(R.id.txtDetailsSerial);
        txtAgeSex = (TextView) findViewById(R.id.txtDetailsGenderAge);
        txtCard= (TextView) findViewById(R.id.txtDetailsvcard);
        txtAddress=(TextView) findViewById(R.id.txtDetailsAddress);
        txtPolling=(TextView) findViewById(R.id.txtDetailsPolling);
        txtNative=(TextView) findViewById(R.id.txtDetailsNative);
        txtAdhar=(TextView) findViewById(R.id.txtDetailsAdhar);
        txtBirthDate= (TextView) findViewById(R.id.txtDetailsBirthdate);
        txtAniversary= (TextView) findViewById(R.id.txtDetailsAniversary);
        txtDead= (ToggleButton) findViewById(R.id.txtDetailsDead);
        txtMobile=(TextView) findViewById(R.id.txtDetailsMobile);
        txtCast=(TextView) findViewById(R.id.txtDetailsCast);
        txtOccupation=(TextView) findViewById(R.id.txtDetailsOccupation);
        txtNewAddress=(TextView) findViewById(R.id.txtDetailsNewAddress);
        txtColor=(TextView) findViewById(R.id.txtColor);
        btnVoted=(ImageView) findViewById(R.id.btnVote);
        btnCall=(ImageView) findViewById(R.id.btnCall);
        btnSMS = (ImageView) findViewById(R.id.btnSms);
        btnMachinePrint=(ImageView) findViewById(R.id.btnMachinePrint);
        btnBTprint=(ImageView) findViewById(R.id.btnBTptint);
        btnKarykarta=(ImageView) findViewById(R.id.btnKarykarta);
        btnWhatsApp=(ImageView) findViewById(R.id.btnWhatsApp);
        btnNewAddress=(ImageView) findViewById(R.id.btnNewAddress);
        btnAddContact=(ImageView) findViewById(R.id.btnAddContact);
        btnAddMobile=(ImageView) findViewById(R.id.btnAddMobile);
        imgVoter=(CircleImageView) findViewById(R.id.imgVoter);btnLocation=(Button) findViewById(R.id.btnLocation);
        btnNavigate=(Button) findViewById(R.id.btnNavigate);btnSelectFamily=(Button) findViewById(R.id.btnSelectFamily);
        btnSaveData=(Button) findViewById(R.id.btnSaveData);txtQue1=(Spinner) findViewById(R.id.txtQue1);
        txtQue2=(EditText) findViewById(R.id.txtQue2);txtQue3=(Spinner) findViewById(R.id.txtQue3);txtQue4=(EditText) findViewById(R.id.txtQue4);
        txtQue7=(EditText) findViewById(R.id.txtQue7);
        // Spinner positions 0, 1 and 2 match the que1/que3 mapping below. updateSurvey turns
        // "Select" back into an empty string, so an unanswered question is stored as empty.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,new String[]{"Select","Yes","No"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtQue1.setAdapter(adapter);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,new String[]{"Select","Yes","No"});
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtQue3.setAdapter(adapter1);
        // Only one of the two print buttons is visible: the built-in printer button on machine
        // builds, and the PrintActivity button on all others.
        if(MyConstants.forMachine){ btnBTprint.setVisibility(View.GONE); }else{ btnMachinePrint.setVisibility(View.GONE); }
        Bundle extras = getIntent().getExtras();
        gson = new Gson();
        vinfo=extras.getString("VINFO");
        // Gson returns null for a null string, in which case the whole display block below is
        // skipped.
        voterInfo = gson.fromJson(vinfo,VoterInfo.class);
        try{
            // The LocationManager is cached in a static field of MyConstants and shared with other
            // screens.
            if(MyConstants.locationManager==null){ MyConstants.locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);}
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // getLastKnownLocation returns null when no fix is cached. The resulting exception
                // lands in the catch, and both coordinates become 0.0, which the location button
                // treats as unknown.
                Location nloc=MyConstants.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);  longitude=nloc.getLongitude();latitude=nloc.getLatitude();}
        }catch (Exception er){longitude=0.0;latitude=0.0;}
        if(voterInfo!=null){
            // Shown in the order surname, given name, middle name.
            txtName.setText(voterInfo.vsurname +" " +voterInfo.vname +" "+voterInfo.vmname);
            txtYadibhag.setText(voterInfo.psid +"");txtSerial.setText(voterInfo.voterno+"");TextView txtPSerial = (TextView) findViewById(R.id.txtOldRef);
            // The old reference is shown as psid/voterno; for example, part 12 and serial 45 give
            // "12/45".
            txtPSerial.setText(voterInfo.psid+"/"+voterInfo.voterno);txtAgeSex.setText(voterInfo.sex+"/"+voterInfo.age);
            txtCard.setText(voterInfo.vcard);txtAddress.setText(voterInfo.houseno+" "+voterInfo.partbname);txtPolling.setText(voterInfo.psname);
            txtNative.setText(voterInfo.nativePlace);txtAdhar.setText(voterInfo.adhar);txtBirthDate.setText(voterInfo.birthdate);txtAniversary.setText(voterInfo.aniversary);
            // Any isdead value other than "false" checks the toggle. The change listener is
            // attached later in onCreate, so setting the state here does not write to the
            // database.
            if(voterInfo.isdead.equals("false")){ txtDead.setChecked(false); }else{ txtDead.setChecked(true); }
            txtMobile.setText(voterInfo.mobile);txtCast.setText(voterInfo.jid+"");txtOccupation.setText(voterInfo.oid +"");
            txtNewAddress.setText(voterInfo.newaddr);
            // Same rule as isdead: any value other than "false" shows the voted icon, and the
            // click handler that writes the flag is attached only afterwards.
            if(voterInfo.isvoted.equals("false")){btnVoted.setImageResource(R.drawable.nonvoted);}else{btnVoted.setImageResource(R.drawable.voted);}
            // Maps stored answer text to a spinner index; an empty or unknown value leaves or sets
            // position 0, "Select".
            if (!voterInfo.que1.isEmpty()){
                switch (voterInfo.que1){ case "Select": txtQue1.setSelection(0); break; case "Yes": txtQue1.setSelection(1);break; case "No": txtQue1.setSelection(2);break; default: txtQue1.setSelection(0);break; }
            }
            if (!voterInfo.que3.isEmpty()){
                switch (voterInfo.que3){ case "Select": txtQue3.setSelection(0); break; case "Yes": txtQue3.setSelection(1);break; case "No": txtQue3.setSelection(2);break; default: txtQue3.setSelection(0);break; }
            }
            txtQue2.setText(voterInfo.que2);txtQue4.setText(voterInfo.que4);txtQue7.setText(voterInfo.que7);
            // The navigate button appears only when a home location was saved. updateHomeLocation
            // stores it as "lat,lng" and it becomes daddr, while saddr uses the coordinates read
            // in onCreate, which are "0.0,0.0" when no fix was available.
            if(!voterInfo.homelocation.isEmpty()){ btnNavigate.setVisibility(View.VISIBLE);
                btnNavigate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { String lat=String.valueOf(latitude);String lng=String.valueOf(longitude);
                        android.content.Intent navigation = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr="+lat+","+lng+"&daddr="+voterInfo.homelocation));
                        startActivity(navigation); } }); }else{ btnNavigate.setVisibility(View.GONE); }
            btnSelectFamily.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent frmSearchFamily = new Intent(ctx, FamilySearch.class);
                    // The whole voter goes to FamilySearch as JSON. Its result returns through
                    // onActivityResult under FAMILYSELECT and may carry a new family id.
                    frmSearchFamily.putExtra("MainVoter",gson.toJson(voterInfo));
                    startActivityForResult(frmSearchFamily,FAMILYSELECT);
                }
            });
            imgVoter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int permissionCheck;
                    // Refuses to open the camera while no photo name has been built, because the
                    // camera screen saves under that name.
                    if(genString.isEmpty()){
                        Toast.makeText(getApplicationContext(),"Cannot Open Camera Please try Again",Toast.LENGTH_SHORT).show();
                    }else{
                        permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                        if (permissionCheck == PackageManager.PERMISSION_GRANTED){
                            Intent intentCamera = new Intent(getApplicationContext(), Custom_CameraActivity.class);
                            // The camera screen gets the file base name and the row id, so the
                            // picture lands where onCreate looks for it next time.
                            intentCamera.putExtra("imgName",genString); intentCamera.putExtra("voterID",voterInfo._id); startActivity(intentCamera);}
                        else{ usrFunctions.requestUserPermission(Manifest.permission.CAMERA, MY_PERRMISSIONS_REQUEST_CAMERA);}
                    }
                }
            });
            // Colour names map to fixed RGB borders and labels. For example, "Orange" gives
            // rgb(255,102,0); an empty or unrecognised colour gives a black border and the "other"
            // label.
            if (voterInfo.color.equals("Green")) { imgVoter.setBorderColor(Color.rgb(0, 255, 0));txtColor.setText(R.string.list_color_green);}
            else if (voterInfo.color.equals("Red")) {  imgVoter.setBorderColor(Color.rgb(255, 0, 0)); txtColor.setText(getResources().getString(R.string.list_color_red)); }
            else if (voterInfo.color.equals("Yellow")) { imgVoter.setBorderColor(Color.rgb(255, 255, 0));txtColor.setText(R.string.list_color_yellow); }
            else if (voterInfo.color.equals("Orange")) { imgVoter.setBorderColor(Color.rgb(255, 102, 0));txtColor.setText(R.string.list_color_orange); }
            else if (voterInfo.color.equals("Blue")) { imgVoter.setBorderColor(Color.rgb(0, 0, 255));txtColor.setText(R.string.list_color_blue); }
            else if (voterInfo.color.equals("Gold")) { imgVoter.setBorderColor(Color.rgb(212, 175, 55));txtColor.setText(R.string.list_color_gold); }
            else if (voterInfo.color.equals("Violet")) { imgVoter.setBorderColor(Color.rgb(148,0,211));txtColor.setText(R.string.violet); }
            else { imgVoter.setBorderColor(Color.rgb(0, 0, 0));txtColor.setText(R.string.list_color_other);}
            // The photo name joins the app id, part and serial with underscores. For example, app
            // id 3, psid 12 and voterno 45 give "3_12_45", so the file is
            // Pictures/VotersDB/3_12_45.jpg.
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VotersDB");genString=String.valueOf(MyConstants.androidapps_id)+"_"+voterInfo.psid+"_"+voterInfo.voterno;
            boolean photoExists = new File(mediaStorageDir.getPath() + File.separator + genString+".jpg").exists();
            // Photo lookup order: a captured photo in Pictures/VotersDB, then
            // MyConstants.voterPhotos/previousward/voter<previousserial>.jpg, then the same
            // relative path inside the app assets, and finally the nophoto drawable.
            if(!photoExists){
                if(!MyConstants.voterPhotos.isEmpty()){
                    File mediaStorage = new File(MyConstants.voterPhotos+File.separator+voterInfo.previousward+File.separator+"voter"+voterInfo.previousserial+".jpg"); boolean fexist = mediaStorage.exists();
                    // An existing file in the configured photo folder is loaded by Picasso at
                    // 50x50; a missing one falls through to the assets copy and then the
                    // placeholder.
                    if(fexist) {try {Picasso.with(ctx).load(mediaStorage).resize(50, 50).into(imgVoter);} catch (Exception er) {Toast.makeText(ctx.getApplicationContext(),er.getMessage(),Toast.LENGTH_SHORT).show();}
                    } else {try {java.io.InputStream ims = ctx.getAssets().open(voterInfo.previousward + "/" + "voter" + voterInfo.previousserial + ".jpg");Drawable d = Drawable.createFromStream(ims, null);ims.close();imgVoter.setImageDrawable(d);} catch (Exception e) {Picasso.with(ctx).load(R.drawable.nophoto).into(imgVoter);}}

                }else{
                    // With no photo folder configured, only the bundled assets are tried, and any
                    // failure shows the placeholder.
                    try{ try {java.io.InputStream ims = ctx.getAssets().open(voterInfo.previousward + "/" + "voter" + voterInfo.previousserial + ".jpg");Drawable d = Drawable.createFromStream(ims, null);ims.close();imgVoter.setImageDrawable(d);} catch (Exception e) {Picasso.with(ctx).load(R.drawable.nophoto).into(imgVoter);}}catch (Exception er){}
                }
            }else {
                try{
                    // A captured photo is decoded off the UI thread by loadImage, which sets it on
                    // imgVoter when done.
                    loadbackgroundTask = new loadImage(this); loadbackgroundTask.execute();}catch (Exception e){Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();}
            }
        }
        // Caste/occupation text and the area list are loaded on every open, even when voterInfo
        // could not be parsed.
        backgroundTask = new getOtherData(this); backgroundTask.execute();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnVoted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the voted flag. The database write comes first, then voterInfo and the
                // icon are flipped, so the next tap writes the opposite value.
                if(voterInfo.isvoted.equals("true")){
                    updateIsVoted("false");voterInfo.isvoted="false";btnVoted.setImageResource(R.drawable.nonvoted);
                }else{ updateIsVoted("true"); voterInfo.isvoted="true";btnVoted.setImageResource(R.drawable.voted); }
            }
        });
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A call needs more than nine characters after trimming, that is at least ten.
                if(txtMobile.getText().toString().trim().length()>9){
                    // Both CALL_PHONE and READ_PHONE_STATE must be granted. Each missing one is
                    // requested, and the permission result handler requests the other before
                    // dialling.
                    int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED){
                        int permissionCheck1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                        if (permissionCheck1 == PackageManager.PERMISSION_GRANTED){
                            String mbno="tel:"+txtMobile.getText().toString().trim();
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(mbno));startActivity(intent); }else{
                            usrFunctions.requestUserPermission(Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_REQUEST_PHONE_STATE);}

                    }else{ usrFunctions.requestUserPermission(Manifest.permission.CALL_PHONE, MY_PERMISSIONS_REQUEST_PHONE_CALL);}
                }else{
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);builder1.setTitle(getResources().getString(R.string.phone_error_head));
                    // Display a message on alert dialog
                    builder1.setMessage(getResources().getString(R.string.phone_error_msg));builder1.setPositiveButton("OK",null); builder1.show(); }
            }
        });
        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SMS text uses message template 2 when it exists, otherwise template 1, without
                // the family list.
                String smsMessage = createMessage(false,true,false);
                String smsNumber = "smsto:" + txtMobile.getText().toString().trim(); // phone number where sms should be send
                // ACTION_VIEW on an smsto URI opens the messaging app with the body prefilled; no
                // SMS is sent from here.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(smsNumber));
                smsIntent.putExtra("sms_body", smsMessage);startActivity(smsIntent);
            }
        });
        btnBTprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PrintActivity receives the original voter JSON, and when family members are
                // loaded, a JSON array of their VoterInfo objects.
                Intent iPrintService = new Intent(getApplicationContext(), PrintActivity.class);
                iPrintService.putExtra("VINFO", vinfo);
                if(results!=null){
                    if(!results.isEmpty()){
                        List<VoterInfo> siblingList = new ArrayList<VoterInfo>(results.size());
                        // Each results entry is a voterData wrapper, unwrapped with getVoterInfo
                        // before serialising.
                        for (int j = 0; j < results.size(); j++) { siblingList.add(((voterData) results.get(j)).getVoterInfo()); }
                        iPrintService.putExtra("VFAMILY", gson.toJson(siblingList));
                        iPrintService.putExtra("USEFAMILY", false);
                    }
                }
                // The print text is built from template 1 with no family block.
                iPrintService.putExtra("MSG", createMessage(false,false,false));
                startActivity(iPrintService);
            }
        });
        btnMachinePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyConstants.forMachine) {
                    // Template 1 with the family block appended, because the third argument adds
                    // the family list.
                    final String Msg = createMessage(true, false, true);
                    // Rendering and printing run on the shared thread pool, and only the failure
                    // toast is posted back to the UI thread.
                    ThreadPoolManager.getInstance().executeTask(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                Converter convertobj = new Converter();
                                // The text is drawn into a bitmap 375 pixels wide at size 30 in
                                // bold black, which the printer prints as an image.
                                Bitmap textBitmap = convertobj.textAsBitmap(Msg, 30, 0, Color.BLACK, Typeface.DEFAULT_BOLD, 375);
                                Bitmap headerBitmap = null;
                                // A header.jpg in the app's files directory overrides the bundled
                                // header drawable; an unreadable file also falls back to the
                                // drawable.
                                File mediaStorage = new File(ctx.getFilesDir() + "/header.jpg");
                                if (mediaStorage.exists()) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    try (FileInputStream in = new FileInputStream(mediaStorage)) {
                                        headerBitmap = BitmapFactory.decodeStream(in, null, options);
                                    } catch (FileNotFoundException ie) {
                                        headerBitmap = BitmapFactory.decodeResource(getResources(),
                                                R.drawable.header);
                                    }
                                } else {
                                    headerBitmap = BitmapFactory.decodeResource(getResources(),
                                            R.drawable.header);
                                }
                                // Header, text and three blank lines are sent as one transaction,
                                // so they print together.
                                printer.beginTransaction();
                                printer.printBitmap(headerBitmap);
                                printer.printBitmap(textBitmap);
                                printer.lineWrap(3);
                                printer.commitTransaction();
                            } catch (Exception er) {
                                // This runs on a pool thread, so the toast goes to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Print Request did not completed", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    });
                }else{
                    // Reached only when forMachine is false, which also hides this button in
                    // onCreate.
                    Toast.makeText(getApplicationContext(),"Please Contact Northwind Labs For Machine Support",Toast.LENGTH_LONG).show();
                }
            }
        });
        btnWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WhatsApp text comes from template 1 without the family block.
                final String Msg=createMessage(true,false,false);
                getPackageManager();
                try{
                    // If slip.jpg exists in the files directory, it is inserted into MediaStore to
                    // obtain a shareable content URI, and the share becomes an image with the text
                    // as caption.
                    File mediaStorage = new File(ctx.getFilesDir()+"/slip.jpg");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,Msg);
                    sendIntent.setType("text/plain");
                    if (mediaStorage.exists()) {
                        BitmapFactory.Options options=null;options = new BitmapFactory.Options();options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        FileInputStream in = new FileInputStream(mediaStorage); Bitmap imgBitmap = BitmapFactory.decodeStream(in, null, options); in.close();
                        Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(ctx.getContentResolver(), imgBitmap, "SlipHeader", null));
                        sendIntent.putExtra(android.content.Intent.EXTRA_STREAM,bmpUri);
                        sendIntent.setType("image/jpeg");
                        sendIntent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // setPackage limits the share to WhatsApp; without it installed, startActivity
                    // throws ActivityNotFoundException, which is caught just below.
                    sendIntent.setPackage("com.whatsapp");//If there is a whatsapp installed in the mobile the intent will just get activated.
                    // A ten-digit number gets the prefix 91, for example "9876543210" becomes
                    // "919876543210"; "+" is then removed. The change is kept in voterInfo.mobile,
                    // so a second tap sees twelve digits and adds no second prefix.
                    if(voterInfo.mobile.length()==10){ voterInfo.mobile="91"+voterInfo.mobile; }
                    voterInfo.mobile=voterInfo.mobile.replace("+","").trim();
                    // The jid extra names the chat as digits followed by "@s.whatsapp.net"; an
                    // empty mobile leaves the share without a target chat.
                    if(!voterInfo.mobile.isEmpty()) { sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(voterInfo.mobile) + "@s.whatsapp.net"); }
                    try {
                        startActivity(sendIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e) {Toast.makeText(ctx, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();}
            }
        });
        txtColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each colour button writes the colour and then updates voterInfo.color; "Other"
                // stores an empty string. The border and label set in onCreate are left as they
                // were.
                final Dialog dialog = new Dialog(ctx);dialog.setContentView(R.layout.colordialog);dialog.setTitle(getString(R.string.redgreenTitle));
                Button rd = (Button) dialog.findViewById(R.id.listBtn_Red); Button yl = (Button) dialog.findViewById(R.id.listBtn_Yellow);
                Button grn = (Button) dialog.findViewById(R.id.listBtn_Green); Button ora = (Button) dialog.findViewById(R.id.listBtn_Orange);
                Button other = (Button) dialog.findViewById(R.id.listBtn_Other);Button gold = (Button) dialog.findViewById(R.id.listBtn_Golden);
                Button blue = (Button) dialog.findViewById(R.id.listBtn_Blue);Button violet = (Button) dialog.findViewById(R.id.listBtn_Violet);
                rd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { updateColor("Red");voterInfo.color="Red";dialog.dismiss(); }
                });
                yl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { updateColor("Yellow");voterInfo.color="Yellow";dialog.dismiss(); }
                });
                grn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { updateColor("Green");voterInfo.color="Green";dialog.dismiss(); }
                });
                ora.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {updateColor("Orange");voterInfo.color="Orange";dialog.dismiss();}
                });
                other.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { updateColor("");voterInfo.color="";dialog.dismiss();}
                });
                gold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {updateColor("Gold");voterInfo.color="Gold";dialog.dismiss();}
                });
                blue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { updateColor("Blue");voterInfo.color="Blue";dialog.dismiss();}
                });
                violet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {updateColor("Violet");voterInfo.color="Violet";dialog.dismiss();}
                });
                dialog.show();
            }
        });

        btnKarykarta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is only built here. loadKarykarta fills it in the background, and
                // onKarykartaTaskCompleted shows it after the list adapter is set.
                Kdialog=new Dialog(ctx); Kdialog.setContentView(R.layout.karykartadialog); Kdialog.setTitle(getString(R.string.str_chooseKarykarta));
                karyalv = (ListView)Kdialog.findViewById(R.id.lstKaryakarta);
                karyalv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // The row's number text is split on "/" and its second part is taken as
                        // the id; for example, "4/17" gives "17". The text must contain a slash,
                        // or index 1 does not exist.
                        String yadiNo = ((TextView) view.findViewById(R.id.tvyadiNo)).getText().toString().trim();
                        String[] parts = yadiNo.split("/");String mname =((TextView) view.findViewById(R.id.tvYadiName)).getText().toString().trim();
                        updateKarykarta(parts[1],mname);
                        Kdialog.dismiss();
                    }
                });loadKarykarta();
            }
        });
        btnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save needs a mobile number, either already stored or entered on this screen.
                if(voterInfo.mobile.isEmpty() && mobileChange.isEmpty())
                {
                    Toast.makeText(getApplicationContext(),"Please Enter Mobile Number",Toast.LENGTH_LONG).show();
                }
                else{
                    // Only non-empty pending edits are written; the survey answers are always
                    // written.
                    if (!nativeChange.isEmpty())
                        updateNative(nativeChange);
                    if (!adharChange.isEmpty())
                        updateAdharNumber(adharChange);
                    if (!mobileChange.isEmpty())
                        { updateMobileNumber(mobileChange);voterInfo.mobile=mobileChange; }

                    updateSurvey(txtQue1.getSelectedItem().toString().trim(),txtQue2.getText().toString(),txtQue3.getSelectedItem().toString(),txtQue4.getText().toString(),txtQue7.getText().toString());
                    Toast.makeText(getApplicationContext(),"Information Saved Successfully",Toast.LENGTH_LONG).show(); }
            }
        });
        txtCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same picker layout and title are reused for caste; the text view changes
                // only when updateJat reports a successful write.
                Kdialog=new Dialog(ctx); Kdialog.setContentView(R.layout.karykartadialog); Kdialog.setTitle(getString(R.string.str_chooseKarykarta));
                karyalv = (ListView)Kdialog.findViewById(R.id.lstKaryakarta);
                karyalv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        String yadiNo = ((TextView) view.findViewById(R.id.tvyadiNo)).getText().toString().trim();
                        String[] parts = yadiNo.split("/");String mname =((TextView) view.findViewById(R.id.tvYadiName)).getText().toString().trim();
                        if (updateJat(parts[1],mname)){txtCast.setText(((TextView) view.findViewById(R.id.tvYadiName)).getText().toString());}
                        Kdialog.dismiss();
                    }
                });loadJat();
            }
        });
        txtOccupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker flow as caste, but the row is written through updateOccupation and
                // the list comes from loadOccupation.
                Kdialog=new Dialog(ctx); Kdialog.setContentView(R.layout.karykartadialog); Kdialog.setTitle(getString(R.string.str_chooseKarykarta));
                karyalv = (ListView)Kdialog.findViewById(R.id.lstKaryakarta);
                karyalv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        String yadiNo = ((TextView) view.findViewById(R.id.tvyadiNo)).getText().toString().trim();
                        String[] parts = yadiNo.split("/");String mname =((TextView) view.findViewById(R.id.tvYadiName)).getText().toString().trim();
                        if(updateOccupation(parts[1],mname)){ txtOccupation.setText(((TextView) view.findViewById(R.id.tvYadiName)).getText().toString()); }
                        Kdialog.dismiss();
                    }
                });
                loadOccupation();
            }
        });
        txtBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date.
                Calendar cDate = Calendar.getInstance();int cyear = cDate.get(Calendar.YEAR); int cmonth = cDate.get(Calendar.MONTH); int cday = cDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener(){

                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        // Builds two forms of the picked date: yyyy-MM-dd for storage and
                        // dd-MM-yyyy for display. monthOfYear is zero-based, hence the +1. For
                        // example, year Y, month index 2, day 5 give "Y-03-05" and "05-03-Y".
                        String dobDate="";String dobDateUp=""+year; String dobDateUpU=String.valueOf(year);monthOfYear=monthOfYear+1;
                        if(monthOfYear<10){dobDateUp=dobDateUp+"-0"+monthOfYear;dobDateUpU="0"+monthOfYear+"-"+dobDateUpU;}else{dobDateUp=dobDateUp+"-"+monthOfYear;dobDateUpU=monthOfYear+"-"+dobDateUpU;}
                        if(dayOfMonth<10){dobDateUp=dobDateUp+"-0"+dayOfMonth;dobDateUpU="0"+dayOfMonth+"-"+dobDateUpU;}else{dobDateUp=dobDateUp+"-"+dayOfMonth;dobDateUpU=dayOfMonth+"-"+dobDateUpU;}
                        // The display and voterInfo change only after the database write succeeds.
                        if(updateDob(dobDateUp)) {dobDate=dobDateUpU;voterInfo.birthdate = dobDate;txtBirthDate.setText(dobDate);}
                    }
                }, cyear, cmonth, cday);datePickerDialog.show();
            }
        });
        txtAniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cDate = Calendar.getInstance();int cyear = cDate.get(Calendar.YEAR); int cmonth = cDate.get(Calendar.MONTH); int cday = cDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener(){

                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        // Same date formatting as the birth-date picker, stored as yyyy-MM-dd and
                        // shown as dd-MM-yyyy.
                        String dobDate="";String dobDateUp=""+year; String dobDateUpU=String.valueOf(year);monthOfYear=monthOfYear+1;
                        if(monthOfYear<10){dobDateUp=dobDateUp+"-0"+monthOfYear;dobDateUpU="0"+monthOfYear+"-"+dobDateUpU;}else{dobDateUp=dobDateUp+"-"+monthOfYear;dobDateUpU=monthOfYear+"-"+dobDateUpU;}
                        if(dayOfMonth<10){dobDateUp=dobDateUp+"-0"+dayOfMonth;dobDateUpU="0"+dayOfMonth+"-"+dobDateUpU;}else{dobDateUp=dobDateUp+"-"+dayOfMonth;dobDateUpU=dayOfMonth+"-"+dobDateUpU;}
                        // The display and voterInfo change only after updateAniverasy reports
                        // success.
                        if(updateAniverasy(dobDateUp)){ dobDate=dobDateUpU; voterInfo.aniversary=dobDate; txtAniversary.setText(dobDate); }
                    }
                }, cyear, cmonth, cday);datePickerDialog.show();
            }
        });
        txtNative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Native Place");
                builder.setMessage("Enter Native Place");
                final EditText input = new EditText(ctx);

                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The native place is only displayed and held as pending here; Save writes
                        // it. An empty entry leaves nativeChange empty, so nothing is written.
                        String nativePlace = input.getText().toString();nativeChange=nativePlace;txtNative.setText(nativePlace);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(),"No Value Entered",Toast.LENGTH_LONG).show();
                    }
                });

                builder.show();
            }
        });
        txtAdhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Adhar Card Number");
                builder.setMessage("Enter Adhar Number");
                final EditText input = new EditText(ctx);

                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String adhar = input.getText().toString();
                        // An entry shorter than ten characters is rejected. A longer one becomes
                        // the pending Aadhaar value, written on Save.
                        if (adhar.length()<10){ Toast.makeText(getApplicationContext(),"Adhar Should be atleast 11 digit Long",Toast.LENGTH_LONG).show(); }
                    else { txtAdhar.setText(adhar); adharChange=adhar; }

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(),"No Value Given",Toast.LENGTH_LONG).show();
                    }
                });

                builder.show();

            }
        });
        btnNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(VoterDetailsActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.addresspopup);
                final Spinner dynamicSpinner1 = (Spinner) dialog.findViewById(R.id.popupspinner);
                // The spinner lists AreaAddress entries from getOtherData, in the "id-name" form
                // that updateNewAddress splits.
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(VoterDetailsActivity.this,
                        android.R.layout.simple_spinner_item, AreaAddress);
                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dynamicSpinner1.setAdapter(adapter2);
                final EditText txtdetailedAddress= (EditText) dialog.findViewById(R.id.popuptext);
                final Button btnPopsave = (Button) dialog.findViewById(R.id.btnPopupSave);

                btnPopsave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newAddressChange=txtdetailedAddress.getText().toString();
                        // Unlike most other text edits, the new address is written at once, not on
                        // Save; updateNewAddress also refreshes the address label.
                        updateNewAddress(txtdetailedAddress.getText().toString(),dynamicSpinner1.getSelectedItem().toString());dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        btnAddMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Mobile No");
                builder.setMessage("Enter Mobile Number");
                final EditText input = new EditText(ctx);

                input.setInputType(InputType.TYPE_CLASS_PHONE);
                builder.setView(input);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mobilenum = input.getText().toString();
                        // Numbers shorter than ten characters are rejected; a valid one is held as
                        // the pending mobile until Save.
                        if (mobilenum.length()<10){ Toast.makeText(getApplicationContext(),"Number Should be atleast 10 digit Long",Toast.LENGTH_LONG).show(); }
                        else { mobileChange=mobilenum; txtMobile.setText(mobilenum); }

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(),"No Contact Selected",Toast.LENGTH_LONG).show();
                    }
                });

                builder.show();

            }
        });
        btnAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT);
                    // Request code 1 sends the picked contact to the non-family branch of
                    // onActivityResult.
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);startActivityForResult(intent, 1);
                }else{
                    usrFunctions.requestUserPermission(Manifest.permission.READ_CONTACTS, MY_PERRMISSIONS_REQUEST_CONTACT);
                }
            }
        });
        txtDead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every toggle, either way, is written at once.
                if(b){ updateDeadAlive("true"); }else{ updateDeadAlive("false"); }
            }
        });

        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either fine or coarse location permission is enough to continue.
                if (ActivityCompat.checkSelfPermission(VoterDetailsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(VoterDetailsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(ctx,"Please Enable GPS and Grant Permission to Access GPS to the Application",Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    if(MyConstants.locationManager==null){ MyConstants.locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE); }
                    // The fix from onCreate is reused, and the provider is queried again only when
                    // a coordinate is still 0.
                    if(longitude==0 || latitude==0) {
                        Location nloc = MyConstants.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        longitude = nloc.getLongitude();
                        latitude = nloc.getLatitude();
                    }
                    // Stored as "latitude,longitude", the form the navigate button passes as the
                    // destination.
                    updateHomeLocation(latitude+","+longitude);
                    Toast.makeText(getApplicationContext(),"Location Information Saved Successfully",Toast.LENGTH_LONG).show();
                }catch (Exception ex){
                    // Clearing both coordinates makes the next tap query the provider again.
                    Toast.makeText(getApplicationContext(),"Cannot Locate your location Please try again",Toast.LENGTH_LONG).show();longitude=0.0;latitude=0.0;

                }
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_Family);
        if (mRecyclerView != null) {
            mLayoutManager = new LinearLayoutManager(this); mRecyclerView.setLayoutManager(mLayoutManager);
            // results starts as an empty list, so the print and message code has a list even
            // before the family search finishes.
            results = new ArrayList(); loadListViewData(); }
    }

    private void loadListViewData(){
        // The family search runs only when the voter has a non-blank house number; otherwise
        // results stays empty and no adapter is set.
        if (!voterInfo.houseno.trim().isEmpty()){backgroundTaskFamily = new SearchFamily(this); backgroundTaskFamily.execute(); }
    }

    public void updateHomeLocation(String homelocation){
        // Every update method below follows this pattern: write the columns to this voter's row,
        // then, only when updateRecord returns true, queue a synchData "Update" keyed on _id for
        // later sync.
        HashMap<String,String> meMap = new HashMap<String,String>(); meMap.put("homelocation",homelocation.trim());
        try {
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)) {
                // baselaid, basepartid and baseserial identify the voter for sync. tabFields and
                // tabValues are parallel lists, so the value at each index belongs to the field at
                // the same index.
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("homelocation"); sc.tabValues.add(homelocation.trim());
                mydb.localSync(sc);
            }else{Toast.makeText(getApplicationContext(),"Cannot Update Location Info! Please try Again",Toast.LENGTH_LONG).show();}
        }catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}
    }

    public void updateMobileNumber(String mobile){
        // Stores the trimmed number and queues the same value for sync.
        HashMap<String,String> meMap = new HashMap<String,String>(); meMap.put("mobile",mobile.trim());
        try {
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)) {
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("mobile"); sc.tabValues.add(mobile.trim());
                mydb.localSync(sc);
            }else{Toast.makeText(getApplicationContext(),"Cannot Save Mobile Number! Please try Again",Toast.LENGTH_LONG).show();}
        }catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}
    }
    /**
     * Any answer equal to "Select" after trimming is stored as an empty string; this matters for
     * the two spinners, whose first entry is "Select".
     */
    public void updateSurvey(String que1,String que2,String que3,String que4,String que7){
        HashMap<String,String> meMap = new HashMap<String,String>();
        que1=que1.trim().equals("Select") ? "" : que1.trim();
        que2=que2.trim().equals("Select") ? "" : que2.trim();
        que3=que3.trim().equals("Select") ? "" : que3.trim();
        que4=que4.trim().equals("Select") ? "" : que4.trim();
        que7=que7.trim().equals("Select") ? "" : que7.trim();
        meMap.put("que1",que1.trim());meMap.put("que2",que2.trim());meMap.put("que3",que3.trim());meMap.put("que4",que4.trim());meMap.put("que7",que7.trim());
        try {
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)) {
                // Five fields and five values are added in the same que1, que2, que3, que4, que7
                // order, keeping the parallel lists aligned.
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("que1"); sc.tabFields.add("que2");sc.tabFields.add("que3");sc.tabFields.add("que4");sc.tabFields.add("que7");
                sc.tabValues.add(que1.trim());sc.tabValues.add(que2.trim());sc.tabValues.add(que3.trim());sc.tabValues.add(que4.trim());sc.tabValues.add(que7.trim());
                mydb.localSync(sc);
            }else{Toast.makeText(getApplicationContext(),"Cannot Save Survey Information! Please try Again",Toast.LENGTH_LONG).show();}
        }catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}
    }
    public void updateDeadAlive(String isdead){
        // isdead is stored as the text "true" or "false", the same form onCreate compares against.
        HashMap<String,String> meMap = new HashMap<String,String>(); meMap.put("isdead",isdead.trim());
        try {
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)) {
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("isdead"); sc.tabValues.add(isdead.trim());
                mydb.localSync(sc);Toast.makeText(getApplicationContext(),"Information Updated",Toast.LENGTH_SHORT).show();
            }else{Toast.makeText(getApplicationContext(),"Cannot Save Mobile Number! Please try Again",Toast.LENGTH_LONG).show();}
        }catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}
    }
    public boolean updateNewAddress(String newaddress,String aname){
        HashMap<String,String> meMap = new HashMap<String,String>();
        // The area name is expected as "id-name"; for example, "12-Main Road" gives aid 12. With
        // no "-", aid stays 0. The part before the first "-" must parse as an int.
        int aid=0; String[] aids=aname.split("-");
        if(aids.length>1){ aid=Integer.parseInt(aids[0]); }
        meMap.put("newaddr",newaddress.trim()); meMap.put("aid",String.valueOf(aid));
        try {
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)) {
                // The local row gets the numeric aid, while the sync record carries the area name
                // with the "id-" prefix removed; for example, "12-Main Road" queues "Main Road".
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("aname"); sc.tabValues.add(aname.replace(String.valueOf(aid)+"-",""));
                // The label shows the address, a dash and the area name, for example "Flat 3-Main
                // Road".
                sc.tabFields.add("newaddr"); sc.tabValues.add(newaddress.trim());mydb.localSync(sc);txtNewAddress.setText(newaddress+"-"+aname.replace(String.valueOf(aid)+"-",""));return true;
            }else{Toast.makeText(getApplicationContext(),"Cannot Save Adhar Info! Please try Again",Toast.LENGTH_LONG).show();}
        }catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}return  false;
    }
    /**
     * Returns true only when the row was updated and the sync record queued; otherwise a toast is
     * shown and false is returned.
     */
    public boolean updateAdharNumber(String adhar){
        HashMap<String,String> meMap = new HashMap<String,String>(); meMap.put("adhar",adhar.trim());
        try{ if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)) {
        synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update";
            sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("adhar"); sc.tabValues.add(adhar.trim()); mydb.localSync(sc); return true;
        }else{ Toast.makeText(getApplicationContext(),"Cannot Save Adhar Info! Please try Again",Toast.LENGTH_LONG).show(); }
            } catch (Exception er) { Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
        }return  false;
    }
    /**
     * Same contract as updateAdharNumber, for the native column.
     */
    public boolean updateNative(String nat){
        HashMap<String,String> meMap = new HashMap<String,String>(); meMap.put("native",nat.trim());
        try{
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)) {
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;
                sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("native"); sc.tabValues.add(nat.trim()); mydb.localSync(sc); return true;
            }else{ Toast.makeText(getApplicationContext(),"Cannot Save Native Place! Please try Again",Toast.LENGTH_LONG).show(); }
        } catch (Exception er) {
            Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
        }return  false;
    }
    public boolean updateDob(String dobDateUp){
         // Expects the yyyy-MM-dd form built by the birth-date picker; the caller changes the
         // display only on true.
         HashMap<String,String> meMap = new HashMap<String,String>(); meMap.put("birthdate",dobDateUp.trim());
        try
        {
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)) {
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("birthdate"); sc.tabValues.add(dobDateUp.trim());
                mydb.localSync(sc); Toast.makeText(getApplicationContext(),"Information Updated",Toast.LENGTH_SHORT).show(); return true;
            }else{Toast.makeText(getApplicationContext(),"Cannot update New Address",Toast.LENGTH_LONG).show();}
        }catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}return  false;
    }
    public boolean updateAniverasy(String anivdateUp){
        // Same contract as updateDob, for the aniversary column.
        HashMap<String,String> meMap = new HashMap<String,String>(); meMap.put("aniversary",anivdateUp.trim());
        try
        {
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)) {
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("aniversary"); sc.tabValues.add(anivdateUp.trim());
                mydb.localSync(sc); Toast.makeText(getApplicationContext(),"Information Updated",Toast.LENGTH_SHORT).show();return true;
            }else{Toast.makeText(getApplicationContext(),"Cannot update Aniversary Date",Toast.LENGTH_LONG).show();}
        }catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}return  false;
    }

    /**
     * The three loaders share one task class and the static kbackgroundTask reference, and differ
     * only in which lookup list valuesFor selects.
     */
    private void loadKarykarta(){ kbackgroundTask = new getKaryakarta(this,"Karykarta"); kbackgroundTask.execute(); }
    private void loadJat(){ kbackgroundTask = new getKaryakarta(this,"Jat"); kbackgroundTask.execute(); }
    private void loadOccupation(){ kbackgroundTask = new getKaryakarta(this,"Occupation"); kbackgroundTask.execute(); }

    public void updateIsVoted(String isvoted){
        // isvoted is stored as the text "true" or "false".
        HashMap<String,String> meMap = new HashMap<String,String>(); meMap.put("isvoted",isvoted.trim());
        try {
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)){
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("isvoted"); sc.tabValues.add(isvoted.trim());
                mydb.localSync(sc); Toast.makeText(getApplicationContext(),"Information Updated",Toast.LENGTH_SHORT).show();
            }else{Toast.makeText(getApplicationContext(),"Cannot Save Mobile Number! Please try Again",Toast.LENGTH_LONG).show();}
        }catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}
    }

    public void updateColor(String color){
        // Stores the colour name; an empty string is the "Other" choice.
        HashMap<String,String> meMap = new HashMap<String,String>(); meMap.put("color",color.trim());
        try {
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)){
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("color"); sc.tabValues.add(color.trim());
                mydb.localSync(sc);Toast.makeText(getApplicationContext(),"Information Updated",Toast.LENGTH_SHORT).show();
            }else{Toast.makeText(getApplicationContext(),"Cannot Color Information! Please try Again",Toast.LENGTH_LONG).show();}
        }catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}
}

    public boolean updateKarykarta(String karyakarta, String name){
        // The row stores the numeric kid, while the sync record carries the karyakarta's name
        // under kname.
        HashMap<String,String> meMap = new HashMap<String,String>(); meMap.put("kid",karyakarta.trim());
        try {
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)){
                // voterInfo.kid is updated only after the write succeeds; a non-numeric id throws
                // here and is reported by the catch below.
                voterInfo.kid=Integer.parseInt(karyakarta);
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("kname"); sc.tabValues.add(name.trim());
                mydb.localSync(sc);
                Toast.makeText(getApplicationContext(),"Information Updated",Toast.LENGTH_SHORT).show();return  true;
            }else{Toast.makeText(getApplicationContext(),"Cannot update Karyakarta",Toast.LENGTH_LONG).show();}
        }catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}return  false;
    }
    public boolean updateJat(String jatId,String name){
        // The row stores the numeric jid and the sync record the caste name under jat; true lets
        // the caller update the label.
        HashMap<String,String> meMap = new HashMap<String,String>(); meMap.put("jid",jatId.trim());
        try {
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)){
                voterInfo.jid=Integer.parseInt(jatId);
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("jat"); sc.tabValues.add(name.trim());
                mydb.localSync(sc);
                Toast.makeText(getApplicationContext(),"Information Updated",Toast.LENGTH_SHORT).show(); return true;
            }else{Toast.makeText(getApplicationContext(),"Cannot update Karyakarta",Toast.LENGTH_LONG).show();}
        }catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}return  false;
    }
    public boolean updateOccupation(String occupationId, String name){
        // The row stores the numeric oid and the sync record the occupation name; true lets the
        // caller update the label.
        HashMap<String,String> meMap = new HashMap<String,String>(); meMap.put("oid",occupationId.trim());
        try {
            if(mydb.updateRecord(meMap,"tbl_voters","_id="+voterInfo._id)){
                voterInfo.oid=Integer.parseInt(occupationId);
                synchData sc = new synchData(); sc._id = voterInfo._id;sc.laid = voterInfo.baselaid; sc.partid = voterInfo.basepartid; sc.pdfid = voterInfo.baseserial;sc.queryType = "Update"; sc.tbl = "tbl_voters"; sc.whrField = "_id";sc.tabFields.add("occupation"); sc.tabValues.add(name.trim());
                mydb.localSync(sc);Toast.makeText(getApplicationContext(),"Information Updated",Toast.LENGTH_SHORT).show();return true;
            }else{Toast.makeText(getApplicationContext(),"Cannot update Karyakarta",Toast.LENGTH_LONG).show();}
        }catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
        // Family selection is matched by request code. Every other code is treated as a contact
        // pick, whatever the result code.
        if(requestCode==FAMILYSELECT){
            if (resultCode == RESULT_OK) {
                // Keeps the current family id if the extra is absent, then reloads the family
                // list, which again needs a non-blank house number.
                voterInfo.fid= intent.getIntExtra("newFamilyId",voterInfo.fid);
                loadListViewData();
            }
        }else{
            // Only the first row of the picked contact is read, as its number and number type. The
            // cursor is closed in finally even if the query throws.
            if (intent != null) {Uri uri = intent.getData();
                if (uri != null) { Cursor c = null;
                    try {c = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,  },null, null, null);
                        if (c != null && c.moveToFirst()) {String number = c.getString(0);int type = c.getInt(1);showSelectedNumber(type, number); }
                    }catch (Exception er) {Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();}finally{if (c != null) {c.close();}} }
            } else {Toast.makeText(getApplicationContext(),"No Contact Selected",Toast.LENGTH_LONG).show();} }
    }
    /**
     * The picked number becomes the pending mobile; it reaches the database only when Save is
     * pressed.
     */
    public void showSelectedNumber(int type, String number) {mobileChange=number;txtMobile.setText(number);}
    /**
     * Fills a stored template by replacing #NAME#, #WARD#, #BOOTHID#, #SRNO#, #ADDRESS#, #CARDNO#,
     * #POLLINGSTATION#, #CANDIDATE#, #SYMBOL#, #ASSEMBLY# and #PREVIOUS#. texttemplate tries
     * template 2 first, and removeFamily appends the family block. Any failure shows a toast and
     * returns an empty string.
     */
    private String createMessage(boolean WhatsApp,boolean texttemplate,boolean removeFamily){
        String message="";
        // A failed lookup of template 2 is ignored, so message stays empty and template 1 is used
        // below.
        try{ if(texttemplate){ message=mydb.getMessage(2);}}catch(Exception er){}
        try {
            String sampleString=""; String familyStr="\n-----------\nFamily\n-----------\n";
            if(message.isEmpty()){ message=mydb.getMessage(1); };
            sampleString = message.replace("#NAME#", txtName.getText().toString().trim());
            // #WARD# takes the candidateWard string resource when it is non-empty, otherwise the
            // voter's psid.
            sampleString = getResources().getString(R.string.candidateWard).isEmpty()? sampleString.replace("#WARD#", String.valueOf(voterInfo.psid)): sampleString.replace("#WARD#", getResources().getString(R.string.candidateWard));
            sampleString = sampleString.replace("#BOOTHID#", String.valueOf(voterInfo.psid))
            .replace("#SRNO#", String.valueOf(voterInfo.voterno)).replace("#ADDRESS#", txtAddress.getText().toString().trim())
            .replace("#CARDNO#", txtCard.getText().toString().trim())
            .replace("#POLLINGSTATION#", txtPolling.getText().toString().trim());
            // With useHeader off, #CANDIDATE# and #SYMBOL# are blanked instead of filled.
            sampleString = useHeader? sampleString.replace("#CANDIDATE#",  MyConstants.appSettings.clientName).replace("#SYMBOL#", getResources().getString(R.string.candidateSymbol)): sampleString.replace("#CANDIDATE#", "").replace("#SYMBOL#", "");
            // #ASSEMBLY# becomes basepartid/baseserial and #PREVIOUS# becomes
            // previousward/previousserial; for example, 7 and 120 give "7/120".
            sampleString = sampleString.replace("#ASSEMBLY#", String.valueOf(voterInfo.basepartid) + "/" + String.valueOf(voterInfo.baseserial)).replace("#PREVIOUS#", String.valueOf(voterInfo.previousward) + "/" + String.valueOf(voterInfo.previousserial));
            // Each family member adds one line: given name, the serial_no label, then the serial
            // number.
            if(results!=null){ if(!results.isEmpty()){for (int i = 0; i < results.size(); i++) { VoterInfo member=((voterData) results.get(i)).getVoterInfo(); familyStr= familyStr+(member.vname+" "+getString(R.string.serial_no)+member.voterno)+"\n"; } } }
            // With no family loaded, a true removeFamily still appends the bare "Family" header
            // between dashes.
            sampleString= removeFamily ? sampleString+familyStr : sampleString;return sampleString;
        }catch (Exception er){Toast.makeText(getApplicationContext(),String.valueOf(er.getMessage()).trim(),Toast.LENGTH_SHORT).show();}
        return  "";
    }

    /**
     * Builds a fixed-layout slip in the current language: mr-IN and gu-IN each have their own
     * labels, and every other locale uses English. familyendabled appends the family list.
     */
    private String whatsappSlip(boolean familyendabled){
        String msg="";String vrStr="\n-------------------------------\nFamily\n-------------------------------\n";
        try {
            if(MyConstants.curLang.equals("mr-IN")){
                msg="नाव: "+txtName.getText().toString().trim();
                // The ward field takes candidateWard when it is non-empty, otherwise psid, and the
                // serial is then written as psid/voterno.
                msg=getResources().getString(R.string.candidateWard).isEmpty()? msg+"\nयादी भाग/प्रभाग: "+ String.valueOf(voterInfo.psid): msg+"\nयादी भाग/प्रभाग: "+ getResources().getString(R.string.candidateWard);
                msg=msg+"   अ.क्र. "+String.valueOf(voterInfo.psid)+"/"+String.valueOf(voterInfo.voterno);
                msg=msg+"\nपत्ता: "+txtAddress.getText().toString().trim();
                msg=msg+"\nमतदान केंद्र: "+txtPolling.getText().toString().trim()+"\n";
                if(results!=null){
                    if(!results.isEmpty()){
                        // vrStr is reset only when members exist; with no family, it keeps its
                        // initial header, which is still appended when familyendabled is true.
                        vrStr="\n-------------------------------\nFamily\n-------------------------------\n";
                        for (int i = 0; i < results.size(); i++) {
                            VoterInfo member=((voterData) results.get(i)).getVoterInfo();
                            vrStr=vrStr+(member.vname+" अ.नं: "+member.voterno)+"\n";
                        }
                    }
                }
            }
            else if(MyConstants.curLang.equals("gu-IN")){
                // This branch shows psid and voterno on separate labelled lines rather than joined
                // with "/".
                msg="નામ: "+txtName.getText().toString().trim()+"\nમથક નંબર: "+ voterInfo.psid;
                msg=msg+"\nઅનુક્રમ નંબર: "+String.valueOf(voterInfo.voterno);
                msg=msg+"\nસરનામું: "+txtAddress.getText().toString().trim();
                msg=msg+"\nમતદાન મથક: "+txtPolling.getText().toString().trim()+"\n";
                if(results!=null){
                    if(!results.isEmpty()){
                        vrStr="\n-------------------------------\nFamily\n-------------------------------\n";
                        for (int i = 0; i < results.size(); i++) {
                            VoterInfo member=((voterData) results.get(i)).getVoterInfo();
                            vrStr=vrStr+(member.vname+" अ.नं: "+member.voterno)+"\n";
                        }
                    }
                }
            }
            else{
            // The English branch always shows the candidateWard resource after the prabhagNo
            // label, even when it is empty.
            msg="Name: "+txtName.getText().toString().trim()+"\n"+getString(R.string.prabhagNo)+getResources().getString(R.string.candidateWard);
                msg=msg+"\nSerial No "+String.valueOf(voterInfo.voterno);
                msg=msg+"\nAddress: "+txtAddress.getText().toString().trim();
                msg=msg+"\nPolling Station: "+txtPolling.getText().toString().trim()+"\n";
                if(results!=null){
                    if(!results.isEmpty()){
                        for (int i = 0; i < results.size(); i++) {
                            VoterInfo member=((voterData) results.get(i)).getVoterInfo();
                            vrStr=vrStr+(member.vname+" Serial No: "+member.voterno)+"\n";
                        } }
                } }
            // The family text is trimmed before appending, so the slip never ends in a trailing
            // newline. With no members, only the dashed "Family" header is added.
            return familyendabled ? msg+vrStr.trim() : msg;
        }catch (Exception er){Toast.makeText(getApplicationContext(),String.valueOf(er.getMessage()).trim(),Toast.LENGTH_SHORT).show();}
        return  "";
    }

    private class SearchFamily extends AsyncTask<String, String, String> { private boolean completed;  private  Object _response; Exception exception=null;private VoterDetailsActivity activity;public SearchFamily(VoterDetailsActivity context) {activity =context;} protected void onPreExecute(){super.onPreExecute();}
        /**
         * Uses its own MyDbHelper and replaces results with a new list from getFamily, given the
         * family id and this voter's id. The list object changes, so the adapter must be rebuilt
         * afterwards.
         */
        protected String doInBackground(final String... args) {
            try{MyDbHelper ndb = new MyDbHelper(activity);
                results=ndb.getFamily(voterInfo.fid,voterInfo._id);
            }catch (Exception ex) {exception=ex;} return null;}
        /**
         * An error is shown first, but the list is still rebuilt from whatever results holds;
         * _response is always null.
         */
        protected void onPostExecute(final String args){ completed=true; if(exception!=null){activity.showErrorMessage(exception);}
            if(activity != null){ activity.onTaskCompletedFamily(_response); }}
        /**
         * Rebinds the task to a recreated activity; the notify step it calls does nothing.
         */
        public void setActivity(VoterDetailsActivity activity) {this.activity = activity;if(completed) { notifyActivityTaskCompleted(); }}
        private void notifyActivityTaskCompleted() { }
    }
    private void onTaskCompletedFamily(Object data){
        // The divider is added only when none exists, so reloading after a family change does not
        // stack dividers.
        if(results!=null){mAdapter= new VoterRecyclerViewAdapter(results);mRecyclerView.setAdapter(mAdapter);DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);if (mRecyclerView.getItemDecorationCount() == 0) mRecyclerView.addItemDecoration(dividerItemDecoration);
        // A tap on a family row opens that member's details.
        if(mAdapter!=null){mAdapter.setOnItemClickListener(new VoterRecyclerViewAdapter.MyClickListener(){@Override
        public void onItemClick(int position, View v) {onVoterClick(position,v);}});}}
    }
    /**
     * The row carries its voter JSON in the hidden textInfoObject view, and the JSON is passed as
     * VINFO to a new instance of this screen.
     */
    private void onVoterClick(int position, View view){
        Intent i = new Intent(getApplicationContext(), VoterDetailsActivity.class);
        final TextView tvObj=(TextView) view.findViewById(R.id.textInfoObject);i.putExtra("VINFO",tvObj.getText().toString());startActivity(i);
    }


    private class loadImage extends AsyncTask<String, String, String> { private boolean completed;  private  Object _response; private VoterDetailsActivity activity;public loadImage(VoterDetailsActivity context) {activity =context;} protected void onPreExecute(){super.onPreExecute();}
        protected String doInBackground(final String... args) {
            // Decodes the captured photo down-sampled toward 100x100 on a worker thread; a failure
            // leaves btVoter null.
            try { File mediaStorageDir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"VotersDB");
                btVoter=resizeBitmap(100,100, mediaStorageDir.getPath() + File.separator +genString+".jpg");
            } catch (Exception ex) { ex.printStackTrace();} return null;
        }
        /**
         * Sets the photo on the UI thread, then dismisses pDialog if one exists.
         */
        protected void onPostExecute(final String args){ completed=true;if(activity != null){ activity.onTaskCompletedNow(_response);}if(pDialog!=null){pDialog.dismiss();}}
        public void setActivity(VoterDetailsActivity activity) {this.activity = activity;if(completed) { notifyActivityTaskCompleted(); }}
        private void notifyActivityTaskCompleted() { }
    }

    /**
     * The photo is rotated 90 degrees when shown. If loading failed, btVoter is null and the view
     * shows no image.
     */
    private void onTaskCompletedNow(Object data){try{imgVoter.setImageBitmap(btVoter); imgVoter.setRotation(90);}catch (Exception er){Toast.makeText(getApplicationContext(),er.getMessage(),Toast.LENGTH_SHORT).show();}}


    /**
     * Loads one lookup list into lookupDataCollection. valuesFor must be "Karykarta", "Jat" or
     * "Occupation"; any other value leaves the previous list in place. A non-cancelable progress
     * dialog blocks the screen until onPostExecute dismisses it.
     */
    private class getKaryakarta extends AsyncTask<String, String, String> { private boolean completed;  private  Object _response; private String valuesFor=""; private VoterDetailsActivity activity;public getKaryakarta(VoterDetailsActivity context,String valuesFor) {activity =context;this.valuesFor=valuesFor;} protected void onPreExecute(){
        // A non-cancelable progress dialog is shown before the query and dismissed in
        // onPostExecute.
        pDialog = new ProgressDialog(VoterDetailsActivity.this); pDialog.setMessage("Please wait..."); pDialog.setIndeterminate(false); pDialog.setCancelable(false); pDialog.show(); super.onPreExecute();}
        protected String doInBackground(final String... args) {
            try { MyDbHelper dbUtils=new MyDbHelper(activity); try {
                // Loads only when a picker list view exists; the click handlers set karyalv before
                // starting this task.
                if (karyalv != null){ dbUtils.openDataBase(); if(valuesFor.equals("Karykarta")){ lookupDataCollection=dbUtils.getKarykartaData(); }
                 else if(valuesFor.equals("Jat")){ lookupDataCollection=dbUtils.getJatData(); }
                 else if(valuesFor.equals("Occupation")){ lookupDataCollection=dbUtils.getOccupationData(); }
                 // A SQLException is rethrown to the outer catch, which only prints it, so
                 // lookupDataCollection keeps its previous contents.
                 dbUtils.closeDatabase(); }} catch (SQLException sqle) { throw sqle; }
            } catch (Exception ex) { ex.printStackTrace();} return null;
        }
        /**
         * Fills and shows the picker first, then removes the progress dialog.
         */
        protected void onPostExecute(final String args){ completed=true;if(activity != null){ activity.onKarykartaTaskCompleted(_response);}if(pDialog!=null){pDialog.dismiss();}}
        public void setActivity(VoterDetailsActivity activity) {this.activity = activity;if(completed) { notifyKarykartaTaskCompleted(); }}
        private void notifyKarykartaTaskCompleted() { }
    }
    private class getOtherData extends AsyncTask<String, String, String> { private boolean completed;  private  Object _response; Exception exception=null;private VoterDetailsActivity activity;public getOtherData(VoterDetailsActivity context) {activity =context;} protected void onPreExecute(){super.onPreExecute();}
        protected String doInBackground(final String... args) {
            // otherData comes from a fresh helper, but the area list comes from the activity's
            // shared mydb. An SQL error is kept and shown in onPostExecute.
            try { MyDbHelper dbUtils=new MyDbHelper(activity); try {otherData=dbUtils.getOtherData(voterInfo);AreaAddress = mydb.getAreaData(); } catch (SQLException sqle) { exception=sqle; }
            } catch (Exception ex) { ex.printStackTrace();} return null;
        }
        /**
         * The error toast runs first; the caste and occupation labels are still filled from
         * whatever otherData holds.
         */
        protected void onPostExecute(final String args){ completed=true; if(exception != null){ activity.showErrorMessage(exception); } if(activity != null){ activity.onTaskCompleted(_response);} }
        public void setActivity(VoterDetailsActivity activity) {this.activity = activity;if(completed) { notifyActivityTaskCompleted(); }}
        private void notifyActivityTaskCompleted() { }
    }
    /**
     * Splits otherData on "#". For example, "Caste#Job" sets both labels, and "Caste#" gives one
     * part, so only caste is set. "#Job" gives two parts, so caste is set to an empty string and
     * occupation to "Job". An empty otherData changes nothing.
     */
    private void onTaskCompleted(Object data){if(!otherData.isEmpty()){String[] others=otherData.split("#");if(others.length==2){txtCast.setText(others[0].trim());txtOccupation.setText(others[1].trim()); }else {if(otherData.startsWith("#")) { txtOccupation.setText(otherData.replace("#", ""));}else{txtCast.setText(otherData.replace("#",""));}}}}
    /**
     * Binds the rows loaded for the current picker and only then shows Kdialog, so it never opens
     * empty while loading.
     */
    private void onKarykartaTaskCompleted(Object data){if(karyalv != null){YadiBinder yb=new YadiBinder(this, lookupDataCollection);karyalv.setAdapter(yb);Kdialog.show();}}
    @Override
    public void onPause() { // Always call the superclass method first
        super.onPause();
    }

    @Override
    public void onResume() { super.onResume();if (backgroundTask != null && backgroundTask.getStatus() == AsyncTask.Status.RUNNING) { backgroundTask.setActivity(this); } }

    /**
     * Shows the exception message as a long toast.
     */
    private void showErrorMessage(Exception ex) {Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();}

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // After SEND_SMS is granted, the composer opens with ACTION_SENDTO and compose_mode,
            // carrying the same template text as the SMS button.
            case MY_PERMISSIONS_REQUEST_SEND_SMS: if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String smsMessage = createMessage(false,true,false);
                String smsNumber = "smsto:" + txtMobile.getText().toString().trim(); // phone number where sms should be send
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(smsNumber));
                smsIntent.putExtra("sms_body",smsMessage);smsIntent.putExtra("compose_mode", true);startActivity(smsIntent);
            } else { Toast.makeText(getApplicationContext(), "You must allow application to Send SMS", Toast.LENGTH_SHORT).show(); }
                break;
            // READ_PHONE_STATE granted: dial if CALL_PHONE is already held, otherwise request it;
            // its result ends in the branch below.
            case MY_PERMISSIONS_REQUEST_PHONE_STATE: if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {int permissionCheck1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
                if (permissionCheck1 == PackageManager.PERMISSION_GRANTED){
                    String dial = "tel:" + txtMobile.getText().toString().trim();
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                }else{ usrFunctions.requestUserPermission(Manifest.permission.CALL_PHONE, MY_PERMISSIONS_REQUEST_PHONE_CALL); }
            } else { Toast.makeText(getApplicationContext(), "You Must allow Phone Call Permission to Avail this feature", Toast.LENGTH_LONG).show(); }
                break;
            // CALL_PHONE granted: dial if READ_PHONE_STATE is already held, otherwise request it.
            case MY_PERMISSIONS_REQUEST_PHONE_CALL: if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED){
                    String dial = "tel:" + txtMobile.getText().toString().trim();
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                }else{ usrFunctions.requestUserPermission(Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_REQUEST_PHONE_STATE); }
            }else { Toast.makeText(getApplicationContext(), "You Must allow Phone Call Permission to Avail this feature", Toast.LENGTH_LONG).show(); }
                break;
            // Camera granted: opens the camera screen with the same photo name and voter id as the
            // photo tap.
            case MY_PERRMISSIONS_REQUEST_CAMERA: if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intentCamera = new Intent(getApplicationContext(), Custom_CameraActivity.class);
                intentCamera.putExtra("imgName",genString); intentCamera.putExtra("voterID",voterInfo._id); startActivity(intentCamera);
            }else{Toast.makeText(getApplicationContext(), "You must allow application to Read Contacts", Toast.LENGTH_SHORT).show();}
                break;
           // Contacts granted: reopens the phone-number picker under request code 1.
           case MY_PERRMISSIONS_REQUEST_CONTACT:if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Intent intent1 = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT);
            intent1.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);startActivityForResult(intent1, 1);}
            else{Toast.makeText(getApplicationContext(), "You must allow application to Read Contacts", Toast.LENGTH_SHORT).show();}break;
            default: break;
        }
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions, the second decodes at
     * inSampleSize = min(width/w, height/h). For example, 400x300 toward 100x100 gives min(4, 3) =
     * 3, which the decoder rounds down to a power of two, 2. A photo smaller than the target gives
     * 0, which decodes at full size.
     */
    public Bitmap resizeBitmap(int w,int h,String vfile) {
        int reqWidth=w;int reqHeight=h;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(vfile, options);
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // For any positive target size this is always true, and the division needs both w and h
        // non-zero.
        if (reqWidth > 0 || reqHeight > 0) {
            inSampleSize = Math.min(width / reqWidth, height / reqHeight);}
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        Bitmap rb=BitmapFactory.decodeFile(vfile, options);return rb;
    }

    /**
     * Stacks the second bitmap under the first on a white canvas as wide as the wider image and as
     * tall as both together. The second is drawn 20 pixels in and starts 4 pixels above the first
     * one's bottom edge; for example, 300x100 and 250x50 give a 300x150 canvas.
     */
    public Bitmap mergeBitmap(Bitmap firstImage, Bitmap secondImage){
        int height = firstImage.getHeight() + secondImage.getHeight();int width = firstImage.getWidth() > secondImage.getWidth() ? firstImage.getWidth() : secondImage.getWidth();
        Bitmap returnBitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);returnBitmap.eraseColor(Color.WHITE);Canvas comboImage = new Canvas(returnBitmap);
        comboImage.drawBitmap(firstImage, 0f, 0f, null);comboImage.drawBitmap(secondImage, 20, firstImage.getHeight()-4, null);return returnBitmap;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to Pictures/VotersDB/c.jpg, creating the folder if
     * needed, and overwrites any earlier c.jpg. Returns null only when the folder cannot be
     * created; write errors are printed and the path is still returned.
     */
    private String savebitmap(Bitmap bmp) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"VotersDB");
        if (!file.exists() && !file.mkdirs()) {
            Log.d("VotersDB", "failed to create directory");
            return null;
        }
        File mediaFile = new File(file.getPath() + File.separator +"c.jpg");
        try {
            OutputStream outStream;outStream = new FileOutputStream(mediaFile);bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();outStream.close();} catch (Exception e) {e.printStackTrace();}
        Log.e("file", ""+mediaFile);return file.getPath() + File.separator +"c.jpg";
    }
}
