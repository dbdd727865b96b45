/*
 * Checks sign-in, start-up with a kept user, the dashboard's cards and the push-message service by
 * running the real activities under Robolectric against the server that ServerTest provides. Tests
 * reach the dashboard in one of two ways: signIn types a number and taps the login button, while
 * keep and dashboard write the server's own records into the preferences or MyConstants. Each test
 * then reads back the built card grid by name and compares it with ALL less the cards that user
 * may not see. MyConstants holds static state that lives from one test to the next, so reset
 * clears part of it after every test.
 */
package com.evnenia.entice.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenia.entice.shivsena.autoReplyCls.DatabaseHelper;
import com.evnenia.entice.shivsena.autoReplyCls.PrefManager;
import com.evnenia.entice.shivsena.webClasses.AndroidApps;
import com.evnenia.entice.shivsena.webClasses.User;
import com.evnenia.entice.shivsena.webClasses.voterFlagging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StartTest extends ServerTest {
    /**
     * The full menu in the order the dashboard lays it out; every menu expectation is built from
     * this list by removing names, so its order must match the screen's order.
     */
    static final List<String> ALL = Arrays.asList("Complaints", "Contacts", "News", "Job card", "Gallery", "Voters",
            "Booth grades", "Cadre", "PI form", "Daily image", "Social share", "Tasks", "Predictions", "Report issue",
            "Party website", "Manifesto", "Logout");

    /**
     * Runs after every test because these MyConstants fields are static and would carry one test's
     * preferences, settings and assembly into the next; only these three are cleared here.
     */
    @After
    public void reset() {
        MyConstants.prefManager = null;
        MyConstants.appSettings = null;
        MyConstants.myAssembly = null;
    }

    /**
     * Types the number and taps login, then returns the still-open screen so the caller can check
     * whether a next activity was started or a toast was shown.
     */
    private MainActivity signIn(String mobile) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.txtMobile)).setText(mobile);
        main.findViewById(R.id.btnLogin).performClick();
        // The login answer comes from the server asynchronously, so the wait ends on either
        // outcome: a started activity for success, or a toast for refusal.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return main;
    }

    /** Signs the user with this mobile number in as the start keeps it. */
    private void keep(String mobile) {
        // Stores the server's user record, app 1 and assembly 1 as their JSON text, which is the
        // state a new MainActivity reads on start, so no network sign-in is needed.
        PrefManager prefs = new PrefManager(ctx);
        prefs.setLoggedUser(server.find("users", "mobile", mobile).toString());
        prefs.setAppsettings(server.find("apps", "androidapps_id", "1").toString());
        prefs.setAPPAssembly(server.find("assemblies", "laid", "1").toString());
    }

    /**
     * Fills MyConstants with the user and app 1 settings parsed from the server's records, the
     * state a sign-in leaves behind, because the dashboard picks its cards from the user's type
     * and the app settings.
     */
    private DashboardActivity dashboard(String mobile) throws Exception {
        Gson gson = new Gson();
        MyConstants.loggedUser = gson.fromJson(server.find("users", "mobile", mobile), User.class);
        MyConstants.appSettings = gson.fromJson(server.find("apps", "androidapps_id", "1"), AndroidApps.class);
        MyConstants.prefManager = new PrefManager(ctx);
        return dashboard(new Intent(ctx, DashboardActivity.class));
    }

    /**
     * The dashboard loads its menu behind a progress dialog, so reading the cards before the
     * dialog closes would find an empty or partial grid.
     */
    private DashboardActivity dashboard(Intent intent) throws Exception {
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        waitFor(() -> !dash.progressDialog.isShowing());
        return dash;
    }

    /** The dashboard's cards by their names, in order. */
    private Map<String, View> cards(DashboardActivity dash) {
        // Each child of the linear layout is a row of cards; each card's name is the second child
        // of its first child group, so a layout change breaks this walk.
        Map<String, View> cards = new LinkedHashMap<>();
        LinearLayout linear = dash.findViewById(R.id.linear);
        for (int r = 0; r < linear.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) linear.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                ViewGroup card = (ViewGroup) row.getChildAt(c);
                // A LinkedHashMap keeps the cards in on-screen order for the keySet comparisons; a
                // repeated name would replace the earlier card.
                cards.put(((TextView) ((ViewGroup) card.getChildAt(0)).getChildAt(1)).getText().toString(), card);
            }
        }
        return cards;
    }

    /**
     * Copies ALL and removes the given names, ignoring unknown ones; with no names it returns the
     * full menu, as used for user 9000000003.
     */
    private List<String> without(String... names) {
        List<String> menu = new ArrayList<>(ALL);
        menu.removeAll(Arrays.asList(names));
        return menu;
    }

    @Test
    public void signInCreatesTheDatabaseAndOpensTheUsersDashboard() throws Exception {
        // The database is deleted first, so the assertion below shows that the sign-in itself
        // created it again.
        ctx.deleteDatabase("sqdb.db3");
        MainActivity main = signIn("9000000001");
        assertTrue(mydb.checkDataBase());
        // A successful sign-in schedules exactly two alarms, so a change in the scheduled work
        // changes this count.
        assertEquals(2, shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(1, MyConstants.myAssembly.laid);
        assertEquals("9000000001", new Gson().fromJson(MyConstants.prefManager.getLoggedUser(), User.class).mobile);

        // The dashboard is opened from the very intent the sign-in screen started, so it gets that
        // intent's extras.
        DashboardActivity dash = dashboard(next);
        // The title joins the user's name with the user's type in parentheses, as taken from the
        // server's record for this number.
        assertEquals("Ramesh Patil(Booth Team)", dash.getTitle().toString());
        assertEquals(2, MyConstants.lstAssignedParts.get(0).part_id);
        // A worker sees no PI team forms; the app's settings leave out the quiz.
        assertEquals(without("PI form", "Predictions"), new ArrayList<>(cards(dash).keySet()));
    }

    @Test
    public void emptyOrUnknownNumberIsRefused() throws Exception {
        // The empty number gives its own toast; ShadowToast.reset then clears it, so the next wait
        // can end only on the server's answer for the unregistered number.
        MainActivity main = signIn("");
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) main.findViewById(R.id.txtMobile)).setText("9999999999");
        main.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error: This mobile number is not registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // After a refusal no user is stored, and the stored value reads back as an empty string.
        assertEquals("", MyConstants.prefManager.getLoggedUser());
    }

    @Test
    public void keptUserStartsStraightOn() throws Exception {
        // With a user already kept, the dashboard starts during setup with no tap and no wait, and
        // MyConstants is filled from the stored JSON.
        keep("9000000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Anil Deshmukh", MyConstants.loggedUser.name);
        assertEquals(0, MyConstants.appSettings.quiz);
    }

    /** The screen opens no dashboard and stops at the "App Inactive" dialog, which ends it. */
    private void assertStoppedInactive(MainActivity main) {
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This app is not active. Please contact the administrator.", shadowOf(dialog).getMessage().toString());
        // Tapping the dialog's positive button and then idling the main looper lets the button's
        // handler run, so the screen is finishing by the next check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void inactiveAppStopsAtStartAndAtSignIn() throws Exception {
        // The status alarm's answer arrives while the sign-in screen is open.
        MainActivity signing = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server's app 1 record is edited in place, so the receiver's next status request sees
        // Inactive.
        server.find("apps", "androidapps_id", "1").addProperty("status", "Inactive");
        // The alarm's receiver is called directly with a null intent, so no alarm has to fire.
        new appCritics().onReceive(ctx, null);
        // getAppValidity turns true once the inactive status is stored locally, as pushMessages
        // also shows, so the wait ends when the answer has been saved.
        waitFor(() -> mydb.getAppValidity());
        ((EditText) signing.findViewById(R.id.txtMobile)).setText("9000000001");
        signing.findViewById(R.id.btnLogin).performClick();
        // The login still shows its progress dialog; once that closes, the screen must have
        // stopped at the inactive dialog and not opened the dashboard.
        waitFor(() -> !signing.progressDialog.isShowing());
        assertStoppedInactive(signing);

        // The inactive status stays stored, so a kept user who starts the app again is stopped the
        // same way at setup.
        keep("9000000003");
        assertStoppedInactive(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void eachUserTypeSeesItsMenu() throws Exception {
        // User 9000000003 sees every card; user 9000000002 loses six, the voter and team cards
        // among them.
        assertEquals(without(), new ArrayList<>(cards(dashboard("9000000003")).keySet()));
        assertEquals(without("Voters", "Booth grades", "Cadre", "PI form", "Predictions", "Tasks"),
                new ArrayList<>(cards(dashboard("9000000002")).keySet()));
    }

    @Test
    public void cachedMenuWhenServerIsDown() throws Exception {
        // The first load, with the server up, stores the menu; after server.stop the second load
        // must rebuild the same card list without the network.
        dashboard("9000000001");
        server.stop();
        assertEquals(without("PI form", "Predictions"), new ArrayList<>(cards(dashboard("9000000001")).keySet()));
    }

    @Test
    public void cardsOpenTheirScreensForActiveUsers() throws Exception {
        DashboardActivity dash = dashboard("9000000001");
        Map<String, View> cards = cards(dash);
        cards.get("Cadre").performClick();
        assertEquals(CadreMgmtActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        cards.get("Manifesto").performClick();
        Intent page = shadowOf(dash).getNextStartedActivity();
        // Manifesto opens a web page screen whose loadUrl extra is the server's displayAppMenu/17
        // address and whose title extra is the card's name.
        assertEquals(server.baseUrl() + "displayAppMenu/17", page.getStringExtra("loadUrl"));
        assertEquals("Manifesto", page.getStringExtra("title"));
        cards.get("Party website").performClick();
        assertEquals(server.baseUrl() + "pages/party.html", shadowOf(dash).getNextStartedActivity().getStringExtra("loadUrl"));
        // Logout clears the stored user, returns to the sign-in screen and finishes the dashboard.
        cards.get("Logout").performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", MyConstants.prefManager.getLoggedUser());
        assertTrue(dash.isFinishing());

        // User 9000000004 is not yet verified: the same Cadre card starts nothing and shows a
        // dialog.
        DashboardActivity pending = dashboard("9000000004");
        cards(pending).get("Cadre").performClick();
        assertNull(shadowOf(pending).getNextStartedActivity());
        assertEquals("Your mobile number is not verified yet!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void queuedFlagsAreSent() throws Exception {
        voterFlagging flag = new voterFlagging();
        flag.vcard = "ABC0001001";
        flag.que5 = "NCP";
        // The flag is queued in the local database before the dashboard opens, so opening it must
        // send the queue.
        DatabaseHelper.getInstance(ctx).insertFlaggedVoter(flag);
        dashboard("9000000001");
        // The queue empties only after a successful upload, so the wait ends once the server has
        // the flag.
        waitFor(() -> DatabaseHelper.getInstance(ctx).getFlaggedVoters().isEmpty());
        assertEquals("ABC0001001", server.data.get("voterflags").get(0).get("vcard").getAsString());
        // The server's copy carries the signed-in user's id, 7, which the local flag never set.
        assertEquals("7", server.data.get("voterflags").get(0).get("userId").getAsString());
    }

    @Test
    public void pushMessages() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("AppStatus", "Inactive");
        // A message for app 2 must not mark this app, so the validity flag stays false.
        data.put("AppId", "2");
        service.onMessageReceived(new RemoteMessage(data, null));
        assertFalse(mydb.getAppValidity());
        // The same map is reused; changing only AppId to 1 makes the message apply, setting both
        // the stored validity and MyConstants.blockedApp.
        data.put("AppId", "1");
        service.onMessageReceived(new RemoteMessage(data, null));
        assertTrue(mydb.getAppValidity());
        assertTrue(MyConstants.blockedApp);

        // With AppStatus empty and a title and body present, the message becomes notification 0,
        // and tapping it opens HomeActivity.
        data.put("AppStatus", "");
        data.put("title", "Rally");
        data.put("body", "Meeting at the market at five");
        service.onMessageReceived(new RemoteMessage(data, null));
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Rally", shadowOf(n).getContentTitle());
        assertEquals("Meeting at the market at five", shadowOf(n).getContentText());
        assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
