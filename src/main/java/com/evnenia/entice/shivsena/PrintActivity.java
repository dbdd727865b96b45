/*
 * Prints a voter slip on a Bluetooth printer, plus optional slips for family members, from JSON
 * passed in the starting intent. onCreate records the print date, then calls printerMPT, which
 * prints only when the printer is already connected and otherwise starts the connection flow.
 * Connection results come back through onActivityResult. After a device is chosen, a worker thread
 * waits for the link and recreates the activity, so onCreate runs again and prints the pending
 * slip. Family slips use messages built by createMessage from a stored template, and print on a
 * worker thread before the activity finishes.
 */
package com.evnenia.entice.shivsena;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.evnenia.entice.shivsena.bluetooth.Bluetooth;
import com.evnenia.entice.shivsena.bluetooth.BluetoothService;
import com.evnenia.entice.shivsena.bluetooth.PrintUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class PrintActivity extends AppCompatActivity {

    Context ctx;
    BluetoothService mService = null;
    /**
     * Request codes compared against requestCode in onActivityResult.
     */
    private static final int REQUEST_CONNECT_DEVICE = 6;
    private static final int REQUEST_ENABLE_BT = 4;
    SharedPreferences pref;
    /**
     * Filled from the VFAMILY extra; null when that extra is missing or empty, which skips family
     * printing.
     */
    VoterInfo[] familyresults;
    boolean famPrint = false;
    MyDbHelper mydb = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        ctx =this ;
        mydb = new MyDbHelper(ctx);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle extra = getIntent().getExtras();
        Gson gson = new Gson();
        pref = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
        // Header printing defaults to on when the preference has never been set.
        Boolean printHeader = pref.getBoolean("PRINT_HEADER", true);
        // The intent must carry extras, because a null from getExtras would throw here.
        VoterInfo result = gson.fromJson(extra.getString("VINFO"), VoterInfo.class);
        String familymembres = extra.getString("VFAMILY","");
        if(!familymembres.isEmpty()){
            familyresults = gson.fromJson(familymembres, VoterInfo[].class);
        }else{
            familyresults = null;
        }
        famPrint = extra.getBoolean("USEFAMILY", false);


        // With no MSG extra, the main slip prints with only the two trailing blank lines added by
        // printerMPT.
        String msg = extra.getString("MSG","");

        // The print date (dd-MM-yyyy) is recorded before printing is attempted, and only for a
        // positive voter id, once: not again when the screen starts over after connecting.
        // Failures are ignored so printing still proceeds.
        try{
            if(result._id > 0 && savedInstanceState == null){
                Calendar c = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                MyDbHelper mydb = new MyDbHelper(ctx);
                HashMap<String,String> values = new HashMap<String, String>();
                values.put("pdate", simpleDateFormat.format(c.getTime()));
                values.put("voterid", String.valueOf(result._id));
                mydb.insertRecord(values,"tbl_printDetails");
            }
        }catch (Exception ex){}
        // Family slips are printed only if the main slip printed. If the printer is not connected,
        // the activity stays open while the connection is set up, and starts again once it is up.
        if(printerMPT(printHeader, result, msg)){
            if(famPrint && familyresults != null){
                // The family slips go out on a worker thread; the screen finishes after them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each family member gets a message built from the template, while the
                        // main slip uses the MSG extra as passed.
                        for(VoterInfo vinfo : familyresults){
                            // The return value is not checked. If the printer is not connected at
                            // this point, printerMPT starts a connection instead, and this
                            // member's slip is not retried.
                            printerMPT(printHeader, vinfo, createMessage(vinfo));
                            // This pauses one second between slips, on the worker thread.
                            try{Thread.sleep(1000);}catch (Exception ex){}
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PrintActivity.this.finish();
                            }
                        });
                    }
                }).start();
            }else{
                PrintActivity.this.finish();
            }
        }
    }

    /**
     * Returns true only when the printer was connected at the moment of the call and the slip was
     * handed to PrintUtils with msg followed by two newlines. Otherwise it starts connectPrinter
     * and returns false.
     */
    public boolean printerMPT(Boolean header, VoterInfo result, String msg){
        boolean printed = false;
        if(Bluetooth.isPrinterConnected(getApplicationContext(), PrintActivity.this)){
            mService = Bluetooth.getServiceInstance();
            PrintUtils.printMpt(mService, null, null, null,
                    result, msg + "\n\n", PrintActivity.this, header);
            printed = true;
        }else{
            Bluetooth.connectPrinter(getApplicationContext(), this);
        }
        return printed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // If the user declined to turn Bluetooth on, nothing is paired.
                if (resultCode != RESULT_OK) break;
                try {
                    Toast.makeText(PrintActivity.this, "Bluetooth open success", Toast.LENGTH_LONG).show();
                    Bluetooth.pairPrinter(getApplicationContext(), PrintActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CONNECT_DEVICE:
                // When the device list returns with a device to connect
                try {
                    // If the device list returned no data, this throws, the catch below logs it,
                    // and the activity stays open.
                    String address = data.getExtras().getString(device_list.EXTRA_DEVICE_ADDRESS);
                    // commit writes the address synchronously before pairing begins.
                    pref.edit().putString("BTADDRESS", address).commit();
                    Bluetooth.pairedPrinterAddress(getApplicationContext(), this, address);
                    // The connection is made off the UI thread. Once it is up (within 30 s), the
                    // screen starts again, so the pending slip prints and the screen finishes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < 300 && !Bluetooth.isPrinterConnected(ctx, PrintActivity.this); i++) try{Thread.sleep(100);}catch (Exception ex){}
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The wait loop can also end by timeout, so the connection is
                                    // checked again. isFinishing prevents recreating a screen that
                                    // is already closing.
                                    if (!isFinishing() && Bluetooth.isPrinterConnected(ctx, PrintActivity.this)) recreate();
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
        }
    }

    private String createMessage(VoterInfo result) {
        String msg = "";
        try {

            // The slip template is message 1 from the local database. Placeholders such as #NAME#
            // are replaced one after another below.
            msg = mydb.getMessage(1) ;



            msg = msg.replace("#NAME#", result.vname.trim());



        // When the candidateWard resource is empty, the voter's psid fills #WARD#; otherwise the
        // resource text does.
        if (getResources().getString((R.string.candidateWard)).isEmpty()) {
            msg = msg.replace("#WARD#", String.valueOf(result.psid));
        } else {
            msg = msg.replace("#WARD#", getResources().getString((R.string.candidateWard)));
        }

            msg = msg.replace("#CANDIDATE#", MyConstants.appSettings.clientName);
            msg = msg.replace("#BOOTHID#", String.valueOf(result.psid));
            msg = msg.replace("#SRNO#", String.valueOf(result.voterno));
            msg = msg.replace("#ADDRESS#", result.partbname.trim());
            msg = msg.replace("#CARDNO#", result.vcard.trim());
            msg = msg.replace("#POLLINGSTATION#", result.psname.trim());
            msg = msg.replace("#SYMBOL#", getResources().getString(R.string.candidateSymbol));
            // For example, basepartid 12 and baseserial 345 give "12/345".
            msg = msg.replace("#ASSEMBLY#", String.valueOf(result.basepartid) + "/" + String.valueOf(result.baseserial));
            msg = msg.replace("#PREVIOUS#", String.valueOf(result.previousward) + "/" + String.valueOf(result.previousserial));

        } catch (final Exception ex) {
            // Family messages are made on a worker thread, so the toast goes to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), String.valueOf(ex.getMessage()).trim(), Toast.LENGTH_SHORT).show();
                }
            });
            // Any failure, such as a null template or a null text field being trimmed, leaves an
            // empty message, so that slip prints with only blank lines.
            msg = "";
        }

        return msg;
    }

}
