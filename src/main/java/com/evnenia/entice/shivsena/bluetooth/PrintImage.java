/*
 * Turns a Bitmap into printer bytes in two calls that must come in order: PrepareImage fills the
 * shared black array from the bitmap, and getPrintImageData packs that array behind the command
 * header.
 */
package com.evnenia.entice.shivsena.bluetooth;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * An image made printable: PrepareImage reduces it to black and white dots, getPrintImageData
 * gives them as the printer's raster command (GS v 0: 1D 76 30 00, bytes a row and rows as two
 * little-endian words each, then the rows, eight dots a byte, high bit first, 1 = black).
 */
public class PrintImage {
    public enum dither { floyd_steinberg }

    private final Bitmap bitmap;
    private boolean[] black;

    public PrintImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Grey levels (over white) below threshold print black; each dot's error goes to its neighbours. */
    public void PrepareImage(dither method, int threshold) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] grey = new float[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float lum = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
            // Transparent dots are blended over white: alpha 0 gives 255 whatever the colour, and
            // alpha 255 keeps the luminance.
            grey[i] = 255 - Color.alpha(c) * (255 - lum) / 255f;
        }
        black = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                black[i] = grey[i] < threshold;
                // The error is what the dot lacks from its printed value; grey 100 with threshold
                // 128 prints black, err is 100, and the right neighbour gets 100*7/16 = 43.75
                // more.
                float err = grey[i] - (black[i] ? 0 : 255);
                if (x + 1 < w) grey[i + 1] += err * 7 / 16;
                if (y + 1 < h) {
                    if (x > 0) grey[i + w - 1] += err * 3 / 16;
                    grey[i + w] += err * 5 / 16;
                    if (x + 1 < w) grey[i + w + 1] += err / 16;
                }
            }
        }
    }

    public byte[] getPrintImageData() {
        // Rows are padded to whole bytes: a width of 10 dots takes (10+7)/8 = 2 bytes a row.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), rowBytes = (w + 7) / 8;
        byte[] data = new byte[8 + rowBytes * h];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        // data[3] stays 0, the normal-size mode, and the sizes go low byte first: 48 bytes a row
        // gives 48 then 0.
        data[4] = (byte) rowBytes;
        data[5] = (byte) (rowBytes >> 8);
        data[6] = (byte) h;
        data[7] = (byte) (h >> 8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Dot x=10 of a row sets byte 1 of that row with mask 0x80>>2 = 0x20.
                if (black[y * w + x]) data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        return data;
    }
}
