/*
 * Lists SocialShare items as rows that show each title over a fixed View Details line, with the
 * item's JSON kept in a third text view. The RecyclerView first calls onCreateViewHolder, which
 * inflates recycler_item and creates the Gson used by onBindViewHolder, and then binds rows by
 * position from the caller's list. Taps flow from DataObjectHolder to the listener held by this
 * adapter, and addItem, deleteItem and getItem all index that same list.
 */
package com.evnenia.entice.shivsena.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.entice.shivsena.R;
import com.evnenia.entice.shivsena.webClasses.SocialShare;
import com.google.gson.Gson;

import java.util.ArrayList;

public class socialShareRecyclerViewAdapter extends RecyclerView.Adapter<socialShareRecyclerViewAdapter.DataObjectHolder> {

    private ArrayList<SocialShare> mDataset;
    /**
     * Each adapter keeps its own listener, so a closed screen is not held. It must be set before
     * any row is tapped.
     */
    private socialShareRecyclerViewAdapter.MyClickListener myClickListener;
    private Context ctx;
    private Gson gson;

    /**
     * Non-static inner class, so a holder calls the listener of its own adapter instance rather
     * than a shared one.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtHeader, txtInfoObj, textSubinfo;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtHeader = (TextView) itemView.findViewById(R.id.textHeader);
            txtInfoObj = (TextView) itemView.findViewById(R.id.textInfoObject);
            textSubinfo = (TextView) itemView.findViewById(R.id.textSubinfo);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sends the tapped row's index, which getItem turns back into the SocialShare shown in
            // that row.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }

    }

    public void setOnItemClickListener(socialShareRecyclerViewAdapter.MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public socialShareRecyclerViewAdapter(ArrayList<SocialShare> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public socialShareRecyclerViewAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item, parent, false);
        ctx = view.getContext();
        gson = new Gson();
        socialShareRecyclerViewAdapter.DataObjectHolder dataObjectHolder = new socialShareRecyclerViewAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(socialShareRecyclerViewAdapter.DataObjectHolder holder, int position) {
        holder.txtHeader.setText(mDataset.get(position).title);
        holder.txtHeader.setPadding(10,25,0,25);
        // The full item's JSON goes into the row's info view, so the row carries every field of
        // the item and not just the title.
        holder.txtInfoObj.setText(gson.toJson(mDataset.get(position)));
        holder.textSubinfo.setText("View Details");
    }

    public void addItem(SocialShare dataObj, int index) {

        mDataset.add(index, dataObj);
        notifyItemInserted(index);

    }

    public void deleteItem(int index) {
        // The list shrinks before the notify, so getItemCount already reports the new size when
        // the RecyclerView reacts; the index must be in 0..size-1.
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public SocialShare getItem(int index) {
        return mDataset.get(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
