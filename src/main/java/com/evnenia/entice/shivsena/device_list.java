/*
 * A screen that offers the paired devices as text rows and ends with the address of the row
 * tapped; Bluetooth.pairPrinter starts it for a result. Leaving without a tap returns
 * RESULT_CANCELED, which is set before anything else.
 */
package com.evnenia.entice.shivsena;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Set;

/**
 * Lists the paired Bluetooth devices; the one tapped is returned as EXTRA_DEVICE_ADDRESS.
 */
public class device_list extends AppCompatActivity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set first so that backing out, or closing before a tap, reports cancelled with no
        // address.
        setResult(Activity.RESULT_CANCELED);

        // Each row is "name\naddress"; the address is the last 17 characters.
        ArrayList<String> devices = new ArrayList<String>();
        // Only devices already bonded are listed; no discovery is run, so an unpaired printer does
        // not appear.
        Set<BluetoothDevice> paired = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (paired != null) {
            for (BluetoothDevice device : paired) {
                devices.add(device.getName() + "\n" + device.getAddress());
            }
        }
        ListView lstDevices = (ListView) findViewById(R.id.lstDevices);
        lstDevices.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, devices));
        findViewById(R.id.txtNoDevices).setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        lstDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String info = ((TextView) view).getText().toString();
                Intent intent = new Intent();
                // A Bluetooth address is written as 17 characters, six two-digit hex pairs and
                // five colons, so the tail of the row is the address even when the name is null or
                // holds a newline.
                intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - 17));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
