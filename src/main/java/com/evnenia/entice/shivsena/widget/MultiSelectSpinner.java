/*
 * Replaces the Spinner's dropdown with a check-box dialog. setItems loads the choices and clears
 * every tick, each tick is stored in selection, and the spinner's one-entry adapter is rewritten
 * to show either the ticked items or the prompt.
 */
package com.evnenia.entice.shivsena.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner that offers its items with check boxes and shows the ticked ones, joined by commas.
 */
public class MultiSelectSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {
    /**
     * items and selection are parallel arrays; setItems keeps their lengths equal, so index i of
     * one matches index i of the other.
     */
    String[] items = {};
    boolean[] selection = {};
    ArrayAdapter<String> adapter;

    public MultiSelectSpinner(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Stores the tick at its item's index, so reopening the dialog starts from it, then
        // refreshes the shown text at once.
        selection[which] = isChecked;
        showSelection();
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(getPrompt())
                .setMultiChoiceItems(items, selection, this)
                .setPositiveButton("OK", null)
                .show();
        // True reports the click as handled; the base dropdown is never opened.
        return true;
    }

    public void setItems(String[] items) {
        this.items = items;
        selection = new boolean[items.length];
        showSelection();
    }

    public List<String> getSelectedStrings() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                selected.add(items[i]);
            }
        }
        return selected;
    }

    private void showSelection() {
        String text = "";
        for (String item : getSelectedStrings()) {
            text += (text.isEmpty() ? "" : ", ") + item;
        }
        adapter.clear();
        // The adapter always holds exactly one entry: with A and C ticked out of A, B and C it
        // shows "A, C", and with nothing ticked it shows the prompt.
        adapter.add(text.isEmpty() ? String.valueOf(getPrompt()) : text);
    }
}
