/*
 * Binds a list of Contacts objects to recycler_item rows. Each row shows the name as its header,
 * and the sub-info shows the contact number, plus an email line only when emailId is non-empty. A
 * third text view holds the item as Gson JSON. Clicks reach a listener held in a static field
 * along with the row's layout position. The constructor stores the caller's list directly, so
 * outside changes need a matching notify call.
 */
package com.evnenia.entice.shivsena.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.entice.shivsena.R;
import com.evnenia.entice.shivsena.webClasses.Contacts;
import com.google.gson.Gson;

import java.util.ArrayList;

public class contactsRecyclerViewAdapter extends RecyclerView.Adapter<contactsRecyclerViewAdapter.DataObjectHolder> {

    private Gson gson;
    /**
     * Static so the static holder class reaches it; one listener serves every adapter of this
     * class, and the last one set wins.
     */
    private static MyClickListener myClickListener;
    private Context ctx;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtHeader;
        TextView txtInfoObj;
        TextView textSubinfo;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtHeader = (TextView) itemView.findViewById(R.id.textHeader);
            txtInfoObj = (TextView) itemView.findViewById(R.id.textInfoObject); //Json Object of the Contacts item
            textSubinfo = (TextView) itemView.findViewById(R.id.textSubinfo);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No null check here, so setOnItemClickListener must run before the first click.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

    private ArrayList<Contacts> mDataset;

    public contactsRecyclerViewAdapter(ArrayList<Contacts> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);
        ctx = view.getContext();
        // Set up before binding, since RecyclerView creates each holder before it binds it.
        gson = new Gson();
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);

        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.txtHeader.setText(mDataset.get(position).name);
        holder.txtHeader.setPadding(10, 25, 0, 25);
        holder.txtInfoObj.setText(gson.toJson(mDataset.get(position)));
        String info = "";
        info = "Contact No: " + mDataset.get(position).mobile;
        // emailId must not be null, as isEmpty is called on it. For example, mobile "123" with an
        // empty email shows only "Contact No: 123".
        if(!mDataset.get(position).emailId.isEmpty()) {
            info += "\nEmail: " + mDataset.get(position).emailId;
        }
        holder.textSubinfo.setText(info);
    }

    public void addItem(Contacts dataObj, int index) {
        mDataset.add(dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // Removes before notifying, so the RecyclerView sees the new size; an invalid index throws
        // first.
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public Contacts getItem(int index) {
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
