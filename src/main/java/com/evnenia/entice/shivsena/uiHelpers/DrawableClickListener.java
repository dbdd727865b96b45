/*
 * Callback that a CustomEditText calls with the side of the drawable a tap ended on.
 */
package com.evnenia.entice.shivsena.uiHelpers;

/**
 * Told which compound drawable of a CustomEditText was tapped.
 */
public interface DrawableClickListener {
    /** In the order of TextView.getCompoundDrawables(). */
    enum DrawablePosition { LEFT, TOP, RIGHT, BOTTOM }

    void onClick(DrawablePosition target);
}
