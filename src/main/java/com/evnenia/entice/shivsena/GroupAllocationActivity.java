/*
 * Loads voters for a ward range from the local database, filters the shown list by group, and
 * assigns the ticked voters to a group picked in a dialog. onCreate fills the group spinner
 * through resetForm. btnLoad parses the ward range and builds the voter adapter, and that step
 * also rewires spinGroup so that picking a group filters the list. btnAllocate opens a dialog
 * whose own spinner stores its pick in selallocateGroup; pressing OK runs allocateGroup. That task
 * walks the adapter on a background thread, writes groupId to tbl_voters for each selected voter,
 * records every successful change with localSync, then reports through onTaskCompleted.
 */
package com.evnenia.entice.shivsena;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evnenia.entice.shivsena.sampark.groups;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupAllocationActivity extends AppCompatActivity {
    EditText inputWardFrom, inputWardTo;
    Spinner spinGroup;
    Button btnAllocate, btnLoad;
    Context ctx;
    /**
     * selectedGroup follows spinGroup only until voters are first loaded; selallocateGroup follows
     * the dialog spinner and is read by the background task.
     */
    groups selectedGroup,selallocateGroup;
    MyDbHelper myDbHelper;
    GroupAllocationActivity activity;
    RecyclerView recycler_searchName;
    /**
     * Null until the first successful Load. Allocating before that makes getItemCount throw inside
     * the outer try, and the user sees "Cannot Allocate Group".
     */
    groupAllocationAdapter myallocationAdapter;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_allocation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ctx = GroupAllocationActivity.this;
        activity = this;
        inputWardFrom = (EditText) findViewById(R.id.inputWardFrom);
        inputWardTo = (EditText) findViewById(R.id.inputWardTo);
        spinGroup = (Spinner) findViewById(R.id.spinGroup);
        recycler_searchName = (RecyclerView) findViewById(R.id.recycler_searchName);
        btnAllocate = (Button) findViewById(R.id.btnAllocate);
        btnLoad = (Button) findViewById(R.id.btnLoad);

        myDbHelper = new MyDbHelper(ctx);
        resetForm();
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ward fields must hold integers; empty or non-numeric text only shows a
                // message.
                try {
                    // Both ward values go straight into the query; the range is not checked for
                    // order.
                    attachVoterAdapter(myDbHelper.getGroupVoters(Integer.parseInt(inputWardFrom.getText()
                            .toString().trim()), Integer.parseInt(inputWardTo.getText().toString().trim()),false));
                } catch (NumberFormatException ex) {
                    Toast.makeText(getApplicationContext(),"Please enter valid ward numbers",Toast.LENGTH_LONG).show();
                }
            }
        });
        btnAllocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Select Option");
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.group_dialog_item, null);
                builder.setView(dialogView);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new task object is built on each OK because an AsyncTask instance can
                        // run only once.
                        new allocateGroup(activity).execute();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
                // The spinner is wired after show(), but the inflated view already exists. The
                // spinner reports its initial selection too, so selallocateGroup gets the first
                // group even when the user never touches it.
                Spinner viewSpin = (Spinner)dialogView.findViewById(R.id.viewSpin);
                viewSpin.setAdapter(new groupSpinAdapter(ctx,myDbHelper.getGroups()));
                viewSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selallocateGroup = (groups)parent.getAdapter().getItem(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
    }

    private void resetForm(){
        attachAdapter(myDbHelper.getGroups());
    }

    private void attachVoterAdapter(ArrayList<VoterInfo> list) {

        if (recycler_searchName != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
            recycler_searchName.setLayoutManager(layoutManager);
            // A null list leaves any earlier adapter and listeners in place, so the screen keeps
            // the previous results.
            if(list != null) {
                myallocationAdapter = new groupAllocationAdapter(list);
                recycler_searchName.setAdapter(myallocationAdapter);

                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ctx,
                        DividerItemDecoration.VERTICAL);
                // Load can be pressed many times, and this check stops a divider from being
                // stacked on each press.
                if (recycler_searchName.getItemDecorationCount() == 0) recycler_searchName.addItemDecoration(dividerItemDecoration);

                if (myallocationAdapter != null) {
                    myallocationAdapter.setOnItemClickListener(new groupAllocationAdapter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            onVoterClick(position, v, myallocationAdapter.getItem(position));
                        }
                    });
                }

                // Replaces the listener set in attachAdapter, so from here on a group pick passes
                // the group's id, as text, to the adapter's filter and no longer updates
                // selectedGroup.
                spinGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        myallocationAdapter.getFilter().filter(String.valueOf(((groups)parent.getAdapter().getItem(position)).groupId));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
    }

    private void onVoterClick(int position, View v, VoterInfo info) {
    }

    private void attachAdapter(ArrayList<groups> list) {
        groupSpinAdapter dataAdapter1 = new groupSpinAdapter(ctx,list);
        spinGroup.setAdapter(dataAdapter1);
        spinGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedGroup = (groups)parent.getAdapter().getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only an exception stored in _response counts as failure. Per-voter failures are toasted on
     * their own, so a run where some voters failed can still end with "Operation Completed".
     */
    private void onTaskCompleted(Object _response) {
        Toast.makeText(getApplicationContext(),_response instanceof Exception ? "Cannot Allocate Group" : "Operation Completed",Toast.LENGTH_LONG).show();
    }

    private class allocateGroup extends AsyncTask<String,String,String> {
        private GroupAllocationActivity activity;
        private Object _response;
        private boolean completed;
        public allocateGroup(GroupAllocationActivity activity){
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Stored in the activity's field so that onPostExecute can close it; it cannot be
            // cancelled, so the task's end is what closes it.
            progressDialog = new ProgressDialog(GroupAllocationActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                for (int i = 0; i < myallocationAdapter.getItemCount(); i++) {
                    final VoterInfo info = myallocationAdapter.getItem(i);
                    // Only voters whose selectedVoter flag is set are written; the others are
                    // skipped.
                    if (info.selectedVoter) {
                        HashMap<String, String> tabValues = new HashMap<>();
                        // This line is outside the inner try. While selallocateGroup is still
                        // null, the first selected voter throws here, the whole loop stops, and
                        // the run reports failure.
                        tabValues.put("groupId", String.valueOf(selallocateGroup.groupId));
                        try {
                            // A false result shows a toast and skips both the sync record and the
                            // in-memory update, so that voter keeps its old group.
                            if(!myDbHelper.updateRecord(tabValues, "tbl_voters", "_id=" + info._id)){
                                // Toasts must be shown from the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(),"Cannot Allocate Group To " + info.vname,Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            else{
                                // The sync record repeats the same update for localSync. For voter
                                // _id 42 moved to group 3 it holds table tbl_voters, key field
                                // _id, fields ["groupId"] and values ["3"].
                                synchData sd = new synchData();
                                sd._id = info._id;
                                sd.laid = info.baselaid;
                                sd.partid = info.basepartid;
                                sd.pdfid = info.baseserial;
                                sd.queryType = "Update";
                                sd.tbl = "tbl_voters";
                                sd.whrField = "_id";
                                sd.tabFields.add("groupId");
                                sd.tabValues.add(String.valueOf(selallocateGroup.groupId));
                                myDbHelper.localSync(sd);
                                // Updating the item in memory lets the list show the new group
                                // without reloading from the database.
                                info.groupId = selallocateGroup.groupId;
                            }
                        }
                        catch (final Exception eq){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),eq.getMessage(),Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            }
            catch (Exception e){
                // Anything thrown outside the per-voter block stops the loop. onPostExecute then
                // reports that the group could not be allocated.
                e.printStackTrace();
                _response = e;
            }
            // The return value is unused; the result reaches onPostExecute through the _response
            // field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Reports through the activity handed in at construction, then closes the dialog
            // whatever the outcome.
            if(null!=activity){
                activity.onTaskCompleted(_response);
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        public void setActivity(GroupAllocationActivity activity){
            this.activity=activity;
            if(completed){
                notifyActivityTaskCompleted();
            }
        }
        private void notifyActivityTaskCompleted(){

        }
    }
}
