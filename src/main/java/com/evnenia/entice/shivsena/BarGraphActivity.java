/*
 * Reads one of six aggregate queries over tbl_voters from the local database, chosen by the gid
 * extra, and draws each result row as a text label followed by one or two horizontal bars.
 * MyDbHelper.getXYValues returns the labels with parallel maleVals and femaleVals arrays. The
 * largest value across both arrays becomes one shared scale, so every bar's length is measured
 * against the same maximum. The series graphs 3 and 5 draw two bars per label; the others draw
 * only the first count.
 */
package com.evnenia.entice.shivsena;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One of GraphMenuActivity's six voter counts (gid "0".."5"), drawn as plain bars: a label, then
 * a bar as long as its count and the count. The male/female graphs (3 and 5) give two bars a label.
 */
public class BarGraphActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_graph);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        // A missing gid falls back to "0", the surname counts; a gid that is not a number makes
        // parseInt throw.
        int gid = Integer.parseInt(bundle.getString("gid", "0"));
        getSupportActionBar().setTitle(bundle.getString("ghead", ""));

        // Only the selected label columns change with the language; graphs 2 and 3 always order by
        // the English egaon column, so rows come in the same order in both languages.
        boolean en = MyConstants.curLang.equals("en-US");
        String surname = en ? "esurname" : "vsurname", gaon = en ? "egaon" : "gaon", psname = en ? "epsname" : "psname";
        String[] queries = new String[]{
                "select " + surname + ",COUNT(_id) from tbl_voters GROUP BY esurname ORDER BY COUNT(_id) DESC",
                "select IFNULL(NULLIF(color,''),'Other') as vcolor,COUNT(_id) from tbl_voters GROUP BY vcolor",
                "select tbl_gaon." + gaon + ",COUNT(tbl_voters._id) from tbl_voters JOIN tbl_gaon on tbl_voters.gid=tbl_gaon._id GROUP BY tbl_gaon._id ORDER BY tbl_gaon.egaon",
                "select tbl_gaon." + gaon + ",SUM(tbl_voters.sex='M'),SUM(tbl_voters.sex='F') from tbl_voters JOIN tbl_gaon on tbl_voters.gid=tbl_gaon._id GROUP BY tbl_gaon._id ORDER BY tbl_gaon.egaon",
                "select tbl_polling._id || ':- ' || tbl_polling." + psname + ",COUNT(tbl_voters._id) from tbl_voters JOIN tbl_polling on tbl_voters.boothID=tbl_polling._id GROUP BY tbl_polling._id",
                "select _id || ':- ' || " + psname + ",male,female from tbl_polling ORDER BY _id"};
        // gid is used directly as the index into queries, so only 0..5 work; isSeries tells
        // getXYValues to read two count columns instead of one.
        boolean isSeries = gid == 3 || gid == 5;
        graphCord xyValues = new MyDbHelper(this).getXYValues(queries[gid], isSeries);
        // With no data the screen keeps its empty layout and no bars are added.
        if (xyValues == null)
            return;

        // The scale starts at 1 so the weights given to addBar always sum above zero, even when
        // every count is 0. Example: counts 3, 7 and 5 give max 7.
        int max = 1;
        for (int i = 0; i < xyValues.xLables.length; i++)
            max = Math.max(max, Math.max(xyValues.maleVals[i], xyValues.femaleVals[i]));
        LinearLayout bars = (LinearLayout) findViewById(R.id.graphBars);
        for (int i = 0; i < xyValues.xLables.length; i++) {
            TextView label = new TextView(this);
            label.setText(xyValues.xLables[i]);
            bars.addView(label);
            addBar(bars, xyValues.maleVals[i], max, R.color.colorPrimary);
            if (isSeries)
                addBar(bars, xyValues.femaleVals[i], max, R.color.graphFemale);
        }
    }

    /**
     * Bar length comes from layout weights. The coloured view gets weight value and a trailing
     * spacer gets max - value, so the bar fills value/max of the width left after the count text.
     * Example: value 30 with max 120 gives weights 30 and 90, so the bar takes a quarter of the
     * free width.
     */
    private void addBar(LinearLayout bars, int value, int max, int color) {
        LinearLayout row = new LinearLayout(this);
        View bar = new View(this);
        bar.setBackgroundColor(ContextCompat.getColor(this, color));
        row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, value));
        TextView count = new TextView(this);
        count.setText(String.valueOf(value));
        count.setPadding(8, 0, 8, 0);
        row.addView(count);
        // The spacer is zero-height, so the row's height comes from the count text, and the
        // MATCH_PARENT bar takes that same height.
        row.addView(new View(this), new LinearLayout.LayoutParams(0, 0, max - value));
        bars.addView(row);
    }
}
