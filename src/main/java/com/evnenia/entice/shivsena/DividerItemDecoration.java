/*
 * Subclass of the support library's divider decoration that adds no behaviour of its own, so the
 * class can be referred to from this package.
 */
package com.evnenia.entice.shivsena;

import android.content.Context;

/** The divider between list rows (orientation 1 = vertical). */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
