/*
 * Binds a list of voterData items to rows showing name, details, value, gender and age, id, a
 * circular photo and the voter's JSON. Each row's border colour comes from the voter's color name.
 * The photo is looked up in order: a file in the public Pictures/VotersDB folder, then a file
 * under MyConstants.voterPhotos, then an app asset, falling back to the nophoto drawable. Row
 * clicks go to one static listener, which must be set through setOnItemClickListener before any
 * row is clicked.
 */
package com.evnenia.entice.shivsena;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class VoterRecyclerViewAdapter extends RecyclerView.Adapter<VoterRecyclerViewAdapter.DataObjectHolder> {
    private ArrayList<voterData> mDataset;
    /**
     * Static, so the listener most recently set on any adapter instance receives clicks from the
     * rows of every instance.
     */
    private static MyClickListener myClickListener;
    /**
     * Set from each newly inflated row and used by onBindViewHolder for Picasso, assets and
     * toasts.
     */
    Context ctx;

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtHeader;
        TextView txtDetails;
        TextView txtValue;
        TextView txtID;
        TextView txtGenderAge;
        CircleImageView imgVoter;
        TextView txtInfoObj;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtHeader = (TextView) itemView.findViewById(R.id.textHeader);
            txtValue = (TextView) itemView.findViewById(R.id.textValue);
            txtDetails = (TextView) itemView.findViewById(R.id.textDetails);
            txtID = (TextView) itemView.findViewById(R.id.textID);
            imgVoter = (CircleImageView) itemView.findViewById(R.id.imgVoter);
            txtGenderAge=(TextView)itemView.findViewById(R.id.genderAge);
            txtInfoObj=(TextView)itemView.findViewById(R.id.textInfoObject);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the row's position in the current layout together with the clicked view.
            myClickListener.onItemClick(getLayoutPosition(), v);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        VoterRecyclerViewAdapter.myClickListener = myClickListener;
    }

    public VoterRecyclerViewAdapter(ArrayList<voterData> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.res_voter_item, parent, false);
        ctx=view.getContext();
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        String detailsText="";
        VoterInfo curObj=mDataset.get(position).getVoterInfo();
        // With relativeName set, the header is just vname and the details line shows vmname.
        // Otherwise the header joins surname, name and middle name, and the details come from
        // getDetailsText.
        if(MyConstants.relativeName) {
            holder.txtHeader.setText(curObj.vname);
            holder.txtDetails.setText(curObj.vmname);
        }
        else {
            detailsText = mDataset.get(position).getDetailsText();
            holder.txtHeader.setText(curObj.vsurname + " " + curObj.vname + " " + curObj.vmname);
            holder.txtDetails.setText(detailsText);
        }
        holder.txtValue.setText(mDataset.get(position).getValueText());
        holder.txtGenderAge.setText(mDataset.get(position).getGenderAgeText());
        holder.txtID.setText(""+mDataset.get(position).getID());

        // Names are matched case-sensitively, so "green" or any unlisted name gives a black
        // border; "Gold", for example, becomes rgb 212, 175, 55.
        if(curObj.color.equals("Green"))
            holder.imgVoter.setBorderColor(Color.rgb(0,255,0));
        else if(curObj.color.equals("Red"))
            holder.imgVoter.setBorderColor(Color.rgb(255,0,0));
        else if(curObj.color.equals("Yellow"))
            holder.imgVoter.setBorderColor(Color.rgb(255,255,0));
        else if(curObj.color.equals("Orange"))
            holder.imgVoter.setBorderColor(Color.rgb(255,165,0));
        else if(curObj.color.equals("Blue"))
            holder.imgVoter.setBorderColor(Color.rgb(0,0,255));
        else if(curObj.color.equals("Gold"))
            holder.imgVoter.setBorderColor(Color.rgb(212,175,55));
        else if(curObj.color.equals("Violet"))
            holder.imgVoter.setBorderColor(Color.rgb(148,0,211));
        else
            holder.imgVoter.setBorderColor(Color.rgb(0,0,0));


        File imgFile = new  File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "VotersDB");
        // The file name joins androidapps_id, psid and voterno with underscores; for 7, 12 and 345
        // the path is Pictures/VotersDB/7_12_345.jpg.
        String strFileName=String.valueOf(MyConstants.androidapps_id) + "_" + curObj.psid + "_" + curObj.voterno;
        File f =new File(imgFile.getPath()+ File.separator + strFileName + ".jpg");
        // A recycled row drops its pending load and the rotation of the voter it showed before.
        Picasso.with(ctx).cancelRequest(holder.imgVoter);
        holder.imgVoter.setRotation(0F);
        if(f.exists()){
            try {
                Picasso.with(ctx)
                        .load(f).resize(50,50)
                        .into(holder.imgVoter);
                // Only photos from the Pictures folder are turned by 90 degrees, and the rotation
                // is applied at once, not when Picasso finishes loading.
                holder.imgVoter.setRotation(90F);
            }
            catch (Exception ex)
            {
                Toast toast1 = Toast.makeText(ctx.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT);
                toast1.show();
            }
        }
        else{
            // Fallback photos are named "voter" plus previousserial, for example voter58.jpg for
            // serial 58.
            String str="voter"+curObj.previousserial;
            if(!MyConstants.voterPhotos.isEmpty()) {
                // Under voterPhotos, the file sits in a folder named by previousward. The asset
                // fallback in this branch uses psid as the folder name instead.
                File file=new File(MyConstants.voterPhotos + File.separator +curObj.previousward+File.separator + str + ".jpg");
                if(file.exists())
                {
                    try {
                        Picasso.with(ctx)
                                .load(file).resize(50,50)
                                .into(holder.imgVoter);
                    }
                    catch (Exception e)
                    {
                        Toast toast1 = Toast.makeText(ctx.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
                        toast1.show();
                    }
                }
                else
                {
                    try {
                        InputStream ims = ctx.getAssets().open(curObj.psid+"/"+str+".jpg");
                        // Assets are decoded straight into a Drawable without resizing; any
                        // failure, including a missing asset, falls back to nophoto.
                        Drawable d = Drawable.createFromStream(ims, null);
                        ims.close();
                        holder.imgVoter.setImageDrawable(d);
                    } catch (Exception ex) {
                        Picasso.with(ctx)
                                .load(R.drawable.nophoto)
                                .into(holder.imgVoter);
                    }
                }
            }
            else {
                try {
                    InputStream ims = ctx.getAssets().open(curObj.previousward+"/"+str+".jpg");
                    Drawable d = Drawable.createFromStream(ims, null);
                    ims.close();
                    holder.imgVoter.setImageDrawable(d);
                } catch (Exception ex) {
                    Picasso.with(ctx)
                            .load(R.drawable.nophoto)
                            .into(holder.imgVoter);
                }
            }
        }

        // txtInfoObj receives the voter JSON string from getGsonVoterInfo, alongside the row's
        // other views.
        holder.txtInfoObj.setText(mDataset.get(position).getGsonVoterInfo());
    }

    /**
     * The item is always appended to the end of mDataset, while notifyItemInserted reports index;
     * the two agree only when callers pass the old list size as index.
     */
    public void addItem(voterData dataObj, int index) {
        mDataset.add(dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removes by position and notifies that same position, so the later rows move up by one.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Receives the clicked row's layout position and its view.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
