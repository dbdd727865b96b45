/*
 * Shows auto-reply rules in a RecyclerView and writes switch changes straight back to storage.
 * Each row shows who the rule targets, its match condition and its first reply. Its two switches
 * toggle the rule's saveReply and ruleStatus flags, each saved through
 * DatabaseHelper.updateAutoRule. mDataset is the list currently shown and mDatasetOriginal the
 * unfiltered one; both point to the same list until the filter publishes a narrowed copy. Row taps
 * are forwarded to the MyClickListener given to setOnItemClickListener.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.entice.shivsena.R;

import java.util.ArrayList;

public class autoRuleAdapter extends RecyclerView.Adapter<autoRuleAdapter.DataObjectHolder> implements Filterable {

    /**
     * Captured from the inflated row in onCreateViewHolder; the holder constructor reads it, so it
     * must be set before any DataObjectHolder is built.
     */
    Context ctx;
    private ArrayList<autoReply> mDataset;
    /**
     * Unfiltered rule list. It is the same object as mDataset until a non-empty filter runs;
     * deletions made while filtered are mirrored here so the removed rule does not come back when
     * the filter is cleared.
     */
    private ArrayList<autoReply> mDatasetOriginal;
    private MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtReplyFor;
        TextView txtRule;
        TextView txtReply;
        SwitchCompat switchAutoReply;
        SwitchCompat switchRuleStatus;
        DatabaseHelper helper;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtReplyFor = (TextView) itemView.findViewById(R.id.txtReplyFor);
            txtRule = (TextView) itemView.findViewById(R.id.txtRule);
            txtReply = (TextView) itemView.findViewById(R.id.txtReply);

            // Relies on ctx already being assigned, which onCreateViewHolder does just before
            // constructing this holder.
            helper = DatabaseHelper.getInstance(ctx.getApplicationContext());

            switchAutoReply = (SwitchCompat) itemView.findViewById(R.id.switchAutoReply);
            switchRuleStatus = (SwitchCompat) itemView.findViewById(R.id.switchRuleStatus);

            switchAutoReply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Guards against a position past the end of the current list, for example
                    // after the filter swapped in a shorter mDataset.
                    if (getAdapterPosition() < mDataset.size()) {
                        autoReply reply = mDataset.get(getAdapterPosition());
                        // Acting only when the switch and the stored flag disagree stops a second
                        // save when onBindViewHolder calls setChecked with the value already
                        // stored, as happens after notifyItemChanged rebinds the row.
                        if (b && reply.saveReply == 0) {
                            try {
                                reply.saveReply = 1;
                                // Saves the whole rule object, so the flag changed on the line
                                // above is what reaches the database.
                                helper.updateAutoRule(reply);
                                notifyItemChanged(getAdapterPosition());
                                Toast.makeText(ctx, "Reply Saving Enabled", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(ctx, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (!b & reply.saveReply == 1) {
                            try {
                                reply.saveReply = 0;
                                helper.updateAutoRule(reply);
                                notifyItemChanged(getAdapterPosition());
                                Toast.makeText(ctx, "Reply Saving Disabled", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(ctx, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

            switchRuleStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (getAdapterPosition() < mDataset.size()) {
                        autoReply reply = mDataset.get(getAdapterPosition());
                        // Same guard as the save switch: only a real difference between switch and
                        // stored ruleStatus writes to the database, so rebinding after
                        // notifyItemChanged does not trigger another update.
                        if (b && reply.ruleStatus == 0) {
                            try {
                                reply.ruleStatus = 1;
                                helper.updateAutoRule(reply);
                                notifyItemChanged(getAdapterPosition());
                                Toast.makeText(ctx, "Auto Reply Rule Enabled", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(ctx, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (!b & reply.ruleStatus == 1) {
                            try {
                                reply.ruleStatus = 0;
                                helper.updateAutoRule(reply);
                                notifyItemChanged(getAdapterPosition());
                                Toast.makeText(ctx, "Auto Reply Rule Disabled", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(ctx, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

            // Taps on the row body, not on the switches, go to onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // getLayoutPosition is the position as currently drawn; any exception, including
                // one from an unset listener, is logged instead of thrown.
                myClickListener.onItemClick(getLayoutPosition(), v);
            } catch (Exception e) {
                Log.e("APPERROR", "OnClick: " + e.getMessage());
            }
        }
    }

    public autoRuleAdapter(ArrayList<autoReply> _myDataset) {
        mDataset = _myDataset;
        mDatasetOriginal = _myDataset;
    }

    @Override
    public autoRuleAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.autoreply_item, parent, false);

        ctx = view.getContext();

        autoRuleAdapter.DataObjectHolder dataObjectHolder = new autoRuleAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(autoRuleAdapter.DataObjectHolder holder, int position) {
        autoReply ruleInfo = mDataset.get(position);

        // Joins every title with a trailing comma, e.g. titles ["A","B"] give "A,B,"; null titles
        // leave an empty string.
        String replyFor = "";
        if (ruleInfo.titles != null) {
            for (String txt : ruleInfo.titles) {
                replyFor += txt + ",";
            }
        }
        // Only a single title equal to the marker string (which becomes that string plus one
        // comma) is shown as "Everyone"; any other list is shown as joined, trailing comma
        // included.
        replyFor = "Reply For: " + (replyFor.equals("EVERYONE_ETECH,") ? "Everyone" : replyFor);
        holder.txtReplyFor.setText(replyFor);

        String rule = ruleInfo.condition + " " + ruleInfo.keys;
        // A keys value of "ANY" shows "Message Any Message"; otherwise condition "contains" with
        // keys "hi" shows "Message contains hi". keys must be non-null for equals.
        rule = "Message " + (ruleInfo.keys.equals("ANY") ? "Any Message" : rule);
        holder.txtRule.setText(rule);

        // Shows only the first reply message, so msg must hold at least one entry or get(0)
        // throws.
        String reply = "Reply: " + ruleInfo.msg.get(0);
        holder.txtReply.setText(reply);

        // Setting the switch here fires its listener, which does nothing because the state already
        // matches the stored flag.
        if (ruleInfo.saveReply == 1)
            holder.switchAutoReply.setChecked(true);
        else
            holder.switchAutoReply.setChecked(false);

        if (ruleInfo.ruleStatus == 1)
            holder.switchRuleStatus.setChecked(true);
        else
            holder.switchRuleStatus.setChecked(false);
    }

    /**
     * Appends at the end whatever index is passed, and notifies that last position.
     */
    public void addItem(autoReply dataObj, int index) {
        mDataset.add(dataObj);
        notifyItemInserted(mDataset.size() - 1);
    }

    public void addItemIndex(autoReply dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * When a filter is active the rule is also removed from the unfiltered list by object lookup;
     * otherwise both fields are the same list and one remove is enough.
     */
    public void deleteItem(int index) {
        if (mDatasetOriginal != mDataset)
            mDatasetOriginal.remove(mDataset.get(index));
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public autoReply getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    public ArrayList<autoReply> getmDataset() {
        return mDataset;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the Filter's worker thread; constraint must be non-null since toString
                // is called on it.
                String charString = constraint.toString();
                ArrayList<autoReply> filteredList = new ArrayList<>();
                // An empty query republishes the original list object itself, making mDataset and
                // mDatasetOriginal identical again so deleteItem stops mirroring.
                if (charString.isEmpty()) {
                    filteredList = mDatasetOriginal;
                } else {
                    // Case-insensitive substring test, e.g. query "CON" keeps a rule whose
                    // condition is "contains".
                    for (autoReply row : mDatasetOriginal) {
                        // match on the rule condition
                        if (row.condition.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, replaces the shown list with the filter result and
                // redraws all rows.
                mDataset = (ArrayList<autoReply>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
