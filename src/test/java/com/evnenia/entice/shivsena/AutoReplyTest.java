/*
 * Drives the auto-reply feature through Robolectric. Rules are stored with DatabaseHelper, chat
 * notifications carrying a reply action are fed to NotificationService, and any reply is read back
 * from the broadcast that the action would send. Other tests cover the rule editor and list, the
 * notification-access switch, CSV export of the replies given, the sender-app screen, the list
 * filters, and the call-log and contact helpers. Static settings are cleared around every test,
 * and the fake phone provider reads the shared rows cursor on each query.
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
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.evnenia.entice.shivsena.autoReplyCls.DatabaseHelper;
import com.evnenia.entice.shivsena.autoReplyCls.NotificationConsts;
import com.evnenia.entice.shivsena.autoReplyCls.NotificationService;
import com.evnenia.entice.shivsena.autoReplyCls.PackgsInfo;
import com.evnenia.entice.shivsena.autoReplyCls.autoReply;
import com.evnenia.entice.shivsena.autoReplyCls.autoRuleAdapter;
import com.evnenia.entice.shivsena.autoReplyCls.contactInfo;
import com.evnenia.entice.shivsena.autoReplyCls.mobileNumbersAdapter;
import com.evnenia.entice.shivsena.autoReplyCls.repliedContacts;
import com.evnenia.entice.shivsena.autoReplyCls.replySaveAdapter;
import com.evnenia.entice.shivsena.autoReplyCls.sendersAdapter;
import com.evnenia.entice.shivsena.webClasses.AndroidApps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutoReplyTest extends ServerTest {

    /**
     * Runs both before and after each test, so statics set by one test, or by an earlier test
     * class, do not carry into the next.
     */
    @Before
    @After
    public void resetStatics() {
        NotificationConsts.prefManager = null;
        MyConstants.appSettings = null;
    }

    /** A rule for these senders (EVERYONE_ETECH: for everyone) whose replies are kept. */
    private autoReply rule(String keys, String reply, String title) {
        autoReply rule = new autoReply();
        rule.keys = keys;
        // Every rule made here matches by CONTAINS with isComma FALSE; a test sets isComma to ALL
        // where any message from the sender should match.
        rule.condition = "CONTAINS";
        rule.isComma = "FALSE";
        rule.titles = new ArrayList<>(Arrays.asList(title));
        rule.msg = new ArrayList<>(Arrays.asList(reply));
        rule.msgType = "TEXT";
        rule.saveReply = 1;
        // ruleStatus 1 puts the rule among the active ones; switching it off in the list stores 0.
        rule.ruleStatus = 1;
        DatabaseHelper.getInstance(ctx).insertAutoRule(rule);
        return rule;
    }

    /** The chat app posts a message with a reply action; returns what the listener replied, or null. */
    private String post(String pkg, String sender, String text) {
        Application app = (Application) ctx;
        // FLAG_MUTABLE lets the reply text be added to the intent when it is sent, because
        // RemoteInput results cannot be attached to an immutable PendingIntent.
        PendingIntent replyIntent = PendingIntent.getBroadcast(ctx, 0, new Intent("chat.REPLY"), PendingIntent.FLAG_MUTABLE);
        // The sender goes in the title and the message in the text; the action's RemoteInput key
        // is reply_text, which is read back below.
        Notification message = new Notification.Builder(ctx, "chats").setContentTitle(sender).setContentText(text)
                .addAction(new Notification.Action.Builder((Icon) null, "Reply", replyIntent)
                        .addRemoteInput(new RemoteInput.Builder("reply_text").build()).build()).build();
        // Clears earlier broadcasts so that the first one left afterwards belongs to this post.
        shadowOf(app).clearBroadcastIntents();
        // Builds a fresh listener for each post, so nothing held in an earlier instance carries
        // over.
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, message,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // No broadcast means the listener did not fire the reply action.
        if (sent.isEmpty())
            return null;
        // Reads the text the listener filled into the action's RemoteInput.
        Bundle results = RemoteInput.getResultsFromIntent(sent.get(0));
        return results.getCharSequence("reply_text").toString();
    }

    @Test
    public void chosenChatAppIsAnsweredThroughItsReplyAction() throws Exception {
        syncRound();
        // The client name set here heads the voter slip checked later in this test.
        MyConstants.appSettings = new AndroidApps();
        MyConstants.appSettings.clientName = "Anand Rao";
        // Both rules key on hello; the rule titled with a sender's name wins for that sender, and
        // every other sender gets the everyone rule.
        autoReply rule = rule("hello", "Thank you, we will call you back", "EVERYONE_ETECH");
        rule("hello", "Ramesh, see you at the office", "Ramesh Patil");

        // Installs one labelled chat package, so the sender screen has exactly one app to list.
        PackageInfo business = new PackageInfo();
        business.packageName = "com.whatsapp.w4b";
        business.applicationInfo = new ApplicationInfo();
        business.applicationInfo.packageName = business.packageName;
        business.applicationInfo.nonLocalizedLabel = "WhatsApp Business";
        shadowOf(ctx.getPackageManager()).installPackage(business);
        SelectSenderActivity senders = Robolectric.buildActivity(SelectSenderActivity.class).setup().get();
        RecyclerView apps = senders.findViewById(R.id.mRecycler);
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() == 1);
        // Measuring and laying out the RecyclerView creates its row views; without this step
        // getChildAt(0) has no row to return.
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 800);
        // Ticks the only app and saves, which finishes the screen; afterwards only this package is
        // answered.
        apps.getChildAt(0).findViewById(R.id.rec_select).performClick();
        senders.findViewById(R.id.btnSelectSender).performClick();
        assertTrue(senders.isFinishing());
        // Auto-reply is switched on directly through the preference manager rather than through
        // the screen's switch.
        NotificationConsts.prefManager.setAutoreply(true);

        // Keyword hello matches Hello regardless of case, and the reply reaches the chat app
        // through its action.
        assertEquals("Thank you, we will call you back", post("com.whatsapp.w4b", "+91 98200 00042", "Hello, any news?"));
        // The log is looked up by rule id; the message is stored upper-cased, while the contact
        // keeps the notification title exactly as it was shown.
        repliedContacts logged = DatabaseHelper.getInstance(ctx).getRepliedContact(0, rule._id).get(0);
        assertEquals("+91 98200 00042", logged.contactNo);
        assertEquals("HELLO, ANY NEWS?", logged.msg);
        assertEquals("Ramesh, see you at the office", post("com.whatsapp.w4b", "Ramesh Patil", "Hello"));
        // A title-specific rule with isComma ALL answers a message that lacks its keyword, and the
        // logged contact is the sender's name rather than a number.
        autoReply any = rule("ANY", "Suresh, I will call you", "Suresh More");
        any.isComma = "ALL";
        DatabaseHelper.getInstance(ctx).updateAutoRule(any);
        assertEquals("Suresh, I will call you", post("com.whatsapp.w4b", "Suresh More", "Are you there?"));
        assertEquals("Suresh More", DatabaseHelper.getInstance(ctx).getRepliedContact(0, any._id).get(0).contactNo);

        // A message that is a voter card number typed in lower case is answered with a slip that
        // starts with the client name and shows the card upper-cased.
        String slip = post("com.whatsapp.w4b", "+91 98200 00042", "abc0001002");
        assertTrue(slip, slip.startsWith("Anand Rao (Bow and Arrow)\n") && slip.contains("Card: ABC0001002"));
        // The voter row with id 2, the card's owner, gets the sender's number saved as its mobile.
        voterData voter = (voterData) mydb.getAllVoters(0, "tbl_voters._id=2", false).get(0);
        assertEquals("+91 98200 00042", voter.getVoterInfo().mobile);

        // A package not chosen on the sender screen gets no reply.
        assertNull(post("com.whatsapp", "+91 98200 00042", "Hello"));
        // With auto-reply off, even the chosen package gets none.
        NotificationConsts.prefManager.setAutoreply(false);
        assertNull(post("com.whatsapp.w4b", "+91 98200 00042", "Hello"));
    }

    @Test
    public void ruleSavedInEditScreenIsListedAndSwitchedOff() throws Exception {
        AutoReplyActivity a = Robolectric.buildActivity(AutoReplyActivity.class).setup().get();
        a.findViewById(R.id.btnAddRule).performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        // The edit screen is built from exactly the intent that the list started for a result.
        EditAutoReplyActivity e = Robolectric.buildActivity(EditAutoReplyActivity.class, edit).setup().get();
        ((EditText) e.findViewById(R.id.txtKeywords)).setText("meeting, rally");
        ((CheckBox) e.findViewById(R.id.chkCommaSeperated)).setChecked(true);
        ((EditText) e.findViewById(R.id.txtMsg)).setText("The rally is at 5 pm");
        ((CheckBox) e.findViewById(R.id.chkEveryone)).setChecked(true);
        e.findViewById(R.id.btnSave).performClick();
        assertTrue(e.isFinishing());

        // The result is RESULT_CANCELED, yet the new rule still shows, so the list reloads
        // whatever the result code is; idling the main looper runs what the reload posted.
        shadowOf(a).receiveResult(edit, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rules = a.findViewById(R.id.recycler_Mobiles);
        View row = rules.getChildAt(0);
        assertEquals("Reply For: Everyone", ((TextView) row.findViewById(R.id.txtReplyFor)).getText().toString());
        // The row text joins the default CONTAINS condition with the keywords exactly as typed.
        assertEquals("Message CONTAINS meeting, rally", ((TextView) row.findViewById(R.id.txtRule)).getText().toString());
        assertEquals("Reply: The rally is at 5 pm", ((TextView) row.findViewById(R.id.txtReply)).getText().toString());

        ((SwitchCompat) row.findViewById(R.id.switchRuleStatus)).setChecked(false);
        assertEquals(0, DatabaseHelper.getInstance(ctx).getAutoReplyRule(0, true).size());
        autoReply saved = DatabaseHelper.getInstance(ctx).getAutoReplyRule(0, false).get(0);
        assertEquals("TRUE", saved.isComma);
        assertEquals(0, (int) saved.ruleStatus);
    }

    @Test
    public void switchingOnAsksForNotificationAccessThenStartsTheListener() throws Exception {
        rule("hello", "Hi", "EVERYONE_ETECH");
        AutoReplyActivity a = Robolectric.buildActivity(AutoReplyActivity.class).setup().get();
        ((SwitchCompat) a.findViewById(R.id.switchAutoReply)).setChecked(true);
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());
        // Coming back without access turns the switch back off and leaves the preference false.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(((SwitchCompat) a.findViewById(R.id.switchAutoReply)).isChecked());
        assertFalse(NotificationConsts.prefManager.getAutoreply());

        ((SwitchCompat) a.findViewById(R.id.switchAutoReply)).setChecked(true);
        settings = shadowOf(a).getNextStartedActivityForResult().intent;
        // Grants access the way the platform records it: this secure setting lists the enabled
        // listeners as flattened package/class names.
        Settings.Secure.putString(ctx.getContentResolver(), "enabled_notification_listeners",
                ctx.getPackageName() + "/" + NotificationService.class.getName());
        // With access granted, the result starts NotificationService and stores the preference as
        // on.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(NotificationService.class.getName(),
                shadowOf((Application) ctx).getNextStartedService().getComponent().getClassName());
        assertTrue(NotificationConsts.prefManager.getAutoreply());
    }

    @Test
    public void repliesGivenExportToCsv() throws Exception {
        // Two logged replies share one date and time; messageOn and messageTime are digit-packed
        // ints, and a time of 93000 is written out as 09:30:00, with its leading zero restored.
        for (String[] given : new String[][]{{"+919820000042", "HELLO"}, {"+919820000043", "HELLO, ANY NEWS?"}}) {
            repliedContacts reply = new repliedContacts();
            reply.contactNo = given[0];
            reply.repliedWith = 1;
            reply.messageOn = 20240315;
            reply.messageTime = 93000;
            reply.msg = given[1];
            DatabaseHelper.getInstance(ctx).insertRepliedContact(reply);
        }
        AutoReplyActivity a = Robolectric.buildActivity(AutoReplyActivity.class).setup().get();
        RecyclerView replies = a.findViewById(R.id.mRecycler);
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 2);

        // Export goes through two dialogs, first a support-library confirmation and then a
        // framework AlertDialog, hence the two different casts; idling between them lets the
        // second dialog appear.
        a.findViewById(R.id.btnSaveContacts).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File folder = Environment.getExternalStorageDirectory();
        // The file path is read from the toast, and the file must sit directly in external
        // storage.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Report Saved Path: "));
        File csv = new File(ShadowToast.getTextOfLatestToast().substring("Report Saved Path: ".length()));
        assertEquals(folder, csv.getParentFile());
        // The header comes first, then the rows in insert order; the message containing a comma is
        // wrapped in double quotes so it stays one CSV field, and the plain message is not.
        assertEquals(Arrays.asList("Contact Number,Incomming Message,Date,Time",
                "+919820000042,HELLO,15/03/2024,09:30:00", "+919820000043,\"HELLO, ANY NEWS?\",15/03/2024,09:30:00"),
                Files.readAllLines(csv.toPath()));
    }

    @Test
    public void senderScreenWithoutTheAppListStaysOpen() throws Exception {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.whatsapp";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        // The label's toString throws, so listing the installed apps fails with this message.
        chat.applicationInfo.nonLocalizedLabel = new SpannableStringBuilder("WhatsApp") {
            public String toString() { throw new IllegalStateException("Package manager has died"); }
        };
        shadowOf(ctx.getPackageManager()).installPackage(chat);
        SelectSenderActivity senders = Robolectric.buildActivity(SelectSenderActivity.class).setup().get();
        // The failure is shown as a toast prefixed with Error:, and the screen stays open and
        // usable.
        waitFor(() -> "Error: Package manager has died".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the filter box and then select with no app ticked gives a warning and keeps the
        // screen open.
        senders.findViewById(R.id.chkFilter).performClick();
        senders.findViewById(R.id.btnSelectSender).performClick();
        assertEquals("Please Select atleast one sender app", ShadowToast.getTextOfLatestToast());
        assertFalse(senders.isFinishing());
    }

    /** The filter's worker thread leaves the list the screen reads; the published results replace it. */
    private void filters(RecyclerView.Adapter<?> adapter, Filter filter, int found) {
        int shown = adapter.getItemCount();
        // Calling the protected performFiltering directly, as a worker thread would, must leave
        // the shown count unchanged; only filter(), which also publishes, may change it.
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "42"));
        assertEquals(shown, adapter.getItemCount());
        filter.filter("42");
        assertEquals(found, adapter.getItemCount());
    }

    @Test
    public void listsFilterOffTheScreensThreadAndDropANumber() {
        ArrayList<autoReply> rules = new ArrayList<>();
        ArrayList<repliedContacts> replies = new ArrayList<>();
        ArrayList<PackgsInfo> apps = new ArrayList<>();
        ArrayList<contactInfo> numbers = new ArrayList<>();
        // Each adapter gets the same two numbers in the field it filters on; filtering by 42 keeps
        // the number whose digits contain it and drops the other.
        for (String number : new String[]{"+919820000042", "+919820000043"}) {
            autoReply rule = new autoReply();
            rule.condition = number;
            rules.add(rule);
            repliedContacts reply = new repliedContacts();
            reply.contactNo = number;
            replies.add(reply);
            PackgsInfo app = new PackgsInfo();
            app.appname = app.pname = number;
            apps.add(app);
            contactInfo contact = new contactInfo();
            contact.headerText = contact.contactNumber = number;
            numbers.add(contact);
        }
        autoRuleAdapter ruleList = new autoRuleAdapter(rules);
        filters(ruleList, ruleList.getFilter(), 1);
        replySaveAdapter replyList = new replySaveAdapter(replies);
        filters(replyList, replyList.getFilter(), 1);
        sendersAdapter appList = new sendersAdapter(apps);
        filters(appList, appList.getFilter(), 1);
        mobileNumbersAdapter numberList = new mobileNumbersAdapter(numbers, false);
        filters(numberList, numberList.getFilter(), 1);
        // Deleting by mobile number removes the one row still shown after filtering, leaving none.
        numberList.deleteItemUsingMobileNo("+919820000042");
        assertEquals(0, numberList.getItemCount());
    }

    /** What the phone's call log and contacts answer to every query. */
    private MatrixCursor rows;

    @Test
    public void callLogKeepsLocalNumbersAndTempContactsGoWithTheirOwnContact() {
        List<String> deletes = new ArrayList<>();
        // The provider reads the rows field at each query, so reassigning that field below
        // switches what both authorities answer; a reassigned local variable could not be captured
        // here.
        ContentProvider phone = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            // Records the table, taken from the last path segment, together with the selection, so
            // the order of deletions can be checked.
            public int delete(Uri uri, String s, String[] a) { deletes.add(uri.getLastPathSegment() + " " + s); return 1; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        };
        // One provider serves both authorities, so call-log and contact queries see the same rows.
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, phone);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, phone);
        // READ_CALL_LOG is granted so that the call-log query is allowed.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_CALL_LOG);
        rows = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION});
        // One number is written with a space and one with a leading zero; both come back, in row
        // order, with the space or the zero dropped and +91 in front.
        rows.addRow(new Object[]{"98200 00042", "2", "1710475200000", "30"});
        rows.addRow(new Object[]{"09820000043", "1", "1710475100000", "12"});
        ArrayList<contactInfo> calls = new contactInfo().getCallDetails(ctx);
        assertEquals("+919820000042", calls.get(0).contactNumber);
        assertEquals("+919820000043", calls.get(1).contactNumber);

        rows = new MatrixCursor(new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID});
        // Raw contact 5 belongs to contact 9.
        rows.addRow(new Object[]{5, 9});
        new contactInfo().deleteAllTemp("MEETING_", ctx);
        // Deletion runs in a fixed order: data rows first, then the raw contact, then the contact,
        // each matched by its own id column.
        assertEquals(Arrays.asList("data raw_contact_id = 5", "raw_contacts _id = 5", "contacts _id = 9"), deletes);
    }
}
