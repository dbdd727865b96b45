/*
 * Binds a list of voterData items to voter-family rows in a RecyclerView. Each row shows the name,
 * details, value, gender and age, ID and a JSON copy of the voter info. The row's checkbox is
 * ticked when the voter's ID is in the shared MyConstants.listFamilyIds. Row taps go to a single
 * listener held in a static field, and the selection and insert/delete helpers change the backing
 * list and then notify the view.
 */
package com.evnenia.entice.shivsena;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class FamilyRecyclerViewAdapter
        extends RecyclerView.Adapter<FamilyRecyclerViewAdapter.DataObjectHolder> {
    private ArrayList<voterData> mDataset;
    Context ctx;

    /**
     * Static, so one listener is shared by every instance of this adapter; setting it on any
     * adapter replaces it for all of them.
     */
    private static MyClickListener myClickListener;

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtHeader, txtDetails, txtValue, txtGenderAge, txtID, txtInfoObj;
        CheckBox chkFamilyVoter;

        public DataObjectHolder(View itemView) {
            super(itemView);

            txtHeader = (TextView) itemView.findViewById(R.id.textHeader);
            txtValue = (TextView) itemView.findViewById(R.id.textValue);
            txtDetails = (TextView) itemView.findViewById(R.id.textDetails);
            txtID = (TextView) itemView.findViewById(R.id.textID);
            txtGenderAge = (TextView) itemView.findViewById(R.id.genderAge);
            txtInfoObj = (TextView) itemView.findViewById(R.id.textInfoObject);
            chkFamilyVoter = (CheckBox) itemView.findViewById(R.id.chkFamilyVoter);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Forwards the row's layout position; setOnItemClickListener must have been called
            // before any row is tapped, since the listener is invoked without a check.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        FamilyRecyclerViewAdapter.myClickListener = myClickListener;
    }

    public FamilyRecyclerViewAdapter(ArrayList<voterData> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.res_voterfamilily_item, parent, false);

        // Keeps the context of the most recently inflated row.
        ctx = view.getContext();

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        VoterInfo objInfo = mDataset.get(position).getVoterInfo();

        // The relativeName flag switches between the bare name with vmname as details, and the
        // full "surname name middle" header with the voter's details text; for example the parts
        // A, B, C give the header "A B C".
        if(MyConstants.relativeName){
            holder.txtHeader.setText(objInfo.vname);
            holder.txtDetails.setText(objInfo.vmname);
        }else{
            holder.txtHeader.setText(objInfo.vsurname +" "+objInfo.vname+" "+objInfo.vmname);
            holder.txtDetails.setText(mDataset.get(position).getDetailsText());
        }

        holder.txtValue.setText(mDataset.get(position).getValueText());
        holder.txtGenderAge.setText(mDataset.get(position).getGenderAgeText());
        holder.txtID.setText(String.valueOf(mDataset.get(position).getID()));
        holder.txtInfoObj.setText(mDataset.get(position).getGsonVoterInfo());

        // Both branches set the checkbox because row views are recycled and could otherwise keep
        // another voter's tick.
        if(MyConstants.listFamilyIds.contains(mDataset.get(position).getID())){
            holder.chkFamilyVoter.setChecked(true);
        }else{
            holder.chkFamilyVoter.setChecked(false);
        }
    }

    /**
     * pos indexes the backing list; itemPosition is passed through to voterData.setSelected, and
     * the whole list is rebound afterwards.
     */
    public void setSelected(int pos, int itemPosition) {
        mDataset.get(pos).setSelected(true,itemPosition,mDataset.get(pos).getVoterInfo());
        notifyDataSetChanged();
    }

    public void removeSelected(int pos, int itemPosition) {
        mDataset.get(pos).setSelected(false,itemPosition,mDataset.get(pos).getVoterInfo());
        notifyDataSetChanged();
    }

    public boolean getSelected(int pos) {
        return mDataset.get(pos).getSelected();
    }

    public void addItem(voterData dataObj, int index) {
        mDataset.add(dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removing by index shifts every later item down by one, which notifyItemRemoved tells the
     * RecyclerView so it can animate the change.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
}
