/*
 * Lists contactInfo records in a RecyclerView with a name, a detail line, a call-type icon and an
 * optional selection checkbox, and filters them by text. Selection is shared with
 * NotificationConsts: markSelected adds or removes the record there and flips isSelected, and
 * binding marks a record selected when checkElement reports it. mDataset is the shown list and
 * mDatasetOriginal the unfiltered one. They are the same list until the filter publishes a
 * narrowed copy, and deletions made while filtered are applied to both. Row and checkbox taps go
 * to the MyClickListener set through setOnItemClickListener.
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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class mobileNumbersAdapter extends RecyclerView.Adapter<mobileNumbersAdapter.DataObjectHolder> implements Filterable {
    Context ctx;
    /**
     * Read in each holder's constructor, so its value must be fixed before rows are created; the
     * adapter constructor sets it from its argument.
     */
    public boolean showCheckBox = true;
    private ArrayList<contactInfo> mDataset;
    private ArrayList<contactInfo> mDatasetOriginal;
    private MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtHeader;
        TextView textSub;
        public CheckBox rec_select;
        public RelativeLayout viewBackground;
        public RelativeLayout view_Editbackground;
        public LinearLayout viewForeground;
        public CircleImageView imgCallType;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtHeader = (TextView) itemView.findViewById(R.id.textHeader);
            textSub = (TextView) itemView.findViewById(R.id.textSub);
            rec_select = (CheckBox) itemView.findViewById(R.id.rec_select);
            imgCallType = (CircleImageView) itemView.findViewById(R.id.imgCallType);
            viewBackground = (RelativeLayout) itemView.findViewById(R.id.view_background);
            viewForeground = (LinearLayout) itemView.findViewById(R.id.view_foreground);
            view_Editbackground = (RelativeLayout) itemView.findViewById(R.id.view_Editbackground);

            // When shown, checkbox taps reach onClick too, with v being the checkbox so the
            // listener can tell them from row taps; when hidden, only row taps arrive.
            if (showCheckBox)
                rec_select.setOnClickListener(this);
            else
                rec_select.setVisibility(View.GONE);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // Any exception, including one from an unset listener, is logged rather than
                // thrown.
                myClickListener.onItemClick(getLayoutPosition(), v);
            } catch (Exception e) {
                Log.e("APPERROR", "OnClick: " + e.getMessage());
            }
        }
    }

    public mobileNumbersAdapter(ArrayList<contactInfo> _myDataset, boolean showCheckBox) {
        mDataset = _myDataset;
        mDatasetOriginal = _myDataset;
        this.showCheckBox = showCheckBox;
    }

    @Override
    public mobileNumbersAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_item, parent, false);

        // Picasso loads in onBindViewHolder use this context taken from the inflated row.
        ctx = view.getContext();

        mobileNumbersAdapter.DataObjectHolder dataObjectHolder = new mobileNumbersAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(mobileNumbersAdapter.DataObjectHolder holder, int position) {
        contactInfo info = mDataset.get(position);
        holder.txtHeader.setText(info.headerText);
        holder.textSub.setText(info.subInfo);

        // "Contact" records, as built by getContactList, match no case and load no icon.
        switch (info.callType) {
            case "OUTGOING":
                Picasso.with(ctx).load(R.drawable.ic_outgoing).into(holder.imgCallType);
                break;
            case "INCOMING":
                Picasso.with(ctx).load(R.drawable.ic_incomming).into(holder.imgCallType);
                break;
            case "MISSED":
                Picasso.with(ctx).load(R.drawable.ic_missed).into(holder.imgCallType);
                break;
        }

        if (showCheckBox) {
            // A record found in NotificationConsts is marked selected; nothing here clears
            // isSelected, so unselecting happens only in markSelected.
            if (NotificationConsts.checkElement(info))
                info.isSelected = true;

            if (info.isSelected)
                holder.rec_select.setChecked(true);
            else
                holder.rec_select.setChecked(false);
        }
    }

    /**
     * Toggles one record between selected and not, keeps NotificationConsts in step, then redraws
     * every row; pos indexes the currently shown list.
     */
    public void markSelected(int pos) throws Exception {
        try {
            contactInfo rec = mDataset.get(pos);
            if (rec.isSelected) {
                NotificationConsts.removeElement(rec);
                rec.isSelected = false;
            } else {
                NotificationConsts.addElement(rec);
                rec.isSelected = true;
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Appends at the end regardless of index and notifies that last position.
     */
    public void addItem(contactInfo dataObj, int index) {
        mDataset.add(dataObj);
        notifyItemInserted(mDataset.size() - 1);
    }

    public void addItemIndex(contactInfo dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * While filtered, the record is also removed from the unfiltered list by object lookup;
     * otherwise both fields are one list.
     */
    public void deleteItem(int index) {
        if (mDatasetOriginal != mDataset)
            mDatasetOriginal.remove(mDataset.get(index));
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Removes the first shown record whose contactNumber equals the given string exactly; nothing
     * happens when none matches.
     */
    public void deleteItemUsingMobileNo(String contactNumber) {
        int index = -1;
        int current = 0;
        for (contactInfo info : mDataset) {
            if (info.contactNumber.equals(contactNumber)) {
                index = current;
                break;
            }
            current += 1;
        }

        if (index > -1) {
            if (mDatasetOriginal != mDataset)
                mDatasetOriginal.remove(mDataset.get(index));
            mDataset.remove(index);
            notifyItemRemoved(index);
        }
    }

    public contactInfo getItem(int position) {
        return mDataset.get(position);
    }

    public String getMobileNumber(int position) {
        return mDataset.get(position).contactNumber;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ArrayList<contactInfo> getmDataset() {
        return mDataset;
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<contactInfo> filteredList = new ArrayList<>();
                if (charString.isEmpty()) {
                    // An empty query restores the original list object, so mDataset and
                    // mDatasetOriginal become identical again.
                    filteredList = mDatasetOriginal;
                } else {
                    for (contactInfo row : mDatasetOriginal) {
                        // Keeps a record whose name contains the query ignoring case, or whose
                        // number contains the query as typed, e.g. "9876" or "+91" matches by
                        // number.
                        if (row.headerText.toLowerCase().contains(charString.toLowerCase()) || row.contactNumber.contains(constraint)) {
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
                // Runs on the UI thread, swaps in the filtered list and redraws all rows.
                mDataset = (ArrayList<contactInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
