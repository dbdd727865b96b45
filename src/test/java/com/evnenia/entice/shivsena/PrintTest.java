/*
 * Drives PrintActivity end to end over shadowed Bluetooth and checks the raw bytes the printer
 * receives, then tests PrintImage dithering and BluetoothPrinterCommand framing on their own. The
 * print test needs a sync round first, because the voters it prints are read from the database
 * that round fills. A background thread drains the shadow socket while the activities run on the
 * main looper, and it is joined only after the stream is closed. The collected bytes are then
 * walked block by block, using each raster header's own width and height.
 */
package com.evnenia.entice.shivsena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dorlavel.android.bluetoothprinter.BluetoothPrinterCommand;
import com.evnenia.entice.shivsena.bluetooth.PrintImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

public class PrintTest extends ServerTest {

    @Test
    public void slipReachesThePrinterChosenInTheDeviceList() throws Exception {
        // Without this round getAllVoters returns no rows, and get(0) throws.
        syncRound();
        String vinfo = ((voterData) mydb.getAllVoters(0, "psid=1 AND voterno=1", false).get(0)).getGsonVoterInfo();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        final BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Printer");
        // Only this device is bonded, so the device list shows one row and position 0 is this
        // printer.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        Intent print = new Intent(ctx, PrintActivity.class).putExtra("VINFO", vinfo).putExtra("MSG", "Slip");

        // What the printer gets, read from its socket throughout.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(null);
        final InputStream sink = shadowOf(socket).getOutputStreamSink();
        final ByteArrayOutputStream got = new ByteArrayOutputStream();
        // Reads block until data comes or the stream closes, so they run on their own thread while
        // the test drives activities on the main looper.
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                // The loop stops when read returns 0 or -1; any exception, such as a closed pipe,
                // also ends the thread quietly and keeps the bytes already read.
                for (int n; (n = sink.read(buf)) > 0; ) got.write(buf, 0, n);
            } catch (Exception ignored) {
            }
        });
        reader.start();

        // No printer yet: the device list opens; the printer tapped there is saved and connected,
        // and then the slip prints and the screen finishes.
        final ActivityController<PrintActivity> screen = Robolectric.buildActivity(PrintActivity.class, print).setup();
        final PrintActivity first = screen.get();
        ShadowActivity.IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
        // With no saved address the screen starts the device list for a result; receiveResult
        // below hands the same intent back, so the reply is matched to request code 6.
        assertEquals(6, pick.requestCode);
        device_list list = Robolectric.buildActivity(device_list.class, pick.intent).setup().get();
        ListView devices = (ListView) list.findViewById(R.id.lstDevices);
        shadowOf(devices).populateItems();
        shadowOf(devices).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("00:11:22:33:44:55", PreferenceManager.getDefaultSharedPreferences(ctx).getString("BTADDRESS", ""));
        // The wait passes only once the controller holds an activity other than first and that
        // activity is finishing.
        waitFor(() -> screen.get() != first && screen.get().isFinishing());
        assertTrue(screen.get().isFinishing());

        // Connected, with the family: the screen is free at once, and finishes once the family's
        // slips are out.
        String family = "[" + ((voterData) mydb.getAllVoters(0, "psid=1 AND voterno=2", false).get(0)).getGsonVoterInfo()
                + "," + ((voterData) mydb.getAllVoters(0, "psid=1 AND voterno=3", false).get(0)).getGsonVoterInfo() + "]";
        PrintActivity second = Robolectric.buildActivity(PrintActivity.class,
                print.putExtra("VFAMILY", family).putExtra("USEFAMILY", true)).setup().get();
        // The second screen is not finishing right after setup, so printing the family happens
        // after onCreate returns.
        assertFalse(second.isFinishing());
        waitFor(second::isFinishing);
        assertTrue(second.isFinishing());
        // Closing the socket's output ends the sink, which lets the reader loop stop; join waits
        // at most five seconds.
        socket.getOutputStream().close();
        reader.join(5000);
        socket.close();

        // Each slip's header goes out as the printer's raster image: 47 bytes a row, 40 black rows.
        // (Robolectric's default graphics keep no pixels in a scaled bitmap, so the text images,
        // which are scaled, fail there and are not sent.)
        byte[] bytes = got.toByteArray();
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 47, 0, 40, 0}, Arrays.copyOf(bytes, 8));
        // Index 8 + 47 * 10 = 478 is the first byte of row 10 of the first image; 0xFF means all
        // eight dots in it are black.
        assertEquals((byte) 0xFF, bytes[8 + 47 * 10]);
        StringBuilder widths = new StringBuilder();
        // Each block is 8 header bytes plus width times height data bytes, with the height read
        // little-endian from bytes 6 and 7: for 47 by 40 that is 8 + 1880 = 1888, so i steps 0,
        // 1888, 3776 and so on. The width comes from byte 4 alone and is signed, which holds only
        // for widths under 128.
        for (int i = 0; i + 8 <= bytes.length; i += 8 + bytes[i + 4] * ((bytes[i + 6] & 0xFF) + (bytes[i + 7] & 0xFF) * 256)) {
            widths.append(bytes[i + 4]).append(' ');
        }
        assertEquals("47 47 47 47 ", widths.toString());

        // Two rows are expected; the last must carry today's date as dd-MM-yyyy and voterid 1.
        Cursor c = mydb.getReadableDatabase().rawQuery("select pdate, voterid from tbl_printDetails", null);
        assertEquals(2, c.getCount());
        c.moveToLast();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), c.getString(0));
        assertEquals(1, c.getInt(1));
        c.close();
    }

    @Test
    public void imageIsDitheredToRaster() {
        // 8 x 2: a grey row (127) over a black one. Plain thresholding would print the grey row
        // all black; the error spread prints every other dot.
        Bitmap bitmap = Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            bitmap.setPixel(x, 0, Color.rgb(127, 127, 127));
            bitmap.setPixel(x, 1, Color.BLACK);
        }
        PrintImage image = new PrintImage(bitmap);
        image.PrepareImage(PrintImage.dither.floyd_steinberg, 128);
        // The header gives one byte a row (8 dots) and 2 rows; 0xAA is 10101010, every other dot
        // of the grey row, and 0xFF is the black row.
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 1, 0, 2, 0, (byte) 0xAA, (byte) 0xFF}, image.getPrintImageData());
    }

    @Test
    public void textIsFramed() {
        // The last character is not sent; a joiner takes four hex digits, a tab three.
        byte[] frame = new BluetoothPrinterCommand().printUnicodeMarathi("क्\u200Dष\tA ");
        assertEquals("1b3948" + "39313539346432303064393337" + "303039303431" + "0afd", hex(frame));
        // The font frame holds its command bytes: 1B, the font, the text, FD.
        assertEquals("1b214142fd", hex(new BluetoothPrinterCommand().printDataWithFontCustom((byte) 0x21, "AB")));
    }

    /**
     * Two lowercase hex digits per byte; a negative byte prints as its low byte, so (byte) 0xFD
     * gives "fd".
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
