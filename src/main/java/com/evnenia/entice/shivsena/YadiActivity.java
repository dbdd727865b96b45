/*
 * Shows a menu of voter-list reports in the language named by MyConstants.curLang and opens a
 * screen for whichever entry is tapped. Every language array lists the same reports in the same
 * order, and the click handler chooses its target by position alone, never by label text. So any
 * entry added, removed or reordered in one language must be matched in all of them and in the
 * position checks. A few positions open SearchActivity with a filter string under "InWhr". Every
 * other position opens ListwiseYadiActivity with the position itself under "YadiID".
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class YadiActivity extends AppCompatActivity {
    /**
     * Menu labels for the current language, assigned once in onCreate and then copied into the
     * adapter's list.
     */
    String[] values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yadi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, so the call that
        // enables the Up arrow has a bar to act on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Language codes are matched exactly with equals. Any code not listed here, including a
        // differently cased one, falls through to the final array.
        if(MyConstants.curLang.equals("en-US")){
            values = new String[] { "Alphabetical List", "Agewise List", "Villagewise List",
                    "Partwise List", "Addresswise List", "Surnamewise List", "NativePlacewise List", "New Addresswise", "Birthdatewise List", "Aniversarywise List","Occupationwise", "Dead Voters",
                    "Repeated Voters", "List by Colors", "Polling stationwise List", "Castwise List","Voters Having Phone Numbers","Voted voters List","Non Voted voters List", "Key Personwise List", "Photo Synchronization Report","Voters with Homelocation", "New Voters List",
                    "Print Report"
            };
        }else if(MyConstants.curLang.equals("gu-IN")){
            values = new String[] { "આલ્ફાબેટિકલ લિસ્ટ", "એજલીય લિસ્ટ", "ગામવારની સૂચિ",
                    "પાર્ટિવલી લિસ્ટ", "એડ્રેસિસ લિસ્ટ", "ઉપનામની સૂચિ", "નેટિવ પ્લેસ વાય લિસ્ટ", "ન્યૂ એડવર્ડ વેસ્ટ", "બર્થડેટીવ લિસ્ટ", "એનિવર્સરી વેસ્ટ યાદી","વ્યવસાયની દિશામાં", "ડેડ વોટર્સ",
                    "પુનરાવૃત્ત મતદાતાઓ", "કલર્સ દ્વારા સૂચિ", "મતદાનની સીટની સૂચિ", "કાસ્ટ વેસ્ટ લિસ્ટ", "વોટર્સ પાસે ફોન નંબર્સ છે",
                        "વોટ કરાયેલ મતદારોની સૂચિ", "નોન વોટ્ડ વોટર્સ લિસ્ટ", "કી પર્સનેસલીસ્ટ લિસ્ટ", "ફોટો સિંક્રોનાઇઝેશન રિપોર્ટ",
                      "વોટર્સ વિથ હોમલોકેશન", "ન્યૂ વોટર લીસ્ટ", "પ્રિન્ટ રિપોર્ટ"
            };
        }else if(MyConstants.curLang.equals("te-IN")) {
            values = new String[]{"అక్షర జాబితా ", "వృద్ధి జాబితా ", "గ్రామాల జాబితా ",
                    "పార్టిల్స్ జాబితా ", "చిరునామా జాబితా ", "ఇంటిపేరు జాబితా ", "నేటివ్ ప్లస్విస్జ్ లిస్ట్ ", "క్రొత్త అడ్రస్విల్ ", "పుట్టిన తేదీ జాబితా ",
                    "సర్వనాశన జాబితా ", "వృత్తి జాబితా ", "డెడ్ ఓటర్లు ", "పునరావృతమయ్యే ఓటర్లు ", "కలర్స్ జాబితా ", "స్టేషన్ల జాబితా పోలింగ్ ", "తారాగణం జాబితా ",
                    "ఫోన్ నంబర్స్ ఉన్న ఓటర్లు ", "ఓటర్ల జాబితా ఓటు వేశారు ", "ఓటు చేయని వోటర్ల జాబితా ", "కీ వ్యక్తిత్వ జాబితా ", "ఫోటో సమకాలీకరణ నివేదిక ",
                            "హోమోలోకేషన్తో ఓటర్లు ", "కొత్త ఓటర్ల జాబితా ", "నివేదికను ముద్రించండి"};
        }else if(MyConstants.curLang.equals("in-ID")){
            values = new String[] { "Daftar Alfabet", "Daftar Usia", "Daftar Desa",
                    "Daftar Wilayah", "Daftar Alamat", "Daftar Nama Keluarga/Marga", "Daftar Tempat Asal", "Alamat Baru", "Daftar Tanggal Lahir", "Daftar Ulang Tahun", "Lokasi", "Pemilih Meninggal",
                    "Pemilih Berulang", "Daftar Berdasarkan Warna", "Daftar Polling TPS", "Daftar Terbuang","Pemilih yang Memiliki No HP","Daftar pemilih terpilih","Daftar pemilih yang tidak memilih", "Daftar Pengawas", "Laporan Sinkronisasi Foto",
                    "Pemilih Dengan Lokasi Tempat Tinggal","Daftar Pemilih Baru", "Cetak Laporan"
            };
        }else {
            // Fallback labels, used for every curLang value that none of the checks above matched.
            values = new String[]{"अल्फाबेटीकल यादी", "वयानुसार यादी", "गावानुसार यादी",
                    "यादीभागानुसार यादी", "पत्त्यानुसार यादी", "आडनावानुसार यादी", "मूळगावानुसार यादी", "नवीन पत्यानुसार", "जन्मतारखेनुसार यादी",
                    "लग्नाच्या वाढदिवसानुसार", "व्यवसायानुसार यादी", "मृत मतदार यादी", "दुबार मतदार यादी", "रंगानुसार यादी",
                    "मतदान केंद्रानुसार यादी", "जातीनुसार यादी", "मोबाईल नंबर", "मतदान केलेले मतदार", "मतदान न केलेले मतदार",
                    "कार्यकार्त्यानुसार यादी", "फोटो सिंक्रोनाइज रिपोर्ट", "घराचे लोकेशन असणारे","नवीन मतदार", "प्रिंट रिपोर्ट"};
        }
        // Copying the array in order keeps list position equal to array index, which is what the
        // click handler's position numbers rely on.
        ArrayList<String> list = new ArrayList<String>();
        Collections.addAll(list, values);
        // simple_list_item_1 shows each label as one line of text.
        StableArrayAdapter adapter = new StableArrayAdapter(this, android.R.layout.simple_list_item_1, list);
        ListView listView = (ListView) findViewById(R.id.yadiLaunch);
        listView.setAdapter(adapter);

        // position is the tapped row's index in the list. It matches the same report in every
        // language because all the arrays share one order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Some entries open a filtered search; all others open the list screen for that entry
                if(position==0) {
                    // For positions 0 and 1 the extra is a keyword, ALPHABETICAL or AGEWISE. The
                    // later SearchActivity branches pass condition text instead.
                    Intent myIntent = new Intent(getApplicationContext(), SearchActivity.class);
                    myIntent.putExtra("InWhr", "ALPHABETICAL");
                    startActivity(myIntent);
                }else if(position==1) {
                    Intent myIntent = new Intent(getApplicationContext(), SearchActivity.class);
                    myIntent.putExtra("InWhr", "AGEWISE");
                    startActivity(myIntent);
                }else if(position==11) {
                    Intent myIntent = new Intent(getApplicationContext(), SearchActivity.class);
                    // Position 11 is "Dead Voters" in the English array, so that row searches with
                    // the condition isdead='true'.
                    myIntent.putExtra("InWhr", "isdead='true'");
                    startActivity(myIntent);
                }else if(position==16) {
                    Intent myIntent = new Intent(getApplicationContext(), SearchActivity.class);
                    // For example, tapping "Voters Having Phone Numbers" (index 16) sends
                    // mobile!='' as the search condition.
                    myIntent.putExtra("InWhr", "mobile!=''");
                    startActivity(myIntent);
                }
                else if(position==17) {
                    Intent myIntent = new Intent(getApplicationContext(), SearchActivity.class);
                    // Positions 17 and 18 are the voted and non-voted lists. They differ only in
                    // the value compared against isvoted.
                    myIntent.putExtra("InWhr", "isvoted='true'");
                    startActivity(myIntent);
                }
                else if(position==18) {
                    Intent myIntent = new Intent(getApplicationContext(), SearchActivity.class);
                    myIntent.putExtra("InWhr", "isvoted='false'");
                    startActivity(myIntent);
                }
                else if(position==21) {
                    Intent myIntent = new Intent(getApplicationContext(), SearchActivity.class);
                    // Position 21 is "Voters with Homelocation", which selects entries whose
                    // homelocation is not empty.
                    myIntent.putExtra("InWhr", "homelocation!=''");
                    startActivity(myIntent);
                }
                else {
                    // Every unmatched index lands here. For example, "Villagewise List" sends
                    // YadiID 2 and "Print Report" sends YadiID 23, so ListwiseYadiActivity must
                    // read these numbers in the same order as the arrays.
                    Intent myIntent = new Intent(getApplicationContext(), ListwiseYadiActivity.class);
                    myIntent.putExtra("YadiID", position);
                    startActivity(myIntent);
                }
            }

        });
    }

    //Stable Array Adapter:
    private class StableArrayAdapter extends ArrayAdapter<String> {

        /**
         * Maps each label to its index in the list, filled once by the constructor. If two labels
         * were equal, the later index would overwrite the earlier one.
         */
        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            // Walks the list in order, so each label's id is its original position, for example
            // "Agewise List" gets 1.
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            // Looks up the id by the label's text rather than returning position directly. The
            // unboxed Integer is the index recorded at construction.
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            // Declares that an item keeps the same id across data changes. This holds because ids
            // come from the fixed label-to-index map, which is built once and never updated.
            return true;
        }

    }


}
