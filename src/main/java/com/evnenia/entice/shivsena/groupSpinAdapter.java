/*
 * An ArrayAdapter over groups for a Spinner, showing groupName instead of each item's toString in
 * both the closed view and the drop-down.
 */
package com.evnenia.entice.shivsena;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenia.entice.shivsena.sampark.groups;

import java.util.ArrayList;

/**
 * Spinner of voter groups, each shown by its name.
 */
public class groupSpinAdapter extends ArrayAdapter<groups> {

    public groupSpinAdapter(Context context, ArrayList<groups> list) {
        super(context, android.R.layout.simple_spinner_dropdown_item, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter builds the TextView and fills it from toString; the text is then
        // replaced with groupName, and getDropDownView does the same for the open list.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).groupName);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).groupName);
        return view;
    }
}
