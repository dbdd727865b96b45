// Stand-in for the built-in printer SDK's printer (com.sunmi.impl.V1Printer), which no registry
// serves: the "paper" keeps what was printed (bitmaps, and a line count for each lineWrap), and
// each print job reports its result through the callback, as the device does.
package com.sunmi.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.sunmi.controller.ICallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V1Printer {
    /** What came out of the printer, in order. */
    public static final List<Object> paper = Collections.synchronizedList(new ArrayList<Object>());

    private ICallback callback;
    private List<Object> transaction = null;

    public V1Printer(Context context) {
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void beginTransaction() {
        transaction = new ArrayList<Object>();
    }

    public void printBitmap(Bitmap bitmap) {
        queue(bitmap);
    }

    public void lineWrap(int lines) {
        queue(lines);
    }

    /** Prints the queued items together. */
    public void commitTransaction() {
        List<Object> items = transaction;
        transaction = null;
        done(items);
    }

    private void queue(Object item) {
        if (transaction != null) transaction.add(item);
        else done(Collections.singletonList(item));
    }

    private void done(List<Object> items) {
        if (items == null || items.contains(null)) {
            if (callback != null) callback.onRaiseException(1, "Nothing to print");
            return;
        }
        paper.addAll(items);
        if (callback != null) callback.onRunResult(true);
    }
}
