/*
 * Lets the user pick which installed apps count as senders and saves that choice as JSON through
 * the shared PrefManager. onCreate wires the views and starts a background task that lists
 * installed apps behind a non-cancelable progress dialog. When the task finishes back on the UI
 * thread, attachAdapter builds the list, restores the saved selection and turns on the checkbox
 * filter. mAdapter exists only after that task completes, so the checkbox and save handlers test
 * it for null first. Saving needs at least one selected item and then closes the activity.
 */
package com.evnenia.entice.shivsena;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.evnenia.entice.shivsena.autoReplyCls.NotificationConsts;
import com.evnenia.entice.shivsena.autoReplyCls.PackgsInfo;
import com.evnenia.entice.shivsena.autoReplyCls.PrefManager;
import com.evnenia.entice.shivsena.autoReplyCls.contactInfo;
import com.evnenia.entice.shivsena.autoReplyCls.sendersAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SelectSenderActivity extends AppCompatActivity {
    CoordinatorLayout coordinatorLayout;
    RecyclerView mRecyclerView;
    EditText txtSearch;
    sendersAdapter mAdapter;
    Button btnSelectSender;
    CheckBox chkFilter;
    Gson gson;
    Context ctx;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sender);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        gson=new Gson();

        // prefManager is a static shared with other screens, so it is created only if still null,
        // and it is given the application context rather than this activity.
        if (NotificationConsts.prefManager==null)
            NotificationConsts.prefManager=new PrefManager(getApplicationContext());

        ctx=this;

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        mRecyclerView=findViewById(R.id.mRecycler);
        txtSearch=findViewById(R.id.txtSearch);
        btnSelectSender=findViewById(R.id.btnSelectSender);
        chkFilter=findViewById(R.id.chkFilter);

        // Each click switches the list between a fixed search term and an empty term, based on the
        // checkbox's new state.
        chkFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 showOnlyWhatsapp();

            }
        });

        btnSelectSender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the background list has loaded, an empty list stands in for the
                // selection, so pressing the button only shows the toast.
                ArrayList<PackgsInfo> lst_selectedApps=mAdapter==null ? new ArrayList<PackgsInfo>() : mAdapter.getSelectedItems();
                if (lst_selectedApps.size()>0) {
                    // The whole selected list is stored as one JSON string; attachAdapter reads it
                    // back with the matching ArrayList<PackgsInfo> type.
                    NotificationConsts.prefManager.setAutoSender(gson.toJson(lst_selectedApps));

                    finish();
                }
                else
                    Toast.makeText(ctx, "Please Select atleast one sender app", Toast.LENGTH_LONG).show();
            }
        });

        // AsyncTask runs doInBackground off the UI thread and onPostExecute back on it, which is
        // where attachAdapter touches the views.
        new getInstalledPackagesBg().execute();
    }

    /**
     * Setting txtSearch also fires the TextWatcher added in setFilter, which filters the adapter
     * again with the same text, so the list and the search box stay in step.
     */
    private void showOnlyWhatsapp() {
        if (mAdapter == null)
            return;
        if (chkFilter.isChecked()) {
            mAdapter.getFilter().filter("whatsap");
            txtSearch.setText("whatsap");

        }
        else
        {
            mAdapter.getFilter().filter("");
            txtSearch.setText("");
        }
    }

    /**
     * Runs once, from onPostExecute. The order matters: mAdapter must be set before setFilter's
     * watcher and showOnlyWhatsapp use it, and the saved selection is marked before the filter is
     * applied. A null list leaves mAdapter null and only shows a toast.
     */
    private void attachAdapter(ArrayList<PackgsInfo> lst_installedApps){
        try {
            if (mRecyclerView!=null)
            {
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ctx);
                mRecyclerView.setLayoutManager(mLayoutManager);
                if (lst_installedApps!=null) {
                    RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL);
                    mRecyclerView.addItemDecoration(dividerItemDecoration);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

                    mAdapter=new sendersAdapter(lst_installedApps);
                    mRecyclerView.setAdapter(mAdapter);

                    mAdapter.setOnItemClickListener(new sendersAdapter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            try {
                                // If marking fails, the message is shown as a toast and the list
                                // is still redrawn by the next line.
                                mAdapter.markSelected(position);
                            }catch (Exception e)
                            {
                                Toast.makeText(ctx, e.getMessage(),Toast.LENGTH_LONG).show();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                    mAdapter.notifyDataSetChanged();
                    setFilter();

                    //>> Show Selected Items
                    Type type = new TypeToken<ArrayList<PackgsInfo>>(){}.getType();
                    // Gson returns null for a null stored string, so on first use
                    // markPreviousSelection can receive null.
                    ArrayList<PackgsInfo> lst_selectedApps = gson.fromJson(NotificationConsts.prefManager.getAutoSender(), type);
                    mAdapter.markPreviousSelection(lst_selectedApps);
                    // setChecked does not fire the click listener, so the filter is applied by the
                    // explicit call that follows.
                    chkFilter.setChecked(true);
                    showOnlyWhatsapp();
                }
                else
                    Toast.makeText(ctx, "Error: Cannot Get List of Installed Applications", Toast.LENGTH_LONG).show();

            }
        }
        catch (Exception e)
        {
            // Any exception during setup ends up here as a toast, and the list may be left partly
            // set up.
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void setFilter() {
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-filters the adapter with the full current text, not just the
                // changed part.
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The String result type is not used; the outcome goes through the lstInstalled and exception
     * fields, which doInBackground writes and onPostExecute reads.
     */
    private class getInstalledPackagesBg extends AsyncTask<String, String, String> {
        private ArrayList<contactInfo> _response=null;
        private Exception exception=null;
        private boolean completed;
        ArrayList<PackgsInfo> lstInstalled=null;
        public getInstalledPackagesBg() {

        }

        @Override
        protected void onPreExecute() {

            // The dialog is kept in the activity field so onPostExecute can dismiss it; being
            // non-cancelable, it blocks the screen until loading ends.
            progressDialog = new ProgressDialog(SelectSenderActivity.this.ctx);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                lstInstalled=new PackgsInfo().getInstalledApps(false, ctx);
            }
            catch (Exception ee)
            {
                // The exception is only stored here and is reported later from onPostExecute, on
                // the UI thread.
                exception=ee;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // completed records that onPostExecute has run; setActivity checks it.
            this.completed=true;
            if (exception!=null)
            {
                Toast.makeText(ctx, "Error: " + exception.getMessage(), Toast.LENGTH_LONG).show();
            }
            else
            {
                attachAdapter(lstInstalled);
            }

            // The dialog is dismissed after either branch, error or success.
            if (progressDialog!=null)
                progressDialog.dismiss();

        }

        public void setActivity(HomeActivity activity) {
            if (completed)
                notifyActivityTaskCompleted();
        }
        private void notifyActivityTaskCompleted(){

        }
    }
}
