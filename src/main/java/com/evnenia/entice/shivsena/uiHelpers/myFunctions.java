/*
 * Static helpers only; no state is kept between calls.
 */
package com.evnenia.entice.shivsena.uiHelpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

/**
 * Progress and error display shared by the screens.
 */
public class myFunctions {

    /**
     * Reuses the given dialog, or makes one when it is null, and only sets its message; showing it
     * is left to the caller.
     */
    public static ProgressDialog initialiseProgressDialog(ProgressDialog progressDialog, Context ctx, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ctx);
        }
        progressDialog.setMessage(message);
        return progressDialog;
    }

    public static void showErrorSnackbar(CoordinatorLayout coordinatorLayout, Context ctx, String message) {
        // A null message becomes "Error", and with no CoordinatorLayout a Toast stands in for the
        // Snackbar.
        String text = message == null ? "Error" : message;
        if (coordinatorLayout == null) {
            Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
        } else {
            Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG).show();
        }
    }
}
