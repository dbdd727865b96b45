/*
 * Shows repliedContacts rows in a RecyclerView, each with the contact number and a date-and-time
 * line built through myDateHelper. Two references are kept. mDataset is what is displayed and
 * indexed. mDatasetOriginal is what the filter searches. Both point at the list passed to the
 * constructor until publishResults replaces mDataset with a filtered list. Row clicks travel from
 * DataObjectHolder to the listener given to setOnItemClickListener. Every index passed to getItem,
 * deleteItem or addItemIndex refers to the displayed list.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenia.entice.shivsena.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class replySaveAdapter extends RecyclerView.Adapter<replySaveAdapter.DataObjectHolder> implements Filterable {

    public class DataObjectHolder extends RecyclerView.ViewHolder
                                  implements View.OnClickListener {
        TextView txtHeader;
        TextView textSub;
        public CheckBox rec_select;
        public CircleImageView imgCallType;
        public RelativeLayout viewBackground;
        public LinearLayout viewForeground;
        public RelativeLayout view_Editbackground;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.textHeader);
            textSub = itemView.findViewById(R.id.textSub);
            rec_select = itemView.findViewById(R.id.rec_select);
            imgCallType = itemView.findViewById(R.id.imgCallType);
            viewBackground = itemView.findViewById(R.id.view_background);
            viewForeground = itemView.findViewById(R.id.view_foreground);
            view_Editbackground = itemView.findViewById(R.id.view_Editbackground);
            // The checkbox and image exist in the menu_item layout, but they are always hidden for
            // these rows.
            rec_select.setVisibility(View.GONE);
            imgCallType.setVisibility(View.GONE);
            itemView.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            try
            {
                // If no listener has been set, the resulting NullPointerException is caught here
                // and only logged.
                myClickListener.onItemClick( getLayoutPosition(), v);
            }
            catch(Exception ex)
            {
                Log.e("APPERROR", "OnClick: "+ex.getMessage());
            }

        }
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
    Context ctx;
    private ArrayList<repliedContacts> mDataset;
    private ArrayList<repliedContacts> mDatasetOriginal;
    private MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Both fields start as the same list object. Until a filter runs, add also changes the list
     * the filter reads from; delete always does.
     */
    public replySaveAdapter(ArrayList<repliedContacts> myDataset) {
        mDataset = myDataset;
        mDatasetOriginal = myDataset;
    }


    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_item, parent, false);

        ctx = view.getContext();

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        repliedContacts itm = mDataset.get(position);
        holder.txtHeader.setText(itm.contactNo);
        try
        {
            // A messageOn of 0 gives an empty date, so the text starts with a space. If either
            // call throws, the exception is swallowed and textSub keeps whatever text the holder
            // already had.
            String strMsg=myDateHelper.getNormalDate(itm.messageOn)+" "+myDateHelper.getTxtTime(itm.messageTime);
            holder.textSub.setText(strMsg);
        } catch (Exception e)
        {

        }


    }
    /**
     * The item always goes to the end of the list, and the insert is notified there; index is
     * not used.
     */
    public void addItem(repliedContacts dataObj, int index) {
        mDataset.add(dataObj);
        notifyItemInserted(mDataset.size() - 1);
    }

    public void addItemIndex(repliedContacts dataObj, int index) {
        mDataset.add(index,dataObj);
        // The index must lie between 0 and size inclusive, otherwise add throws
        // IndexOutOfBoundsException before anything is notified.
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // The item must be read at index before it is removed from mDataset. remove(Object) relies
        // on equals, which repliedContacts does not override, so the same instance is taken out of
        // the original list.
        if (mDatasetOriginal != mDataset)
            mDatasetOriginal.remove(mDataset.get(index));
        mDataset.remove(index);
        notifyItemRemoved(index);
    }
    public repliedContacts getItem(int index)
    {
        return  mDataset.get(index);
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ArrayList<repliedContacts> getmDataset()
    {
        return mDataset;
    }

    /**
     * Returns rows in display order, keeping only the first row for each distinct numeric contact
     * number.
     */
    public ArrayList<repliedContacts> getOnlyUniqueContacts()
    {
        ArrayList<repliedContacts> ls=new ArrayList<>();
        ArrayList<Long> lsNos=new ArrayList<>();
        for(repliedContacts cn :mDataset)
        {
            try
            {
                // Non-digit characters are stripped, so "12-34 567" becomes 1234567. That value is
                // kept because it exceeds 999999. Numbers with fewer than seven digits are
                // skipped. So are numbers that are empty after stripping or too long for a long,
                // because parseLong throws and the catch ignores them.
                long no=Long.parseLong(cn.contactNo.replaceAll("[^0-9]", "").trim());
                // lsNos.contains is a linear scan, so the whole pass grows with the square of the
                // list size.
                if(!lsNos.contains(no) && no>999999)
                {
                    ls.add(cn);
                    lsNos.add(no);
                }
            }
            catch (Exception ex)
            {

            }
        }
        return ls;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<repliedContacts> filteredList = new ArrayList<>();
                // An empty query returns the original list object itself, not a copy, so after
                // clearing the search both fields share one list again.
                if (charString.isEmpty()) {
                    filteredList = mDatasetOriginal;
                } else {
                    for (repliedContacts row : mDatasetOriginal) {
                        // This is a case-insensitive substring match on contactNo only.
                        if (row.contactNo.toLowerCase().contains(charString.toLowerCase()))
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
                // The list is assigned, not copied. After a non-empty search, add changes only the
                // filtered list; delete changes both.
                mDataset = (ArrayList<repliedContacts>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
