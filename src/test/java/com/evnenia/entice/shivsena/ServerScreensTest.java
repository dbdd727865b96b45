/*
 * Opens the app's server-backed screens under Robolectric and checks what they show, what they
 * start and what the local server receives. All tests share static MyConstants state: JUnit runs
 * the superclass's startServer before assembly(), which sets assembly id 1, and runs reset()
 * before stopServer. Helpers start a screen and wait for its loading dialog to close, lay out and
 * tap RecyclerView rows, pick items in the latest AlertDialog, record Volley request bodies as
 * requests finish, and reorder kept JSON records so they can be compared as strings. Most waits go
 * through waitFor, which pumps the main looper where Volley delivers replies.
 */
package com.evnenia.entice.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.daimajia.slider.library.SliderLayout;
import com.evnenia.entice.shivsena.webClasses.AndroidApps;
import com.evnenia.entice.shivsena.webClasses.Assemblies;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerScreensTest extends ServerTest {

    @Before
    public void assembly() {
        MyConstants.appSettings = new AndroidApps();
        MyConstants.appSettings.laid = 1;
        MyConstants.myAssembly = new Assemblies();
        MyConstants.myAssembly.laid = 1;
        // loggedUser was created by startServer, which has already run at this point, so setting
        // laid here does not hit null.
        MyConstants.loggedUser.laid = 1;
    }

    @After
    public void reset() {
        MyConstants.appSettings = null;
        MyConstants.myAssembly = null;
        // refusalShowsItsMessage sets androidapps_id to 5; putting 1 back keeps the next test from
        // getting the error reply.
        MyConstants.androidapps_id = 1;
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Passes when no dialog was ever shown or the latest one has closed, so loading has ended
        // before the caller reads the screen; it gives up silently after ten seconds.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /** Lays the list out and taps row i; answers the screen it starts. */
    private Intent tap(Activity activity, int list, int i) {
        RecyclerView rv = activity.findViewById(list);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null; 2000 pixels of height leaves room for
        // every row these tests use.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        // Null when the tap started nothing, as for a contact, whose tap opens a dialog instead.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String row(Activity activity, int list, int i, int view) {
        RecyclerView rv = activity.findViewById(list);
        // Throws if no view holder exists at position i, so the row has to be on screen.
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(view)).getText().toString();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Dialog chooseInDialog(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Taps the list item at the given position, using the position as the id too, as a user
        // choice in the dialog would.
        dialog.getListView().performItemClick(null, item, item);
        return dialog;
    }

    @Test
    public void contactsCallAndMail() throws Exception {
        ContactsActivity screen = start(ContactsActivity.class, null);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerContacts)).getAdapter().getItemCount());
        assertEquals("Contact No: 9820000101\nEmail: office.khed@mail.example", row(screen, R.id.recyclerContacts, 0, R.id.textSubinfo));
        // The first tap opens a choice dialog rather than a screen; item 0 asks for CALL_PHONE,
        // because the permission is not yet granted.
        assertNull(tap(screen, R.id.recyclerContacts, 0));
        chooseInDialog(0);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(screen, R.id.recyclerContacts, 0);
        chooseInDialog(0);
        // Once the permission is granted, the same choice starts the call itself with the row's
        // number.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9820000101", call.getDataString());
        tap(screen, R.id.recyclerContacts, 0);
        chooseInDialog(1);
        // The mail choice starts a chooser, and the mailto intent sits inside it as EXTRA_INTENT.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:office.khed@mail.example", mail.getDataString());
    }

    @Test
    public void refusalShowsItsMessage() throws Exception {
        MyConstants.androidapps_id = 5;
        ContactsActivity screen = start(ContactsActivity.class, null);
        // With androidapps_id 5 the server refuses the request, and the screen shows the server's
        // message in a snackbar.
        waitFor(() -> screen.findViewById(android.support.design.R.id.snackbar_text) != null);
        TextView snack = screen.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Error: No apps record with androidapps_id 5", snack.getText().toString());
    }

    @Test
    public void newspaperOpensItsPage() throws Exception {
        NewsPaperActivity screen = start(NewsPaperActivity.class, null);
        assertEquals("Khed Times", row(screen, R.id.recyclerNews, 0, R.id.textHeader));
        // Row 1 is the second paper, so its page and its toolbar title both come from that record.
        Intent page = tap(screen, R.id.recyclerNews, 1);
        assertEquals(webViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "pages/paper2.html", page.getStringExtra("loadUrl"));
        webViewActivity web = Robolectric.buildActivity(webViewActivity.class, page).setup().get();
        assertEquals("Konkan Daily", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle());
        assertEquals(server.baseUrl() + "pages/paper2.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The forms of the requests to path that end from now on, or "cancelled". */
    private List<String> sent(String path) {
        // CopyOnWriteArrayList because the listener adds entries while the test thread reads the
        // list, as sent.toString() does in piFormStepsAndAnswers.
        List<String> forms = new CopyOnWriteArrayList<>();
        // The listener is never removed, so it keeps recording for as long as this request queue
        // lives.
        MySingleton.getInstance(ctx).getRequestQueue().addRequestFinishedListener(r -> {
            try {
                if (r.getUrl().endsWith(path)) {
                    // A cancelled request is recorded as "cancelled" instead of its body; getBody
                    // can throw AuthFailureError, which is then kept as its string.
                    forms.add(r.isCanceled() ? "cancelled" : new String(r.getBody()));
                }
            } catch (AuthFailureError e) {
                forms.add(e.toString());
            }
        });
        return forms;
    }

    private TextView snackbar(Activity activity) {
        return activity.findViewById(android.support.design.R.id.snackbar_text);
    }

    @Test
    public void galleryShowsImagesWithDescriptions() throws Exception {
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        GalleryActivity screen = gallery.get();
        SliderLayout slider = screen.findViewById(R.id.slider);
        Set<String> slides = new HashSet<>();
        // A set, because the starting slide is not fixed; two steps visit both slides.
        for (int i = 0; i < 2; i++) {
            slides.add(slider.getCurrentSlider().getDescription() + " " + slider.getCurrentSlider().getUrl());
            slider.moveNextPosition(false);
        }
        Set<String> expected = new HashSet<>();
        expected.add("Rally at Khed " + server.baseUrl() + "images/gallery1.png");
        expected.add("Tree planting at Chiplun " + server.baseUrl() + "images/gallery2.png");
        assertEquals(expected, slides);
        // Once the screen is closed the slider turns no more (it would turn after a second).
        slider.setDuration(500);
        int shown = slider.getCurrentPosition();
        gallery.pause().stop().destroy();
        // 1200 ms is more than two 500 ms durations, so a slider still running would have moved
        // before the looper is idled.
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, slider.getCurrentPosition());
    }

    @Test
    public void galleryClosedWhileLoadingDropsItsRequestAndDialog() throws Exception {
        List<String> sent = sent("getGallery");
        // Destroyed straight after create: the loading dialog must be dismissed and the getGallery
        // request must finish as cancelled.
        Robolectric.buildActivity(GalleryActivity.class).create().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !sent.isEmpty());
        assertEquals("cancelled", sent.get(0));
    }

    @Test
    public void sharesAndTasksOfTheUsersPartsOpenTheirPages() throws Exception {
        // The user's parts decide which shares and tasks are listed: two shares and one task here.
        MyConstants.loggedUser.boothsJson = "[{\"part_id\":2,\"from\":1,\"to\":500}]";
        SocialShareActivity shares = start(SocialShareActivity.class, null);
        assertEquals(2, ((RecyclerView) shares.findViewById(R.id.recyclerSocialShare)).getAdapter().getItemCount());
        // Row 1 is the second share, so the page URL ends with id 2.
        Intent page = tap(shares, R.id.recyclerSocialShare, 1);
        assertEquals("Share the Shivaji Nagar meeting", page.getStringExtra("title"));
        assertEquals(server.baseUrl() + "displaySocialShare/2", page.getStringExtra("loadUrl"));
        assertEquals("Social Share", page.getStringExtra("usedFor"));

        SocialTasksActivity tasks = start(SocialTasksActivity.class, null);
        assertEquals(1, ((RecyclerView) tasks.findViewById(R.id.recyclerSocialShare)).getAdapter().getItemCount());
        page = tap(tasks, R.id.recyclerSocialShare, 0);
        assertEquals(server.baseUrl() + "displaySocialShare/3", page.getStringExtra("loadUrl"));
        assertEquals("Social Task", page.getStringExtra("usedFor"));
    }

    @Test
    public void boothGradesOfOneBooth() throws Exception {
        OverallBoothGradesActivity overall = start(OverallBoothGradesActivity.class, null);
        assertEquals("Assembly: 1", ((TextView) overall.findViewById(R.id.txtLaid)).getText().toString());
        assertEquals("Overall Grade: B", row(overall, R.id.recyclerOverallGrade, 1, R.id.textSubinfo));
        // Row 1 carries booth 2; the intent it starts tells BoothGradesActivity which booth to
        // load.
        Intent booth = tap(overall, R.id.recyclerOverallGrade, 1);
        BoothGradesActivity grades = start(BoothGradesActivity.class, booth);
        assertEquals("Booth No: 2, Overall Grade: B", ((TextView) grades.findViewById(R.id.txtBoothNo)).getText().toString());
        assertEquals(2, ((RecyclerView) grades.findViewById(R.id.recyclerBoothGrades)).getAdapter().getItemCount());
        assertEquals("Overall Grade: C", row(grades, R.id.recyclerBoothGrades, 0, R.id.textSubinfo));
        assertEquals("Booth No: 2", row(grades, R.id.recyclerBoothGrades, 1, R.id.textHeader));
    }

    @Test
    public void dailyImageOfToday() throws Exception {
        DailyImageActivity screen = start(DailyImageActivity.class, null);
        assertEquals("Republic Day greetings", ((TextView) screen.findViewById(R.id.txtDescription)).getText().toString());
        ImageView image = screen.findViewById(R.id.imgDaily);
        // Picasso hands its decoded images over in batches, after a delay of the app's clock.
        waitFor(() -> {
            // Each pass moves the app's clock by 50 ms, so the delayed delivery comes due while
            // the main looper is idled.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return image.getDrawable() instanceof BitmapDrawable;
        });
        // 60 is the width of the decoded image, which shows the bitmap really arrived.
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void predictionIsCheckedThenSent() throws Exception {
        PredictionsActivity screen = start(PredictionsActivity.class, null);
        ((Spinner) screen.findViewById(R.id.txtTime)).setSelection(2);
        type(screen, R.id.txtBoothNo, "12345678901");
        type(screen, R.id.txtVotesPolled, "500");
        type(screen, R.id.txtSHS, "200");
        type(screen, R.id.txtNCP, "350");
        // 500 - 200 - 350 = -50 other votes, so nothing is sent.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Other votes cannot be negative."));
        assertNull(server.data.get("predictions"));

        type(screen, R.id.txtNCP, "150");
        // The other count is worked out as the fields change: 500 - 200 - 150 = 150.
        assertEquals("150", ((TextView) screen.findViewById(R.id.txtOther)).getText().toString());
        screen.findViewById(R.id.btnSubmit).performClick();
        // The eleven-digit booth number is checked only after the vote totals pass.
        assertEquals("Please enter a valid Booth No", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.txtBoothNo, "2");
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Predictions Saved Successfully", ShadowToast.getTextOfLatestToast());
        // sorted rebuilds the record in the listed order, so the comparison does not depend on the
        // order in which the server kept the fields.
        assertEquals("{\"userId\":\"7\",\"laid\":\"1\",\"boothNo\":\"2\",\"androidapps_id\":\"1\",\"predictTime\":\"1PM\","
                        + "\"totalVotes\":\"500\",\"shsVotes\":\"200\",\"ncpVotes\":\"150\",\"otherVotes\":\"150\"}",
                sorted(server.data.get("predictions").get(0), "userId", "laid", "boothNo", "androidapps_id", "predictTime",
                        "totalVotes", "shsVotes", "ncpVotes", "otherVotes"));
    }

    @Test
    public void issueNeedsBoothThenIsSent() throws Exception {
        ReportIssueActivity screen = start(ReportIssueActivity.class, null);
        ((Spinner) screen.findViewById(R.id.txtIssue)).setSelection(1);
        type(screen, R.id.txtRemark, "Machine 2 is off");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The booth number is checked before anything is sent, so the server holds no issues yet.
        assertEquals("Please Enter Booth Number", ShadowToast.getTextOfLatestToast());
        assertNull(server.data.get("issues"));

        type(screen, R.id.txtBoothNo, "3");
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("{\"userId\":\"7\",\"laid\":\"1\",\"boothNo\":\"3\",\"issue\":\"EVM not working\",\"remark\":\"Machine 2 is off\"}",
                sorted(server.data.get("issues").get(0), "userId", "laid", "boothNo", "issue", "remark"));
    }

    @Test
    public void piFormStepsAndAnswers() throws Exception {
        List<String> sent = sent("getPiFormQuestions");
        PIFormActivity screen = start(PIFormActivity.class, null);
        LinearLayout form = screen.findViewById(R.id.layMain);
        // Two children means the form's first page has been built from the questions.
        waitFor(() -> form.getChildCount() == 2);
        Button next = screen.findViewById(R.id.btnSubmit);
        Spinner villages = screen.findViewById(R.id.spinVillages);
        // With the server out of reach, loading a village's form and sending answers say so.
        MyConstants.webServerUrl = "http://127.0.0.1:1/";
        villages.setSelection(1);
        waitFor(() -> snackbar(screen) != null);
        assertTrue(snackbar(screen).getText().toString().startsWith("com.android.volley.NoConnectionError"));
        // Idling five seconds lets the snackbar's time run out, so the next error shows a fresh
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(snackbar(screen));
        next.performClick();
        // Two clicks move past the steps to sending; the send fails, so the screen stays open.
        next.performClick();
        waitFor(() -> snackbar(screen) != null);
        assertTrue(snackbar(screen).getText().toString().startsWith("com.android.volley.NoConnectionError"));
        assertFalse(screen.isFinishing());

        MyConstants.webServerUrl = server.baseUrl();
        villages.setSelection(2);
        // Waits for a question request whose body carries villageId=3, the second village choice,
        // and for its dialog to close.
        waitFor(() -> sent.toString().contains("villageId=3&") && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sent.get(sent.size() - 1).contains("villageId=3&"));
        assertEquals("Next", next.getText().toString());
        assertEquals(View.GONE, form.getChildAt(1).getVisibility());
        // The question views have ids 1, 2 and 3: a text field, a spinner, and a view that opens a
        // multi-choice dialog.
        type(screen, 1, "Sunil More");
        ((Spinner) screen.findViewById(2)).setSelection(1);
        next.performClick();
        // The first Next shows the last step and turns the button into Submit.
        assertEquals("Submit", next.getText().toString());
        screen.findViewById(3).performClick();
        chooseInDialog(0);
        // Items 0 and 2 are ticked; the answer joins them with a trailing comma, "Water,Jobs,".
        chooseInDialog(2);
        next.performClick();
        waitFor(screen::isFinishing);
        assertEquals("Answers saved", ShadowToast.getTextOfLatestToast());
        List<JsonObject> answers = server.data.get("piFormAnswers");
        assertEquals("{\"questionId\":1,\"answer\":\"Sunil More\",\"userId\":7,\"villageId\":3}",
                sorted(answers.get(0), "questionId", "answer", "userId", "villageId"));
        assertEquals("\"No\"", answers.get(1).get("answer").toString());
        assertEquals("\"Water,Jobs,\"", answers.get(2).get("answer").toString());
    }

    /** The named fields of a kept record, in that order. */
    private static String sorted(JsonObject record, String... fields) {
        JsonObject out = new JsonObject();
        for (String field : fields) {
            // A field missing from the record becomes JsonNull, so it prints as null instead of
            // dropping out.
            out.add(field, record.get(field));
        }
        return out.toString();
    }
}
