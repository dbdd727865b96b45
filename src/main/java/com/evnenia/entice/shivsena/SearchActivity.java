/*
 * Shows a searchable, paged list of voter rows from a local database helper, filtered by several
 * text fields. Each filter change cancels any pending search and schedules runnable 500 ms later;
 * runnable rebuilds the SQL condition text in SearchWhere and starts a SearchVoters background
 * task. Scrolling near the end of the loaded rows starts another task for the next page of 2000
 * rows. The task combines SearchWhere with the fixed condition inWhr, fetches rows, and replaces
 * or extends results, after which onTaskCompleted installs a new adapter. Intent extras choose
 * alphabetical or age-wise mode and which screen a tapped row opens, and an optional gaon picker
 * dialog adds a gid condition.
 */
package com.evnenia.entice.shivsena;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    /**
     * Filter inputs. inputAgeFrom and inputAgeTo are looked up only when agewise is true, so they
     * stay null in other modes.
     */
    EditText					inputSearch, inputWard, inputSerial, inputFatherSearch, inputcardNum, inputAgeFrom, inputAgeTo;
    /**
     * Kept static so onResume can find a search that is still running and point it at the current
     * activity instance through setActivity.
     */
    private static SearchVoters backgroundTask;
    private static getKaryakarta gbackgroundTask;
    /**
     * Rows for the gaon picker dialog. getKaryakarta fills this on its worker thread and
     * onGaonTaskCompleted binds it to gaonlv.
     */
    List<HashMap<String, String>> gaonDataCollection;
    ProgressDialog pDialogBox;
    Context context = null;
    LinearLayout ageLayout;
    SharedPreferences                   pref;
    private ProgressBar                 pDialog;
    LinearLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    VoterRecyclerViewAdapter mAdapter;
    /**
     * Set when the scroll listener starts a next-page load and cleared in onTaskCompleted, so
     * scrolling starts at most one page request until that load finishes.
     */
    boolean flag_loading = false;
    /**
     * Becomes true once a fetch returns null or fewer than 2000 rows, which stops further page
     * loads; every filter change sets it back to false.
     */
    boolean ListEnd = false;
    int totalItemCount = 0;
    int lastVisibleItem = 0;
    /**
     * startIndex is the row offset passed to getAllVoters and grows by 2000 per page. scrollIndx
     * is the first visible position, used to restore the scroll position after the adapter is
     * replaced.
     */
    int startIndex = 0, scrollIndx=0;
    /**
     * Holds voterData rows for every page loaded so far; SearchVoters replaces it with a new list
     * on each load.
     */
    ArrayList               results;
    /**
     * With a threshold of 1000, the next page is requested once the last visible row is within
     * 1000 of the loaded count. For example, with 2000 rows loaded, scrolling to position 1000
     * triggers it.
     */
    private int visibleThreshold = 1000;
    Button btnNewVoter = null;
    TextView filterGaon = null;
    /**
     * Main-thread handler that runs runnable after a delay, so a burst of keystrokes produces a
     * single search.
     */
    private Handler handler = new Handler();
    /**
     * Condition text without the WHERE keyword. runnable rebuilds it from an empty string on each
     * filter change.
     */
    String        SearchWhere = "";
    int lastResultCount = 2000;
    /**
     * Fixed condition from the "InWhr" extra, plus the psid IN restriction from preferences.
     * SearchVoters adds it with AND to every search.
     */
    String inWhr = "";
    /**
     * Value of the "nextForm" extra. It decides whether the button is shown, its label, and which
     * activity a tapped row opens.
     */
    String nextLocation = "View";
    /**
     * alphabetical is passed through to getAllVoters. agewise shows the age range inputs and adds
     * an age condition.
     */
    boolean alphabetical = false, agewise = false;
    LinearLayout gaonFilterLayout;
    ListView             gaonlv;
    Dialog Gdialog = null;
    /**
     * Id picked in the gaon dialog. At 0 no gid condition is added.
     */
    int gid = 0;
    TextView txtCntrTotal = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Any exception during setup is shown as a long toast with its text instead of ending the
        // activity.
        try{
            context = this;
            alphabetical = false;
            agewise = false;
            startIndex = 0;
            ageLayout = findViewById(R.id.ageLayout);

            // "ALPHABETICAL" and "AGEWISE" are mode markers rather than SQL. They are cleared from
            // inWhr and turned into flags, while any other value is kept as a condition.
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null){
                inWhr = bundle.getString("InWhr", "");
                if(inWhr.equals("ALPHABETICAL")) {
                    inWhr = "";
                    alphabetical = true;
                }
                else if(inWhr.equals("AGEWISE")){
                    inWhr = "";
                    agewise = true;
                }
                nextLocation = bundle.getString("nextForm","View");
            }

            // The age inputs are looked up only in age-wise mode, and their listeners further down
            // are attached only then as well.
            if(agewise){
                ageLayout.setVisibility(View.VISIBLE);
                inputAgeFrom = findViewById(R.id.inputageFrom);
                inputAgeTo = findViewById(R.id.inputageTo);
            }
            else
                ageLayout.setVisibility(View.GONE);

            gaonFilterLayout = findViewById(R.id.gaonFilterLayout);
            if(MyConstants.useGaonFilter){
                gaonFilterLayout.setVisibility(View.VISIBLE);
                filterGaon = findViewById(R.id.filterGaon);
                filterGaon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh dialog and list are built on every tap. The dialog is shown only
                        // after loadGaon's task has loaded its rows, in onGaonTaskCompleted.
                        Gdialog = new Dialog(context);
                        Gdialog.setContentView(R.layout.karykartadialog);
                        Gdialog.setTitle(getString(R.string.str_chooseGaon));
                        gaonlv = Gdialog.findViewById(R.id.lstKaryakarta);
                        gaonlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String yname;
                                int     yid = 0;
                                // The tvyadiNo text is split on "/" and the piece after the first
                                // slash is parsed as the id. For example "12 / 345" gives gid 345.
                                // With no slash or a non-number, the exception is swallowed and
                                // gid and the label stay unchanged, but a search is still
                                // scheduled below.
                                yname = ((TextView)view.findViewById(R.id.tvyadiNo)).getText().toString().trim();
                                String[] parts = yname.split("/");
                                try{
                                    yid     = Integer.parseInt(parts[1].trim());
                                    gid     = yid;
                                    filterGaon.setText(((TextView) view.findViewById(R.id.tvYadiName)).getText());
                                    ListEnd = false;
                                    handler.removeCallbacks(runnable);
                                }catch (Exception e) {}
                                handler.postDelayed(runnable, 500);
                                Gdialog.dismiss();
                            }
                        });
                        loadGaon();
                    }
                });
            }
            else
                gaonFilterLayout.setVisibility(View.GONE);

            btnNewVoter = findViewById(R.id.btnNewVoter);
            if(nextLocation.equals("Survey"))
                btnNewVoter.setVisibility(View.VISIBLE);
            else if(nextLocation.equals("PRINT_REPORT")) {
                btnNewVoter.setText(R.string.print);
                btnNewVoter.setVisibility(View.VISIBLE);
            }
            else
                btnNewVoter.setVisibility(View.GONE);
            // "partids" is inserted as-is into an IN list, and the default "All" means no
            // restriction. For example "3,7" with an empty inWhr gives "psid IN (3,7)".
            pref		= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String partIDs = pref.getString("partids", "All");
            if(!partIDs.equals("All")){
                if(inWhr.isEmpty())
                    inWhr = "psid IN (" + partIDs + ")";
                else
                    inWhr = inWhr + " AND psid IN (" + partIDs + ")";
            }
            txtCntrTotal = (TextView) findViewById(R.id.txttotalVoters);
            if(!MyConstants.showCount)
                txtCntrTotal.setVisibility(View.GONE);
            inputSearch = (EditText) findViewById(R.id.inputSearch);
            inputWard   = (EditText) findViewById(R.id.inputWard);
            inputSerial = (EditText) findViewById(R.id.inputSerial);
            inputFatherSearch = (EditText) findViewById(R.id.inputFatherSearch);
            inputcardNum = (EditText) findViewById(R.id.inputcardNum);
            if(!MyConstants.relativeName)
                inputFatherSearch.setVisibility(View.GONE);

            // MyConstants.srHint only changes the hint on the ward field. The condition built from
            // it always compares against psid.
            if(MyConstants.srHint.equals("Boothwise"))
                inputWard.setHint(getString(R.string.boothNo));
            else if(MyConstants.srHint.equals("Prabhag"))
                inputWard.setHint(getString(R.string.prabhagNo));
            else if(MyConstants.srHint.equals("Ward"))
                inputWard.setHint(getString(R.string.wardNo));
            else
                inputWard.setHint(getString(R.string.partNo));

            pDialog = (ProgressBar) findViewById(R.id.progressBar1);

            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_searchName);
            // The first load runs here with an empty SearchWhere, so the screen opens on rows
            // limited only by inWhr.
            if (mRecyclerView != null) {
                //using a linear layout manager for recyclerview
                mLayoutManager = new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(mLayoutManager);
                results = new ArrayList();
                loadListViewData();
            }
            inputSerial.setHint(getResources().getString(R.string.serial_no));

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                    super.onScrolled(recyclerView, dx, dy);
                    // For example, with 2000 rows loaded and the last visible position at 1000,
                    // 2000 <= 1000 + 1000 holds. startIndex then moves to 2000 and the next page
                    // is fetched.
                    totalItemCount  = mLayoutManager.getItemCount();
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    scrollIndx = mLayoutManager.findFirstVisibleItemPosition();

                    if (!flag_loading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold) && !ListEnd) {
                        flag_loading = true;
                        startIndex += 2000;
                        loadListViewData();
                    }
                }
            });

            // Every filter listener follows the same debounce. It clears ListEnd so paging can
            // resume, drops any pending runnable, and posts it again 500 ms later, so the search
            // runs only after typing pauses.
            inputSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    try {
                        ListEnd = false;
                        handler.removeCallbacks(runnable);
                    } catch (Exception e) {
                    }
                    handler.postDelayed(runnable, 500);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {

                }
                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // This listener schedules the search in beforeTextChanged. Because runnable runs 500
            // ms later, it still reads the edited text.
            inputFatherSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {
                    try {
                        ListEnd = false;
                        handler.removeCallbacks(runnable);
                    } catch (Exception e) {
                    }
                    handler.postDelayed(runnable, 500);
                }
                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            inputWard.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    try {
                        ListEnd = false;
                        handler.removeCallbacks(runnable);
                    } catch (Exception e) {
                    }
                    handler.postDelayed(runnable, 500);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {

                }
                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            inputSerial.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    try {
                        ListEnd = false;
                        handler.removeCallbacks(runnable);
                    } catch (Exception e) {
                    }
                    handler.postDelayed(runnable, 500);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {

                }
                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            inputcardNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    try {
                        ListEnd = false;
                        handler.removeCallbacks(runnable);
                    } catch (Exception e) {
                    }
                    handler.postDelayed(runnable, 500);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {

                }
                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            // The age listeners schedule a search only when both bounds are non-empty, so clearing
            // one bound does not refresh the list.
            if(agewise) {
                inputAgeFrom.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                        if (!inputAgeFrom.getText().toString().trim().isEmpty() && !inputAgeTo.getText().toString().isEmpty()) {
                            try {
                                ListEnd = false;
                                handler.removeCallbacks(runnable);
                            } catch (Exception e) {
                            }
                            handler.postDelayed(runnable, 500);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {

                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {

                    }
                });

                inputAgeTo.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                        if (!inputAgeFrom.getText().toString().trim().isEmpty() && !inputAgeTo.getText().toString().isEmpty()) {
                            try {
                                ListEnd = false;
                                handler.removeCallbacks(runnable);
                            } catch (Exception e) {
                            }
                            handler.postDelayed(runnable, 500);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {

                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {

                    }
                });
            }

            btnNewVoter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;

                    // In print mode every loaded row is joined into one message, one line per row
                    // in the form "header [value]". For example, a row with header A and value B
                    // adds "A [B]" and a newline.
                    if(nextLocation.equals("PRINT_REPORT")){
                        String printMsg = "";
                        if(nextLocation.equals("PRINT_REPORT")){
                            printMsg = "";
                            for(int i = 0; i < results.size(); i++) {
                                voterData voter = (voterData) results.get(i);
                                printMsg += voter.getHeaderText() + " [" + voter.getValueText() + "]\n";
                            }
                        }
                        intent = new Intent(getApplicationContext(), PrintActivity.class);
                        // An empty VoterInfo with _id 0 is sent as JSON under "VINFO", and the
                        // joined rows go under "MSG".
                        VoterInfo vInfo = new VoterInfo();
                        vInfo._id = 0;
                        Gson gson = new Gson();
                        String jsonInString = gson.toJson(vInfo);
                        intent.putExtra("VINFO", jsonInString);
                        intent.putExtra("MSG", printMsg.trim());
                        startActivity(intent);
                    }
                    else {
                        // In any mode other than print mode, the button opens NewVoterActivity;
                        // the button is visible only in "Survey" and "PRINT_REPORT" modes.
                        intent = new Intent(getApplicationContext(), NewVoterActivity.class);
                        startActivity(intent);
                    }
                }
            });
            inputSearch.requestFocus();
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets paging to offset 0 and rebuilds SearchWhere from every non-empty filter, joining the
     * conditions with AND, then starts a new load.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startIndex  = 0;
            scrollIndx     = 0;
            SearchWhere = "";
            if (!inputSearch.getText().toString().trim().isEmpty()) {
                EditText myFilter       = (EditText)findViewById(R.id.inputSearch);
                // The name is lowercased, normalized by cleanNames and split on single spaces.
                // Each word becomes a prefix LIKE condition, and all words must match. Two
                // adjacent spaces yield an empty word, which fails isEnglish and becomes vname
                // LIKE '%'.
                String ginput   = myFilter.getText().toString().toLowerCase().trim();
                ginput          = cleanNames(ginput);
                String[] parts  = ginput.split(" ");
                // When relativeName is on, each name word matches only ename or vname. Otherwise
                // each word may match any of three columns. For example "ram patil" gives "(ename
                // LIKE 'ram%' OR emname LIKE 'ram%' OR esurname LIKE 'ram%') AND" the same test
                // for 'patil%'.
                if(MyConstants.relativeName) {
                    for (int i = 0; i < parts.length; i++) {
                        // isEnglish picks the column family. Words in ASCII letters are compared
                        // with the e-prefixed columns, and words in any other script with the
                        // v-prefixed columns.
                        if (isEnglish(parts[i])) {
                            if (SearchWhere.isEmpty())
                                SearchWhere = "(ename LIKE '" + parts[i].trim() + "%')";
                            else
                                SearchWhere = SearchWhere + " AND (ename LIKE '" + parts[i].trim() + "%')";
                        } else {
                            if (SearchWhere.isEmpty())
                                SearchWhere = "(vname LIKE '" + parts[i].trim() + "%')";
                            else
                                SearchWhere = SearchWhere + " AND (vname LIKE '" + parts[i].trim() + "%')";
                        }
                    }
                }
                else{
                    for (int i = 0; i < parts.length; i++) {
                        if (isEnglish(parts[i])) {
                            if (SearchWhere.isEmpty())
                                SearchWhere = "(ename LIKE '" + parts[i].trim() + "%' OR emname LIKE '" + parts[i].trim() + "%' OR esurname LIKE '" + parts[i].trim() + "%')";
                            else
                                SearchWhere = SearchWhere + " AND (ename LIKE '" + parts[i].trim() + "%' OR emname LIKE '" + parts[i].trim() + "%' OR esurname LIKE '" + parts[i].trim() + "%')";
                        } else {
                            if (SearchWhere.isEmpty())
                                SearchWhere = "(vname LIKE '" + parts[i].trim() + "%' OR vmname LIKE '" + parts[i].trim() + "%' OR vsurname LIKE '" + parts[i].trim() + "%')";
                            else
                                SearchWhere = SearchWhere + " AND (vname LIKE '" + parts[i].trim() + "%' OR vmname LIKE '" + parts[i].trim() + "%' OR vsurname LIKE '" + parts[i].trim() + "%')";
                        }
                    }
                }
            }

            // Words from the relative-name field are compared only with emname or vmname, again as
            // prefixes ANDed with the rest.
            if (!inputFatherSearch.getText().toString().trim().isEmpty()){
                EditText myFilter       = inputFatherSearch;
                String ginput   = myFilter.getText().toString().toLowerCase().trim();
                ginput          = cleanNames(ginput);
                String[] parts  = ginput.split(" ");
                for (int i = 0; i < parts.length; i++) {
                    if (isEnglish(parts[i])){
                        if(SearchWhere.isEmpty())
                            SearchWhere = "(emname LIKE '" + parts[i].trim() + "%')";
                        else
                            SearchWhere = SearchWhere + " AND (emname LIKE '" + parts[i].trim() + "%')";
                    }
                    else{
                        if(SearchWhere.isEmpty())
                            SearchWhere = "(vmname LIKE '" + parts[i].trim() + "%')";
                        else
                            SearchWhere = SearchWhere + " AND (vmname LIKE '" + parts[i].trim() + "%')";
                    }
                }

            }

            // sqlValue keeps numeric text bare and quotes anything else. For example "45" gives
            // voterno=45, while "4A" gives voterno='4A'.
            if(!inputSerial.getText().toString().trim().isEmpty()){
                if(SearchWhere.isEmpty())
                    SearchWhere = "voterno=" + sqlValue(inputSerial.getText().toString());
                else
                    SearchWhere = SearchWhere + " AND voterno=" + sqlValue(inputSerial.getText().toString());
            }
            if(!inputWard.getText().toString().trim().isEmpty()){
                if(SearchWhere.isEmpty())
                    SearchWhere = "psid=" + sqlValue(inputWard.getText().toString());
                else
                    SearchWhere = SearchWhere + " AND psid=" + sqlValue(inputWard.getText().toString());
            }
            if(!inputcardNum.getText().toString().trim().isEmpty()){
                // quotes are doubled so they stay inside the SQL string literal
                String cardNum = inputcardNum.getText().toString().trim().replace("'", "''");
                // The card number may match anywhere in vcard because of the leading and trailing
                // wildcards.
                if(SearchWhere.isEmpty())
                    SearchWhere = "vcard LIKE '%" + cardNum + "%'";
                else
                    SearchWhere = SearchWhere + " AND vcard LIKE '%" + cardNum + "%'";
            }
            // Both bounds are inclusive. For example 18 and 25 give "age>=18 AND age<=25".
            if(agewise && !inputAgeFrom.getText().toString().trim().isEmpty() && !inputAgeTo.getText().toString().isEmpty()){
                if(SearchWhere.isEmpty())
                    SearchWhere = "age>=" + sqlValue(inputAgeFrom.getText().toString()) + " AND age<=" + sqlValue(inputAgeTo.getText().toString());
                else
                    SearchWhere = SearchWhere + " AND age>=" + sqlValue(inputAgeFrom.getText().toString()) + " AND age<=" + sqlValue(inputAgeTo.getText().toString());
            }
            // The gid condition applies only when the picker is enabled and an id above 0 was
            // chosen.
            if(MyConstants.useGaonFilter && (gid>0)){
                if(SearchWhere.isEmpty())
                    SearchWhere = "gid=" + gid;
                else
                    SearchWhere = SearchWhere + " AND gid=" + gid;
            }
            loadListViewData();
        }
    };

    private void loadGaon(){
        // Each call starts a new "Gaon" lookup; the dialog opens when it completes.
        gbackgroundTask = new getKaryakarta(this, "Gaon");
        gbackgroundTask.execute();
    }

    // Normalizes common spelling variants; quotes are doubled for use inside SQL string literals
    private String cleanNames(String name){
        String rv = name;
        // The replacements run in this order on the lowercased text. For example "sweety" becomes
        // "svity" (w to v, then ee to i), and "laxman" becomes "lakshman".
        rv = rv.replace("w", "v");
        rv = rv.replace("x", "ksh");
        rv = rv.replace("shaik", "shek");
        rv = rv.replace("oo", "u");
        rv = rv.replace("ee", "i");
        rv = rv.replace("'", "''");
        return rv;
    }

    // Numbers are used as they are; any other text becomes a quoted SQL string literal
    private String sqlValue(String value) {
        String v = value.trim();
        // Accepted numbers are an optional minus sign, digits, and an optional decimal part,
        // checked after trimming. So " 3 " gives 3, while "1e5" or "3," are quoted.
        if (v.matches("-?\\d+(\\.\\d+)?"))
            return v;
        return "'" + v.replace("'", "''") + "'";
    }

    /**
     * Returns true only when every character is an ASCII letter, digit, dot or space. Empty text,
     * or text with any other script, returns false.
     */
    private boolean isEnglish(String text) {
        if(text.matches("^[A-Za-z0-9. ]+$"))
            return true;
        else
            return false;
    }

    private void loadListViewData() {
        // Each call creates and starts a new SearchVoters task and stores it in the static field
        // that onResume checks.
        backgroundTask = new SearchVoters(SearchActivity.this);
        backgroundTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the progress bar is hidden here; a running search task keeps going.
        if(pDialog!=null)
            pDialog.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a search is still running on return, the progress bar is shown again and the task is
        // pointed at this instance, so its completion updates this screen.
        if (backgroundTask != null && backgroundTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (pDialog != null)
                pDialog.setVisibility(View.VISIBLE);
            backgroundTask.setActivity(this);
        }
        // The row click listener is set again on the existing adapter whenever the activity
        // resumes.
        if(mAdapter!=null)
            mAdapter.setOnItemClickListener(new VoterRecyclerViewAdapter.MyClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    onVoterClick(position, v);
                }
            });
    }

    /**
     * Builds a new adapter over the whole results list, which holds all pages loaded so far.
     * Clearing flag_loading lets the scroll listener request the next page.
     */
    private void onTaskCompleted(Object response){
        if (results != null) {
            // Shows the value held in MyConstants.voterCntr, not the size of results.
            txtCntrTotal.setText("Total Voters: " + MyConstants.voterCntr);
            mRecyclerView.scrollToPosition(scrollIndx);
            mAdapter = new VoterRecyclerViewAdapter(results);
            mRecyclerView.setAdapter(mAdapter);
            RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
            // The divider is added only when none exists yet, so repeated loads do not stack
            // dividers.
            if (mRecyclerView.getItemDecorationCount() == 0) mRecyclerView.addItemDecoration(itemDecoration);
            flag_loading = false;
            if(mAdapter!=null)
                mAdapter.setOnItemClickListener(new VoterRecyclerViewAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        onVoterClick(position, v);
                    }
                });
        }
    }

    /**
     * Each row view holds a textInfoObject TextView whose text is forwarded as "VINFO". Modes
     * other than "Survey", "CadreReg" and "Flagging", including the default "View" and
     * "PRINT_REPORT", open ViewVoterActivity.
     */
    private void onVoterClick(int position, View v){
        if(nextLocation.equals("Survey")) {
            Intent i = new Intent(getApplicationContext(), VoterDetailsActivity.class);
            // sending data to new activity
            i.putExtra("VINFO", ((TextView) v.findViewById(R.id.textInfoObject)).getText().toString());
            startActivity(i);
        }
        else if(nextLocation.equals("CadreReg")) {
            Intent i = new Intent(getApplicationContext(), NewCadreActivity.class);
            // sending data to new activity
            i.putExtra("VINFO", ((TextView) v.findViewById(R.id.textInfoObject)).getText().toString());
            startActivity(i);
        }
        else if(nextLocation.equals("Flagging")) {
            Intent i = new Intent(getApplicationContext(), VoterFlaggingActivity.class);
            // sending data to new activity
            i.putExtra("VINFO", ((TextView) v.findViewById(R.id.textInfoObject)).getText().toString());
            startActivity(i);
        }
        else {
            Intent i = new Intent(getApplicationContext(), ViewVoterActivity.class);
            // sending data to new activity
            i.putExtra("VINFO", ((TextView) v.findViewById(R.id.textInfoObject)).getText().toString());
            startActivity(i);
        }
    }

    private void showErrorMessage(Exception exception){
        Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * When gaonlv exists, its rows are bound through YadiBinder before the dialog is shown.
     * Otherwise the dialog is never shown.
     */
    private void onGaonTaskCompleted(Object response){
        if (gaonlv != null) {
            YadiBinder yadibinder = new YadiBinder(this,
                    gaonDataCollection);
            gaonlv.setAdapter(yadibinder);
            Gdialog.show();
        }
    }

    /**
     * Runs one page query off the main thread, using the activity fields startIndex, SearchWhere,
     * inWhr, alphabetical and results.
     */
    private class SearchVoters extends AsyncTask<String, String, String> {

        private boolean               completed;
        private SearchActivity activity;
        private Object                _response;
        Exception exception = null;

        public SearchVoters(SearchActivity activity) {
            this.activity   = activity;
        }

        @Override
        protected void onPreExecute() {
            pDialog.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                // SearchWhere is changed in place here, with inWhr appended after any filter
                // conditions.
                if(!inWhr.equals("")){
                    if(SearchWhere.trim().equals(""))
                        SearchWhere = inWhr;
                    else
                        SearchWhere = SearchWhere.trim() + " AND " + inWhr;
                }

                MyDbHelper			ls = new MyDbHelper(activity);
                // getAllVoters takes the offset, the condition text and the sort flag.
                ArrayList arrSearchResults = ls.getAllVoters(startIndex, SearchWhere, alphabetical);

                // Fewer than 2000 rows marks the last page. For example 1500 rows set ListEnd,
                // while exactly 2000 rows allow one more request, which may come back short or
                // null.
                if (arrSearchResults == null) {
                    ListEnd = true;
                } else {
                    if (arrSearchResults.size() < 2000) {
                        ListEnd = true;
                    }
                }

                // Later pages are appended to a copy of the loaded rows, while page 0 replaces them.
                // A null first page gives an empty list, so an old search never stays on screen.
                // The list on screen is never changed here: onTaskCompleted shows the new one.
                if (startIndex > 0) {
                    if(arrSearchResults!=null) {
                        // Earlier rows are put in front, so the order stays page by page. For
                        // example 2000 loaded plus 800 new gives 2800 rows, with the new ones at
                        // positions 2000 to 2799.
                        arrSearchResults.addAll(0, results);
                        results = arrSearchResults;
                    }
                } else {
                    if(arrSearchResults!=null){
                        lastResultCount = arrSearchResults.size();
                        results = arrSearchResults;
                    }
                    else
                        results = new ArrayList();
                }
            }catch(Exception e) {
                // The exception is kept and shown later in onPostExecute, because a Toast needs
                // the main thread.
                exception = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonl) {
            // Order on the main thread: show any error, refresh the list with whatever results now
            // holds, then hide the progress bar.
            completed = true;
            if(exception !=null)
                activity.showErrorMessage(exception);
            if(activity != null){
                activity.onTaskCompleted(_response);
            }
            if (pDialog != null) {
                pDialog.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Lets a resumed activity take over a running task.
         */
        public void setActivity(SearchActivity activity) {
            this.activity = activity;
            if(completed){
                notifyActivityTaskCompleted();
            }
        }

        private void notifyActivityTaskCompleted(){
        }
    }

    /**
     * Loads picker rows on a worker thread. The command "Gaon", "Jat" or "Occupation" picks the
     * helper query, and this activity only passes "Gaon".
     */
    private class getKaryakarta extends AsyncTask<String, String, String> {
        private SearchActivity activity;
        private Object _response;
        private String valuesFor = "";
        private boolean completed;

        public getKaryakarta(SearchActivity activity, String command) {
            this.activity   = activity;
            this.valuesFor  = command;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses it.
            pDialogBox = new ProgressDialog(context);
            pDialogBox.setMessage("Please wait...");
            pDialogBox.setIndeterminate(false);
            pDialogBox.setCancelable(false);
            pDialogBox.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            MyDbHelper myDb = null;
            try{
                myDb = new MyDbHelper(activity);
                try {
                    // Nothing is loaded when gaonlv is null. onGaonTaskCompleted checks the same
                    // field and then does not show the dialog.
                    if(gaonlv != null) {
                        myDb.openDataBase();
                        if(valuesFor.equals("Gaon"))
                            gaonDataCollection = myDb.getVillageData(true);
                        else if(valuesFor.equals("Jat"))
                            gaonDataCollection = myDb.getJatData();
                        else if(valuesFor.equals("Occupation"))
                            gaonDataCollection = myDb.getOccupationData();
                        myDb.closeDatabase();
                    }
                }catch (SQLException sqle){
                    // A rethrown SQLException reaches the outer catch and is only printed.
                    // onPostExecute still runs and binds whatever gaonDataCollection already
                    // holds.
                    throw sqle;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String text) {
            // Completion is recorded before the activity is called, so setActivity can tell
            // whether the result was already delivered.
            completed = true;
            if(activity != null){
                activity.onGaonTaskCompleted(_response);
            }
            if (pDialogBox != null) {
                pDialogBox.dismiss();
            }
        }

        public void setActivity(SearchActivity activity) {
            this.activity = activity;
            if(completed){
                notifyKarykartaTaskCompleted();
            }
        }

        private void notifyKarykartaTaskCompleted(){
        }
    }
}
