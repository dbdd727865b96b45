/*
 * Runs the complaint flow under Robolectric. The form takes a GPS location, a geocoded address and
 * a photo from the camera or the gallery, then sends the complaint to the fake server; the list
 * shows it, and opening it gives a read-only view. Helpers switch the location providers, fill
 * fields, pick the photo source through the dialog and write small JPEG files to external storage.
 * A second test covers location off, a picked image that cannot be looked up, and a save without a
 * title.
 */
package com.evnenia.entice.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenia.entice.shivsena.helpers.location.GPSTracker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Locale;

public class ComplaintsTest extends ServerTest {

    private ShadowLocationManager location(boolean on) {
        ShadowLocationManager gps = shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // location() always turns the network provider off, so only the GPS flag decides whether a
        // location is available.
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return gps;
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the photo and picks Gallery (positive) or Camera (negative); answers the started intent. */
    private Intent choosePhoto(Activity a, int button) {
        a.findViewById(R.id.complaintImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private File jpeg(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 60 by 80 JPEG at quality 90; although small, it is still shown 400 pixels
            // wide on the screens.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void complaintWithPhotoIsListedAndOpensReadOnly() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.72);
        here.setLongitude(73.39);
        // The last GPS fix is set before the form opens, so the saved complaint carries lat 17.72.
        location(true).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MyComplaintsActivity list = Robolectric.buildActivity(MyComplaintsActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerComplaints);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(0, rv.getAdapter().getItemCount());

        list.findViewById(R.id.btnNewComplaint).performClick();
        Intent form = shadowOf(list).getNextStartedActivityForResult().intent;
        ComplaintsActivity a = Robolectric.buildActivity(ComplaintsActivity.class, form).setup().get();
        // On open the geocoder has no answer yet, so the address stays empty and a toast says so.
        assertEquals("Cannot Fetch address please verify your GPS or try again", ShadowToast.getTextOfLatestToast());
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Market Road, Khed");
        // The tracker's geocoder is private, so reflection reaches it in order to give it one
        // address result.
        Field geocoder = GPSTracker.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(a.gpsTracker)).setFromLocation(Collections.singletonList(address));
        EditText txtAddress = a.findViewById(R.id.txtAddress);
        // A touch released at the far right of the address field fetches the address again, and
        // this time it fills the field.
        txtAddress.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, txtAddress.getWidth() - 1, 1, 0));
        assertEquals("Market Road, Khed", txtAddress.getText().toString());
        type(a, R.id.txtHeader, "Water pipe broken");
        type(a, R.id.txtDetails, "Water runs on the road since Monday.");
        // The negative button picks the camera, which is asked for a capture.
        Intent camera = choosePhoto(a, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A photo taken upright: the camera marks it as turned 90 degrees, and it is shown turned back.
        ExifInterface exif = new ExifInterface(jpeg("temp.jpg").getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The camera answers with no data; the screen reads the temp.jpg written above, and the
        // rotate 90 in the shown bitmap's matrix proves that the orientation tag was applied.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap photo = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.complaintImage)).getDrawable()).getBitmap();
        assertTrue(shadowOf(photo).getDescription().contains("using matrix Matrix[pre=[], set={}, post=[rotate 90.0]]"));
        a.findViewById(R.id.btnSave).performClick();
        waitFor(a::isFinishing);
        assertEquals("Complaint Registered Successfully", ShadowToast.getTextOfLatestToast());
        // The new complaint is the server's second record and carries the signed-in user's id 7,
        // the geocoded address and the GPS latitude.
        JsonObject kept = server.data.get("complaints").get(1);
        assertEquals("7", kept.get("userId").getAsString());
        assertEquals("Market Road, Khed", kept.get("address").getAsString());
        assertEquals("17.72", kept.get("lat").getAsString());

        // Answering the list's request with RESULT_OK makes it reload; it goes from none to one
        // row, so the server's earlier complaint is not listed for this user.
        shadowOf(list).receiveResult(form, Activity.RESULT_OK, new Intent());
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Status: Registered", ((TextView) row.findViewById(R.id.textSubinfo)).getText().toString());
        row.performClick();
        ComplaintsActivity shown = Robolectric.buildActivity(ComplaintsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Water pipe broken", ((TextView) shown.findViewById(R.id.txtHeader)).getText().toString());
        // The complaint date shows as today's ISO date, year-month-day.
        assertEquals(LocalDate.now().toString(), ((TextView) shown.findViewById(R.id.txtComplaintOn)).getText().toString());
        // The opened complaint is read-only: the save button is gone and the details field takes
        // no focus.
        assertEquals(View.GONE, shown.findViewById(R.id.btnSave).getVisibility());
        assertFalse(shown.findViewById(R.id.txtDetails).isFocusable());
        ImageView image = shown.findViewById(R.id.complaintImage);
        waitFor(() -> {
            // Each poll advances the clock 50 ms until the loaded photo is a bitmap 400 pixels
            // wide.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 400;
        });
        assertEquals(400, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void locationOffOffersSettingsAndNoTitleSendsNothing() throws Exception {
        // With GPS off the form shows a dialog whose positive button opens the location settings.
        location(false);
        ComplaintsActivity a = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        Intent gallery = choosePhoto(a, DialogInterface.BUTTON_POSITIVE);
        // A picker's answer that the phone cannot look up is reported.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/6")));
        assertEquals("Cannot Find Picked Image", ShadowToast.getTextOfLatestToast());
        // A picker's answer: a content Uri whose DATA column holds the file's path.
        Uri picked = Uri.parse("content://gallery/images/5");
        String path = jpeg("picked.jpg").getPath();
        // The cursor answers only what the screen needs to find the path: a first row, 0 for any
        // column index, and the file path for any string.
        shadowOf(a.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return path; }
            @Override public void close() { }
        });
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked gallery image is shown 400 pixels wide, like the captured one.
        assertEquals(400, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.complaintImage)).getDrawable()).getBitmap().getWidth());
        type(a, R.id.txtDetails, "No title given");
        // With no title, save shows a snackbar, and the server keeps only the one complaint it
        // started with.
        a.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView snack = a.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please Fill Complete Information", snack.getText().toString());
        assertEquals(1, server.data.get("complaints").size());
    }
}
