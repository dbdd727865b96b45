/*
 * Drives the printer connection through the calling screen. connectPrinter either asks for
 * Bluetooth to be switched on or opens device_list. The screen then passes the chosen address to
 * pairedPrinterAddress, which connects a BluetoothService kept in a static field.
 * getServiceInstance and isPrinterConnected read that shared service, so they give null and false
 * until a connection has been started.
 */
package com.evnenia.entice.shivsena.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evnenia.entice.shivsena.device_list;

/**
 * The app's one Bluetooth printer: the connection flow (turn Bluetooth on, pick the printer in
 * device_list, connect) and the connected service. The request codes are the ones the calling
 * screen's onActivityResult handles.
 */
public class Bluetooth {
    private static final int REQUEST_ENABLE_BT = 4;
    private static final int REQUEST_CONNECT_DEVICE = 6;
    /**
     * One service for the whole app; it is made on the first pairedPrinterAddress call and reused
     * for later ones.
     */
    private static BluetoothService mService = null;

    public static boolean isPrinterConnected(Context ctx, Activity activity) {
        return mService != null && mService.isConnected();
    }

    public static BluetoothService getServiceInstance() {
        return mService;
    }

    /** Asks to turn Bluetooth on (REQUEST_ENABLE_BT), or goes on to choose the printer. */
    public static void connectPrinter(Context ctx, Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter gives null on a device with no Bluetooth.
        if (adapter == null) {
            Toast.makeText(ctx, "Bluetooth is not available", Toast.LENGTH_LONG).show();
        } else if (!adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else {
            pairPrinter(ctx, activity);
        }
    }

    /** Opens the list of paired devices; the chosen address comes back as REQUEST_CONNECT_DEVICE. */
    public static void pairPrinter(Context ctx, Activity activity) {
        activity.startActivityForResult(new Intent(activity, device_list.class), REQUEST_CONNECT_DEVICE);
    }

    /** Connects to the printer at the chosen address. */
    public static void pairedPrinterAddress(Context ctx, Activity activity, String address) {
        if (mService == null) {
            mService = new BluetoothService(ctx);
        }
        // Connecting runs in the background, so the service may still report not connected when
        // this returns.
        mService.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }
}
