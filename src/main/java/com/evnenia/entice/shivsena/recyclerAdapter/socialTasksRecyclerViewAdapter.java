/*
 * Lists SocialTask items as RecyclerView rows, each with the task title, a constant View Details
 * line and the task serialized to JSON in the info view. onCreateViewHolder inflates recycler_item
 * and creates the Gson that onBindViewHolder needs, so binding follows creation. The adapter works
 * directly on the list handed to its constructor; addItem and deleteItem edit that list and then
 * report the same index, and row taps reach the listener stored on this adapter.
 */
package com.evnenia.entice.shivsena.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.entice.shivsena.R;
import com.evnenia.entice.shivsena.webClasses.SocialTask;
import com.google.gson.Gson;

import java.util.ArrayList;

public class socialTasksRecyclerViewAdapter extends RecyclerView.Adapter<socialTasksRecyclerViewAdapter.DataObjectHolder> {

    private ArrayList<SocialTask> mDataset;
    /**
     * Each adapter keeps its own listener, so a closed screen is not held. It must be set before
     * a row is tapped.
     */
    private socialTasksRecyclerViewAdapter.MyClickListener myClickListener;
    private Context ctx;
    private Gson gson;

    /**
     * Declared as an inner class, so each holder's onClick reaches this adapter's own listener
     * field.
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
            // The index sent is the layout position, which getItem maps back to the SocialTask
            // once pending changes are laid out.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }

    }

    public void setOnItemClickListener(socialTasksRecyclerViewAdapter.MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public socialTasksRecyclerViewAdapter(ArrayList<SocialTask> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public socialTasksRecyclerViewAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item, parent, false);
        ctx = view.getContext();
        gson = new Gson();
        socialTasksRecyclerViewAdapter.DataObjectHolder dataObjectHolder = new socialTasksRecyclerViewAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(socialTasksRecyclerViewAdapter.DataObjectHolder holder, int position) {
        holder.txtHeader.setText(mDataset.get(position).title);
        // Pixel padding of 10 on the left and 25 on the top and bottom, with none on the right.
        holder.txtHeader.setPadding(10,25,0,25);
        holder.txtInfoObj.setText(gson.toJson(mDataset.get(position)));
        holder.textSubinfo.setText("View Details");
    }

    public void addItem(SocialTask dataObj, int index) {

        // Inserting before notifying keeps getItemCount in step with the insertion the
        // RecyclerView is told about; index 0 puts the new task at the top, and size appends it.
        mDataset.add(index, dataObj);
        notifyItemInserted(index);

    }

    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public SocialTask getItem(int index) {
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
