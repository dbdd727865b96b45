/*
 * Displays one voter record, handed in as a Gson JSON string under the VINFO extra. The user can
 * change its voted flag, colour tag and assigned karyakarta, call or message the voter, print or
 * share a slip, and capture a photo. onCreate binds the views, fills them from voterInfo, picks a
 * photo source and starts background tasks that read the local database. Each inner AsyncTask
 * writes its result into an activity field (otherData, results, lookupDataCollection, btVoter) and
 * then calls a matching onTask... method on the UI thread to show it. Edits go through
 * mydb.updateRecord on tbl_voters and, on success, a synchData entry passed to localSync. SMS,
 * WhatsApp and print text comes from createMessage, so the family part of a message is filled only
 * after SearchFamily has loaded results.
 */
package com.evnenia.entice.shivsena;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewVoterActivity extends AppCompatActivity {
    CircleImageView imgVoter;
    TextView txtName,txtYadibhag,txtSerial,txtAgeSex,txtAddress,txtMobile,txtBirthDate,txtAdhar,txtCard,
            txtCast,txtVyadibhag,txtNative,txtOccupation,txtColor,txtPolling,txtNewAddress,txtAniversary;
    /**
     * Only displays isdead: its checked state is set once in onCreate and is not read back
     * anywhere in this class.
     */
    ToggleButton txtDead;
    /**
     * btnBTprint and btnMachinePrint are never both visible; onCreate hides one of them based on
     * MyConstants.forMachine.
     */
    ImageView btnCall,btnSMS,btnVoted,btnKarykarta,btnBTprint,btnMachinePrint,btnWhatsApp,btnNewAddress,btnAddContact,btnAddMobile;
    ListView karyalv;
    Activity activity;
    String[] AreaAddress;
    userFunctions usrFunctions;
    /**
     * Rows for the karyakarta dialog. getKaryakarta replaces this list on a worker thread and
     * onKarykartaTaskCompleted binds it.
     */
    List<HashMap<String, String>> lookupDataCollection;
    /**
     * Shared between tasks: getKaryakarta creates and shows it, and both getKaryakarta and
     * loadImage dismiss it if it exists.
     */
    ProgressDialog pDialog;
    /**
     * The task references are static, so they outlive one activity instance; onResume hands
     * backgroundTask the current instance while it is still running.
     */
    private static getOtherData backgroundTask;
    private static loadImage loadbackgroundTask;
    private static getKaryakarta kbackgroundTask;
    SearchFamily backgroundTaskFamily;
    Context ctx;
    /**
     * Request codes passed to usrFunctions.requestUserPermission; onRequestPermissionsResult
     * switches on the same values to resume the action that needed the permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_PHONE_CALL = 30;
    private static final int MY_PERRMISSIONS_REQUEST_CAMERA = 51;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 36;
    private static final int MY_PERMISSIONS_REQUEST_PHONE_STATE = 33;
    VoterRecyclerViewAdapter mAdapter;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * Raw list of voterData for the family members. SearchFamily replaces it, and the print, SMS
     * and WhatsApp builders cast each element back to voterData.
     */
    ArrayList results;

    /**
     * One Gson instance both parses VINFO and serialises the family list sent to PrintActivity.
     */
    Gson gson=null;
    Dialog Kdialog=null;
    VoterInfo voterInfo = null;
    /**
     * Text from the database's getOtherData, holding caste and occupation separated by '#';
     * onTaskCompleted parses it.
     */
    String otherData = "";
    MyDbHelper mydb = null;
    /**
     * Base file name of this voter's photo, "<androidapps_id>_<psid>_<voterno>". Until onCreate
     * builds it the value is empty, and the photo tap refuses to open the camera.
     */
    String genString = "";
    /**
     * Decoded by loadImage on a worker thread, then put on imgVoter by onTaskCompletedNow on the
     * UI thread.
     */
    Bitmap btVoter=null;
    /**
     * Raw JSON of this voter, kept so it can be forwarded unchanged to PrintActivity.
     */
    String vinfo="";
    /**
     * Read from the PRINT_HEADER preference (default true); decides whether createMessage fills or
     * blanks #CANDIDATE# and #SYMBOL#.
     */
    boolean useHeader=false;

    private V1Printer printer;
    private ICallback callback;
    private static String TAG = "SunmiPrinterTest";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_voter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx = this;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
        useHeader = prefs.getBoolean("PRINT_HEADER", true);
        activity = this;
        // Results the printer reports through callback are only logged. Failures on the machine
        // print path are reported by the catch inside the print Runnable instead.
        printer = new V1Printer(this);

        callback = new ICallback() {
            @Override
            public void onRunResult(final boolean isSuccess) {
                Log.i(TAG, "onRunResult:" + isSuccess);
            }

            @Override
            public void onReturnString(final String value) {
                Log.i(TAG, "onReturnString:" + value);
            }

            @Override
            public void onRaiseException(int code, final String msg) {
                Log.i(TAG, "onRaiseException:" + code + ":" + msg);
            }
        };

        printer.setCallback(callback);

        mydb = new MyDbHelper(ctx);
        usrFunctions = new userFunctions(ctx,this);
        txtVyadibhag = (TextView) findViewById(R.id.txtVyadibhag);
        // The label beside the part number follows MyConstants.srHint. Boothwise, Prabhag and Ward
        // each pick their own string; any other value falls back to partNo.
        if(MyConstants.srHint.equals("Boothwise")) {
            txtVyadibhag.setText(getString(R.string.boothNo));
        }
        else if(MyConstants.srHint.equals("Prabhag")){
            txtVyadibhag.setText(getString(R.string.prabhagNo));
        }
        else if(MyConstants.srHint.equals("Ward")) {
            txtVyadibhag.setText(getString(R.string.wardNo));
        }
        else{
            txtVyadibhag.setText(getString(R.string.partNo));
        }
        txtName = (TextView) findViewById(R.id.txtDetailsName);
        txtYadibhag = (TextView) findViewById(R.id.txtDetailsPartID);
        txtSerial = (TextView) findViewById(R.id.txtDetailsSerial);
        txtAgeSex = (TextView) findViewById(R.id.txtDetailsGenderAge);
        txtCard = (TextView) findViewById(R.id.txtDetailsvcard);
        txtAddress = (TextView) findViewById(R.id.txtDetailsAddress);
        txtPolling = (TextView) findViewById(R.id.txtDetailsPolling);
        txtNative = (TextView) findViewById(R.id.txtDetailsNative);
        txtAdhar = (TextView) findViewById(R.id.txtDetailsAdhar);
        txtBirthDate = (TextView) findViewById(R.id.txtDetailsBirthdate);
        txtAniversary = (TextView) findViewById(R.id.txtDetailsAniversary);
        txtDead = (ToggleButton) findViewById(R.id.txtDetailsDead);
        txtMobile = (TextView)findViewById(R.id.txtDetailsMobile);
        txtCast = (TextView)findViewById(R.id.txtDetailsCast);
        txtOccupation = (TextView)findViewById(R.id.txtDetailsOccupation);
        txtNewAddress  = (TextView)findViewById(R.id.txtDetailsNewAddress);
        txtColor = (TextView)findViewById(R.id.txtColor);
        btnVoted  = (ImageView)findViewById(R.id.btnVote);
        btnCall  = (ImageView)findViewById(R.id.btnCall);
        btnSMS  = (ImageView)findViewById(R.id.btnSms);
        btnMachinePrint  = (ImageView)findViewById(R.id.btnMachinePrint);
        btnBTprint  = (ImageView)findViewById(R.id.btnBTptint);
        btnKarykarta  = (ImageView)findViewById(R.id.btnKarykarta);
        btnWhatsApp = (ImageView)findViewById(R.id.btnWhatsApp);
        btnNewAddress = (ImageView)findViewById(R.id.btnNewAddress);
        btnAddContact = (ImageView)findViewById(R.id.btnAddContact);
        btnAddMobile = (ImageView)findViewById(R.id.btnAddMobile);

        imgVoter = (CircleImageView) findViewById(R.id.imgVoter);
        // Machine builds keep the built-in printer button; all others keep the button that opens
        // PrintActivity.
        if(MyConstants.forMachine){
            btnBTprint.setVisibility(View.GONE);
        }else{
            btnMachinePrint.setVisibility(View.GONE);
        }



        // The VINFO extra must be present because extras is used directly. Its JSON is parsed into
        // VoterInfo, and a null result skips all the view filling below.
        Bundle extras = getIntent().getExtras();
        gson = new Gson();
        vinfo = extras.getString("VINFO");
        voterInfo = gson.fromJson(vinfo, VoterInfo.class);

        if(voterInfo!=null){
            // Shown as surname, name and middle name separated by spaces. createMessage and
            // whatsappSlip later read this text back from txtName.
            txtName.setText(voterInfo.vsurname + " " + voterInfo.vname + " " + voterInfo.vmname);
            txtYadibhag.setText(voterInfo.psid + "");
            txtSerial.setText(voterInfo.voterno + "");
            TextView txtOldRef = (TextView) findViewById(R.id.txtOldRef);
            // Shows the same part and serial pair as "psid/voterno", e.g. psid 12 and voterno 345
            // give "12/345".
            txtOldRef.setText(voterInfo.psid + "/" + voterInfo.voterno);
            txtAgeSex.setText(voterInfo.sex + "/" + voterInfo.age);
            txtCard.setText(voterInfo.vcard);
            txtAddress.setText(voterInfo.houseno + " " + voterInfo.partbname);
            txtPolling.setText(voterInfo.psname);
            txtNative.setText(voterInfo.nativePlace);
            txtAdhar.setText(voterInfo.adhar);

            txtBirthDate.setText(voterInfo.birthdate);
            txtAniversary.setText(voterInfo.aniversary);
            // isdead and isvoted are stored as strings. Only the exact text "false" clears the
            // toggle; any other value checks it.
            if(voterInfo.isdead.equals("false")) {
                txtDead.setChecked(false);
            }
            else{
                txtDead.setChecked(true);
            }
            txtMobile.setText(voterInfo.mobile);
            txtCast.setText(voterInfo.jid + "");
            txtOccupation.setText(voterInfo.oid + "");
            txtNewAddress.setText(voterInfo.newaddr);

            // As with isdead, any value other than "false" shows the voted icon.
            if(voterInfo.isvoted.equals("false")) {
                btnVoted.setImageResource(R.drawable.nonvoted);
            }
            else{
                btnVoted.setImageResource(R.drawable.voted);
            }
            // genString is assigned further down in this same block, before any tap can arrive.
            // With CAMERA granted, Custom_CameraActivity receives imgName and voterID; otherwise
            // the permission is requested and the camera opens from onRequestPermissionsResult.
            imgVoter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(genString.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Cannot Open Camera Please try Again", Toast.LENGTH_SHORT).show();
                    }
                    else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(getApplicationContext(), Custom_CameraActivity.class);
                        intent.putExtra("imgName", genString);
                        intent.putExtra("voterID", voterInfo._id);
                        startActivity(intent);
                    }
                    else {
                        usrFunctions.requestUserPermission(Manifest.permission.CAMERA, MY_PERRMISSIONS_REQUEST_CAMERA);
                    }
                }
            });

            // Colour names are compared case-sensitively, and each known name sets a border RGB
            // and a label. An empty or unknown value, such as the "" that the colour dialog's
            // Other button stores, falls to a black border with the "other" label.
            if(voterInfo.color.equals("Green")){
                imgVoter.setBorderColor(Color.rgb(0, 255, 0));
                txtColor.setText(R.string.list_color_green);
            }
            else if(voterInfo.color.equals("Red")){
                imgVoter.setBorderColor(Color.rgb(255, 0, 0));
                txtColor.setText(getResources().getString(R.string.list_color_red));
            }
            else if(voterInfo.color.equals("Yellow")){
                imgVoter.setBorderColor(Color.rgb(255, 255, 0));
                txtColor.setText(R.string.list_color_yellow);
            }
            else if(voterInfo.color.equals("Orange")){
                imgVoter.setBorderColor(Color.rgb(255,102,0));
                txtColor.setText(R.string.list_color_orange);
            }
            else if(voterInfo.color.equals("Blue")){
                imgVoter.setBorderColor(Color.rgb(0,0,255));
                txtColor.setText(R.string.list_color_blue);
            }
            else if(voterInfo.color.equals("Gold")){
                imgVoter.setBorderColor(Color.rgb(212,175,55));
                txtColor.setText(R.string.list_color_gold);
            }
            else if(voterInfo.color.equals("Violet")){
                imgVoter.setBorderColor(Color.rgb(148,0,211));
                txtColor.setText(R.string.violet);
            }
            else{
                imgVoter.setBorderColor(Color.rgb(0, 0, 0));
                txtColor.setText(R.string.list_color_other);
            }

            // Photo lookup order: the captured photo Pictures/VotersDB/<genString>.jpg, then the
            // external folder in MyConstants.voterPhotos, then a bundled asset, then the nophoto
            // drawable.
            File photoDirectory = new File(Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                    "VotersDB");

            // Example: androidapps_id 7, psid 12 and voterno 345 give "7_12_345" and the file
            // VotersDB/7_12_345.jpg. That is the same name passed to Custom_CameraActivity as
            // imgName.
            genString=String.valueOf(MyConstants.androidapps_id) + "_" + voterInfo.psid + "_" + voterInfo.voterno;
            File f = new File(photoDirectory.getPath() + File.separator + genString + ".jpg");
            if (f.exists()) {
                try {
                    // Decoding runs off the UI thread in loadImage, which rebuilds the same path
                    // from genString and shows the bitmap through onTaskCompletedNow.
                    loadbackgroundTask = new loadImage(this);
                    loadbackgroundTask.execute();
                }
                catch(Exception e){
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                // With voterPhotos set, the path is
                // <voterPhotos>/<previousward>/voter<previousserial>.jpg; e.g. ward 4 and serial
                // 56 give .../4/voter56.jpg. Picasso scales it to 50x50.
                if(!MyConstants.voterPhotos.isEmpty()){

                    File f1 = new File(MyConstants.voterPhotos + File.separator + voterInfo.previousward + File.separator + "voter" + voterInfo.previousserial + ".jpg");
                    if (f1.exists()) {
                        try {
                            Picasso.with(ctx).load(f1).resize(50, 50).into(imgVoter);
                        }
                        catch(Exception e){
                            Toast.makeText(ctx.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        // If that file is missing, the same relative path is tried inside the app
                        // assets. Any failure opening or decoding it shows nophoto.
                        try {
                            InputStream ims = ctx.getAssets().open(voterInfo.previousward + "/voter" + voterInfo.previousserial + ".jpg");
                                Drawable d = Drawable.createFromStream(ims, null);
                                ims.close();
                                imgVoter.setImageDrawable(d);

                        } catch (Exception ex) {
                            Picasso.with(ctx).load(R.drawable.nophoto).into(imgVoter);
                        }
                    }
                }
                else {
                    // Without an external folder, the assets copy is tried straight away, then
                    // nophoto.
                    try{
                        try {
                            InputStream ims = ctx.getAssets().open(voterInfo.previousward + "/voter" + voterInfo.previousserial + ".jpg");
                            Drawable d = Drawable.createFromStream(ims, null);
                            ims.close();
                            imgVoter.setImageDrawable(d);
                        } catch (Exception ex) {
                            Picasso.with(ctx).load(R.drawable.nophoto).into(imgVoter);
                        }
                    }
                    catch(Exception exceptionx){
                    }
                }
            }
        }

        // Starts even when voterInfo is null. When it finishes, onTaskCompleted overwrites txtCast
        // and txtOccupation, which were first filled with the raw jid and oid numbers.
        backgroundTask = new getOtherData(this);
        backgroundTask.execute();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnVoted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between "true" and "false". updateIsVoted writes the database first,
                // then the in-memory copy and the icon flip so the next tap goes the other way.
                if(voterInfo.isvoted.equals("true")) {
                    updateIsVoted("false");
                    voterInfo.isvoted ="false";
                    btnVoted.setImageResource(R.drawable.nonvoted);
                }
                else{
                    updateIsVoted("true");
                    voterInfo.isvoted ="true";
                    btnVoted.setImageResource(R.drawable.voted);
                }
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int permissionCheck=0;


                // Calling needs at least 10 characters after trimming (length > 9); a shorter
                // number only shows the error dialog.
                if(txtMobile.getText().toString().trim().length()>9) {
                // Both CALL_PHONE and READ_PHONE_STATE must be held, and they are requested one at
                // a time. After each grant, onRequestPermissionsResult checks the other one, so
                // the call starts once both are held.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                    permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        String uri = "tel:" + txtMobile.getText().toString().trim();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                        startActivity(intent);
                    }
                    else {
                        usrFunctions.requestUserPermission(Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_REQUEST_PHONE_STATE);
                    }
                }
                else {
                    usrFunctions.requestUserPermission(Manifest.permission.CALL_PHONE, MY_PERMISSIONS_REQUEST_PHONE_CALL);
                }
            }
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(getResources().getString(R.string.phone_error_head));
                    builder.setMessage(getResources().getString(R.string.phone_error_msg));
                    builder.setPositiveButton("OK",null);
                    builder.show();
                }
            }
        });

        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With useDatabase true, the SMS text comes from getMessage(2) when that is
                // non-empty, otherwise from getMessage(1), and no family list is added.
                // ACTION_VIEW with smsto: opens a messaging app with the body prefilled, so no
                // send permission is checked here.
                String smsBody = createMessage(false,true,false);
                String uri = "smsto:" + txtMobile.getText().toString().trim();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.putExtra("sms_body", smsBody);
                startActivity(intent);
            }
        });

        btnBTprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),PrintActivity.class);
                intent.putExtra("VINFO",vinfo);
                // Family members are turned back into VoterInfo and sent as JSON under VFAMILY
                // only when SearchFamily produced at least one. USEFAMILY is false, and MSG
                // carries the template text without the family block.
                if(results!=null  && !results.isEmpty()) {
                    List<VoterInfo> vdata = new ArrayList<VoterInfo>(results.size());
                    for (int i = 0; i < results.size(); i++) {
                        voterData vd = (voterData) results.get(i);
                        vdata.add(vd.getVoterInfo());
                    }
                    intent.putExtra("VFAMILY", gson.toJson(vdata));
                    intent.putExtra("USEFAMILY",false);
                }
                String Msg = createMessage(false,false,false);
                intent.putExtra("MSG",Msg);
                startActivity(intent);
            }
        });

        btnMachinePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyConstants.forMachine){
                    // The machine slip includes the family block (useFamily true). Msg is final so
                    // the pool Runnable can capture it.
                    final String Msg = createMessage(true,false,true);
                    ThreadPoolManager.getInstance().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String message = Msg;
                            // Size 30 and maximum width 375 go to Converter.textAsBitmap, which
                            // renders the message as an image for printBitmap.
                            int textSize = 30;
                            int maxWidth = 375;
                            Bitmap bmpNew = new Converter().textAsBitmap(message, (float) textSize, 0, Color.BLACK, Typeface.DEFAULT_BOLD,maxWidth);

                            InputStream inputStream;
                            Bitmap bm;
                            // A header.jpg in the app files directory is preferred. If it is
                            // absent or cannot be opened, the bundled R.drawable.header is printed
                            // instead.
                            File file = new File(ctx.getFilesDir() + "/header.jpg");
                            if (file.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                try {

                                    inputStream = new FileInputStream(file);
                                    bm = BitmapFactory.decodeStream(inputStream, null, options);
                                    inputStream.close();
                                } catch (FileNotFoundException ex) {
                                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.header);
                                }
                            } else {
                                bm = BitmapFactory.decodeResource(getResources(), R.drawable.header);
                            }


                            // Prints the header image, then the message image, then three line
                            // feeds, all inside one printer transaction so they are committed
                            // together.
                            printer.beginTransaction();
                            printer.printBitmap(bm);
                            printer.printBitmap(bmpNew);
                            printer.lineWrap(3);
                            printer.commitTransaction();
                        }
                        catch (Exception ex){
                            // This runs on a pool thread, so the toast goes to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),"Print Request did not completed", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        }
                    });
                }else{
                    // Reached only when forMachine is false, the same flag onCreate used to hide
                    // this button.
                    Toast.makeText(getApplicationContext(),"Please Contact Acme Solutions For Machine Support", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WhatsApp text is the stored template (useDatabase false) without the family
                // block.
                String Msg = createMessage(true,false,false);
                getPackageManager();
                    try {
                        // If slip.jpg exists in the app files directory, it is decoded, inserted
                        // into MediaStore images and attached as EXTRA_STREAM, and the type
                        // switches to image/jpeg. Otherwise only text is shared.
                        File tmpFile = new File(ctx.getFilesDir() + "/slip.jpg");

                    Intent sendIntent = new Intent();

                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, Msg);
                        sendIntent.setType("text/plain");


                        if (tmpFile.exists()) {
                        Bitmap btAttachment=null;
                        InputStream inputStream;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        inputStream = new FileInputStream(tmpFile);
                        btAttachment = BitmapFactory.decodeStream(inputStream,null,options);
                        inputStream.close();
                            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(ctx.getContentResolver(),
                                btAttachment,"SlipHeader",null));
                            sendIntent.putExtra(Intent.EXTRA_STREAM,uri);
                            sendIntent.setType("image/jpeg");
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    // setPackage limits the share to the WhatsApp app. If no app handles it,
                    // startActivity throws ActivityNotFoundException and the inner catch shows a
                    // toast.
                    sendIntent.setPackage("com.whatsapp");
                    if(voterInfo.mobile.length()==10){
                        voterInfo.mobile = "91"+voterInfo.mobile;
                    }
                    voterInfo.mobile = voterInfo.mobile.replace("+","").trim();
                    if(!voterInfo.mobile.isEmpty()) {
                        sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(voterInfo.mobile) + "@s.whatsapp.net");
                    }
                    try {
                        startActivity(sendIntent);

                    }  catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                        Toast.makeText(ctx,"WhatsApp not Installed",Toast.LENGTH_SHORT).show();
                }
            }
        });

        txtColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button writes its colour name through updateColor, copies it into
                // voterInfo.color and closes the dialog. Other stores "", which onCreate maps to
                // the default black border.
                final Dialog dialog = new Dialog(ctx);
                dialog.setContentView(R.layout.colordialog);
                dialog.setTitle(getString(R.string.redgreenTitle));

                final Button btnred = (Button) dialog.findViewById(R.id.listBtn_Red);
                final Button btnYellow = (Button) dialog.findViewById(R.id.listBtn_Yellow);
                final Button btnGreen = (Button) dialog.findViewById(R.id.listBtn_Green);
                final Button btnOther=(Button)dialog.findViewById(R.id.listBtn_Other);
                final Button btnOrange=(Button)dialog.findViewById(R.id.listBtn_Orange);
                final Button btnGolden=(Button)dialog.findViewById(R.id.listBtn_Golden);
                final Button btnBlue = (Button)dialog.findViewById(R.id.listBtn_Blue);
                final Button btnVoilet= (Button)dialog.findViewById(R.id.listBtn_Violet);

                btnred.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateColor("Red");
                        voterInfo.color="Red";
                        dialog.dismiss();
                    }
                });
                btnYellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateColor("Yellow");
                        voterInfo.color="Yellow";
                        dialog.dismiss();
                    }
                });
                btnGreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateColor("Green");
                        voterInfo.color="Green";
                        dialog.dismiss();

                    }
                });
                btnOrange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateColor("Orange");
                        voterInfo.color="Orange";
                        dialog.dismiss();
                    }
                });
                btnOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateColor("");
                        voterInfo.color="";
                        dialog.dismiss();
                    }
                });
                btnGolden.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateColor("Gold");
                        voterInfo.color="Gold";
                        dialog.dismiss();
                    }
                });
                btnBlue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateColor("Blue");
                        voterInfo.color="Blue";
                        dialog.dismiss();
                    }
                });
                btnVoilet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateColor("Violet");
                        voterInfo.color="Violet";
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });


        btnKarykarta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. It is shown later by
                // onKarykartaTaskCompleted, and karyalv must be set before loadKarykarta because
                // getKaryakarta skips the query when karyalv is null.
                Kdialog = new Dialog(ctx);
                Kdialog.setContentView(R.layout.karykartadialog);
                Kdialog.setTitle(getString(R.string.str_chooseKarykarta));
                karyalv = (ListView) Kdialog.findViewById(R.id.lstKaryakarta);

                karyalv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row text is split on '/' and the second part is the karyakarta id; a
                        // row reading "A/15" saves "15". keys[1] needs at least one '/' in the
                        // text.
                        TextView tvKaryakarta = (TextView) view.findViewById(R.id.tvyadiNo);
                        String selected = tvKaryakarta.getText().toString().trim();
                        String[] keys = selected.split("/");
                        updateKarykarta(keys[1]);
                        Kdialog.dismiss();

                    }


                });
                loadKarykarta();


            }
        });

        // The family list exists only if the layout has recycler_Family. results starts as an
        // empty list so the message builders can read it before SearchFamily finishes.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_Family);

        if (mRecyclerView != null) {

            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            results = new ArrayList();
            loadListViewData();
        }
    }

    /**
     * Family lookup runs only for a non-blank house number. Otherwise results stays the empty list
     * from onCreate and no adapter is set.
     */
    private void loadListViewData() {
        if(!voterInfo.houseno.trim().isEmpty()){
            backgroundTaskFamily = new SearchFamily(this);
            backgroundTaskFamily.execute();
        }
    }

    /**
     * Writes isvoted for this voter's _id. On success it also passes a synchData to localSync,
     * with baselaid, basepartid and baseserial as laid, partid and pdfid, and one matching entry
     * each in tabFields and tabValues. A false result or an exception only shows a toast.
     */
    public void updateIsVoted(String isvoted){

        HashMap<String, String> updateValues = new HashMap<String, String>();
        updateValues.put("isvoted", isvoted.trim());
        try {
            // The WHERE clause is built from the numeric id, e.g. "_id=42", so only this voter's
            // row is targeted.
            boolean result = mydb.updateRecord(updateValues, "tbl_voters", "_id=" + voterInfo._id);
            if (!result) {
                Toast.makeText(getApplicationContext(), "Cannot Save Mobile Number! Please try Again", Toast.LENGTH_LONG).show();
            }
            else {
                //updating local data
                synchData syncD = new synchData();
                syncD._id = voterInfo._id;
                syncD.laid = voterInfo.baselaid;
                syncD.partid = voterInfo.basepartid;
                syncD.pdfid = voterInfo.baseserial;
                syncD.queryType = "Update";
                syncD.tbl = "tbl_voters";
                syncD.whrField = "_id";
                syncD.tabFields.add("isvoted");
                syncD.tabValues.add(isvoted.trim());
                mydb.localSync(syncD);
                String msg = "Information Updated";
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same write-then-sync flow as updateIsVoted, for the color column. The dialog's Other choice
     * arrives as "" and is stored as an empty string.
     */
    public void updateColor(String color) {

        HashMap<String, String> updateValues = new HashMap<String, String>();
        updateValues.put("color", color.trim());
        try {
            boolean result = mydb.updateRecord(updateValues, "tbl_voters", "_id=" + voterInfo._id);
            if (!result) {
                Toast.makeText(getApplicationContext(), "Cannot Color Information! Please try Again", Toast.LENGTH_LONG).show();
            }
            else {
                //updating local data
                synchData syncD = new synchData();
                syncD._id = voterInfo._id;
                syncD.laid = voterInfo.baselaid;
                syncD.partid = voterInfo.basepartid;
                syncD.pdfid = voterInfo.baseserial;
                syncD.queryType="Update";
                syncD.tbl="tbl_voters";
                syncD.whrField="_id";
                syncD.tabFields.add("color");
                syncD.tabValues.add(color.trim());
                mydb.localSync(syncD);

                String msg = "Information Updated";
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same write-then-sync flow for the kid column. Returns true only when updateRecord and
     * localSync both complete without throwing, and voterInfo.kid is updated from the parsed id
     * after the database write succeeds.
     */
    public boolean updateKarykarta(String kid){

        boolean returnResult = false;
        HashMap<String, String> updateValues = new HashMap<String, String>();
        updateValues.put("kid",kid.trim());
        try {
            boolean result = mydb.updateRecord(updateValues, "tbl_voters", "_id=" + voterInfo._id);
            if (!result) {
                Toast.makeText(getApplicationContext(), "Cannot update Karyakarta", Toast.LENGTH_LONG).show();

            }
            else {
                voterInfo.kid=Integer.parseInt(kid);

                //updating local data
                synchData syncD = new synchData();
                syncD._id = voterInfo._id;
                syncD.laid = voterInfo.baselaid;
                syncD.partid = voterInfo.basepartid;
                syncD.pdfid = voterInfo.baseserial;
                syncD.queryType="Update";
                syncD.tbl="tbl_voters";
                syncD.whrField="_id";
                syncD.tabFields.add("kid");
                syncD.tabValues.add(kid.trim());
                mydb.localSync(syncD);

                String msg = "Information Updated";
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                returnResult = true;
            }
        }
        catch(Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return returnResult;
    }

    /**
     * Loads the "Karykarta" list. The task shows the progress dialog and hands the rows to
     * onKarykartaTaskCompleted.
     */
    private void loadKarykarta(){
        kbackgroundTask = new getKaryakarta(this,"Karykarta");
        kbackgroundTask.execute();
    }

    /**
     * Builds a slip in the current language: mr-IN and gu-IN have their own labels, and anything
     * else uses English. Every branch builds the family list from results, but it is appended,
     * trimmed, only when useFamily is true. Any exception shows its message and returns "".
     */
    private String whatsappSlip(boolean useFamily){
        String Msg="";

        try {
            String family="\n-------------------------------\n" + "Family" + "\n-------------------------------\n";
            if (MyConstants.curLang.equals("mr-IN")) {
                Msg = "नाव: " + txtName.getText().toString().trim();
                // The ward part is candidateWard when that string is set, otherwise the voter's
                // psid. The serial then follows as "psid/voterno", e.g. "12/345".
                if (getResources().getString(R.string.candidateWard).isEmpty()) {
                    Msg = Msg + "\nयादी भाग/प्रभाग: " + String.valueOf(voterInfo.psid);
                } else {
                    Msg = Msg + "\nयादी भाग/प्रभाग: " + getResources().getString(R.string.candidateWard);
                }
                Msg = Msg + "   अ.क्र. " + String.valueOf(voterInfo.psid) + "/" + String.valueOf(voterInfo.voterno);
                Msg = Msg + "\nपत्ता: " + txtAddress.getText().toString().trim();
                Msg = Msg + "\nमतदान केंद्र: " + txtPolling.getText().toString().trim() + "\n";

                if(results!=null && !results.isEmpty()){
                    for (int i = 0; i < results.size(); i++) {
                        VoterInfo vInfo = ((voterData) results.get(i)).getVoterInfo();
                        family = family + vInfo.vname + " अ.नं: " + vInfo.voterno + "\n";
                    }
                }
            }
            else if (MyConstants.curLang.equals("gu-IN")) {
                Msg = "નામ: " + txtName.getText().toString().trim();
                Msg = Msg + "\nમથક નંબર: " + voterInfo.psid + "\nઅનુક્રમ નંબર: " + String.valueOf(voterInfo.voterno);
                Msg = Msg + "\nસરનામું: " + txtAddress.getText().toString().trim();
                Msg = Msg + "\nમતદાન મથક: " + txtPolling.getText().toString().trim() + "\n";

                if(results!=null && !results.isEmpty()){
                    for (int i = 0; i < results.size(); i++) {
                        VoterInfo vInfo = ((voterData) results.get(i)).getVoterInfo();
                        family = family + vInfo.vname + " अ.नं: " + vInfo.voterno + "\n";
                    }
                }

            } else {
                // The English slip puts the prabhagNo label directly before candidateWard, with no
                // psid fallback.
                Msg = "Name: " + txtName.getText().toString().trim() + "\n" + getString(R.string.prabhagNo) + getResources().getString(R.string.candidateWard);
                Msg = Msg + "\nSerial No " + String.valueOf(voterInfo.voterno);
                Msg = Msg + "\nAddress: " + txtAddress.getText().toString().trim() ;
                Msg = Msg + "\nPolling Station: " + txtPolling.getText().toString().trim() + "\n" ;

                if(results!=null && !results.isEmpty()){
                    for (int i = 0; i < results.size(); i++) {
                        VoterInfo vInfo = ((voterData) results.get(i)).getVoterInfo();
                        family = family + vInfo.vname + " Serial No: " + vInfo.voterno + "\n";
                    }
                }
            }
            if(useFamily){
                Msg = Msg + family.trim();
            }
        }
        catch(Exception ex){
            Toast.makeText(getApplicationContext(),String.valueOf(ex.getMessage()).trim(),Toast.LENGTH_SHORT).show();
            Msg = "";
        }
        return Msg;
    }

    /**
     * Fills a stored template. With useDatabase, getMessage(2) is tried first and getMessage(1) is
     * used when it throws or returns empty; without it, getMessage(1) is used directly.
     */
    private String createMessage(boolean usePlainText,boolean useDatabase,boolean useFamily){

        String Msg="";
        String family="";
        try {
            Msg="";
            if(useDatabase){

                try {
                    Msg = mydb.getMessage(2);
                }catch (Exception ex) {
                    Msg = "";
                }
            }
            if(Msg.isEmpty()){
                Msg = mydb.getMessage(1);
            }
            // Each tag is replaced literally with String.replace, so every occurrence is filled
            // and unknown tags stay as they are. For example "Hi #NAME#, booth #BOOTHID#" with
            // psid 12 becomes "Hi <name>, booth 12".
            Msg = Msg.replace("#NAME#",txtName.getText().toString().trim());
            // #WARD# uses candidateWard when set, otherwise psid, the same rule whatsappSlip
            // follows.
            if(getResources().getString(R.string.candidateWard).isEmpty()) {
                Msg = Msg.replace("#WARD#",String.valueOf(voterInfo.psid));
            }
            else{
                Msg = Msg.replace("#WARD#",getResources().getString(R.string.candidateWard));
            }
            Msg = Msg.replace("#BOOTHID#",String.valueOf(voterInfo.psid));
            Msg = Msg.replace("#SRNO#",String.valueOf(voterInfo.voterno));
            Msg = Msg.replace("#ADDRESS#",txtAddress.getText().toString().trim());
            Msg = Msg.replace("#CARDNO#",txtCard.getText().toString().trim());
            Msg = Msg.replace("#POLLINGSTATION#",txtPolling.getText().toString().trim());

            // Candidate name and symbol appear only when PRINT_HEADER is on; otherwise both tags
            // become empty.
            if(useHeader) {
                Msg = Msg.replace("#CANDIDATE#", MyConstants.appSettings.clientName);
                Msg = Msg.replace("#SYMBOL#", getResources().getString(R.string.candidateSymbol));
            }
            else{
                Msg = Msg.replace("#CANDIDATE#","");
                Msg = Msg.replace("#SYMBOL#", "");
            }
            // #ASSEMBLY# becomes "basepartid/baseserial" and #PREVIOUS# becomes
            // "previousward/previousserial", e.g. "3/120".
            Msg = Msg.replace("#ASSEMBLY#",String.valueOf(voterInfo.basepartid) + "/" + String.valueOf(voterInfo.baseserial));
            Msg = Msg.replace("#PREVIOUS#",String.valueOf(voterInfo.previousward) + "/" + String.valueOf(voterInfo.previousserial));

            // The family block always begins with the dashed header, so with useFamily true and no
            // members the message still ends with that header.
            family="\n-----------\n" + "Family" + "\n-----------\n";
            if(results!=null && !results.isEmpty()){
                for (int i = 0; i < results.size(); i++) {
                    VoterInfo vInfo = ((voterData) results.get(i)).getVoterInfo();
                    family = family + vInfo.vname + " " + getString(R.string.serial_no) + vInfo.voterno + "\n";
                }
            }
            if(useFamily) {
                Msg = Msg + family;
            }

        }
        catch(Exception ex){
            // Any failure, including a database error from getMessage(1), shows the message and
            // returns "", so callers then send or print empty text.
            Toast.makeText(getApplicationContext(),String.valueOf(ex.getMessage()).trim(),Toast.LENGTH_SHORT).show();
            Msg = "";
        }
        return Msg;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String Msg = "";
        String uri="";
        Intent intent;
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_PHONE_CALL: {
                // Phone call path: after CALL_PHONE is granted, the call still waits for
                // READ_PHONE_STATE, and the next case does the reverse. Denying either one ends
                // with a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                                 int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                                 if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                                     String uriPhone = "tel:" + txtMobile.getText().toString().trim();
                                     intent = new Intent(Intent.ACTION_CALL, Uri.parse(uriPhone));
                                     startActivity(intent);
                                 } else {
                                     usrFunctions.requestUserPermission(Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_REQUEST_PHONE_STATE);
                                 }
                            }else{
                                    Toast.makeText(getApplicationContext(), "You Must allow Phone Call Permission to Avail this feature", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                        case MY_PERMISSIONS_REQUEST_PHONE_STATE:{
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                                if(ContextCompat.checkSelfPermission(activity,Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED) {
                                    String uriPhone = "tel:" + txtMobile.getText().toString().trim();
                                    intent = new Intent(Intent.ACTION_CALL, Uri.parse(uriPhone));
                                    startActivity(intent);
                                }
                                else{
                                    usrFunctions.requestUserPermission(Manifest.permission.CALL_PHONE, MY_PERMISSIONS_REQUEST_PHONE_CALL);
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), "You Must allow Phone Call Permission to Avail this feature", Toast.LENGTH_LONG).show();
                            }
                        }break;
                        case MY_PERRMISSIONS_REQUEST_CAMERA: {
                        // Opens the camera with genString, the name the photo loader reads.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            Intent intentCamera = new Intent(getApplicationContext(), Custom_CameraActivity.class);
                            intentCamera.putExtra("imgName", genString);
                            intentCamera.putExtra("voterID", voterInfo._id);
                            startActivity(intentCamera);

                        } else {
                            Toast.makeText(getApplicationContext(), "You must allow application to Read Contacts", Toast.LENGTH_SHORT).show();
                        }
                    }break;

                        case MY_PERMISSIONS_REQUEST_SEND_SMS: {
                    // The message is built before the grant check, so both branches use the same
                    // template text. When granted, ACTION_SENDTO targets smsto:<number> with
                    // compose_mode. When denied, an ACTION_SENDTO starts only if some app resolves
                    // it, and a toast still asks for the permission.
                    Msg = createMessage(false,true,false);
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                         uri = "smsto:"+ txtMobile.getText().toString().trim();
                        intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
                        intent.putExtra("sms_body", Msg);
                        intent.putExtra("compose_mode", true);
                        startActivity(intent);
                        } else {
                         intent = new Intent(Intent.ACTION_SENDTO);
                         intent.setData(Uri.parse(txtMobile.getText().toString().trim()));
                        intent.putExtra("sms_body", Msg);
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Log.d(TAG, "Can't resolve app for ACTION_SENDTO Intent");
                        }
                        Toast.makeText(getApplicationContext(), "You must allow application to Send SMS", Toast.LENGTH_SHORT).show();
                    }
                }break;

            }

        }
    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only getOtherData is handed the new instance, and only while it is running. The other
        // three tasks keep the activity they were created with.
        if(backgroundTask != null && backgroundTask.getStatus() == AsyncTask.Status.RUNNING){
            backgroundTask.setActivity(this);
        }
    }


    /**
     * Opens another instance of this screen for a family member. The row's hidden textInfoObject
     * text becomes the VINFO extra that onCreate parses.
     */
    private void onVoterClick(int position, View v) {

              TextView vData = (TextView) v.findViewById(R.id.textInfoObject);
            Intent intentx = new Intent(getApplicationContext(), ViewVoterActivity.class);
            intentx.putExtra("VINFO", vData.getText().toString());
            startActivity(intentx);
    }

    /**
     * Runs on the UI thread when SearchFamily ends. It binds results to the recycler, adds a
     * vertical divider and routes item taps to onVoterClick; each call adds one more divider
     * decoration.
     */
    private void onTaskCompletedFamily(Object response){
        if(results!=null) {
            mAdapter = new VoterRecyclerViewAdapter(results);
            mRecyclerView.setAdapter(mAdapter);
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            mRecyclerView.addItemDecoration(mDividerItemDecoration);

            if (mAdapter != null) {
                mAdapter.setOnItemClickListener(new VoterRecyclerViewAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        onVoterClick(position, v);

                    }
                });
            }
        }
    }

    /**
     * Shows the bitmap that loadImage decoded and turns the view 90 degrees. Any exception from
     * the view is shown as a toast.
     */
    private void onTaskCompletedNow(Object response){
        try {
            imgVoter.setImageBitmap(btVoter);
            imgVoter.setRotation(90);
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onTaskCompleted(Object response){

        // Example: "A#B" splits into two parts, giving caste A and occupation B. "#B" also splits
        // into two parts ("" and "B"), so caste is set blank. "A#" splits into one part and only
        // caste becomes "A". Three or more parts are joined with the '#' removed.
        if(!otherData.isEmpty()) {
            String[] others = null;
            others = otherData.split("#");
            if (others.length == 2) {
                txtCast.setText(others[0].trim());
                txtOccupation.setText(others[1].trim());
            } else {
                if (otherData.startsWith("#")) {
                    txtOccupation.setText(otherData.replace("#", ""));
                } else {
                    txtCast.setText(otherData.replace("#", ""));
                }
            }
        }
    }

    /**
     * Shows the karyakarta dialog only after lookupDataCollection has been loaded. If karyalv is
     * null, nothing is shown.
     */
    private void onKarykartaTaskCompleted(Object response){
        if (karyalv != null) {
            // Assign adapter to ListView
            YadiBinder adapter = new YadiBinder(this, lookupDataCollection);

            karyalv.setAdapter(adapter);
            Kdialog.show();
        }

    }
    /**
     * Shows the exception's message as a long toast. The background tasks call this from
     * onPostExecute, so it runs on the UI thread.
     */
    private void showErrorMessage(Exception ex) {
        Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
    }


public Bitmap resizeBitmap(int targetW, int targetH, String pathToImage)
{
    BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
    // The first decode reads only the dimensions into outWidth and outHeight, without allocating
    // pixels.
    bmpOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(pathToImage, bmpOptions);
    int photoW = bmpOptions.outWidth;
    int photoH = bmpOptions.outHeight;
    // determine scale factor
    int scaleFacotr = 1;
    // Example: a 400x300 photo with target 100x100 gives min(400/100, 300/100) = 3, so the image
    // is subsampled along each side. A photo smaller than the target gives 0 by integer division,
    // which BitmapFactory treats like 1.
    if ((targetW > 0) || (targetH > 0)) {
        scaleFacotr = Math.min(photoW/targetW, photoH/targetH);
    }
    // set bitmap options to scale the image decode target
    bmpOptions.inJustDecodeBounds = false;
    bmpOptions.inSampleSize = scaleFacotr;
    bmpOptions.inPurgeable = true;
    // decode the Bitmap from the file
    Bitmap bmp = BitmapFactory.decodeFile(pathToImage,bmpOptions);
    return bmp;
}

    /**
     * Stacks two bitmaps on a white canvas as wide as the wider one and as tall as both together.
     */
    public Bitmap mergeBitmap(Bitmap topImage, Bitmap bottomImage) {

        Bitmap bitmap;

        int width = 0, height = 0;
        width = topImage.getWidth() > bottomImage.getWidth() ? topImage
                .getWidth() : bottomImage.getWidth();

        height = topImage.getHeight() + bottomImage.getHeight();

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(topImage, 0f, 0f, null);
        // The bottom image is drawn 25 px from the left and 4 px up, overlapping the last 4 rows
        // of the top image. For example, top 384x100 and bottom 300x50 give a 384x150 canvas with
        // the bottom image at (25, 96).
        canvas.drawBitmap(bottomImage, 25f, topImage.getHeight()-4, null);


        return bitmap;

    }
    /**
     * Writes the bitmap as JPEG at quality 100 to Pictures/VotersDB/c.jpg, overwriting any earlier
     * file. It returns null only when the directory cannot be created; a write error is printed,
     * and the path is still returned.
     */
    private String savebitmap(Bitmap bmp) {
        String result="";
        File photoDirectory = new File(Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                "VotersDB");
        if (!photoDirectory.exists() && !photoDirectory.mkdirs()) {
            Log.d("VotersDB", "failed to create directory");
            return null;
        }
        OutputStream outStream = null;
        File file = new File(photoDirectory.getPath() + File.separator + "c.jpg");
        try {
            outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("file", "" + file);
        result= photoDirectory.getPath() + File.separator + "c.jpg";
        return result;
    }

    /**
     * Decodes the captured photo at roughly 100x100 on a worker thread into btVoter. response is
     * never assigned, so onTaskCompletedNow always receives null.
     */
    private class loadImage extends AsyncTask<String, String, String> {

        private ViewVoterActivity activity;
        private Object response;
        private boolean completed;

        public loadImage(ViewVoterActivity activity) {
            this.activity = activity;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {


            try {
                File photoDirectory = new File(Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES),
                        "VotersDB");
                // The path is built from the same genString as in onCreate, so this reads the file
                // whose existence onCreate checked. A decode failure is printed, and btVoter keeps
                // its previous value.
                btVoter = resizeBitmap(100,100,photoDirectory.getPath() + File.separator + genString + ".jpg");
            }
            catch(Exception ex){

                ex.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String xml) {
            completed=true;
            if(activity!=null)
            {
                activity.onTaskCompletedNow(response);
            }
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }

        /**
         * Swaps the activity that onPostExecute reports to.
         */
        public void setActivity(ViewVoterActivity activity) {
            this.activity = activity;
            if(completed)
            {
                notifyActivityTaskCompleted();
            }
        }

        private void notifyActivityTaskCompleted()
        {

        }
    }

    /**
     * Loads one lookup list into lookupDataCollection. valuesFor picks Karykarta, Jat or
     * Occupation; any other value leaves the list as it was.
     */
    private class getKaryakarta extends AsyncTask<String, String, String> {

        private ViewVoterActivity activity;
        private Object response;
        private boolean completed;
        private String valuesFor="";

        public getKaryakarta(ViewVoterActivity activity,String valuesFor) {
            this.activity = activity;
            this.valuesFor = valuesFor;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the shared pDialog field so onPostExecute can dismiss it. It
            // is not cancelable, so the user waits for the query.
            pDialog = new ProgressDialog(ViewVoterActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {


            try {
                MyDbHelper mydb = new MyDbHelper(this.activity);
                try {
                    // The query runs only when karyalv is set. The database is opened and closed
                    // around the single lookup, and a valuesFor outside the three names runs no
                    // query.
                    if(karyalv!=null) {
                        mydb.openDataBase();
                        if(valuesFor.equals("Karykarta")) {
                            lookupDataCollection = mydb.getKarykartaData();
                        }
                        else  if(valuesFor.equals("Jat")) {
                            lookupDataCollection = mydb.getJatData();
                        }
                        else if(valuesFor.equals("Occupation")) {
                            lookupDataCollection = mydb.getOccupationData();
                        }
                        mydb.closeDatabase();
                    }
                } catch (SQLException mSQLException) {

                    // A rethrown SQLException lands in the outer catch, which only prints it.
                    // lookupDataCollection then keeps its earlier contents, and the dialog is
                    // still shown afterwards.
                    throw mSQLException;
                }



            }
            catch(Exception ex){

                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String xml) {
            completed=true;
            if(activity!=null)
            {
                // Runs on the UI thread, where onKarykartaTaskCompleted binds lookupDataCollection
                // to karyalv and shows Kdialog.
                activity.onKarykartaTaskCompleted(response);
            }
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }

        public void setActivity(ViewVoterActivity activity) {
            this.activity = activity;
            if(completed)
            {
                notifyKarykartaTaskCompleted();
            }
        }

        private void notifyKarykartaTaskCompleted()
        {

        }
    }

    /**
     * Reads the '#'-joined caste and occupation text for voterInfo into otherData, and the area
     * list into AreaAddress. onTaskCompleted then puts the caste and occupation into their fields.
     */
    private class getOtherData extends AsyncTask<String, String, String> {

        private Exception exception;
        private ViewVoterActivity activity;
        private Object response;
        private boolean completed;

        public getOtherData(ViewVoterActivity activity) {
            this.activity = activity;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {


            try {
                MyDbHelper helper = new MyDbHelper(this.activity);
                try {


                    // otherData comes from a helper created inside this task, while AreaAddress is
                    // read through the activity's own mydb field.
                    otherData = helper.getOtherData(voterInfo);
                    AreaAddress = ViewVoterActivity.this.mydb.getAreaData();

                }
                catch (SQLException msql){
                    // Only an SQLException is kept and later shown as a toast. Other exceptions
                    // are printed, and otherData keeps its previous value, "" on a fresh screen.
                    exception = msql;

                }


            }
            catch(Exception ex){

                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String xml) {
            completed=true;
            // The error toast comes first; onTaskCompleted still runs and fills the fields from
            // whatever otherData holds.
            if(exception!=null) {
                this.activity.showErrorMessage(this.exception);
            }
            if(activity!=null)
            {
                activity.onTaskCompleted(response);
            }
        }


        public void setActivity(ViewVoterActivity activity) {
            this.activity = activity;
            if(completed)
            {
                notifyActivityTaskCompleted();
            }
        }

        private void notifyActivityTaskCompleted()
        {

        }
    }

    /**
     * Loads the other members of this voter's family into results, then lets onTaskCompletedFamily
     * bind them to the recycler.
     */
    private class SearchFamily extends AsyncTask<String, String, String> {

        private Exception exception;
        private ViewVoterActivity activity;
        private Object response;
        private boolean completed;

        public SearchFamily(ViewVoterActivity activity) {
            this.activity = activity;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {


            try {
                MyDbHelper mydb = new MyDbHelper(this.activity);

                // getFamily receives the family id and this voter's own _id, and results is
                // replaced as a whole. If it throws, results keeps the empty list set in onCreate
                // and the exception is saved for onPostExecute.
                results = mydb.getFamily(voterInfo.fid,voterInfo._id);

            }
            catch(Exception ex){
                this.exception = ex;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String xml) {
            completed=true;
            // After a failure the error is shown first, then the adapter is still built over
            // whatever results holds.
            if(exception!=null) {
                this.activity.showErrorMessage(this.exception);
            }
            if(activity!=null)
            {
                activity.onTaskCompletedFamily(response);
            }

        }


        /**
         * Swaps the activity that onPostExecute reports to.
         */
        public void setActivity(ViewVoterActivity activity) {
            this.activity = activity;
            if(completed)
            {
                notifyActivityTaskCompleted();
            }
        }

        private void notifyActivityTaskCompleted()
        {

        }
    }

}
