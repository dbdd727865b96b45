/*
 * An ArrayAdapter over taluka records for a Spinner; each row shows the record's taluka field
 * rather than its toString.
 */
package com.evnenia.entice.shivsena.spinnerAdapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenia.entice.shivsena.webClasses.taluka;

import java.util.ArrayList;

/**
 * Spinner of talukas (or booths), each shown by its name.
 */
public class talukaSpinnerAdapter extends ArrayAdapter<taluka> {

    public talukaSpinnerAdapter(Context context, ArrayList<taluka> talukas) {
        super(context, android.R.layout.simple_spinner_dropdown_item, talukas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super builds and recycles the TextView from the drop-down layout and only its text is
        // replaced. getDropDownView does the same, so closed and open rows look alike.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).taluka);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).taluka);
        return view;
    }
}
