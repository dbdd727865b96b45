/*
 * Shows a fixed menu of the voter module's screens and starts the one tapped. Row positions map to
 * targets. As many rows as nextForms has entries open SearchActivity with the matching nextForm,
 * and the rows after them open fixed activities chosen by position.
 */
package com.evnenia.entice.shivsena;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The voter module's hub: one entry for each voter screen. The first four open the search, each
 * with the nextForm that decides what a tapped voter opens.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * values and nextForms are matched by index, so reordering one without the other changes what
     * a row opens.
     */
    String[] values = new String[]{"Search Voters", "Survey", "Voter Flagging", "Print Report",
            "Voter Lists", "Graphs", "Group Allocation", "Auto Reply"};
    String[] nextForms = new String[]{"View", "Survey", "Flagging", "PRINT_REPORT"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView listView = (ListView) findViewById(R.id.homeLaunch);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myIntent;
                // Positions 0..3 go to the search. Example: tapping Voter Flagging at position 2
                // sends nextForm "Flagging".
                if (position < nextForms.length) {
                    myIntent = new Intent(getApplicationContext(), SearchActivity.class);
                    myIntent.putExtra("nextForm", nextForms[position]);
                } else if (position == 4) {
                    myIntent = new Intent(getApplicationContext(), YadiActivity.class);
                } else if (position == 5) {
                    myIntent = new Intent(getApplicationContext(), GraphMenuActivity.class);
                } else if (position == 6) {
                    myIntent = new Intent(getApplicationContext(), GroupAllocationActivity.class);
                } else {
                    // Position 7, Auto Reply, ends up here, and so would any row added to values
                    // without its own branch.
                    myIntent = new Intent(getApplicationContext(), AutoReplyActivity.class);
                }
                startActivity(myIntent);
            }
        });
    }
}
