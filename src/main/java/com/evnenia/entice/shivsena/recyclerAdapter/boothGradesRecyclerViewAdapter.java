/*
 * Binds a list of BoothGrades objects to recycler_item rows. The header shows the booth number and
 * the sub-info line shows the overall grade. A third text view holds the whole item serialized to
 * JSON by Gson, so each row carries the full item as text. Row clicks reach the listener from
 * setOnItemClickListener along with the row's layout position. addItem and deleteItem change the
 * list and notify the RecyclerView of the touched position.
 */
package com.evnenia.entice.shivsena.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.entice.shivsena.R;
import com.evnenia.entice.shivsena.webClasses.BoothGrades;
import com.google.gson.Gson;

import java.util.ArrayList;

public class boothGradesRecyclerViewAdapter extends RecyclerView.Adapter<boothGradesRecyclerViewAdapter.DataObjectHolder> {

    private Gson gson;
    private MyClickListener myClickListener;
    private Context ctx;

    /**
     * Each adapter keeps its own listener, so a closed screen is not held. One must be set before
     * a row is clicked.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Non-static, so onClick reaches this adapter's own listener field rather than a shared one.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtHeader;
        TextView txtInfoObj;
        TextView textSubinfo;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtHeader = (TextView) itemView.findViewById(R.id.textHeader);
            txtInfoObj = (TextView) itemView.findViewById(R.id.textInfoObject); //Json Object of the BoothGrades item
            textSubinfo = (TextView) itemView.findViewById(R.id.textSubinfo);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

    private ArrayList<BoothGrades> mDataset;

    /**
     * The list is stored by reference, not copied; edits made elsewhere appear here but need a
     * matching notify call on this adapter.
     */
    public boothGradesRecyclerViewAdapter(ArrayList<BoothGrades> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);
        // Gson is created here, and RecyclerView always creates a holder before binding it, so
        // onBindViewHolder can rely on gson being set.
        ctx = view.getContext();
        gson = new Gson();
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.txtHeader.setText("Booth No: " + String.valueOf(mDataset.get(position).boothNo));
        holder.txtHeader.setPadding(10, 25, 0, 25);
        // The item's JSON is written to the row so its full content travels with the view.
        holder.txtInfoObj.setText(gson.toJson(mDataset.get(position)));
        holder.textSubinfo.setText("Overall Grade: " + mDataset.get(position).boothGrade);
    }

    /**
     * Inserts at index, the position that is notified.
     */
    public void addItem(BoothGrades dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // Removes before notifying, so the RecyclerView sees the shorter list. An index outside
        // 0..size-1 throws before any notification.
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public BoothGrades getItem(int index) {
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
