/*
 * Static state shared by every screen in the process. prefManager is a plain public static that
 * this class never assigns. lstSelected behaves as a set of picked contacts: addElement and
 * removeElement both go through indexOf, so each name-and-number pair is held at most once.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import java.util.ArrayList;

/**
 * What the auto-reply screens and the notification listener share: the preferences, and the
 * contacts picked in a number list (a contact is the same when its name and number are).
 */
public class NotificationConsts {
    public static PrefManager prefManager;
    private static final ArrayList<contactInfo> lstSelected = new ArrayList<>();

    private static int indexOf(contactInfo info) {
        for (int i = 0; i < lstSelected.size(); i++) {
            contactInfo sel = lstSelected.get(i);
            // String.valueOf turns a null field into the text "null", so two contacts with null
            // names match, and a null name also matches a stored name that is literally "null".
            if (String.valueOf(sel.headerText).equals(String.valueOf(info.headerText))
                    && String.valueOf(sel.contactNumber).equals(String.valueOf(info.contactNumber)))
                return i;
        }
        return -1;
    }

    public static boolean checkElement(contactInfo info) {
        return indexOf(info) >= 0;
    }

    public static void addElement(contactInfo info) {
        // Adds only when no equal contact is present, which keeps one entry per name and number.
        if (!checkElement(info))
            lstSelected.add(info);
    }

    public static void removeElement(contactInfo info) {
        int i = indexOf(info);
        // Removes just the first match, which is the only one because addElement never adds a
        // duplicate.
        if (i >= 0)
            lstSelected.remove(i);
    }
}
