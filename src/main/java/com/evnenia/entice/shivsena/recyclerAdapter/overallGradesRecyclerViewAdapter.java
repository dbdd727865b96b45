/*
 * Shows a list of OverallGrades entries as RecyclerView rows, labelled with the booth number and
 * the overall booth grade, and keeps each entry's JSON in a third text view. onCreateViewHolder
 * inflates the shared recycler_item layout and creates the Gson that onBindViewHolder later uses,
 * so a holder must exist before any bind. addItem and deleteItem change the list the caller passed
 * in and report the change at the same index, so rows animate in place.
 */
package com.evnenia.entice.shivsena.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.entice.shivsena.R;
import com.evnenia.entice.shivsena.webClasses.OverallGrades;
import com.google.gson.Gson;

import java.util.ArrayList;

public class overallGradesRecyclerViewAdapter extends RecyclerView.Adapter<overallGradesRecyclerViewAdapter.DataObjectHolder> {

    private ArrayList<OverallGrades> mDataset;
    /**
     * Each adapter keeps its own listener, so a closed screen is not held. One must be set before
     * any row is tapped.
     */
    private MyClickListener myClickListener;
    private Context ctx;
    private Gson gson;

    /**
     * An inner class, not a static one, so each holder reaches the listener of the adapter that
     * created it.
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
            // getLayoutPosition gives the row's index as of the last layout, which matches
            // mDataset once pending changes have been laid out.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }

    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public overallGradesRecyclerViewAdapter(ArrayList<OverallGrades> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item, parent, false);
        ctx = view.getContext();
        gson = new Gson();
        overallGradesRecyclerViewAdapter.DataObjectHolder dataObjectHolder = new overallGradesRecyclerViewAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.txtHeader.setText("Booth No: " + String.valueOf(mDataset.get(position).boothNo));
        // Padding is in pixels: 10 on the left, 25 on the top and bottom, and none on the right.
        holder.txtHeader.setPadding(10,25,0,25);
        holder.txtInfoObj.setText(gson.toJson(mDataset.get(position)));
        holder.textSubinfo.setText("Overall Grade: " + mDataset.get(position).overallBoothGrade);
    }

    public void addItem(OverallGrades dataObj, int index) {

        // The index must lie in 0..size. For example, with three items index 3 appends, and index
        // 4 throws IndexOutOfBoundsException before any notify is sent.
        mDataset.add(index, dataObj);
        notifyItemInserted(index);

    }

    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public OverallGrades getItem(int index) {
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
