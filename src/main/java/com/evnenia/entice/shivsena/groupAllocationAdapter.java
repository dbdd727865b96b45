/*
 * Backs a RecyclerView of voters with tick boxes for assigning them to groups. The full list stays
 * in mDataset, while mShown is what the rows, getItem and getItemCount use. Both start as the same
 * list, and the filter swaps mShown for a new list of the voters whose groupId matches. A tap
 * flips selectedVoter on the VoterInfo itself, so the tick survives rebinding and filtering, and
 * then tells the optional click listener.
 */
package com.evnenia.entice.shivsena;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The voters of group allocation, each with a tick; a tap ticks or unticks the voter. The filter
 * keeps the voters of one groupId; getItem and getItemCount are over the kept voters.
 */
public class groupAllocationAdapter extends RecyclerView.Adapter<groupAllocationAdapter.DataObjectHolder>
        implements Filterable {
    private ArrayList<VoterInfo> mDataset;
    private ArrayList<VoterInfo> mShown;
    private MyClickListener myClickListener;

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtHeader, txtValue;
        CheckBox chkVoter;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtHeader = (TextView) itemView.findViewById(R.id.textHeader);
            txtValue = (TextView) itemView.findViewById(R.id.textValue);
            chkVoter = (CheckBox) itemView.findViewById(R.id.chkFamilyVoter);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tick is stored on the model before the box is updated, so a row that is recycled
            // and bound later shows the same state.
            VoterInfo info = getItem(getAdapterPosition());
            info.selectedVoter = !info.selectedVoter;
            chkVoter.setChecked(info.selectedVoter);
            if (myClickListener != null)
                myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public groupAllocationAdapter(ArrayList<VoterInfo> myDataset) {
        mDataset = myDataset;
        mShown = myDataset;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataObjectHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.res_voterfamilily_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Reads mShown, not mDataset, so positions always refer to the filtered rows.
        VoterInfo info = mShown.get(position);
        holder.txtHeader.setText(info.vname);
        holder.txtValue.setText(info.psid + "/" + info.voterno);
        holder.chkVoter.setChecked(info.selectedVoter);
    }

    public VoterInfo getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public int getItemCount() {
        return mShown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<VoterInfo> kept = new ArrayList<>();
                // Always filters from the full list, so narrowing to one group and then another
                // does not lose voters. The match is on exact text, so "1" keeps groupId 1 but not
                // 12.
                for (VoterInfo info : mDataset) {
                    if (String.valueOf(info.groupId).equals(constraint.toString()))
                        kept.add(info);
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering off the UI thread and this method on it, so the
                // shown list is replaced only here.
                mShown = (ArrayList<VoterInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
}
