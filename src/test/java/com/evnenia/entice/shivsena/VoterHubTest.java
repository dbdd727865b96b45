/*
 * Drives the voter hub screens on a synced database: HomeActivity's launcher list, SearchActivity
 * and its follow-on screens, the list-wise screens under YadiActivity, the graph bars and the
 * group allocation. Most checks compare a count shown on screen with the rows behind it. start
 * opens whatever activity an intent names, tap clicks a list row and returns the intent that row
 * started, and type enters text and reads the total. All three go through idle, which advances the
 * main looper in small steps with real sleeps so debounced searches and background tasks finish
 * before the assertions run.
 */
package com.evnenia.entice.shivsena;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VoterHubTest extends ServerTest {

    private <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component, and the cast to T is unchecked, so a caller
        // expecting the wrong screen type fails only when the returned value is used as that type.
        T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idle();
        return activity;
    }

    /** Lets the debounce and the screen's background tasks run and deliver. */
    private void idle() throws Exception {
        // Forty rounds of 20 ms looper time each move the clock by 800 ms in all, with 10 ms of
        // real sleep per round so background threads can post their results; a longer debounce or
        // slower task would need more rounds.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Taps a row of a plain list screen and gives the intent it started. */
    private Intent tap(Activity screen, int listId, int row) {
        ListView list = (ListView) screen.findViewById(listId);
        // The list's item views are built first, so performItemClick finds a view at the row; the
        // returned intent is null if the tap started nothing.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        return shadowOf(screen).getNextStartedActivity();
    }

    private String total(Activity search) {
        return ((TextView) search.findViewById(R.id.txttotalVoters)).getText().toString();
    }

    private String type(SearchActivity search, int field, String text) throws Exception {
        ((EditText) search.findViewById(field)).setText(text);
        idle();
        return total(search);
    }

    private String query(String sql) {
        // Reads through the app's own helper, so uncommitted writes by that helper are seen; the
        // caller's query must return at least one row.
        Cursor c = mydb.getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void searchByNameCardAndAge() throws Exception {
        syncRound();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Launcher row 0 opens the search screen, which starts by listing all 12 synced voters.
        SearchActivity search = start(tap(home, R.id.homeLaunch, 0));
        assertEquals("Total Voters: 12", total(search));
        assertEquals("Total Voters: 3", type(search, R.id.inputSearch, "patil"));
        // The same search box matches Marathi text as well as the English names.
        assertEquals("Total Voters: 2", type(search, R.id.inputSearch, "कदम"));
        assertEquals("Total Voters: 2", type(search, R.id.inputSearch, "gaikwad"));
        assertEquals("Total Voters: 1", type(search, R.id.inputSearch, "meena"));
        // The rows on screen stay as they are until the next search delivers.
        List<Runnable> searching = new ArrayList<>();
        // New search tasks are collected in a list instead of running; running them later without
        // idling the main looper does their background work but delivers nothing, so the adapter
        // still shows the single row from the meena search.
        ShadowPausedAsyncTask.overrideExecutor(searching::add);
        ((EditText) search.findViewById(R.id.inputSearch)).setText("zzz");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        searching.forEach(Runnable::run);
        ShadowPausedAsyncTask.reset();
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.recycler_searchName);
        assertEquals(1, rows.getAdapter().getItemCount());
        // A search with no match shows no total of the one before.
        assertEquals("Total Voters: 0", type(search, R.id.inputSearch, "zzz"));
        ((EditText) search.findViewById(R.id.inputSearch)).setText("");
        // With the name box cleared, a card-number search finds its one voter, and the list has
        // gained only one divider over all these searches.
        assertEquals("Total Voters: 1", type(search, R.id.inputcardNum, "0001007"));
        assertEquals(1, rows.getItemDecorationCount());

        // The AGEWISE extra turns the screen into an age search; ages 40 to 60 give four voters,
        // both in the total and in the list.
        SearchActivity byAge = start(new Intent(ctx, SearchActivity.class).putExtra("InWhr", "AGEWISE"));
        ((EditText) byAge.findViewById(R.id.inputageFrom)).setText("40");
        assertEquals("Total Voters: 4", type(byAge, R.id.inputageTo, "60"));
        RecyclerView found = (RecyclerView) byAge.findViewById(R.id.recycler_searchName);
        assertEquals(4, found.getAdapter().getItemCount());
    }

    @Test
    public void hubOpensEachVoterScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first four launcher rows reopen the search screen with these nextForm extras; rows 4
        // to 7 open the screens listed below.
        String[] forms = {"View", "Survey", "Flagging", "PRINT_REPORT"};
        for (int entry = 0; entry < forms.length; entry++)
            assertEquals(forms[entry], tap(home, R.id.homeLaunch, entry).getStringExtra("nextForm"));
        Class<?>[] screens = {YadiActivity.class, GraphMenuActivity.class, GroupAllocationActivity.class, AutoReplyActivity.class};
        for (int entry = 4; entry < 8; entry++)
            assertEquals(screens[entry - 4].getName(), tap(home, R.id.homeLaunch, entry).getComponent().getClassName());
    }

    @Test
    public void tapOpensTheScreenNextFormNames() throws Exception {
        syncRound();
        String[] forms = {"View", "Survey", "CadreReg", "Flagging"};
        Class<?>[] screens = {ViewVoterActivity.class, VoterDetailsActivity.class, NewCadreActivity.class, VoterFlaggingActivity.class};
        SearchActivity search = null;
        for (int i = 0; i < forms.length; i++) {
            // Each nextForm value makes the same first result, voter 2, open a different screen
            // and pass the voter as JSON in VINFO.
            search = start(new Intent(ctx, SearchActivity.class).putExtra("nextForm", forms[i]));
            type(search, R.id.inputSearch, "sunita");
            ((RecyclerView) search.findViewById(R.id.recycler_searchName)).findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent next = shadowOf(search).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(2, new Gson().fromJson(next.getStringExtra("VINFO"), VoterInfo.class)._id);
            // Only the Survey search, index 1, shows the new-voter button, and it opens
            // NewVoterActivity; after the Flagging search that button is gone.
            if (i == 1) {
                search.findViewById(R.id.btnNewVoter).performClick();
                assertEquals(NewVoterActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
            }
        }
        assertEquals(View.GONE, search.findViewById(R.id.btnNewVoter).getVisibility());

        // For PRINT_REPORT the same button prints the found voters, one per line as name followed
        // by part and voter number in brackets.
        SearchActivity report = start(new Intent(ctx, SearchActivity.class).putExtra("nextForm", "PRINT_REPORT"));
        type(report, R.id.inputSearch, "patil");
        report.findViewById(R.id.btnNewVoter).performClick();
        Intent print = shadowOf(report).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("रमेश [1/1]\nसुनिता [1/2]\nअजय [1/3]", print.getStringExtra("MSG"));
    }

    /** A list row's texts as shown, the hidden ones left out. */
    private String row(Activity screen, int index) {
        ListView list = (ListView) screen.findViewById(R.id.yadiLaunch);
        // Builds the row through the adapter directly, without laying out the list; every visible
        // child is cast to TextView, so a non-text child in a row would fail here.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(index, null, list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i).getVisibility() == View.VISIBLE)
                shown.append(" ").append(((TextView) row.getChildAt(i)).getText());
        return shown.toString().trim();
    }

    @Test
    public void listRowsOpenTheirVoters() throws Exception {
        syncRound();
        // Colours and print records are written before the lists open, so the colour and printed
        // lists count them.
        mydb.getWritableDatabase().execSQL("update tbl_voters set color='Red' where _id in (2, 7)");
        mydb.getWritableDatabase().execSQL("insert into tbl_printDetails (pdate, voterid) values ('01-02-2024', 5), ('01-02-2024', 9)");
        YadiActivity lists = Robolectric.buildActivity(YadiActivity.class).setup().get();

        // List row 2 lists the three villages; the first, Chiplun, passes the condition gid=2 and
        // opens a search of its four voters.
        ListwiseYadiActivity villages = start(tap(lists, R.id.yadiLaunch, 2));
        assertEquals(3, ((ListView) villages.findViewById(R.id.yadiLaunch)).getAdapter().getCount());
        Intent chiplun = tap(villages, R.id.yadiLaunch, 0);
        assertEquals("gid=2", chiplun.getStringExtra("InWhr"));
        assertEquals("Total Voters: 4", total(start(chiplun)));

        // List row 13 shows eight colour entries: the first holds 2 voters, the last 10.
        ListwiseYadiActivity colours = start(tap(lists, R.id.yadiLaunch, 13));
        assertEquals(8, ((ListView) colours.findViewById(R.id.yadiLaunch)).getAdapter().getCount());
        assertEquals("Total Voters: 2", total(start(tap(colours, R.id.yadiLaunch, 0))));
        assertEquals("Total Voters: 10", total(start(tap(colours, R.id.yadiLaunch, 7))));

        assertEquals("1/1 1:- जिल्हा परिषद शाळा, खेड 3 1", row(start(tap(lists, R.id.yadiLaunch, 3)), 0));
        assertEquals("1/Patil पाटील 3", row(start(tap(lists, R.id.yadiLaunch, 5)), 0));
        assertEquals(12, ((ListView) start(tap(lists, R.id.yadiLaunch, 6)).findViewById(R.id.yadiLaunch)).getAdapter().getCount());
        assertEquals("Total Voters: 1", total(start(tap(start(tap(lists, R.id.yadiLaunch, 12)), R.id.yadiLaunch, 1))));
        assertEquals("Total Voters: 1", total(start(tap(start(tap(lists, R.id.yadiLaunch, 20)), R.id.yadiLaunch, 2))));

        // List row 23 groups printed voters by print date, here voters 5 and 9; tapping the group
        // opens them again as a PRINT_REPORT search.
        ListwiseYadiActivity printed = start(tap(lists, R.id.yadiLaunch, 23));
        assertEquals("1/5,9 01-02-2024 2", row(printed, 0));
        Intent again = tap(printed, R.id.yadiLaunch, 0);
        assertEquals("PRINT_REPORT", again.getStringExtra("nextForm"));
        assertEquals("Total Voters: 2", total(start(again)));
    }

    /** The label and counts of each bar group of a graph screen, as "label:count,count". */
    private String bars(Intent graph) throws Exception {
        // Each label is a TextView followed by one LinearLayout per bar, whose second child shows
        // the count; for example label Chiplun with bars 2 and 2 builds " Chiplun:,2,2", and the
        // replace turns it into "Chiplun:2,2".
        ViewGroup bars = (ViewGroup) start(graph).findViewById(R.id.graphBars);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < bars.getChildCount(); i++) {
            View bar = bars.getChildAt(i);
            if (bar instanceof LinearLayout)
                shown.append(",").append(((TextView) ((LinearLayout) bar).getChildAt(1)).getText());
            else
                shown.append(" ").append(((TextView) bar).getText()).append(":");
        }
        return shown.toString().replace(":,", ":").trim();
    }

    @Test
    public void graphBarsAreTheDatabaseCounts() throws Exception {
        syncRound();
        // English is selected so the village names and graph heading come out in English.
        MyConstants.curLang = "en-US";
        mydb.getWritableDatabase().execSQL("update tbl_voters set color='Green' where _id in (1, 5, 9)");
        GraphMenuActivity menu = Robolectric.buildActivity(GraphMenuActivity.class).setup().get();
        Intent villages = tap(menu, R.id.graphLaunch, 3);
        assertEquals("Villagewise Voters(M/F)", villages.getStringExtra("ghead"));
        assertEquals("Chiplun:2,2 Dapoli:2,2 Khed:3,1", bars(villages));
        // Graph row 1 splits the voters into the three set Green and the other nine of the twelve.
        assertEquals("Green:3 Other:9", bars(tap(menu, R.id.graphLaunch, 1)));
    }

    @Test
    public void allocationGivesTickedVotersTheGroup() throws Exception {
        syncRound();
        GroupAllocationActivity screen = Robolectric.buildActivity(GroupAllocationActivity.class).setup().get();
        screen.findViewById(R.id.btnLoad).performClick();
        // Loading with empty ward fields is refused with a toast.
        assertEquals("Please enter valid ward numbers", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.inputWardFrom)).setText("2");
        ((EditText) screen.findViewById(R.id.inputWardTo)).setText("3");
        screen.findViewById(R.id.btnLoad).performClick();
        idle();
        RecyclerView voters = (RecyclerView) screen.findViewById(R.id.recycler_searchName);
        assertEquals(8, voters.getAdapter().getItemCount());
        // Row 1 is tapped twice, ticking and then unticking it, so only rows 0 and 2 stay ticked.
        voters.findViewHolderForAdapterPosition(0).itemView.performClick();
        voters.findViewHolderForAdapterPosition(1).itemView.performClick();
        voters.findViewHolderForAdapterPosition(1).itemView.performClick();
        voters.findViewHolderForAdapterPosition(2).itemView.performClick();

        screen.findViewById(R.id.btnAllocate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.viewSpin)).setSelection(1);
        idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Operation Completed".equals(ShadowToast.getTextOfLatestToast()));
        // Voters 5 and 7 of booth 2 now have group 2, and their untouched neighbours keep 0; each
        // change queues one sync row, two in all.
        assertEquals("5:2,6:0,7:2,8:0", query("select group_concat(_id || ':' || groupId) from tbl_voters where boothID=2"));
        assertEquals("2", query("select count(*) from tbl_sync2017 where syncObj like '%groupId%'"));
        // The group spinner shows the voters just given the group, before any new load.
        Spinner group = (Spinner) screen.findViewById(R.id.spinGroup);
        // The group filter picks up the new allocation without a fresh load, then returns to entry
        // 0 before the list is loaded again.
        group.setSelection(1);
        idle();
        assertEquals(2, voters.getAdapter().getItemCount());
        group.setSelection(0);
        idle();

        // Loaded again, the group spinner shows that group's voters.
        screen.findViewById(R.id.btnLoad).performClick();
        ((Spinner) screen.findViewById(R.id.spinGroup)).setSelection(1);
        idle();
        assertEquals(2, voters.getAdapter().getItemCount());
        // Loading again does not add a second divider to the list.
        assertEquals(1, voters.getItemDecorationCount());
    }
}
