/*
 * Renders a text string into a white-backed ARGB bitmap of a fixed width. A StaticLayout does the
 * wrapping, so the resulting image grows in height with the number of lines.
 */
package com.evnenia.entice.shivsena;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** Draws slip text as a bitmap for the printers. */
public class Converter {

    /**
     * The text in the given size, colour and typeface on white, maxWidth wide, wrapped to that
     * width and keeping its line breaks; a stroke above 0 thickens the letters.
     */
    public Bitmap textAsBitmap(String text, float textSize, float stroke, int color, Typeface typeface, int maxWidth) {
        // Anti-aliasing smooths the glyph edges in the resulting bitmap.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTypeface(typeface);
        if (stroke > 0) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(stroke);
        }
        // A spacing multiplier of 1 and extra spacing of 0 keep the font's own line spacing; the
        // layout's height grows with each wrapped or explicit line.
        StaticLayout layout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // Bitmap.createBitmap rejects a height of zero, so the max keeps the height at 1 or more.
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A newly created ARGB bitmap is transparent, so it is filled white before the text is
        // drawn.
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }
}
