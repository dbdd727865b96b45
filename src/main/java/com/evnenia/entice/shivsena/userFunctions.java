/*
 * Wraps ActivityCompat.requestPermissions for one permission at a time on the stored activity.
 */
package com.evnenia.entice.shivsena;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for runtime permissions for a screen; the screen's onRequestPermissionsResult gets the
 * answer under the request code given.
 */
public class userFunctions {
    Context ctx;
    Activity activity;

    public userFunctions(Context ctx, Activity activity) {
        this.ctx = ctx;
        this.activity = activity;
    }

    public void requestUserPermission(String permission, int requestCode) {
        // Returns at once; the answer arrives later through the activity's callback.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
