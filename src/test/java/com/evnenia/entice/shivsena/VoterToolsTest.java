/*
 * Tests three screens that send voter data to the inherited test server: flagging a voter's party,
 * registering a cadre member and adding a new voter. Each test drives its screen under Robolectric
 * and waits until the network work is over. It then checks the fields the server recorded in
 * server.data under the request's name, and what stayed in the local database. Waiting is done
 * either with a Volley RequestFinishedListener or by waitFor on the screen finishing. Statics that
 * the tests change are reset afterwards.
 */
package com.evnenia.entice.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.evnenia.entice.shivsena.autoReplyCls.DatabaseHelper;
import com.evnenia.entice.shivsena.webClasses.taluka;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class VoterToolsTest extends ServerTest {

    /**
     * refusedFlagStaysQueued sets androidapps_id to 99; restoring 1 keeps that refusal from
     * carrying into later tests.
     */
    @After
    public void resetStatics() {
        MyConstants.androidapps_id = 1;
        MyConstants.prefManager = null;
    }

    /**
     * Unlike the screens test's helper, this returns a ready Intent with the voter's JSON in
     * VINFO; an unknown id makes get(0) throw.
     */
    private Intent vinfo(int voterId) {
        voterData voter = (voterData) mydb.getAllVoters(0, "tbl_voters._id=" + voterId, false).get(0);
        return new Intent().putExtra("VINFO", voter.getGsonVoterInfo());
    }

    /** Opens the flagging screen on voter 1, picks NCP and waits until Volley has the answer. */
    private VoterFlaggingActivity flagVoterOne() throws Exception {
        VoterFlaggingActivity a = Robolectric.buildActivity(VoterFlaggingActivity.class, vinfo(1)).setup().get();
        // A one-element array, because the lambda may only capture effectively final locals yet
        // has to record that a request finished.
        boolean[] finished = {false};
        // Volley calls this for every request the queue finishes, whether it succeeded or failed,
        // so the refused case is waited for too.
        RequestQueue.RequestFinishedListener<Object> done = r -> finished[0] = true;
        // Registered before the click, so a quick answer is not missed.
        MySingleton.getInstance(ctx).getRequestQueue().addRequestFinishedListener(done);
        a.findViewById(R.id.btnVoterType).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lstKaryakarta);
        // The list has had no layout pass, so row 2 is clicked with a view made by its adapter,
        // with 2 as both position and id.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        waitFor(() -> finished[0]);
        // The queue belongs to a singleton that outlives the test, so the listener is taken off
        // again.
        MySingleton.getInstance(ctx).getRequestQueue().removeRequestFinishedListener(done);
        return a;
    }

    @Test
    public void flagIsStoredSentAndUnqueued() throws Exception {
        syncRound();
        VoterFlaggingActivity a = flagVoterOne();
        assertEquals("राष्ट्रवादी कॉंग्रेस मतदार", ((TextView) a.findViewById(R.id.btnVoterType)).getText().toString());
        assertEquals("NCP", ((voterData) mydb.getAllVoters(0, "tbl_voters._id=1", false).get(0)).getVoterInfo().que5);
        // The first flag the server got carries voter 1's card, the chosen value and the logged
        // user's id, 7.
        JsonObject flag = server.data.get("voterflags").get(0);
        assertEquals("ABC0001001", flag.get("vcard").getAsString());
        assertEquals("NCP", flag.get("que5").getAsString());
        assertEquals("7", flag.get("userId").getAsString());
        // Once the server accepts the flag, nothing is left in the local flag queue.
        assertTrue(DatabaseHelper.getInstance(ctx).getFlaggedVoters().isEmpty());
    }

    @Test
    public void unknownStoredFlagOpensWithTheButtonText() throws Exception {
        syncRound();
        // A stored value that matches none of the choices leaves the button showing its prompt
        // text.
        mydb.getWritableDatabase().execSQL("update tbl_voters set que5='Independent' where _id=1");
        VoterFlaggingActivity a = Robolectric.buildActivity(VoterFlaggingActivity.class, vinfo(1)).setup().get();
        assertEquals(a.getString(R.string.select_voter_type), ((TextView) a.findViewById(R.id.btnVoterType)).getText().toString());
    }

    @Test
    public void refusedFlagStaysQueued() throws Exception {
        syncRound();
        // With app id 99 the flag is refused, so it has to stay queued with its JSON.
        MyConstants.androidapps_id = 99;
        flagVoterOne();
        assertEquals(1, DatabaseHelper.getInstance(ctx).getFlaggedVoters().size());
        assertTrue(DatabaseHelper.getInstance(ctx).getFlaggedVoters().get(0).get("JSON_DATA").contains("\"que5\":\"NCP\""));
    }

    @Test
    public void cadreReachesServerWithDesignationAndTaluka() throws Exception {
        syncRound();
        MyConstants.loggedUser.laid = 1;
        NewCadreActivity a = Robolectric.buildActivity(NewCadreActivity.class, vinfo(1)).setup().get();
        ((Spinner) a.findViewById(R.id.txtDesignation)).setSelection(1, false);
        Spinner location = a.findViewById(R.id.spinLocation);
        // The location choices arrive later, so the test waits for all four before picking one.
        waitFor(() -> location.getCount() == 4);
        location.setSelection(2, false);
        // Spinner selection callbacks run on the main looper, so it is idled before registering.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> a.isFinishing());
        JsonObject cadre = server.data.get("cadre").get(0);
        assertEquals("Assembly Team", cadre.get("designation").getAsString());
        assertEquals("Chiplun", cadre.get("locationName").getAsString());
        assertEquals("2", cadre.get("locationId").getAsString());
        // The mobile and EPIC come from voter 1, and parentId is the logged user's id, 7.
        assertEquals("9820000001", cadre.get("mobile").getAsString());
        assertEquals("ABC0001001", cadre.get("epic").getAsString());
        assertEquals("7", cadre.get("parentId").getAsString());
    }

    @Test
    public void boothTeamOffersEveryBooth() throws Exception {
        syncRound();
        NewCadreActivity a = Robolectric.buildActivity(NewCadreActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.txtDesignation)).setSelection(2, false);
        // Unlike the assembly case, booth choices need no waitFor: one idle fills the spinner.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner location = a.findViewById(R.id.spinLocation);
        assertEquals(4, location.getCount());
        assertEquals("Booth No 3", ((taluka) location.getItemAtPosition(3)).taluka);
    }

    @Test
    public void newVoterGoesAsMultipartAndIsKept() throws Exception {
        // No syncRound here: adding a voter needs no synced voters.
        NewVoterActivity a = Robolectric.buildActivity(NewVoterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.txtNvName)).setText("Sakharam Jadhav");
        ((EditText) a.findViewById(R.id.txtNvMobile)).setText("9820000042");
        ((EditText) a.findViewById(R.id.txtNvaddress)).setText("4 Station Road");
        a.findViewById(R.id.imgPhoto).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        // The screen reads the capture back from temp.jpg at the external storage root, so the
        // test writes its shot there.
        File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A portrait shot: the camera records the turn in EXIF, and the photo is shown turned.
        ExifInterface exif = new ExifInterface(temp.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The capture returns no data intent, hence null; the photo is read from the file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap taken = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgPhoto)).getDrawable()).getBitmap();
        // Robolectric's shadow bitmap describes the operations that made it, so "rotate 90" shows
        // the EXIF turn was applied.
        assertTrue(shadowOf(taken).getDescription().contains("rotate 90"));
        a.findViewById(R.id.btnSaveNewVoter).performClick();
        waitFor(() -> a.isFinishing());

        JsonObject voter = server.data.get("newvoters").get(0);
        assertEquals("Sakharam Jadhav", voter.get("voter_name").getAsString());
        assertEquals("9820000042", voter.get("contact").getAsString());
        assertEquals("Male", voter.get("gender").getAsString());
        for (String part : new String[]{"voter_photo", "id_proof", "add_proof", "other_proof", "signature"}) {
            // Each part is stored as a string of one char per byte; ISO-8859-1 maps chars 0 to 255
            // back to those bytes.
            byte[] png = voter.get(part).getAsString().getBytes(StandardCharsets.ISO_8859_1);
            // All five parts must decode as images, the proofs and signature included, though only
            // a photo was taken.
            assertTrue(part, BitmapFactory.decodeByteArray(png, 0, png.length) != null);
        }
        byte[] photo = voter.get("voter_photo").getAsString().getBytes(StandardCharsets.ISO_8859_1);
        // The 60 by 80 shot is sent 400 pixels wide, so the upload is resized.
        assertEquals(400, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
        assertTrue(mydb.getLocalSynch().contains("tbl_newvoters"));
        HashMap<String, String> kept = mydb.getNewVoterData().get(0);
        // The kept row holds the name under ename, the mobile under male and the address under
        // pid, and the view screen is fed from those.
        Intent view = new Intent(ctx, NewVoterViewActivity.class).putExtra("nvName", kept.get("ename"))
                .putExtra("nvMobile", kept.get("male")).putExtra("nvAddress", kept.get("pid"));
        NewVoterViewActivity shown = Robolectric.buildActivity(NewVoterViewActivity.class, view).setup().get();
        assertEquals("Sakharam Jadhav", ((TextView) shown.findViewById(R.id.txtNvName)).getText().toString());
        assertEquals("4 Station Road", ((TextView) shown.findViewById(R.id.txtNvaddress)).getText().toString());
    }
}
