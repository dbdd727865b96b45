/*
 * Edits or creates one auto-reply rule: keyword matching (any text, or keywords that may be
 * comma-separated), a contains or equal condition, the senders it applies to (everyone or picked
 * contacts), a reply text, and save-reply and enabled switches. onCreate wires the widgets and
 * listeners, then loads an existing rule from the EDIT_OBJ JSON extra, if one is present, into the
 * form through assignEditObject. Contacts from the multi-contact picker are merged into
 * lstSelectedContacts and selectedNames in onActivityResult, and attachAdapter then rebuilds the
 * list. On save, checkForm gates the write, and the form is encoded into an autoReply that
 * DatabaseHelper inserts or updates, depending on whether objEdit is set.
 */
package com.evnenia.entice.shivsena;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evnenia.entice.shivsena.autoReplyCls.DatabaseHelper;
import com.evnenia.entice.shivsena.autoReplyCls.RecyclerItemTouchHelper;
import com.evnenia.entice.shivsena.autoReplyCls.autoReply;
import com.evnenia.entice.shivsena.autoReplyCls.contactInfo;
import com.evnenia.entice.shivsena.autoReplyCls.mobileNumbersAdapter;
import com.google.gson.Gson;
import com.wafflecopter.multicontactpicker.ContactResult;
import com.wafflecopter.multicontactpicker.LimitColumn;
import com.wafflecopter.multicontactpicker.MultiContactPicker;

import java.util.ArrayList;
import java.util.List;

public class EditAutoReplyActivity extends AppCompatActivity {
    CheckBox chkAny, chkCommaSeperated, chkEveryone;
    SwitchCompat switchSaveReply, switchRuleStatus;
    EditText txtKeywords, txtMsg;
    Spinner txtConditionType;
    Button btnSelectContacts, btnSave, btnDelete;

    Gson gson;
    /**
     * Null while creating a new rule; when editing, holds the parsed rule, whose _id is copied
     * onto the saved object so that updateAutoRule targets the same row.
     */
    autoReply objEdit = null;
    /**
     * Rows shown in the contacts list; selectedNames holds the matching display names, which are
     * what actually get saved as the rule's titles, so code that adds or removes from one also
     * changes the other.
     */
    ArrayList<contactInfo> lstSelectedContacts;
    Context ctx;
    ArrayList<String> selectedNames;
    /**
     * Request code passed to the contact picker and matched in onActivityResult to recognise its
     * result.
     */
    private static final int CONTACT_PICKER_REQUEST = 357;
    DatabaseHelper helper;
    RecyclerView mRecyclerView;
    mobileNumbersAdapter mAdapter;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_auto_reply);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        ctx = this;
        lstSelectedContacts = new ArrayList<>();
        lstSelectedContacts.clear();
        gson = new Gson();
        selectedNames = new ArrayList<>();
        selectedNames.clear();

        txtKeywords = (EditText) findViewById(R.id.txtKeywords);
        txtMsg = (EditText) findViewById(R.id.txtMsg);
        chkAny = (CheckBox) findViewById(R.id.chkAny);
        chkCommaSeperated = (CheckBox) findViewById(R.id.chkCommaSeperated);
        chkEveryone = (CheckBox) findViewById(R.id.chkEveryone);

        switchSaveReply = (SwitchCompat) findViewById(R.id.switchSaveReply);
        switchRuleStatus = (SwitchCompat) findViewById(R.id.switchRuleStatus);
        txtConditionType = (Spinner) findViewById(R.id.txtConditionType);

        btnSelectContacts = (Button) findViewById(R.id.btnSelectContacts);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnDelete = (Button) findViewById(R.id.btnDelete);

        // Single shared database helper, built from the application context rather than from the
        // activity.
        helper = DatabaseHelper.getInstance(ctx.getApplicationContext());
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_Mobiles);

        // Spinner order matters: position 0 is saved as CONTAINS and every other position as
        // EQUAL, and assignEditObject maps the stored value back to 0 or 1.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.arrcondition_type));
        txtConditionType.setAdapter(adapter);

        // When "any" is ticked the keyword text and the comma option are disabled, because save
        // then ignores them and stores the fixed ALL/ANY pair.
        chkAny.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (chkAny.isChecked()) {
                    txtKeywords.setEnabled(false);
                    chkCommaSeperated.setEnabled(false);
                } else {
                    txtKeywords.setEnabled(true);
                    chkCommaSeperated.setEnabled(true);
                }
            }
        });

        // Ticking "everyone" disables the contact picker and greys it out, since save then stores
        // only the everyone marker and ignores the picked names.
        chkEveryone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (chkEveryone.isChecked()) {
                    btnSelectContacts.setEnabled(false);
                    btnSelectContacts.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    btnSelectContacts.setEnabled(true);
                    btnSelectContacts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });


        btnSelectContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for a result; the chosen contacts arrive in onActivityResult
                // under CONTACT_PICKER_REQUEST.
                MultiContactPicker.Builder builder = new MultiContactPicker.Builder(EditAutoReplyActivity.this)
                        .hideScrollbar(false)
                        .showTrack(true)
                        .searchIconColor(Color.WHITE)
                        .setChoiceMode(0)
                        .handleColor(ContextCompat.getColor(EditAutoReplyActivity.this, R.color.colorPrimary))
                        .bubbleColor(ContextCompat.getColor(EditAutoReplyActivity.this, R.color.colorPrimary))
                        .bubbleTextColor(Color.WHITE)
                        .setTitleText("Select Contacts")
                        .setLoadingType(0)
                        .limitToColumn(LimitColumn.NONE)
                        .setActivityAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

                builder.showPickerForResult(CONTACT_PICKER_REQUEST);

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkForm shows its own toasts, so an invalid form simply returns here without
                // writing anything.
                if (checkForm()) {
                    try {
                        autoReply objAuto = new autoReply();
                        // "Any keyword" is encoded as isComma ALL with keys ANY; assignEditObject
                        // recognises only this exact pair, so any other combination loads as typed
                        // keywords.
                        if (chkAny.isChecked()) {
                            objAuto.isComma = "ALL";
                            objAuto.keys = "ANY";
                        } else {
                            if (chkCommaSeperated.isChecked()) {
                                objAuto.isComma = "TRUE";
                            } else {
                                objAuto.isComma = "FALSE";
                            }
                            objAuto.keys = txtKeywords.getText().toString().trim();
                        }

                        if (txtConditionType.getSelectedItemPosition() == 0) {
                            objAuto.condition = "CONTAINS";
                        } else {
                            objAuto.condition = "EQUAL";
                        }

                        // Everyone is stored as a one-item titles list holding the EVERYONE_ETECH
                        // marker; otherwise titles is the selectedNames list object itself, not a
                        // copy.
                        if (chkEveryone.isChecked()) {
                            objAuto.titles = new ArrayList<>();
                            objAuto.titles.add("EVERYONE_ETECH");
                        } else {
                            objAuto.titles = selectedNames;
                        }

                        // The reply is always stored as a one-element list; assignEditObject reads
                        // element 0 back.
                        objAuto.msg = new ArrayList<>();
                        objAuto.msg.add(txtMsg.getText().toString().trim());
                        objAuto.msgType = "TEXT";
                        if (switchSaveReply.isChecked()) {
                            objAuto.saveReply = 1;
                        } else {
                            objAuto.saveReply = 0;
                        }

                        if (switchRuleStatus.isChecked()) {
                            objAuto.ruleStatus = 1;
                        } else {
                            objAuto.ruleStatus = 0;
                        }


                        // Whether objEdit is null decides insert versus update.
                        if (objEdit == null) {
                            helper.insertAutoRule(objAuto);
                            Toast.makeText(getApplicationContext(), "Rule Saved Successfully", Toast.LENGTH_LONG).show();
                        } else {
                            objAuto._id = objEdit._id;
                            helper.updateAutoRule(objAuto);
                            Toast.makeText(getApplicationContext(), "Rule Updated Successfully", Toast.LENGTH_LONG).show();
                        }
                        // The activity closes only after a successful write; if the helper throws,
                        // the error is toasted and the form stays open for another try.
                        finish();
                    } catch (Exception ex) {
                        Toast.makeText(ctx, "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The listeners above are registered before the rule is loaded, so the setChecked calls in
        // assignEditObject fire them and the enabled state of the keyword field and picker button
        // matches the loaded rule. Any parsing or loading failure falls back to new-rule mode.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            try {
                String json = b.getString("EDIT_OBJ", "");
                if (json.isEmpty()) {
                    objEdit = null;
                } else {
                    objEdit = gson.fromJson(json, autoReply.class);
                    assignEditObject();
                }
            } catch (Exception ex) {
                objEdit = null;
            }
        }

        // A new rule shows Save and starts with the rule-status switch on; an edited rule shows
        // Update and keeps its stored status.
        if (objEdit == null) {
            btnSave.setText("Save");
            switchRuleStatus.setChecked(true);
            btnDelete.setVisibility(View.GONE);
        } else {
            btnSave.setText("Update");
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog alert = AskOption();
                    alert.show();
                }
            });
        }

        // Delete button is always hidden
        btnDelete.setVisibility(View.GONE);

    }

    /**
     * Builds but does not show the confirmation dialog; the caller calls show(). Confirming
     * deletes objEdit through the helper and closes the activity, while a helper exception leaves
     * the dialog's action with only a toast.
     */
    private AlertDialog AskOption() {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Do you want to Delete this rule?")
                .setIcon(R.drawable.cross)
                .setPositiveButton("Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    helper.deleteAutoRule(objEdit);
                                    dialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Autoreply Rule Removed Successfully", Toast.LENGTH_LONG).show();
                                    finish();
                                } catch (Exception ex) {
                                    Toast.makeText(getApplicationContext(), "Exception: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        })


                .setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        return myQuittingDialogBox;
    }

    /**
     * Copies objEdit into the form; it expects objEdit to be non-null, with at least one msg entry
     * and with non-null isComma, keys and condition, since each is dereferenced without a check.
     */
    private void assignEditObject() {
        txtMsg.setText(objEdit.msg.get(0));
        if (objEdit.isComma.equals("ALL") && objEdit.keys.equals("ANY")) {
            chkAny.setChecked(true);
            chkCommaSeperated.setChecked(false);
            txtKeywords.setText("");
        } else {
            chkAny.setChecked(false);
            txtKeywords.setText(objEdit.keys);

            if (objEdit.isComma.equals("TRUE")) {
                chkCommaSeperated.setChecked(true);
            } else {
                chkCommaSeperated.setChecked(false);
            }
        }

        if (objEdit.condition.equals("CONTAINS")) {
            txtConditionType.setSelection(0);
        } else {
            txtConditionType.setSelection(1);
        }

        // A rule with null or empty titles is treated as applying to everyone, which also keeps
        // the titles.get(0) call below from failing.
        if (objEdit.titles == null || objEdit.titles.size() == 0) {
            objEdit.titles = new ArrayList<>();
            objEdit.titles.add("EVERYONE_ETECH");
        }

        if (objEdit.saveReply == 1) {
            switchSaveReply.setChecked(true);
        } else {
            switchSaveReply.setChecked(false);
        }

        if (objEdit.ruleStatus == 1) {
            switchRuleStatus.setChecked(true);
        } else {
            switchRuleStatus.setChecked(false);
        }

        // Only names are stored in a rule, so the rows are rebuilt with empty number and sub-info
        // fields and marked selected.
        if (objEdit.titles.get(0).equals("EVERYONE_ETECH")) {
            chkEveryone.setChecked(true);
        } else {
            lstSelectedContacts.clear();

            for (String title : objEdit.titles) {
                contactInfo infoObj = new contactInfo();
                infoObj.subInfo = "";
                infoObj.contactNumber = "";
                infoObj.isSelected = true;
                infoObj.headerText = title;
                infoObj.callType = "";
                lstSelectedContacts.add(infoObj);
            }

            // selectedNames now refers to objEdit's own titles list, so later picks and swipes
            // modify that list directly.
            selectedNames = objEdit.titles;
            attachAdapter();
        }

    }

    /**
     * Every check runs even after one fails, so several toasts can appear at once; the result is
     * true only when keywords (unless "any" is ticked), at least one contact (unless "everyone" is
     * ticked) and the message are all present.
     */
    private boolean checkForm() {
        boolean flag = true;
        if (chkAny.isChecked() == false && txtKeywords.getText().toString().trim().isEmpty()) {
            Toast.makeText(ctx, "Please Enter Keywords", Toast.LENGTH_LONG).show();
            flag = false;
        }

        if (chkEveryone.isChecked() == false) {
            if (selectedNames.size() == 0) {
                Toast.makeText(ctx, "You must select atleast one contact", Toast.LENGTH_LONG).show();
                flag = false;
            }
        }

        if (txtMsg.getText().toString().trim().isEmpty()) {
            Toast.makeText(ctx, "Please Enter Message", Toast.LENGTH_LONG).show();
            flag = false;
        }
        return flag;
    }

    /**
     * Called after loading an edited rule and after each picker result; each call sets a fresh
     * layout manager and a fresh adapter over lstSelectedContacts, and any exception is shown as a
     * toast instead of being propagated.
     */
    private void attachAdapter() {

        try {

            if (mRecyclerView != null) {

                LinearLayoutManager llm = new LinearLayoutManager(ctx);
                mRecyclerView.setLayoutManager(llm);
                // The divider and the swipe helper (an item decoration too) are attached once.
                boolean firstAttach = mRecyclerView.getItemDecorationCount() == 0;

                if (lstSelectedContacts != null) {
                    RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL);
                    if (firstAttach)
                        mRecyclerView.addItemDecoration(itemDecoration);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

                    // A new adapter replaces the previous one on every call, so the click listener
                    // below is registered on the current adapter.
                    mAdapter = new mobileNumbersAdapter(lstSelectedContacts, false);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                    // Tapping a row toggles its selection in the adapter and redraws the list.
                    mAdapter.setOnItemClickListener(new mobileNumbersAdapter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            try {
                                mAdapter.markSelected(position);
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                                Toast.makeText(ctx, ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(ctx, "Error: Cannot Add Numbers", Toast.LENGTH_LONG).show();
                }


                // Only left swipes are enabled; a swipe removes the row and its name, then offers
                // an undo on a snackbar.
                RecyclerItemTouchHelper rec = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, new RecyclerItemTouchHelper.RecyclerItemTouchHelperListener() {
                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
                        if (direction == ItemTouchHelper.LEFT) {
                            if (viewHolder instanceof mobileNumbersAdapter.DataObjectHolder) {

                                // The name, item and position are read before deleteItem, because
                                // after removal the holder's adapter position no longer points at
                                // this item.
                                final String name = mAdapter.getItem(viewHolder.getAdapterPosition()).headerText;

                                // backup of removed item for undo purpose
                                final contactInfo deletedItem = mAdapter.getItem(viewHolder.getAdapterPosition());
                                final int deletedIndex = viewHolder.getAdapterPosition();


                                // remove the item from recycler view
                                mAdapter.deleteItem(viewHolder.getAdapterPosition());
                                // Removes the name by value, so only its first matching entry is
                                // dropped from selectedNames.
                                selectedNames.remove(deletedItem.headerText);


                                // showing snack bar with Undo option
                                Snackbar snackbar = Snackbar
                                        .make(coordinatorLayout, name + " removed from list", Snackbar.LENGTH_LONG);
                                snackbar.setAction("UNDO", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // undo is selected, restore the deleted item
                                        mAdapter.addItemIndex(deletedItem, deletedIndex);
                                        mAdapter.notifyDataSetChanged();


                                        selectedNames.add(deletedItem.headerText);
                                    }
                                });
                                snackbar.setActionTextColor(Color.YELLOW);
                                snackbar.show();
                            }
                        }
                    }
                });

                if (firstAttach)
                    new ItemTouchHelper(rec).attachToRecyclerView(mRecyclerView);

            }
        } catch (Exception ex) {
            Toast.makeText(ctx, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Results from other requests, or a cancelled picker, are ignored and leave the list
        // unchanged.
        if (reqCode == CONTACT_PICKER_REQUEST && resCode == RESULT_OK) {
            List<ContactResult> results = MultiContactPicker.obtainResult(data);

            for (ContactResult cr : results) {

                String displayName = cr.getDisplayName();

                // Contacts are de-duplicated by display name only, so a picked contact whose name
                // is already listed is skipped even if it has a different number.
                if (selectedNames.contains(displayName) == false) {
                    contactInfo objInfo = new contactInfo();
                    try {
                        // The first phone number fills both fields; if reading it throws, as
                        // List.get(0) does on an empty list, both fields fall back to empty
                        // strings and the contact is still added.
                        objInfo.contactNumber = cr.getPhoneNumbers().get(0).getNumber();
                        objInfo.subInfo = cr.getPhoneNumbers().get(0).getNumber();
                    } catch (Exception ex) {
                        objInfo.contactNumber = "";
                        objInfo.subInfo = "";
                    }
                    objInfo.callType = "";
                    objInfo.headerText = cr.getDisplayName();
                    objInfo.isSelected = true;
                    lstSelectedContacts.add(objInfo);
                    selectedNames.add(displayName);
                }
            }

            // The list is rebuilt even when every pick was a duplicate.
            attachAdapter();
        }
    }
}
