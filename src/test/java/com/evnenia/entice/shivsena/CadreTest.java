/*
 * Follows a cadre from an empty list, through voter search and the registration form, back to the
 * list, which must then show the new worker's name, designation and mobile.
 */
package com.evnenia.entice.shivsena;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class CadreTest extends ServerTest {

    @Test
    public void cadreRegisteredThroughSearchAppearsInList() throws Exception {
        syncRound();
        ActivityController<CadreMgmtActivity> controller = Robolectric.buildActivity(CadreMgmtActivity.class).setup();
        CadreMgmtActivity list = controller.get();
        RecyclerView rv = list.findViewById(R.id.recyclerCadre);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoInfo).getVisibility());

        list.findViewById(R.id.btnNewCadre).performClick();
        Intent searchIntent = shadowOf(list).getNextStartedActivity();
        // The list opens the search screen with nextForm CadreReg, and a voter picked there leads
        // on to the registration form.
        assertEquals("CadreReg", searchIntent.getStringExtra("nextForm"));
        // Pausing and stopping the list mirrors leaving it, so the later restart and resume make
        // it reload.
        controller.pause().stop();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.inputSearch)).setText("sunita");
        RecyclerView found = search.findViewById(R.id.recycler_searchName);
        waitFor(() -> {
            // Each poll idles the main looper for 20 ms, so the search work posted after typing
            // gets to run.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return found.getAdapter() != null && found.getAdapter().getItemCount() == 1;
        });
        found.findViewHolderForAdapterPosition(0).itemView.performClick();

        NewCadreActivity form = Robolectric.buildActivity(NewCadreActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.txtMobile)).setText("9820000042");
        ((Spinner) form.findViewById(R.id.txtDesignation)).setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) form.findViewById(R.id.spinLocation)).setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnRegister).performClick();
        waitFor(form::isFinishing);

        // Returning to the list reloads it, now with one row.
        controller.restart().start().resume();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Layout creates the row view that findViewHolderForAdapterPosition returns.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("पाटील सुनिता रमेश", ((TextView) row.findViewById(R.id.textHeader)).getText().toString());
        assertEquals("Designation: Booth Team\nMobile No: 9820000042", ((TextView) row.findViewById(R.id.textSubinfo)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.txtNoInfo).getVisibility());
        // The last tap has no assertion; it only runs the row's click handler.
        row.performClick();
    }
}
