/*
 * Lists PackgsInfo entries in a RecyclerView, showing appname as the title and pname as the
 * subtitle, each with a checkbox. Selection state lives in each item's isSelected field rather
 * than in the adapter. markSelected toggles that state from a checkbox tap. markPreviousSelection
 * pre-marks items by pname. getSelectedItems collects the marked items. Filtering uses the same
 * two references as replySaveAdapter: mDatasetOriginal is searched, mDataset is shown, and both
 * share one list until a non-empty search publishes a new one.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evnenia.entice.shivsena.R;

import java.util.ArrayList;

public class sendersAdapter extends RecyclerView.Adapter<sendersAdapter.DataObjectHolder>  implements Filterable{

    public class DataObjectHolder extends RecyclerView.ViewHolder
                                  implements View.OnClickListener {
        TextView txtHeader;
        TextView textSub;
        public CheckBox rec_select;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.textHeader);
            textSub = itemView.findViewById(R.id.textSub);
            rec_select = itemView.findViewById(R.id.rec_select);

            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // setOnItemClickListener must have been called before a row is clicked, since the
            // listener is used without a check.
            myClickListener.onItemClick( getLayoutPosition(), v);
        }
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
    Context ctx;
    private ArrayList<PackgsInfo> mDataset;
    private ArrayList<PackgsInfo> mDatasetOriginal;
    private MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public sendersAdapter(ArrayList<PackgsInfo> myDataset) {
        mDataset = myDataset;
        mDatasetOriginal = myDataset;
    }


    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sender_recycler_item, parent, false);

        ctx = view.getContext();

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        PackgsInfo itm = mDataset.get(position);
        holder.txtHeader.setText(itm.appname);
        holder.textSub.setText(itm.pname);
        // Both branches are needed because holders are recycled; without the else, a reused holder
        // would keep the previous row's check mark.
        if(itm.isSelected)
        {
            holder.rec_select.setChecked(true);
        }
        else
        {
            holder.rec_select.setChecked(false);
        }
        // The position is captured at bind time. markSelected refreshes the whole list, so every
        // row is rebound and picks up a current position and the stored isSelected value.
        holder.rec_select.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try
                {
                    markSelected(position);
                } catch (Exception e)
                {

                }
            }
        });


    }
    public void markPreviousSelection(ArrayList<PackgsInfo> ls)
    {
        // Only items are marked: existing selections are never cleared. Only the first displayed
        // item with a matching pname is set for each entry. A null list leaves everything
        // untouched. While a filter is active, only displayed items can match, but the marks
        // persist because the filtered and original lists hold the same objects.
        if(ls!=null && mDataset!=null) {
            for (PackgsInfo pki: ls)
            {
                for(PackgsInfo rfPkg: mDataset)
                {
                    if(rfPkg.pname.equals(pki.pname))
                    {
                        rfPkg.isSelected=true;
                        break;
                    }
                }
            }

            notifyDataSetChanged();
        }
    }
    public void markSelected(int position) throws Exception
    {
        try {
            PackgsInfo pkg = mDataset.get(position);
            if (pkg.isSelected)
                pkg.isSelected = false;
            else
                pkg.isSelected = true;
            // The whole list is refreshed rather than one item, which also rebinds the tapped
            // checkbox from isSelected.
            notifyDataSetChanged();
        }
        catch(Exception ex)
        {
            throw ex;
        }
    }
    /**
     * The item always goes to the end of the list, and the insert is notified there; index is
     * not used.
     */
    public void addItem(PackgsInfo dataObj, int index) {
        mDataset.add(dataObj);
        notifyItemInserted(mDataset.size() - 1);
    }

    public void deleteItem(int index) {
        // The item at index is read first and removed from the original by object equality, so it
        // stays gone after the filter is cleared.
        if (mDatasetOriginal != mDataset)
            mDatasetOriginal.remove(mDataset.get(index));
        mDataset.remove(index);
        notifyItemRemoved(index);
    }
    public PackgsInfo getItem(int index)
    {
        return  mDataset.get(index);
    }
    public ArrayList<PackgsInfo> getSelectedItems()
    {
        ArrayList<PackgsInfo> ls=new ArrayList<>();
        // Only the displayed list is scanned, so selected items hidden by an active filter are not
        // returned.
        for (PackgsInfo pk:mDataset)
        {
            if(pk.isSelected)
                ls.add(pk);
        }
        return ls;
    }

    public String getPackage(int index)
    {
        return  mDataset.get(index).pname;
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<PackgsInfo> filteredList = new ArrayList<>();
                // An empty query hands back the original list object itself, so the two fields
                // share one list again.
                if (charString.isEmpty()) {
                    filteredList = mDatasetOriginal;
                } else {
                    for (PackgsInfo row : mDatasetOriginal) {
                        // The appname match ignores case. The pname match uses the raw constraint
                        // and is case-sensitive.
                        if (row.appname.toLowerCase().contains(charString.toLowerCase()) || row.pname.contains(constraint))
                        {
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
                mDataset = (ArrayList<PackgsInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
