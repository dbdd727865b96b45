/*
 * Feeds a list of autoReply rules to a spinner-style adapter view. Each row shows the rule's keys
 * and its titles joined by commas, with the bottom section hidden. getItemId returns the rule's
 * _id, and setSelectionById turns such an id back into a list position.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenia.entice.shivsena.R;
import com.google.gson.Gson;

import java.util.ArrayList;

public class autoReplySpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<autoReply> lstData;
    LayoutInflater inflter;
    Gson gson;

    public autoReplySpinnerAdapter(Context context, ArrayList<autoReply> data) {
        this.context = context;
        this.lstData = data;
        inflter = (LayoutInflater.from(context));
        gson = new Gson();
    }

    @Override
    public int getCount() {
        return lstData.size();
    }

    @Override
    public autoReply getItem(int pos) {
        return lstData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return lstData.get(pos)._id;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view passed in as v is replaced, so
        // no state carries over between rows.
        v = inflter.inflate(R.layout.autoreply_item, null);
        TextView txtReplyFor = (TextView) v.findViewById(R.id.txtReplyFor);
        TextView txtRule = (TextView) v.findViewById(R.id.txtRule);
        LinearLayout layBottom = (LinearLayout) v.findViewById(R.id.layBottom);

        layBottom.setVisibility(View.GONE);
        txtReplyFor.setText(lstData.get(pos).keys);
        String strRules = "";
        // Each title is followed by a comma: titles A and B show "A,B,". A list holding only
        // EVERYONE_ETECH is shown as "Everyone".
        if (lstData.get(pos).titles != null) {
            for (String str : lstData.get(pos).titles) {
                strRules += str + ",";
            }
        }
        if (strRules.equals("EVERYONE_ETECH,")) {
            strRules = "Everyone";
        }
        txtRule.setText(strRules);
        return v;
    }

    /**
     * Returns the index of the first rule with this id. If none matches, it returns
     * lstData.size(), e.g. 3 for a three-rule list, which is one past the last valid position.
     */
    public int setSelectionById(int id) {
        int position = 0;
        for (autoReply item : lstData) {
            if (item._id == id) {
                break;
            }
            position += 1;
        }
        return position;
    }
}
