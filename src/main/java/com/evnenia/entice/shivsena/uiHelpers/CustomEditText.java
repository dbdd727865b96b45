/*
 * Hit-tests a finished tap against the four compound drawables, checked in LEFT, TOP, RIGHT,
 * BOTTOM order. The first one hit is reported to the listener and the event is consumed; other
 * touches go to EditText as usual.
 */
package com.evnenia.entice.shivsena.uiHelpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that tells its DrawableClickListener when a tap ends on one of its compound
 * drawables, while it is clickable.
 */
public class CustomEditText extends EditText {
    private DrawableClickListener listener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null && isClickable() && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            float x = event.getX(), y = event.getY();
            for (DrawableClickListener.DrawablePosition position : DrawableClickListener.DrawablePosition.values()) {
                // getCompoundDrawables returns left, top, right, bottom, the same order as the
                // enum, so the ordinal picks the matching drawable.
                Drawable d = drawables[position.ordinal()];
                if (d == null) {
                    continue;
                }
                boolean hit;
                switch (position) {
                    case LEFT: hit = x <= getPaddingLeft() + d.getBounds().width(); break;
                    case TOP: hit = y <= getPaddingTop() + d.getBounds().height(); break;
                    // Measured from the inner edge: a width of 400, right padding of 16 and a
                    // 48-wide icon make a hit at x 336 or more.
                    case RIGHT: hit = x >= getWidth() - getPaddingRight() - d.getBounds().width(); break;
                    default: hit = y >= getHeight() - getPaddingBottom() - d.getBounds().height(); break;
                }
                if (hit) {
                    listener.onClick(position);
                    // Returning true keeps EditText from handling the tap as well.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
