/*
 * Lets the user search the local voter table, tick several voters and give them all one shared
 * family id. Typing in any filter box schedules a debounced runnable that turns the boxes into a
 * SQL WHERE string. SearchVoters then runs that string on a background thread in pages of 2000
 * rows, and onTaskCompleted binds the rows to the RecyclerView; scrolling near the end fetches the
 * next page and appends it. The voter passed in the MainVoter extra starts the selection in
 * MyConstants.lstFamilySelected, and row clicks add or remove others. The save button runs
 * updateFamilyIds, which writes one fid and a sync record per voter, then returns the id as
 * newFamilyId and closes.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FamilySearch extends AppCompatActivity{
    EditText inputSearch,inputFatherSearch,inputWard,inputSerial,inputcardNum;
    Context context;
    MyDbHelper mydb = null;
    ListView gaonlv;
    ProgressDialog pDialogBox;
    Button btnSaveFamily;
    SharedPreferences pref;
    VoterInfo mainVoter;

    Gson gson;
    RecyclerView mRecyclerView;
    /**
     * Raw list of loaded rows shared by the background search and the adapter; later pages are
     * merged into it, and a fresh search replaces it.
     */
    ArrayList results;
    /**
     * Set by the scroll listener before a page load and cleared in onTaskCompleted, so only one
     * scroll-triggered page request is pending at a time.
     */
    boolean flag_loading = false;
    /**
     * Becomes true when a page returns null or fewer than 2000 rows; every filter edit clears it
     * so a new search can page again.
     */
    boolean ListEnd=false;
    LinearLayoutManager mLayoutManager;
    FamilyRecyclerViewAdapter mAdapter;
    FamilySearch activity;
    /**
     * startIndex is the row offset of the page to fetch and grows by 2000 per page; scrollIndx
     * holds the first visible position, which is reapplied after the adapter is rebuilt.
     */
    int totalItemCount = 0,lastVisibleItem=0,startIndex=0,scrollIndx=0;
    /**
     * Loads start when the last visible row is within this many rows of the end, e.g. 2000 rows
     * loaded and row 1000 visible gives 2000 <= 2000, so page two is fetched.
     */
    private int visibleThreshold = 1000;
    List<HashMap<String, String>> gaonDataCollection;

    private ProgressBar pDialog;
    /**
     * Static so a task started by an earlier instance can be found and reattached in onResume.
     */
    private static SearchVoters backgroundTask;
    private static updateFamilyIds gbackgroundTask;
    private Handler handler = new Handler();
    /**
     * WHERE text built from the filter boxes by runnable; SearchVoters also appends inWhr to it
     * before querying.
     */
    String SearchWhere = "";
    int lastResultCount=2000;
    /**
     * Base filter from the InWhr extra and the partids preference, ANDed into every search.
     */
    String inWhr ="";
    String nextLocation = "View";

    /**
     * Passed to getAllVoters; set only when the InWhr extra is ALPHABETICAL.
     */
    boolean alphabetical = false;
    Dialog Gdialog=null;
    int gid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both selection lists are reset on every creation, so a family is built only from voters
        // chosen on this screen plus the main voter.
        MyConstants.lstFamilySelected = new ArrayList<>();
        MyConstants.listFamilyIds = new ArrayList<>();
        try {
            context   = this;
            activity  = this;
            alphabetical = false;
            mydb = new MyDbHelper(context);
            startIndex = 0;gson=new Gson();
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null){
                try {
                    // The main voter arrives as JSON and is preselected, so it always receives the
                    // same fid as the voters picked here; a parse failure is swallowed and the
                    // screen still opens.
                    mainVoter = gson.fromJson(bundle.getString("MainVoter",""),VoterInfo.class);
                    MyConstants.lstFamilySelected.add(mainVoter);
                    MyConstants.listFamilyIds.add(mainVoter._id);
                }
                catch (Exception ex){

                }
                inWhr= bundle.getString("InWhr","");
                // ALPHABETICAL and AGEWISE are mode markers, not SQL, so they are cleared from
                // inWhr; only ALPHABETICAL changes the sort flag.
                if(inWhr.equals("ALPHABETICAL")) {
                    inWhr  ="";
                    alphabetical = true;
                }
                else if(inWhr.equals("AGEWISE")) {
                    inWhr  ="";
                }
                nextLocation = bundle.getString("nextForm","View");
            }
            pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // partids holds a comma list; e.g. 3,5 gives psid IN (3,5), ANDed after any InWhr
            // filter. The default All applies no part limit.
            String Ids = pref.getString("partids","All");
            if(!Ids.equals("All")){
                if(inWhr.isEmpty())
                    inWhr ="psid IN (" + Ids + ")";
                else
                    inWhr = inWhr + " AND psid IN (" + Ids + ")";
            }
            btnSaveFamily = (Button) findViewById(R.id.btnSaveFamily);
            inputSearch = (EditText) findViewById(R.id.inputSearch);
            inputFatherSearch  = (EditText) findViewById(R.id.inputFatherSearch);
            inputWard  = (EditText) findViewById(R.id.inputWard);
            inputSerial  = (EditText) findViewById(R.id.inputSerial);
            inputcardNum = (EditText) findViewById(R.id.inputcardNum);
            // With relative names on, the father box is shown and the name box matches only the
            // first-name column.
            if (MyConstants.relativeName == false)
                inputFatherSearch.setVisibility(View.GONE);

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
            if(mRecyclerView!=null) {
                mLayoutManager = new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(mLayoutManager);
                results = new ArrayList();
                // First page at offset 0 with only inWhr, so the list is filled before any typing.
                loadListViewData();
            }
            inputSerial.setHint(getResources().getString(R.string.serial_no));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = mLayoutManager.getItemCount();
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    scrollIndx = mLayoutManager.findFirstVisibleItemPosition();
                    // flag_loading blocks repeat loads while one is pending, and ListEnd stops
                    // paging after a short page.
                    if (!flag_loading && totalItemCount <= lastVisibleItem + visibleThreshold && !ListEnd) {
                        // Load the next page of results
                        flag_loading = true;
                        startIndex += 2000;
                        loadListViewData();
                    }
                }
            });

            inputSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                    try {
                        ListEnd = false;
                        // Removing the pending runnable before reposting gives a 500 ms debounce:
                        // only the last keystroke in a burst runs a search.
                        handler.removeCallbacks(runnable);
                    }
                    catch (Exception ex){ }
                    handler.postDelayed(runnable, 500L);
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable arg0) {}
            });
            inputWard.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                    try {
                        ListEnd = false;
                        handler.removeCallbacks(runnable);
                    } catch (Exception ex) {}
                    handler.postDelayed(runnable, 500L);
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable arg0) {}
            });
            inputSerial.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                    try {
                        ListEnd = false;
                        handler.removeCallbacks(runnable);
                    }
                    catch (Exception ex){ }
                    handler.postDelayed(runnable, 500L);
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable arg0) {}
            });

            inputcardNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                    try {
                        ListEnd = false;
                        handler.removeCallbacks(runnable);
                    }
                    catch (Exception ex){ }
                    handler.postDelayed(runnable, 500L);
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable arg0) {}
            });
            inputFatherSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {}
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    try {
                        ListEnd = false;
                        handler.removeCallbacks(runnable);
                    }
                    catch (Exception ex){ }
                    handler.postDelayed(runnable, 500L);
                }
                @Override
                public void afterTextChanged(Editable arg0) {}
            });
            inputSearch.requestFocus();
        }
        catch(Exception ex){
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();
        }

        btnSaveFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // lstFamilySelected includes the main voter when one was passed, so a size of at
                // least one is enough to save.
                if(MyConstants.lstFamilySelected.size()>0){
                    gbackgroundTask      = new updateFamilyIds(activity);
                    gbackgroundTask.execute();
                }
                else{
                    Toast.makeText(getApplicationContext(),"Please Select Family First",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Maps spellings onto one form so variants match, then doubles single quotes for the SQL
     * literal. Replacements run in order on the lowercased text; e.g. shaikh wasim becomes shaikh
     * vasim, then shekh vasim. Since w is replaced first, later patterns never see a w.
     */
    private String cleanNames(String orignal) {
        String cleanText = "";

        cleanText = orignal
                .replace("w", "v")
                .replace("x", "ksh")
                .replace("shaik","shek")
                .replace("oo","u")
                .replace("ee","i")
                .replace("'", "''");

        return cleanText;
    }

    /**
     * Rebuilds the whole filter from every box on each run and restarts paging at offset 0 and the
     * top of the list. Each box adds clauses joined by AND, so every filled box must match.
     */
    private Runnable runnable = new Runnable() {


        public void run() {
            startIndex=0;
            scrollIndx=0;
            SearchWhere = "";
            String[] search;
            if (!inputSearch.getText().toString().trim().isEmpty()){
                EditText et = (EditText) findViewById(R.id.inputSearch);
                String query = cleanNames(et.getText().toString().toLowerCase().trim());
                // Each space-separated word becomes its own prefix clause; e.g. ram patil gives
                // (ename LIKE 'ram%') AND (ename LIKE 'patil%') when relative names are on. A
                // double space yields an empty word, whose LIKE '%' clause matches any non-null
                // value.
                search = query.split(" ");

                if (MyConstants.relativeName == true) {
                    // Match the first name only
                    for (int i = 0; i < search.length; i++) {
                        // Latin words search the e-prefixed columns and other scripts the
                        // v-prefixed ones, so a mixed query can test both sets of columns.
                        if(isEnglish(search[i])){
                            if (SearchWhere.isEmpty())
                                SearchWhere = "(ename LIKE '" + search[i].trim() + "%')";
                            else
                                SearchWhere = SearchWhere + " AND " + "(ename LIKE '" + search[i].trim() + "%')";
                        }
                        else {
                            if (SearchWhere.isEmpty())
                                SearchWhere = "(vname LIKE '" + search[i].trim() + "%')";
                            else
                                SearchWhere = SearchWhere + " AND " + "(vname LIKE '" + search[i].trim() + "%')";
                        }
                    }
                }
                else {
                    // Without a father box, each word may match any of the three name columns.
                    for (int i = 0; i < search.length; i++) {
                        if(isEnglish(search[i])){
                            if (SearchWhere.isEmpty())
                                SearchWhere = "(ename LIKE '" + search[i].trim() + "%' OR emname LIKE '" + search[i].trim() + "%' OR esurname LIKE '" + search[i].trim() + "%')";
                            else
                                SearchWhere = SearchWhere + " AND " + "(ename LIKE '" + search[i].trim() + "%' OR emname LIKE '" + search[i].trim() + "%' OR esurname LIKE '" + search[i].trim() + "%')";
                        }
                        else {
                            if (SearchWhere.isEmpty())
                                SearchWhere = "(vname LIKE '" + search[i].trim() + "%' OR vmname LIKE '" + search[i].trim() + "%' OR vsurname LIKE '" + search[i].trim() + "%')";
                            else
                                SearchWhere = SearchWhere + " AND " + "(vname LIKE '" + search[i].trim() + "%' OR vmname LIKE '" + search[i].trim() + "%' OR vsurname LIKE '" + search[i].trim() + "%')";
                        }
                    }
                }
            }
            // Father words match only the middle-name column, emname or vmname depending on the
            // script.
            if (!inputFatherSearch.getText().toString().trim().isEmpty()){
                String query = cleanNames(inputFatherSearch.getText().toString().toLowerCase().trim());
                search = query.split(" ");
                for (int i=0; i <search.length;i++){
                    if(isEnglish(search[i])){
                        if (SearchWhere.isEmpty())
                            SearchWhere = "(emname LIKE '" + search[i].trim() + "%')";
                        else
                            SearchWhere = SearchWhere + " AND " + "(emname LIKE '" + search[i].trim() + "%')";
                    }
                    else {
                        if (SearchWhere.isEmpty())
                            SearchWhere = "(vmname LIKE '" + search[i].trim() + "%')";
                        else
                            SearchWhere = SearchWhere + " AND " + "(vmname LIKE '" + search[i].trim() + "%')";
                    }
                }
            }
            if (!inputSerial.getText().toString().trim().isEmpty()){
                // sqlValue keeps numbers bare, so 12 gives voterno=12 and 12a gives voterno='12a'.
                String serial = sqlValue(inputSerial.getText().toString().trim());
                if (SearchWhere.isEmpty())
                    SearchWhere = "voterno=" + serial;
                else
                    SearchWhere = SearchWhere + " AND voterno=" + serial;
            }
            if (!inputWard.getText().toString().trim().isEmpty()){
                String ward = sqlValue(inputWard.getText().toString().trim());
                // The ward box filters psid, the same column as the partids filter, so both must
                // agree for rows to appear.
                if (SearchWhere.isEmpty())
                    SearchWhere = "psid=" + ward;
                else
                    SearchWhere = SearchWhere + " AND psid=" + ward;
            }
            if (!inputcardNum.getText().toString().trim().isEmpty()){
                // Quotes are doubled so the card text stays inside the SQL literal
                String card = inputcardNum.getText().toString().trim().replace("'", "''");
                if (SearchWhere.isEmpty())
                    SearchWhere = "vcard LIKE '%" + card + "%'";
                else
                    SearchWhere = SearchWhere + " AND vcard LIKE '%" + card + "%'";
            }
            loadListViewData();
        }
    };

    /**
     * Returns an integer or decimal unchanged so it compares as a number; anything else is quoted
     * with its quotes doubled, e.g. o'n becomes 'o''n'.
     */
    private String sqlValue(String text){
        if (text.matches("-?\\d+(\\.\\d+)?"))
            return text;
        return "'" + text.replace("'", "''") + "'";
    }

    /**
     * True only when every character is an ASCII letter, digit, dot or space; an empty string
     * gives false and so selects the v columns.
     */
    private boolean isEnglish(String text){
        String engRegex =  "^[A-Za-z0-9. ]+$";
        if (text.matches(engRegex))
            return true;
        return false;
    }

    /**
     * Each call starts a new task that reads the current startIndex, SearchWhere and alphabetical
     * values.
     */
    private void loadListViewData() {
        backgroundTask = new SearchVoters(this);
        backgroundTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the bar; onResume shows it again if a search is still running.
        if (pDialog != null)
            pDialog.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A search started before a pause or recreation is handed this instance, so its completion
        // reaches the current screen.
        if(backgroundTask!=null && backgroundTask.getStatus() == AsyncTask.Status.RUNNING){
            if (pDialog != null)
                pDialog.setVisibility(View.VISIBLE);
            backgroundTask.setActivity(this);
        }

        // The click listener is set again on resume because onTaskCompleted installs it only when
        // a search finishes.
        if(mAdapter!=null)
            mAdapter.setOnItemClickListener(new FamilyRecyclerViewAdapter.MyClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    onVoterClick(position,v);
                }
            });
    }

    /**
     * Replaces the adapter with one over the full merged results on every page, so earlier rows
     * stay and positions remain valid. Clearing flag_loading here lets the scroll listener request
     * the next page.
     */
    private void onTaskCompleted(Object response) {
        if(results!=null) {
            mRecyclerView.scrollToPosition(scrollIndx);
            mAdapter = new FamilyRecyclerViewAdapter(results);
            mRecyclerView.setAdapter(mAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,LinearLayoutManager.VERTICAL);
            // The guard keeps dividers from stacking when the adapter is rebuilt for each page.
            if (mRecyclerView.getItemDecorationCount() == 0) mRecyclerView.addItemDecoration(dividerItemDecoration);
            flag_loading = false;
            if(mAdapter!=null){
                mAdapter.setOnItemClickListener(new FamilyRecyclerViewAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        onVoterClick(position,v);
                    }
                });
            }
        }
    }

    /**
     * Each row carries its voter as JSON in a hidden text view. The checkbox state decides whether
     * the click adds or removes that voter, and the toast reports the size of
     * MyConstants.lstFamilySelected afterwards.
     */
    private void onVoterClick(int position,View v){
        TextView temp = (TextView) v.findViewById(R.id.textInfoObject);
        VoterInfo tVoter = gson.fromJson(temp.getText().toString(),VoterInfo.class);

        CheckBox chk= (CheckBox) v.findViewById(R.id.chkFamilyVoter);
        if(chk.isChecked()){
            try {
                // A failure while removing is ignored, and the box then stays checked.
                mAdapter.removeSelected(position,tVoter._id);
                chk.setChecked(false);
            }
            catch (Exception ex){}
            Toast.makeText(getApplicationContext(),"Removed: " + MyConstants.lstFamilySelected.size(),Toast.LENGTH_SHORT).show();
        }
        else{
            mAdapter.setSelected(position,tVoter._id);
            chk.setChecked(true);
            Toast.makeText(getApplicationContext(),"Added: " + MyConstants.lstFamilySelected.size(),Toast.LENGTH_SHORT).show();
        }
    }

    private void showErrorMessage(Exception exception){
        Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs one page query off the UI thread and merges it into results; the activity reference can
     * be replaced, so onResume can reattach a running task.
     */
    private class SearchVoters extends AsyncTask<String, String, String> {

        Exception exception = null;
        private Object _response;
        private boolean completed;
        private FamilySearch activity;

        public SearchVoters(FamilySearch context){
            this.activity = context;
        }

        @Override
        protected void onPreExecute() {
            pDialog.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                // inWhr is ANDed after the typed filter. A scroll page reuses a SearchWhere that
                // already holds inWhr, so the clause may appear twice, which selects the same
                // rows.
                if(!inWhr.equals("")) {
                    if (SearchWhere.trim().equals("")) {
                        SearchWhere = inWhr;
                    }
                    else {
                        SearchWhere = SearchWhere.trim() + " AND " + inWhr;
                    }
                }

                MyDbHelper mydb = new MyDbHelper(activity);
                ArrayList searchResults = mydb.getAllVoters(startIndex,SearchWhere,alphabetical);
                // A page with fewer than 2000 rows is taken as the last, matching the 2000-row
                // step used by the scroll listener.
                if (searchResults == null)
                    ListEnd = true;
                else if(searchResults.size()< 2000)
                    ListEnd = true;

                // Later pages are appended after earlier rows: with 2000 loaded, a 500-row page
                // gives 2500 rows in order. A null later page leaves results unchanged, while a
                // null first page empties the list.
                if (startIndex>0) {
                    if(searchResults != null) { searchResults.addAll(0, results); results = searchResults; }
                }
                else
                if(searchResults != null) {
                    lastResultCount = searchResults.size();
                    results = searchResults;
                }
                else
                    results = new ArrayList();
            }
            catch (Exception ex){
                // The error is kept and shown on the UI thread in onPostExecute.
                this.exception = ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // onTaskCompleted runs even after an error, so flag_loading is cleared and the current
            // results are redrawn.
            completed = true;
            if(exception!= null)
                activity.showErrorMessage(exception);
            if(activity != null)
                activity.onTaskCompleted(_response);
            if (pDialog != null)
                pDialog.setVisibility(View.INVISIBLE);
        }

        public void setActivity(FamilySearch activity) {
            this.activity = activity;
            if(completed){
                notifyActivityTaskCompleted();
            }
        }

        private void notifyActivityTaskCompleted(){

        }
    }

    /**
     * Binds the list loaded by getKaryakarta to gaonlv with YadiBinder and shows Gdialog; nothing
     * happens while gaonlv is null.
     */
    private void onGaonTaskCompleted(Object response) {
        if(gaonlv!=null) {
            YadiBinder eAdapter = new YadiBinder(this,gaonDataCollection);
            gaonlv.setAdapter(eAdapter);
            Gdialog.show();
        }
    }


    /**
     * Loads one lookup list chosen by valuesFor into gaonDataCollection behind a modal progress
     * dialog, then hands over to onGaonTaskCompleted.
     */
    private class getKaryakarta extends AsyncTask<String, String, String> {

        private Object _response;
        private boolean completed;
        private FamilySearch activity;
        private String valuesFor ="";

        public getKaryakarta(FamilySearch context,String valuesFor){
            this.activity = context;
            this.valuesFor = valuesFor;
        }

        @Override
        protected void onPreExecute() {
            pDialogBox = new ProgressDialog(context);
            pDialogBox.setMessage("Please wait...");
            pDialogBox.setIndeterminate(false);
            pDialogBox.setCancelable(false);
            pDialogBox.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            try{
                MyDbHelper mydb = new MyDbHelper(activity);
                try {
                    if(gaonlv != null){
                        mydb.openDataBase();
                        // Only Gaon, Jat and Occupation load data; any other value leaves
                        // gaonDataCollection as it was.
                        if(valuesFor.equals("Gaon"))
                            gaonDataCollection = mydb.getVillageData(true);
                        else if(valuesFor.equals("Jat"))
                            gaonDataCollection = mydb.getJatData();
                        else if(valuesFor.equals("Occupation"))
                            gaonDataCollection = mydb.getOccupationData();

                        mydb.closeDatabase();
                    }

                } catch (SQLException mSQLException) {
                    // The rethrown SQLException lands in the outer catch and is printed, so a
                    // failure leaves the previous list and the dialog still closes.
                    throw mSQLException;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            completed = true;
            if(activity != null)
                activity.onGaonTaskCompleted(_response);
            if (pDialogBox != null)
                pDialogBox.dismiss();
        }

        public void setActivity(FamilySearch activity) {
            this.activity = activity;
            if(completed){
                notifyKarykartaTaskCompleted();
            }
        }

        private void notifyKarykartaTaskCompleted(){

        }
    }

    /**
     * Gives every selected voter one family id and records a sync entry for each, behind a
     * non-cancelable dialog.
     */
    private class updateFamilyIds extends AsyncTask<String, String, String> {

        Exception exception = null;
        private Object _response;
        private boolean completed;
        private FamilySearch activity;

        public updateFamilyIds(FamilySearch context){
            this.activity = context;
        }

        @Override
        protected void onPreExecute() {
            pDialogBox = new ProgressDialog(context);
            pDialogBox.setMessage("Please wait...");
            pDialogBox.setIndeterminate(false);
            pDialogBox.setCancelable(false);
            pDialogBox.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                // The value from getMaxFamilyId is used as is for every voter, so all selected
                // rows share one fid.
                int maxFamilyId = mydb.getMaxFamilyId();

                HashMap<String, String> values = new HashMap<String, String>();
                values.put("fid",String.valueOf(maxFamilyId));

                for (VoterInfo vinfo: MyConstants.lstFamilySelected){
                    // The first failed update throws and stops the loop; rows already updated keep
                    // the new fid and their sync records, and the screen stays open.
                    if(mydb.updateRecord(values,"tbl_voters","_id=" + vinfo._id) == false)
                        throw new Exception("Cannot Apply Family");

                    // Each change is recorded as an Update of fid on tbl_voters keyed by _id,
                    // carrying the voter's base ids and serial, and handed to mydb.localSync.
                    synchData newData       = new synchData();
                    newData._id             = vinfo._id;
                    newData.laid            = vinfo.baselaid;
                    newData.partid          =vinfo.basepartid;
                    newData.pdfid            = vinfo.baseserial;
                    newData.queryType       = "Update";
                    newData.tbl             ="tbl_voters";
                    newData.whrField        ="_id";
                    newData.tabFields.add("fid");
                    newData.tabValues.add(String.valueOf(maxFamilyId));
                    mydb.localSync(newData);
                }
                // mainVoter is updated in memory so onFamilyTaskCompleted can return the id;
                // _response becomes done only after every row succeeds.
                mainVoter.fid = maxFamilyId;
                this._response = "done";
            }
            catch (Exception ex){
                this.exception = ex;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            completed = true;
            if(exception!= null)
                activity.showErrorMessage(exception);
            if(activity != null)
                activity.onFamilyTaskCompleted(_response);
            if (pDialogBox != null)
                pDialogBox.dismiss();
        }

        public void setActivity(FamilySearch activity) {
            this.activity = activity;
            if(completed){
                notifyActivityTaskCompleted();
            }
        }

        private void notifyActivityTaskCompleted(){

        }
    }

    /**
     * Only a full success returns RESULT_OK with newFamilyId and closes; after an error the
     * response is null and the user can save again.
     */
    private void onFamilyTaskCompleted(Object response) {
        if ("done".equals(response)){
            Intent intent = new Intent();
            intent.putExtra("newFamilyId", mainVoter.fid);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
