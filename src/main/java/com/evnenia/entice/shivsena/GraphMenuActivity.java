/*
 * Shows a fixed menu of six voter-chart choices whose labels follow MyConstants.curLang, and opens
 * BarGraphActivity for the tapped one. onCreate picks the label set, copies it into a list and
 * displays it through StableArrayAdapter. The click listener passes the tapped item's list
 * position as "gid" and its label as "ghead", so the position alone decides which chart opens.
 */
package com.evnenia.entice.shivsena;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GraphMenuActivity extends AppCompatActivity {
    String[] values;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Language codes are checked in order, and any value not matched here falls through to the
        // last label set. In every language the six labels must keep the same order, because the
        // position becomes gid: tapping "Colorwise Voters" sends gid "1".
        if(MyConstants.curLang.equals("en-US")){
            // Create a Label to append data to ListView
            values = new String[] { "Surnamewise Voters", "Colorwise Voters", "Villagewise Voters",
                    "Villagewise Voters(M/F)","Polling Stationwise Voters","Polling Stationwise Voters(M/F)" };
        }
        else if(MyConstants.curLang.equals("gu-IN")){
            // Create a Label to append data to ListView
            values = new String[] { "અટક વાઇઝ વોટર્સ", "કલરવર્ડ વોટર્સ", "વિલેજ વાઈસ વોટર્સ",
                    "વિધિવત મતદાતાઓ (પુરુષ / સ્ત્રી)","મતદાન મથક વાઈસ મતદારો","મતદાન કેન્દ્રની વાટાઘાટ (પુરુષ / સ્ત્રી)" };
        }
        else if(MyConstants.curLang.equals("te-IN")){
            // Create a Label to append data to ListView
            values = new String[] { "పొలిటికల్ ఓటర్లు", "విలేజ్ వాటర్స్", "విలేజ్ వాటర్స్",
                    "విలేజ్ వాటర్స్ ఓటర్లు (M / F)","పోలింగ్ స్టేషన్ వైర్స్","పోలింగ్ స్టేషన్ వైస్ ఓటర్లు (M / F)" };
        }
        else if(MyConstants.curLang.equals("in-ID")){
            // Create a Label to append data to ListView
            values = new String[] { "Nama Keluarga/Marga Pemilih", "Warna Pemilih", "Nama Desa Pemilih",
                    "Nama Desa Pemilih (L / P)","Pemilih Yang Berada Di TPS","Pemilih Yang Berada Di TPS (L / P)" };
        }
        else{
            // Create a Label to append data to ListView
            values = new String[] { "आडनावानुसार मतदार", "रंगानुसार मतदार", "गावानुसार मतदार",
                    "गावानुसार (स्त्री-पुरुष)","मतदान केंद्रानुसार मतदार","मतदान केंद्रानुसार (स्त्री-पुरुष)" };
        }
        final ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < values.length; ++i) {
            list.add(values[i]);
        }
        final StableArrayAdapter adapter = new StableArrayAdapter(this,
                android.R.layout.simple_list_item_1, list);
        ListView listView = (ListView)findViewById(R.id.graphLaunch);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The adapter holds plain label strings, so the item is the label shown on screen
                // in the current language.
                final String item = (String) parent.getItemAtPosition(position);
                // Using Intent class
                Intent intent = new Intent(getApplicationContext(), BarGraphActivity.class);

                // Using putExtra method
                intent.putExtra("gid", String.valueOf(position));
                // gid is sent as a String holding the position number, not as an int extra, so the
                // receiver has to read it as a string.
                intent.putExtra("ghead", item);
                startActivity(intent);
            }

        });
    }

    /**
     * Gives each row an id taken from its label's index, so ids come from the text rather than the
     * row.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                // put overwrites, so labels with equal text all get the index of their last
                // occurrence; the te-IN set repeats a label at positions 1 and 2, and both rows
                // report id 2. The click listener uses position, not id.
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            // The list is never changed after construction, so every item has a map entry and the
            // Integer unboxes to a long without a null.
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            // Declares that an item keeps its id across data changes, which ListView relies on to
            // track rows.
            return true;
        }

    }
}
