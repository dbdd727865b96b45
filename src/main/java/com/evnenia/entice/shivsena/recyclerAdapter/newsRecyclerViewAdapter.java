/*
 * Shows a list of Newspaper items as RecyclerView rows, each with the item's name, a round logo
 * loaded from the web server and the item's JSON in a text view. The RecyclerView calls
 * onCreateViewHolder to inflate a row, and that call also sets the context and Gson that
 * onBindViewHolder uses, so binding relies on a holder having been created first. A tap on a row
 * goes through DataObjectHolder to the one static listener set by setOnItemClickListener.
 */
package com.evnenia.entice.shivsena.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.entice.shivsena.MyConstants;
import com.evnenia.entice.shivsena.R;
import com.evnenia.entice.shivsena.webClasses.Newspaper;
import com.google.gson.Gson;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class newsRecyclerViewAdapter extends RecyclerView.Adapter<newsRecyclerViewAdapter.DataObjectHolder> {

    private ArrayList<Newspaper> mDataset;
    /**
     * Static, so every instance of this adapter shares one listener: the last call to
     * setOnItemClickListener on any instance decides where every row tap goes.
     */
    private static MyClickListener myClickListener;
    private Context ctx;
    private Gson gson;

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtHeader, txtInfoObj, textSubinfo;
        CircleImageView imgLogo;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtHeader = (TextView) itemView.findViewById(R.id.textHeader);
            txtInfoObj = (TextView) itemView.findViewById(R.id.textInfoObject);
            textSubinfo = (TextView) itemView.findViewById(R.id.textSubinfo);
            imgLogo = (CircleImageView) itemView.findViewById(R.id.imgLogo);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the row's position as of the last layout pass, which can lag the dataset
            // while changes are pending; a listener must be set before any row is tapped.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }

    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public newsRecyclerViewAdapter(ArrayList<Newspaper> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_img_item, parent, false);
        ctx = view.getContext();
        gson = new Gson();
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.txtHeader.setText(mDataset.get(position).name);
        holder.txtHeader.setPadding(10,25,0,25);
        // The whole item is stored as JSON in the row's info view, so the row carries every field
        // of the item and not only its name.
        holder.txtInfoObj.setText(gson.toJson(mDataset.get(position)));
        holder.textSubinfo.setText("");
        // The icon URL is the server base plus the item's iconPath. NO_CACHE skips the disk cache,
        // so each bind loads from the network, and the user photo drawable shows until the image
        // arrives.
        Picasso.with(ctx)
                .load(MyConstants.webServerUrl + mDataset.get(position).iconPath)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.ic_userphoto)
                .into(holder.imgLogo);
    }

    public void addItem(Newspaper dataObj, int index) {

        mDataset.add(dataObj);
        notifyItemInserted(index);

    }

    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public Newspaper getItem(int index) {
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
