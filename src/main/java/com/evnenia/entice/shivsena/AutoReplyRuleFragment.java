/*
 * Shows the auto-reply rules in a list and a switch that turns auto reply on or off. The switch
 * state lives in the PrefManager held statically by NotificationConsts. Turning it on needs at
 * least one rule and this app's notification-listener access, and it starts NotificationService
 * once access is present. Adding or tapping a rule opens EditAutoReplyActivity for result, and
 * onActivityResult reloads the list on return. When the settings screen for listener access
 * returns, it checks access again and either starts the service or switches auto reply back off.
 */
package com.evnenia.entice.shivsena;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.evnenia.entice.shivsena.autoReplyCls.DatabaseHelper;
import com.evnenia.entice.shivsena.autoReplyCls.NotificationConsts;
import com.evnenia.entice.shivsena.autoReplyCls.NotificationService;
import com.evnenia.entice.shivsena.autoReplyCls.PrefManager;
import com.evnenia.entice.shivsena.autoReplyCls.autoRuleAdapter;
import com.google.gson.Gson;

public class AutoReplyRuleFragment extends Fragment {

    /**
     * Request codes let onActivityResult tell the rule editor's return from the settings screen's;
     * they only need to differ.
     */
    private static final int RULE_EDIT = 189,
            PERMISSION_NOTIFICATION = 300;
    SwitchCompat switchAutoReply;
    Button btnSelectApps;
    DatabaseHelper helper;
    Context ctx;
    Gson gson;
    autoRuleAdapter mAdapter;
    RecyclerView mRecyclerView;
    View view;

    public AutoReplyRuleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_auto_reply_rule, container, false);
        helper = DatabaseHelper.getInstance(getContext().getApplicationContext());
        gson = new Gson();
        ctx = getContext();
        switchAutoReply = (SwitchCompat) view.findViewById(R.id.switchAutoReply);
        btnSelectApps = (Button) view.findViewById(R.id.btnSelectApps);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_Mobiles);
        // The shared PrefManager may not exist yet and must be created before the switch reads it
        // below.
        if (NotificationConsts.prefManager == null)
            NotificationConsts.prefManager = new PrefManager(getContext().getApplicationContext());
        // The saved state is applied before the listener is attached, so restoring it does not run
        // the on/off handling.
        switchAutoReply.setChecked(NotificationConsts.prefManager.getAutoreply());
        switchAutoReply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    try {
                        // Returning here leaves the saved setting untouched; only the switch is
                        // flipped back.
                        if (mAdapter == null || mAdapter.getItemCount() == 0) {
                            Toast.makeText(ctx, "Please create atleast one rule first", Toast.LENGTH_LONG).show();
                            switchAutoReply.setChecked(false);
                            return;
                        }
                        // Saved as on before access is checked; if access is still missing when
                        // the settings screen returns, onActivityResult turns it back off.
                        NotificationConsts.prefManager.setAutoreply(true);
                        // This secure setting lists the enabled notification listener components (null
                        // while none was ever enabled).
                        // The package-name check tells whether this app is among them.
                        String strSS = Settings.Secure.getString(ctx.getContentResolver(), "enabled_notification_listeners");
                        if (strSS == null || !strSS.contains(ctx.getApplicationContext().getPackageName())) {
                            // Started for result so that onActivityResult can check access again
                            // once the user leaves the settings screen.
                            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            startActivityForResult(intent, PERMISSION_NOTIFICATION);
                        } else {
                            try {
                                Intent serviceIntent = new Intent(ctx, NotificationService.class);
                                ctx.startService(serviceIntent);
                            } catch (Exception e) {
                                Toast.makeText(ctx.getApplicationContext(), "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // Shown in both branches, including when the user was just sent to the
                        // settings screen.
                        Toast.makeText(ctx.getApplicationContext(), "Turned On", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(ctx.getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        NotificationConsts.prefManager.setAutoreply(false);
                        Toast.makeText(ctx.getApplicationContext(), "Turned Off", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(ctx.getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btnSelectApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx.getApplicationContext(), SelectSenderActivity.class);
                // Not started for result, so coming back from it does not reload the rule list.
                intent.putExtra("ACTFOR_AUTOREPLY", true);
                startActivity(intent);
            }
        });

        // A new rule: the edit screen without a rule to edit; the list reloads on return.
        view.findViewById(R.id.btnAddRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(ctx.getApplicationContext(), EditAutoReplyActivity.class), RULE_EDIT);
            }
        });

        attachAdapter();
        return view;
    }

    /**
     * Builds a fresh adapter from the database on each call, which is how the list reloads after
     * an edit. The list is skipped if the layout lacks it, and any failure ends in a toast.
     */
    private void attachAdapter() {
        try {
            if (mRecyclerView != null) {
                LinearLayoutManager lManager = new LinearLayoutManager(ctx);
                mRecyclerView.setLayoutManager(lManager);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mAdapter = new autoRuleAdapter(helper.getAutoReplyRule(0, false));
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mAdapter.setOnItemClickListener(new autoRuleAdapter.MyClickListener() {

                    @Override
                    public void onItemClick(int position, View v) {
                        try {
                            Intent intent = new Intent(ctx.getApplicationContext(), EditAutoReplyActivity.class);
                            // The tapped rule goes to the editor as a JSON string under EDIT_OBJ.
                            intent.putExtra("EDIT_OBJ", gson.toJson(mAdapter.getItem(position)));
                            startActivityForResult(intent, RULE_EDIT);
                        } catch (Exception e) {
                            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                });
            }
        } catch (Exception e) {
            Toast.makeText(ctx, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is rebuilt whatever the result code, so a cancelled edit reloads it too.
        if (requestCode == RULE_EDIT)
            attachAdapter();
        else if (requestCode == PERMISSION_NOTIFICATION) {
            String strSS = Settings.Secure.getString(ctx.getContentResolver(), "enabled_notification_listeners");
            if (strSS == null || !strSS.contains(ctx.getApplicationContext().getPackageName())) {
                // Both the saved state and the switch go back to off; if the switch was on,
                // setChecked(false) also runs the listener's off branch, which saves off again and
                // shows "Turned Off".
                NotificationConsts.prefManager.setAutoreply(false);
                switchAutoReply.setChecked(false);
                Toast.makeText(ctx.getApplicationContext(), "Autoreply for whatsapp may not work without this permission", Toast.LENGTH_LONG).show();
            } else {
                try {
                    Intent serviceIntent = new Intent(ctx, NotificationService.class);
                    ctx.startService(serviceIntent);
                } catch (Exception e) {
                    Toast.makeText(ctx.getApplicationContext(), "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
