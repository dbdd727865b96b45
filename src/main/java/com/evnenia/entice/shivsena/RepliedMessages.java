/*
 * Shows the contacts that received automatic replies, filtered by a reply rule picked in a
 * spinner, and lets the user delete them, export them to a CSV file or save them as phone
 * contacts. On creation the fragment loads the rules in the background and fills the spinner, with
 * a synthetic All entry first. Each spinner selection starts a fresh background load of replied
 * contacts, which attachAdapter puts into the recycler view. The selected rule, the current list
 * adapter and one progress dialog field live on the fragment and are read by the dialogs and
 * tasks, so export and save act on whatever rows the adapter holds when they start. Contacts are
 * deleted either for the whole selected rule from the Delete button or one at a time by swiping a
 * row left.
 */
package com.evnenia.entice.shivsena;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evnenia.entice.shivsena.autoReplyCls.DatabaseHelper;
import com.evnenia.entice.shivsena.autoReplyCls.PackgsInfo;
import com.evnenia.entice.shivsena.autoReplyCls.RepliedMessageItemTouchHelper;
import com.evnenia.entice.shivsena.autoReplyCls.autoReply;
import com.evnenia.entice.shivsena.autoReplyCls.autoReplySpinnerAdapter;
import com.evnenia.entice.shivsena.autoReplyCls.contactInfo;
import com.evnenia.entice.shivsena.autoReplyCls.myDateHelper;
import com.evnenia.entice.shivsena.autoReplyCls.repliedContacts;
import com.evnenia.entice.shivsena.autoReplyCls.replySaveAdapter;
import com.google.gson.Gson;
import com.obsez.android.lib.filechooser.ChooserDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RepliedMessages extends Fragment {

    RecyclerView mRecyclerView;
    /**
     * Replaced by attachAdapter on every successful load; export and save read their rows from it,
     * so it stays null until a list has loaded.
     */
    replySaveAdapter mAdapter;
    Button btnSaveContacts;
    Button btnDelete;
    /**
     * Shared by every background task: each onPreExecute overwrites it with a new dialog, and each
     * onPostExecute dismisses whatever dialog the field holds at that time.
     */
    ProgressDialog progressDialog;
    DatabaseHelper helper;
    View view;
    Context ctx;
    Gson gson;
    CoordinatorLayout coordinatorLayout;
    Spinner txtAutoReplyRule;
    autoReplySpinnerAdapter mAdapterSpinner;
    /**
     * Set from the spinner's selection callback and null before that; the list query then falls
     * back to rule id 0, the same id the synthetic All entry carries.
     */
    autoReply selectedRule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view's context serves dialogs, toasts and tasks, while the database helper
        // is given the application context.
        view = inflater.inflate(R.layout.fragment_replied_messages, container, false);
        ctx=view.getContext();
        helper=DatabaseHelper.getInstance(ctx.getApplicationContext());
        gson=new Gson();
        coordinatorLayout=(CoordinatorLayout)view.findViewById(R.id.coordinatorLayout);
        txtAutoReplyRule=(Spinner) view.findViewById(R.id.txtAutoReplyRule);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecycler);
        btnSaveContacts=(Button) view.findViewById(R.id.btnSaveContacts);
        btnDelete=(Button) view.findViewById(R.id.btnDelete);
        btnSaveContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskSaveOrExport().show();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskDelete().show();
            }
        });
        // Only the rules are loaded here; the contact list itself is loaded from the spinner's
        // selection callback once the rules are attached.
        new getAutoReplyRules().execute();
        return view;
    }

    /**
     * Builds the keyword dialog. Save starts saveContactsBg, which names each saved contact as the
     * keyword, an underscore and a running count, e.g. keyword Ward gives Ward_1, Ward_2 and so
     * on; an empty keyword gives _1, _2.
     */
    private AlertDialog AskSave(){
        final EditText txtKeyword = new EditText(ctx);
        txtKeyword.setHint("KEYWORD");
        return new AlertDialog.Builder(ctx)
                .setTitle("Enter Keyword")
                .setMessage("We will save these contacts using KEYWORD_Counter")
                .setView(txtKeyword)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String keyword=txtKeyword.getText().toString();
                        // The dialog is handed to the task, which dismisses it in onPostExecute
                        // after saving ends.
                        new saveContactsBg(dialog,keyword).execute();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Confirms, then passes the selected rule's id to the helper's delete call and reloads the
     * list.
     */
    private AlertDialog AskDelete(){
        return  new AlertDialog.Builder(ctx)
                .setTitle("Delete")
                .setMessage("Do you want to Delete these Contacts?")
                .setIcon(R.drawable.cross)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try{
                            // With no rule selected yet, reading _id throws, and the catch below
                            // shows the message as a toast instead of deleting.
                            helper.deleteRepliedContactWithRuleId(selectedRule._id);
                            dialog.dismiss();
                            // The list is reloaded from the database rather than edited in place,
                            // so it shows whatever the delete left behind.
                            new getReplyMessages().execute();
                            android.widget.Toast.makeText(ctx.getApplicationContext(),"Replied Contacts Deleted Successfully", Toast.LENGTH_LONG).show();
                        }catch (Exception ex) {
                            android.widget.Toast.makeText(ctx.getApplicationContext(), "Exception: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }})
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Offers two actions: Export To CSV opens a file chooser and writes the adapter's current rows
     * under the chosen path, and Save Contacts opens the keyword dialog.
     */
    private AlertDialog AskSaveOrExport(){
        return  new AlertDialog.Builder(ctx)
                .setTitle("Select Action")
                .setMessage("Please select One Action?")
                .setIcon(R.drawable.candidate)
                .setPositiveButton("Export To CSV", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try{
                            new ChooserDialog().with(ctx)
                                    .withFilter(true,false)
                                    .withResources(R.string.title_choose_dict_file, R.string.title_choose_dict_file, R.string.dialog_cancel)
                                    .withChosenListener(new ChooserDialog.Result() {
                                        @Override
                                        public void onChoosePath(String path, File pathFile) {
                                            // mAdapter is read only when a path is chosen, so the
                                            // export holds the rows shown at that moment.
                                            new generateCardExcelBg(path,mAdapter.getmDataset()).execute();
                                        }
                                    })
                                    .build()
                                    .show();
                        }catch (Exception ex) {
                            android.widget.Toast.makeText(ctx.getApplicationContext(), "Exception: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }})
                .setNegativeButton("Save Contacts", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AskSave().show();
                        dialog.dismiss();
                    }
                })
                .create();
    }




    /**
     * Installs the rule list in the spinner. Every selection stores the chosen rule and starts a
     * new getReplyMessages load, so switching rules replaces the whole list.
     */
    public void attachAutoRuleSpinnerAdapter(ArrayList<autoReply> lstRules){
        mAdapterSpinner=new autoReplySpinnerAdapter(ctx,lstRules);
        txtAutoReplyRule.setAdapter(mAdapterSpinner);

        txtAutoReplyRule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedRule = mAdapterSpinner.getItem(position);
                new getReplyMessages().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Installs a freshly loaded list: a new layout manager and a new adapter are set on every
     * call. A null list shows an error toast and keeps the previous adapter, so any rows already
     * shown stay visible. Exceptions from any step end up in a toast.
     */
    private void attachAdapter(ArrayList<repliedContacts> mDataset) {
        try {
            if (mRecyclerView != null) {
                // Initialize recycler view
                LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
                mRecyclerView.setLayoutManager(layoutManager);
                // The divider and the swipe helper (an item decoration too) are attached once.
                boolean firstAttach = mRecyclerView.getItemDecorationCount() == 0;
                if (mDataset != null) {
                    // Add line separater
                    DividerItemDecoration horizontalDecoration = new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL);
                    if (firstAttach)
                        mRecyclerView.addItemDecoration(horizontalDecoration);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

                    // Add Adapter and Set Data to Adapter
                    mAdapter = new replySaveAdapter(mDataset);
                    mRecyclerView.setAdapter(mAdapter);
                    // Set Click Listener to get the clicked item value
                    mAdapter.setOnItemClickListener(new replySaveAdapter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            // A row click does nothing beyond redrawing every row.
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    // Notify data to Adapter
                    mAdapter.notifyDataSetChanged();

                }
                else{
                    android.widget.Toast.makeText(ctx, "Error: No Replied Message Found", Toast.LENGTH_LONG).show();
                }
                // Swiping a row to the left deletes the replied contact
                RepliedMessageItemTouchHelper itemTouchHelperCallback = new RepliedMessageItemTouchHelper(0, ItemTouchHelper.LEFT, new RepliedMessageItemTouchHelper.RepliedMessageItemTouchHelperListener() {
                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
                        if (viewHolder instanceof replySaveAdapter.DataObjectHolder) {
                            if(direction==ItemTouchHelper.LEFT){
                                // The holder's current adapter position picks the record, so the
                                // index matches the adapter's rows as they are now.
                                repliedContacts obj=mAdapter.getItem(viewHolder.getAdapterPosition());
                                try{
                                    helper.deleteRepliedContact(obj);
                                    mAdapter.deleteItem(viewHolder.getAdapterPosition());
                                    mAdapter.notifyDataSetChanged();
                                    Toast.makeText(ctx, "Record Removed Successfully!", Toast.LENGTH_LONG).show();
                                }catch (Exception e){
                                    Toast.makeText(ctx, "Cannot Delete Record: "+e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                });

                // On later reloads the helper attached on the first call keeps working, because
                // its listener reads the mAdapter field, which by then points at the new adapter.
                if (firstAttach)
                    new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(mRecyclerView);
            }
        }catch(Exception ex){
            Toast.makeText(ctx,ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reports the export result. On success response holds the written file's absolute path; on
     * failure it holds the caught Exception, which is cast back to read its message.
     */
    public void onTaskCompleted(Object response, Boolean completed) {
        if (completed) {//no exception occured and task completed
            Toast.makeText(ctx, "Report Saved Path: "+response.toString(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(ctx, "Error: " + ((Exception)response).getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Loads replied contacts for the selected rule off the main thread and hands them to
     * attachAdapter. An exception from the query is kept in a field and shown as a toast by
     * onPostExecute, which runs on the main thread.
     */
    private class getReplyMessages extends AsyncTask<String, String, String> {
        private ArrayList<repliedContacts> response  = null;
        private boolean completed;
        private Exception exception=null;
        ArrayList<PackgsInfo> lstInstalled=null;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Both branches pass 0 as the first argument; only the rule id differs, and 0 is
                // used when nothing has been selected yet.
                if(selectedRule!=null){
                    response=helper.getRepliedContact(0,selectedRule._id);
                }
                else{
                    response=helper.getRepliedContact(0,0);
                }
            } catch (Exception e) {
                exception=e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            completed = true;
            if (exception == null) {//No exception occured while executing bg task
                attachAdapter(response);
            } else {
                Toast.makeText(ctx, "Error: " +exception.getMessage(), Toast.LENGTH_LONG).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        public void setActivity(HomeActivity activity) {
            if (completed) {
                notifyActivityTaskCompleted();
            }
        }

        private void notifyActivityTaskCompleted() {
        }
    }

    /**
     * Reads the rules in the background and puts a synthetic All entry with id 0 in front, so the
     * spinner's first choice queries replied contacts with rule id 0.
     */
    private class getAutoReplyRules extends AsyncTask<String, String, String> {
        private ArrayList<autoReply> response  = null;
        private boolean completed;
        private Exception exception=null;
        ArrayList<PackgsInfo> lstInstalled=null;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                response=helper.getAutoReplyRule(0,false);
                autoReply obj = new autoReply();
                obj._id=0;
                obj.saveReply=0;
                obj.keys="All";
                obj.titles=new ArrayList<>();
                obj.condition="";
                obj.isComma="";
                // The entry is inserted at index 0, so All is the first item in the spinner. If
                // the query throws, the entry is never added, and onPostExecute shows the error
                // instead of filling the spinner.
                response.add(0,obj);
            } catch (Exception e) {
                exception=e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            completed = true;
            if (exception == null) {//No exception occured while executing bg task
                attachAutoRuleSpinnerAdapter(response);
            } else {
                Toast.makeText(ctx, "Error: " +exception.getMessage(), Toast.LENGTH_LONG).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        public void setActivity(HomeActivity activity) {
            if (completed) {
                notifyActivityTaskCompleted();
            }
        }

        private void notifyActivityTaskCompleted() {
        }
    }

    /**
     * Writes the given replied contacts to a time-stamped CSV file in the chosen folder, then
     * passes either the file path or the caught exception to onTaskCompleted.
     */
    private class generateCardExcelBg extends AsyncTask<String, String, String> {
        private Object response  = null;
        private boolean completed;
        String selectedPath;
        ArrayList<repliedContacts> lstRepliedContacts;

        public generateCardExcelBg(String selectedPath,ArrayList<repliedContacts> lstRepliedContacts) {
            this.selectedPath = selectedPath;
            this.lstRepliedContacts = lstRepliedContacts;
        }


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage("Generating Report");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                Calendar now = Calendar.getInstance();
                // The yyyy-MM-dd_HH-mm-ss pattern uses only dashes and an underscore, so the file
                // name has no colons or spaces. Two exports to the same folder within one second
                // get the same name, and FileOutputStream then overwrites the earlier file.
                String strDateTime = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
                        .format(now.getTime());

                String filename="Autowasap_AutoReply_"+strDateTime+".csv";
                File folder = new File(selectedPath);
                // mkdirs creates the chosen path and any missing parent folders. Its result is not
                // checked, so a failure only shows when the output stream is opened.
                if (!folder.isDirectory()) {
                    folder.mkdirs();
                }
                File file = new File(folder,filename);
                // The header and all rows are built in memory and written to the file in a single
                // call.
                StringBuilder sb=new StringBuilder();
                final String NEW_LINE="\n";
                String row1="Contact Number,Incomming Message,Date,Time"+NEW_LINE;
                sb.append(row1);
                FileOutputStream out=new FileOutputStream(file);
                OutputStreamWriter osw = new OutputStreamWriter(out);
                for (repliedContacts obj:lstRepliedContacts)
                {
                    String row="";
                    // The number keeps only digits and plus signs, e.g. "+12 34-5,6" becomes
                    // "+123456".
                    row+=obj.contactNo.replace(",","").replaceAll("[^0-9+]","").trim();
                    // A message holding a comma, a quote or a line break is quoted, its quotes doubled.
                    row+=","+(obj.msg.matches("(?s).*[,\"\r\n].*") ? "\""+obj.msg.replace("\"","\"\"")+"\"" : obj.msg);
                    // Date and time go through myDateHelper and are written without quoting.
                    row+=","+myDateHelper.getNormalDate(obj.messageOn);
                    row+=","+myDateHelper.getTxtTime(obj.messageTime);
                    row+=NEW_LINE;
                    sb.append(row);
                }
                // OutputStreamWriter was built without a charset, so the text is encoded with the
                // platform default charset.
                osw.write(sb.toString());
                osw.close();
                out.flush();
                out.close();
                // completed and response are set only after the file is fully written, so the path
                // is reported only when the whole write succeeded.
                completed=true;
                response=file.getAbsolutePath();
            } catch (Exception e) {
                response=e;
                completed=false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onTaskCompleted(response,completed);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Saves each contact returned by the adapter's getOnlyUniqueContacts as a phone contact named
     * keyword_count, while a horizontal progress bar tracks the running count.
     */
    private class saveContactsBg extends AsyncTask<String, String, String> {
        private Exception exception;
        String titleKeyword;
        DialogInterface dialog;
        ArrayList<repliedContacts> contactsList;

        private saveContactsBg(DialogInterface dialog,String titleKeyword) {
            this.dialog=dialog;
            this.titleKeyword=titleKeyword;
        }
        private boolean completed;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage("Saving Please Wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
            // contactsList is only known once doInBackground has fetched it, so the bar's maximum
            // is set here on each update rather than in onPreExecute.
            progressDialog.setMax(contactsList.size());
        }


        @Override
        protected String doInBackground(String... arg0) {
            try {
                contactsList=mAdapter.getOnlyUniqueContacts();
                publishProgress("0");
                // One contactInfo instance is reused for every save.
                contactInfo obj=new contactInfo();
                int count=0;
                // count is raised before each save, so names run keyword_1, keyword_2 and so on.
                // An exception stops the loop, contacts saved before it stay saved, and the error
                // toast shows its message.
                for(repliedContacts obje:contactsList){
                    count++;
                    obj.saveContact(ctx,titleKeyword+"_"+String.valueOf(count),obje.contactNo);
                    publishProgress("" + count);
                }
                exception=null;
            } catch (Exception e) {
                exception=e;
            }
            return "done";
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is dismissed before the result toast, and the keyword dialog is
            // dismissed last, with any exception from that ignored.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (exception == null) {//No exception occured while executing bg task
                android.widget.Toast.makeText(ctx, "Contacts Saved Successfully", Toast.LENGTH_LONG).show();
            } else {
                android.widget.Toast.makeText(ctx, "Error: " +exception.getMessage(), Toast.LENGTH_LONG).show();
            }
            if(dialog!=null) {
                try {
                    dialog.dismiss();
                }catch (Exception ex){
                    //ignore
                }
            }
        }
        private void notifyActivityTaskCompleted() {
        }
    }
}
