/*
 * Adapts a list of string maps to list rows, reusing the recycled row view the list offers and
 * inflating yadi_item only when there is none.
 */
package com.evnenia.entice.shivsena;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter of the pickers and lists: each row shows "<row number>/<pid>", the name, and the
 * male and female values (counts, or a new voter's mobile) when not empty, of one of MyDbHelper's
 * maps. A null list shows nothing.
 */
public class YadiBinder extends BaseAdapter {
    private Activity activity;
    private List<HashMap<String, String>> data;

    public YadiBinder(Activity activity, List<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Reporting 0 for a null list means the list never calls getView or getItem, both of which
        // would dereference data.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Because rows are reused, every field below, including visibility, is set on each call;
        // otherwise a recycled row would keep the previous row's values.
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.yadi_item, parent, false);
        }
        // The row number is 1-based: position 0 with pid 12 shows "1/12".
        HashMap<String, String> item = data.get(position);
        ((TextView) row.findViewById(R.id.tvyadiNo)).setText((position + 1) + "/" + item.get(MyDbHelper.KEY_PARTID));
        ((TextView) row.findViewById(R.id.tvYadiName)).setText(item.get(MyDbHelper.KEY_NAME));
        showValue((TextView) row.findViewById(R.id.tvYadiMale), item.get(MyDbHelper.KEY_MALE));
        showValue((TextView) row.findViewById(R.id.tvYadiFemale), item.get(MyDbHelper.KEY_FEMALE));
        return row;
    }

    private void showValue(TextView view, String value) {
        view.setText(value);
        // A null or "" value hides the view, and any other text shows it, so the male and female
        // fields appear only when they carry something.
        view.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
