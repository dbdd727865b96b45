package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * Stand-in for the Firebase JobDispatcher's GooglePlayDriver: here it only holds the context the
 * dispatcher starts job services from.
 */
public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
