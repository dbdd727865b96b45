/*
 * A BaseAdapter over a list of Villages. getCount and getItem read the list directly, and every
 * view is a new TextView, inflated from a platform spinner layout, holding the village name.
 */
package com.evnenia.entice.shivsena.spinnerAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenia.entice.shivsena.webClasses.Villages;

import java.util.ArrayList;

/**
 * Shows the villages by name in a Spinner; getItem gives the Villages record.
 */
public class villagesSpinnerAdapter extends BaseAdapter {
    ArrayList<Villages> lstData;
    LayoutInflater inflter;

    public villagesSpinnerAdapter(Context context, ArrayList<Villages> data) {
        this.lstData = data;
        inflter = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lstData.size();
    }

    @Override
    public Villages getItem(int pos) {
        return lstData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The village's own id, so a Spinner's getSelectedItemId gives that id rather than the
        // position.
        return lstData.get(pos).id;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        // The closed spinner uses the compact item layout; the open list uses the drop-down one.
        return nameView(android.R.layout.simple_spinner_item, pos, parent);
    }

    @Override
    public View getDropDownView(int pos, View v, ViewGroup parent) {
        return nameView(android.R.layout.simple_spinner_dropdown_item, pos, parent);
    }

    private View nameView(int layout, int pos, ViewGroup parent) {
        TextView v = (TextView) inflter.inflate(layout, parent, false);
        v.setText(lstData.get(pos).name);
        return v;
    }
}
