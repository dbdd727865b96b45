/*
 * Drives the voter screens under Robolectric and checks what they write to the local SQLite
 * database: marking a voter, saving a survey, linking a family, taking a photo and printing a
 * slip. Each test first runs the inherited syncRound, after which voters 1, 4 and 5 exist locally.
 * It then opens a screen with that voter's JSON through open, clicks views, and lets background
 * work land with idle before asserting. Results are read back with query as one concatenated
 * string, and rows in tbl_sync2017 are counted to see which edits were queued.
 */
package com.evnenia.entice.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenia.entice.shivsena.webClasses.AndroidApps;
import com.google.gson.Gson;
import com.sunmi.impl.V1Printer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class VoterScreensTest extends ServerTest {

    /**
     * MyConstants fields are static and outlive a test in the same JVM; without this reset,
     * forMachine or appSettings set by the printing test would change how later tests' screens
     * behave.
     */
    @After
    public void resetScreens() {
        MyConstants.forMachine = false;
        MyConstants.appSettings = null;
        MyConstants.lstFamilySelected = null;
        MyConstants.listFamilyIds = null;
        MyConstants.locationManager = null;
    }

    /**
     * Finds one voter by row id through getAllVoters and returns its JSON, the form the screens
     * take in their VINFO extra; when no row matches, get(0) throws, so the voter must already be
     * synced.
     */
    private String vinfo(int id) {
        return ((voterData) mydb.getAllVoters(0, "tbl_voters._id=" + id, false).get(0)).getGsonVoterInfo();
    }

    private <T extends Activity> T open(Class<T> screen, int id) throws Exception {
        // setup takes the activity through create, start and resume to a visible screen; idle then
        // lets data loaded off the main thread reach the views before the caller asserts.
        T activity = Robolectric.buildActivity(screen, new Intent(ctx, screen).putExtra("VINFO", vinfo(id))).setup().get();
        idle();
        return activity;
    }

    /** Lets the screen's background tasks finish and deliver. */
    private void idle() throws Exception {
        // Thirty rounds of idling with a 10 ms sleep give other threads about 300 ms to post their
        // results; a single idle would miss a result posted after it ran.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private String query(String sql) {
        // The SQL must yield a row: on an empty result moveToFirst returns false and getString
        // throws. Callers join several columns with || so that one call checks them together, e.g.
        // "true|Green|2".
        Cursor c = mydb.getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    /** Opens a picker (karyakarta, caste, occupation) and taps its row. */
    private void pick(View opener, int row) throws Exception {
        opener.performClick();
        idle();
        // The karyakarta, caste and occupation pickers share a layout with the list lstKaryakarta,
        // so the latest dialog is the one the click just opened.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstKaryakarta);
        // No layout pass runs here, so the rows are created first to give performItemClick a row
        // view to click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
    }

    @Test
    public void viewingMarksVotedColourAndKeyPerson() throws Exception {
        syncRound();
        ViewVoterActivity screen = open(ViewVoterActivity.class, 1);
        assertEquals("1/1", ((TextView) screen.findViewById(R.id.txtOldRef)).getText().toString());
        RecyclerView family = (RecyclerView) screen.findViewById(R.id.recycler_Family);
        assertEquals(2, family.getAdapter().getItemCount());
        assertEquals("पाटील सुनिता रमेश", ((TextView) family.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textHeader)).getText().toString().trim());

        screen.findViewById(R.id.btnVote).performClick();
        assertEquals("Information Updated", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.txtColor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.listBtn_Green).performClick();
        // Row 1 of the key person list stores kid 2, as the query below checks.
        pick(screen.findViewById(R.id.btnKarykarta), 1);

        assertEquals("true|Green|2", query("select isvoted || '|' || color || '|' || kid from tbl_voters where _id=1"));
        // The vote, colour and key person edits are expected to leave three queued rows, one of
        // which carries the colour as a JSON string.
        assertEquals("3", query("select count(*) from tbl_sync2017"));
        assertTrue(query("select group_concat(syncObj) from tbl_sync2017").contains("\"Green\""));
    }

    @Test
    public void surveySaveWritesAnswersAndStagedFields() throws Exception {
        syncRound();
        // Answers stored before the screen opens must survive the save, so que1 and que2 are
        // seeded directly.
        mydb.getWritableDatabase().execSQL("update tbl_voters set que1='Yes', que2='Bus stand' where _id=4");
        VoterDetailsActivity screen = open(VoterDetailsActivity.class, 4);

        screen.findViewById(R.id.txtDetailsNative).performClick();
        // The native place field opens an AlertDialog whose view is a single EditText; its
        // positive button applies the typed value.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Pune");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) screen.findViewById(R.id.txtQue4)).setText("Water supply");
        screen.findViewById(R.id.btnSaveData).performClick();
        assertEquals("Yes|Bus stand|Water supply|Pune", query("select que1 || '|' || que2 || '|' || que4 || '|' || native from tbl_voters where _id=4"));

        // Picking a caste sets the voter's caste, not its key person.
        pick(screen.findViewById(R.id.txtDetailsCast), 2);
        assertEquals("3", query("select jid from tbl_voters where _id=4"));
        screen.findViewById(R.id.btnSelectFamily).performClick();
        // The family button passes the voter to the next screen as JSON in MainVoter; decoding it
        // shows that the in-memory voter has the new jid while kid stays 0.
        VoterInfo sent = new Gson().fromJson(shadowOf(screen).getNextStartedActivity().getStringExtra("MainVoter"), VoterInfo.class);
        assertEquals(3, sent.jid);
        assertEquals(0, sent.kid);
        assertEquals("3", query("select count(*) from tbl_sync2017"));
    }

    @Test
    public void familyLinkGivesTickedVotersOneFamily() throws Exception {
        syncRound();
        VoterDetailsActivity survey = open(VoterDetailsActivity.class, 4);
        // A voter never linked is a family of one.
        assertNull(((RecyclerView) survey.findViewById(R.id.recycler_Family)).getAdapter());
        survey.findViewById(R.id.btnSelectFamily).performClick();
        // The request is kept so that its intent can both build FamilySearch and carry the result
        // back to this screen later.
        ShadowActivity.IntentForResult search = shadowOf(survey).getNextStartedActivityForResult();
        FamilySearch family = Robolectric.buildActivity(FamilySearch.class, search.intent).setup().get();
        idle();
        RecyclerView found = (RecyclerView) family.findViewById(R.id.recycler_searchName);
        assertEquals(12, found.getAdapter().getItemCount());
        ((EditText) family.findViewById(R.id.inputSearch)).setText("Kadam");
        // Moves the main looper's clock on by 600 ms so that work the text change scheduled for
        // later runs before the count is checked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(2, found.getAdapter().getItemCount());
        assertEquals(1, found.getItemDecorationCount());
        for (int row = 0; row < 2; row++) {
            found.findViewHolderForAdapterPosition(row).itemView.performClick();
            idle();
        }
        family.findViewById(R.id.btnSaveFamily).performClick();
        // Saving runs in the background; the screen finishing marks that the save is over.
        waitFor(family::isFinishing);

        // Voter 4 and the two ticked voters all get fid 13; because the three values are equal,
        // the order in which group_concat returns them doesn't matter.
        assertEquals("13|13|13", query("select group_concat(fid, '|') from tbl_voters where _id in (4, 5, 6)"));
        // Hands FamilySearch's result back as if the user had returned, so the survey screen
        // reloads its family list.
        shadowOf(survey).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(family).getResultIntent());
        idle();
        RecyclerView members = (RecyclerView) survey.findViewById(R.id.recycler_Family);
        assertEquals(2, members.getAdapter().getItemCount());
        // A member opens in the survey screen with its own answers.
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The check here is only that setup completes without throwing for the member's intent.
        Robolectric.buildActivity(VoterDetailsActivity.class, shadowOf(survey).getNextStartedActivity()).setup();
    }

    @Test
    public void failedFamilySaveKeepsTheScreen() throws Exception {
        syncRound();
        // Opens the search directly, with the voter in MainVoter, the extra the survey screen
        // sends.
        Intent search = new Intent(ctx, FamilySearch.class).putExtra("MainVoter", vinfo(4));
        FamilySearch family = Robolectric.buildActivity(FamilySearch.class, search).setup().get();
        idle();
        // The voter is gone meanwhile, as a sync may remove it.
        mydb.getWritableDatabase().execSQL("delete from tbl_voters where _id=4");
        family.findViewById(R.id.btnSaveFamily).performClick();
        idle();
        assertEquals("Cannot Apply Family", ShadowToast.getTextOfLatestToast());
        assertFalse(family.isFinishing());
    }

    @Test
    public void photoTakenIsTheOneShown() throws Exception {
        syncRound();
        // With CAMERA already granted, tapping the image leads straight to the capture request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // As on a device, the public folders are in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ViewVoterActivity screen = open(ViewVoterActivity.class, 5);
        screen.findViewById(R.id.imgVoter).performClick();
        Intent start = shadowOf(screen).getNextStartedActivity();
        Custom_CameraActivity camera = Robolectric.buildActivity(Custom_CameraActivity.class, start).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera app writes the photo where it is told.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes to Pictures/VotersDB under the output Uri's last segment;
        // FileOutputStream throws if that folder does not exist, so the camera screen must have
        // made it.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VotersDB/" + output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // A capture with EXTRA_OUTPUT returns no data intent, hence null; the photo is found
        // through the file.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());

        // A fresh screen for voter 5 has to pick the photo up from storage, not from the capture
        // result.
        ViewVoterActivity again = open(ViewVoterActivity.class, 5);
        assertEquals(90f, again.findViewById(R.id.imgVoter).getRotation(), 0);
    }

    @Test
    public void slipGoesToEitherPrinter() throws Exception {
        syncRound();
        MyConstants.appSettings = new AndroidApps();
        MyConstants.appSettings.clientName = "Candidate";
        ViewVoterActivity screen = open(ViewVoterActivity.class, 1);
        screen.findViewById(R.id.btnBTptint).performClick();
        // With forMachine false, the print button hands the slip to PrintActivity: the text goes
        // in MSG and the family goes in VFAMILY as a JSON array.
        Intent print = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        assertTrue(print.getStringExtra("MSG").startsWith("Candidate (Bow and Arrow)\nName: पाटील रमेश गणपत"));
        assertEquals(2, new Gson().fromJson(print.getStringExtra("VFAMILY"), VoterInfo[].class).length);

        MyConstants.forMachine = true;
        // paper is static and keeps items from earlier tests, so it is emptied first.
        V1Printer.paper.clear();
        open(VoterDetailsActivity.class, 1).findViewById(R.id.btnMachinePrint).performClick();
        waitFor(() -> V1Printer.paper.size() == 3);
        // V1Printer's paper holds a Bitmap for each printBitmap and an Integer for each lineWrap,
        // so a third item of 3 means the slip ended with a three-line feed.
        assertEquals(3, V1Printer.paper.get(2));
    }
}
