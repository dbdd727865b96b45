/*
 * Holds one RFCOMM socket to the printer. connect opens it on a worker thread and only then stores
 * it, so isConnected stays false until the connection succeeds, and the outcome is shown as a
 * toast on the main thread. write sends bytes over that stored socket, so it needs a finished
 * connect first.
 */
package com.evnenia.entice.shivsena.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A serial port (SPP, RFCOMM) connection to the printer. connect runs off the UI thread; write
 * sends bytes once the socket is connected.
 */
public class BluetoothService {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String TAG = "BluetoothService";
    private final Context ctx;
    private BluetoothSocket socket = null;

    public BluetoothService(Context ctx) {
        // The application context is kept so that a service held in a static field does not keep a
        // screen alive.
        this.ctx = ctx.getApplicationContext();
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    public void connect(final BluetoothDevice device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                try {
                    // Discovery still running slows a new connection down, so it is stopped first.
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                    socket = s;
                    msg = "Printer connected";
                } catch (IOException e) {
                    Log.e(TAG, "connect", e);
                    msg = "Unable to connect to the printer";
                }
                final String text = msg;
                // A Toast has to be shown from a looper thread, so the message is posted to the
                // main one.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    public void write(byte[] data) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "write", e);
        }
    }
}
