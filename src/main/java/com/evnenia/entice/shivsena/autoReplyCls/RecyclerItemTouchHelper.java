/*
 * Handles swipe gestures on rows of mobileNumbersAdapter. ItemTouchHelper calls these callbacks,
 * and they move only the row's foreground view. A left swipe uncovers a delete background and a
 * right swipe uncovers an edit background. A finished swipe is passed to the listener with the
 * row's adapter position. Every callback casts the holder to
 * mobileNumbersAdapter.DataObjectHolder, so this callback only works on that adapter's
 * RecyclerView.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class RecyclerItemTouchHelper extends  ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is null when the gesture ends and the state returns to idle, so the cast is
        // done only for an active selection.
        if (viewHolder != null) {
            final View foregroundView = ((mobileNumbersAdapter.DataObjectHolder) viewHolder).viewForeground;

            getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Hands only the foreground view to the default UI util, so the background views are never
        // offset.
        final View foregroundView = ((mobileNumbersAdapter.DataObjectHolder) viewHolder).viewForeground;
        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY,
                actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Resets the foreground view's translation once the gesture settles, so a recycled row is
        // not shown offset.
        final View foregroundView = ((mobileNumbersAdapter.DataObjectHolder) viewHolder).viewForeground;
        getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        mobileNumbersAdapter.DataObjectHolder h = ((mobileNumbersAdapter.DataObjectHolder) viewHolder);
        final View foregroundView = h.viewForeground;
        View deleteV = h.viewBackground;
        View edit = h.view_Editbackground;
        // The sign of dX gives the direction: dX = -40 is a leftward drag and shows the delete
        // background, while dX = 40 shows the edit one. At dX = 0 the edit view is set visible but
        // stays under the foreground.
        if (dX < 0) {
            deleteV.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
        } else {
            deleteV.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
        }

        // Only the foreground is translated by dX, so the background chosen above stays in place
        // and is uncovered as the row slides.
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY,
                actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition is read when the swipe completes; it is RecyclerView.NO_POSITION (-1)
        // if the holder is no longer bound.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Always reports the move as accepted, but no adapter data is reordered here.
        return true;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
