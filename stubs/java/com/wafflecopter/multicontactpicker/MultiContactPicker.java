// Stand-in for the contact picker library's MultiContactPicker (com.wafflecopter.multicontactpicker),
// which no registry serves: the builder opens MultiContactPickerActivity for a result, and
// obtainResult reads the contacts picked there. The colour, scrollbar and loading options only
// style the library's own screen and are taken and not used.
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class MultiContactPicker {
    static final String EXTRA_TITLE = "title", EXTRA_RESULT = "contacts";

    public static class Builder {
        private final Activity activity;
        private String title = "";
        private int animOpenEnter, animOpenExit;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder hideScrollbar(boolean hide) {
            return this;
        }

        public Builder showTrack(boolean show) {
            return this;
        }

        public Builder searchIconColor(int color) {
            return this;
        }

        /** The picker always lets the user pick several contacts. */
        public Builder setChoiceMode(int mode) {
            return this;
        }

        public Builder handleColor(int color) {
            return this;
        }

        public Builder bubbleColor(int color) {
            return this;
        }

        public Builder bubbleTextColor(int color) {
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setLoadingType(int type) {
            return this;
        }

        public Builder limitToColumn(LimitColumn column) {
            return this;
        }

        public Builder setActivityAnimations(int openEnter, int openExit, int closeEnter, int closeExit) {
            animOpenEnter = openEnter;
            animOpenExit = openExit;
            return this;
        }

        public void showPickerForResult(int requestCode) {
            Intent intent = new Intent(activity, MultiContactPickerActivity.class).putExtra(EXTRA_TITLE, title);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(animOpenEnter, animOpenExit);
        }
    }

    @SuppressWarnings("unchecked")
    public static List<ContactResult> obtainResult(Intent data) {
        ArrayList<ContactResult> picked = data == null ? null : (ArrayList<ContactResult>) data.getSerializableExtra(EXTRA_RESULT);
        return picked == null ? new ArrayList<ContactResult>() : picked;
    }
}
