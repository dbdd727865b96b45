/*
 * Builds a grouped list from the local voter database for the YadiID extra and turns a tapped row
 * into a WHERE clause for SearchActivity. loadList picks the MyDbHelper query that matches the
 * YadiID. Each row carries KEY_NAME for display and KEY_PARTID as the value to match, and
 * onYadiClick combines that value with the FIELDS column for the same YadiID. YadiID 22 is the
 * exception: its rows open a new voter's own view instead of a search.
 */
package com.evnenia.entice.shivsena;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The list that YadiActivity's entry YadiID names (villages, parts, addresses, ...). A row opens
 * the voters it stands for in SearchActivity; a new voter opens its own view, and a print-report
 * date opens the voters printed that day, ready to print again.
 */
public class ListwiseYadiActivity extends AppCompatActivity {
    /** The tbl_voters column each YadiID's rows are matched on, by YadiID. */
    static final String[] FIELDS = {"", "", "gid", "psid", "tbl_voters.spid", "esurname", "native", "aid",
            "birthdate", "aniversary", "oid", "", "(esurname || ' ' || ename || ' ' || emname)", "color",
            "boothID", "jid", "", "", "", "kid", "photo", "", "", "tbl_voters._id"};
    int yadiID;
    List<HashMap<String, String>> yadiData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yadi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without the extra, the village list (YadiID 2) is shown.
        yadiID = getIntent().getIntExtra("YadiID", 2);
        yadiData = loadList(new MyDbHelper(this));
        ListView listView = (ListView) findViewById(R.id.yadiLaunch);
        listView.setAdapter(new YadiBinder(this, yadiData));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onYadiClick(yadiData.get(position));
            }
        });
    }

    /**
     * IDs not listed here, including 23, fall to printDetails. Synced photos come back as names
     * only, so each name is stored under both keys and serves as both the display text and the
     * value matched on the photo column.
     */
    private List<HashMap<String, String>> loadList(MyDbHelper db) {
        switch (yadiID) {
            case 2: return db.getVillageData(false);
            case 3: return db.getPollingListData();
            case 4: return db.getAddresswiseData();
            case 5: return db.getSurnamewiseData();
            case 6: return db.getNativeData();
            case 7: return db.getNewAddressData();
            // Birthdays (8) and anniversaries (9) share the same month list and differ only in the
            // FIELDS column they match.
            case 8:
            case 9: return db.getMonths();
            case 10: return db.getOccupationData();
            case 12: return db.getDubarData();
            case 13: return db.getColors();
            case 14: return db.getListData();
            case 15: return db.getJatData();
            case 19: return db.getKarykartaData();
            case 20:
                List<HashMap<String, String>> photos = new ArrayList<>();
                for (String photo : db.getSynchPhotos()) {
                    HashMap<String, String> row = new HashMap<>();
                    row.put(MyDbHelper.KEY_NAME, photo);
                    row.put(MyDbHelper.KEY_PARTID, photo);
                    photos.add(row);
                }
                return photos;
            case 22: return db.getNewVoterData();
            default: return db.printDetails();
        }
    }

    private void onYadiClick(HashMap<String, String> row) {
        // KEY_PARTID holds the value to match, for example a village id, a surname, a month
        // number, or, for 23, a list of voter ids.
        String id = row.get(MyDbHelper.KEY_PARTID);
        if (yadiID == 22) {
            // getNewVoterData keeps the address under pid and the mobile under male
            Intent intent = new Intent(getApplicationContext(), NewVoterViewActivity.class);
            intent.putExtra("nvName", row.get(MyDbHelper.KEY_NAME));
            intent.putExtra("nvMobile", row.get(MyDbHelper.KEY_MALE));
            intent.putExtra("nvAddress", id);
            startActivity(intent);
            return;
        }
        // FIELDS is indexed by the same YadiID as loadList, so the two must be kept in step when
        // an ID is added.
        String field = FIELDS[yadiID], where;
        // The branches are tested in order. Month example: birthdate 1990-03-15 gives
        // substr(...,6,2) = "03", which is cast to 3 and matches row id "3". The today row
        // compares substr(...,6,5) = "03-15" with today's local month-day, so the year is ignored.
        if (yadiID == 23)
            // printDetails gives the printed voters' ids joined by commas
            where = field + " IN (" + id + ")";
        else if ((yadiID == 8 || yadiID == 9) && id.equals("0"))
            // dates are kept as yyyy-MM-dd; row 0 is today, the others a month
            where = "substr(" + field + ",6,5)=strftime('%m-%d','now','localtime')";
        else if (yadiID == 8 || yadiID == 9)
            where = "CAST(substr(" + field + ",6,2) AS INTEGER)=" + id;
        else if (yadiID == 13 && id.equals("Other"))
            // the colour dialog's "Other" stores an empty colour
            where = "IFNULL(color,'')=''";
        else
            where = field + "=" + sqlValue(id);
        // The clause is sent as the InWhr extra. Only reprints from YadiID 23 also set nextForm;
        // other searches send no nextForm.
        Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
        intent.putExtra("InWhr", where);
        if (yadiID == 23)
            intent.putExtra("nextForm", "PRINT_REPORT");
        startActivity(intent);
    }

    // Numbers are used as they are; any other text becomes a quoted SQL string literal
    private String sqlValue(String value) {
        // Example: " 42 " is trimmed and returned as 42 unquoted. O'Neil becomes 'O''Neil', with
        // the quote doubled as SQL string syntax requires.
        String v = value.trim();
        if (v.matches("-?\\d+(\\.\\d+)?"))
            return v;
        return "'" + v.replace("'", "''") + "'";
    }
}
