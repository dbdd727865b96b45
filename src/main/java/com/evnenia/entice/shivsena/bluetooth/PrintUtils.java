/*
 * Turns an optional header picture and a block of text into printer image bytes and sends them
 * over a BluetoothService. printMpt decodes the header and renders the text to a bitmap. It passes
 * each bitmap through getResizedBitmap, so wide images come out 384 pixels wide and narrower ones
 * above 16 pixels are trimmed to a multiple of 8. It then dithers each bitmap with PrintImage and
 * writes the bytes, header first and text second. getLines packs words into lines of up to 30
 * characters, printlinesmpt draws such lines on a canvas at a fixed step, and saveImage writes a
 * bitmap as a PNG to external storage.
 */
package com.evnenia.entice.shivsena.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;

import com.evnenia.entice.shivsena.Converter;
import com.evnenia.entice.shivsena.R;
import com.evnenia.entice.shivsena.VoterInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class PrintUtils {

    /**
     * Returns true only when both the optional header and the text reach bluetoothService.write
     * without an exception. Any failure is printed and yields false, including a null bitmap
     * reaching getResizedBitmap. Bytes already written before a later failure stay sent.
     */
    public static boolean printMpt(BluetoothService bluetoothService, VoterBean voterBean, AppInfoBean appInfoBean, SharedPreferences prefs, VoterInfo voterInfo, String tval, Context context, boolean printimage)
    {
        boolean success=false;
        try
        {
        String pathName=context.getFilesDir() + "/header.jpg";
        File file = new File(pathName);
            Bitmap bitmap = null;

            if (printimage) {
                // A header.jpg saved in the app's private files folder takes priority; without it
                // the bundled R.drawable.header is used.
                if (file.exists()) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // try-with-resources closes the stream even if decoding throws;
                    // FileNotFoundException alone falls back to the bundled image.
                    try (FileInputStream in = new FileInputStream(file)) {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    } catch (FileNotFoundException e) {
                        //default image
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.header);
                    }

            } else {
                    //default image
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.header);
            }
            // getResizedBitmap may recycle the decoded bitmap, so only the bitmap it returns may
            // be used after this call.
            PrintImage pimage=new PrintImage(getResizedBitmap(bitmap));
            pimage.PrepareImage(PrintImage.dither.floyd_steinberg,128);

            byte[] imageData =pimage.getPrintImageData();
            // Written before the text, so the header precedes it in the byte stream sent to the
            // printer.
            bluetoothService.write(imageData);
        }


            //PRINT FILE
            Bitmap  b =new Converter().textAsBitmap(tval,30f,0,Color.BLACK,Typeface.DEFAULT_BOLD,375);
            // The text bitmap from Converter goes through the same resize and dither steps as the
            // header, so both share one width rule.
            PrintImage pimagenew=new PrintImage(getResizedBitmap(b));

            pimagenew.PrepareImage(PrintImage.dither.floyd_steinberg,128);

            byte[] imageData =pimagenew.getPrintImageData();
            bluetoothService.write(imageData);
            success=true;
        }catch (Exception e)
        {

            e.printStackTrace();
        }

        return success;
    }

    /**
     * Draws each line at the same x and moves y down 48 pixels (37 + 11) per line, returning the y
     * for whatever comes next. For example, a start y of 50 and three lines draw at 50, 98 and 146
     * and return 194.
     */
    private static int printlinesmpt(ArrayList<String> lines, int xCalculate, int yCalculate, Canvas finalCanvas, Paint paint)
    {
        for(int i =0;i<lines.size();i++) {
            finalCanvas.drawText(lines.get(i), xCalculate, yCalculate, paint);
            yCalculate = yCalculate + 37+11;
        }
        return yCalculate;
    }

    /**
     * Takes ownership of bm: when a new bitmap is made, the input is recycled and must not be used
     * again. theight and twidth both start at 384, and only twidth stays fixed as the target
     * width.
     */
    private static Bitmap getResizedBitmap(Bitmap bm) {
        int theight= Math.round(384);
        int twidth = Math.round(384);

// RESIZE THE BIT MAP
        int width = bm.getWidth();
        int height = bm.getHeight();


        // Narrower than 384 but wider than 16: only a width that is not a multiple of 8 is
        // changed. A width of 16 or less, or a multiple of 8 below 384, falls through to the final
        // return unchanged.
        if(width<twidth && width>16) {
        int widthmodulo=width%8;
            if (widthmodulo!=0)
            {
               // trim the width down to a multiple of 8, keeping the aspect ratio
               int newwidth= width-widthmodulo;

               // Height scales with the width, truncated by integer division. For example, 100x50
               // trims to width 96 and height 96*50/100 = 48.
               theight=(newwidth * height)/width;
                float scaleWidth= ((float) newwidth) / width;
                float scaleHeight= ((float) theight) / height;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap mResizedBitmap = Bitmap.createBitmap(bm, 0, 0, width,
                        height, matrix, false);
                // The scale here is always below one, so createBitmap yields a new bitmap and the
                // input can be released.
                bm.recycle();
                return mResizedBitmap;

            }

        }else if (width>16) {

            // Widths of 384 or more scale to exactly 384. For example, 768x200 gives height
            // 384*200/768 = 100.
            theight=(twidth * height)/width;
            float scaleWidth= ((float) twidth) / width;
            float scaleHeight= ((float) theight) / height;

            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);

            // "RECREATE" THE NEW BITMAP
            Bitmap mResizedBitmap = Bitmap.createBitmap(bm, 0, 0, width,
                    height, matrix, false);
            // A 384-wide image scales by one, and createBitmap may then return the input itself.
            if (mResizedBitmap != bm) bm.recycle();
            return mResizedBitmap;
        }
        // Reached for widths of 16 or less and for widths already a multiple of 8 below 384; the
        // caller gets its own bitmap back, not recycled.
        return bm;
    }

    /**
     * Keeps one PNG in the election folder by deleting every existing .png there before writing
     * the new one. Any failure, including a missing folder where listFiles gives null, is printed
     * and nothing is saved.
     */
    private static void saveImage(Bitmap bm,String filename) {
        try {
            File myDir=new File(Environment.getExternalStorageDirectory()+"/election/");
            File[] files = myDir.listFiles();
            for(File f: files){
                if(f.getName().endsWith(".png")){
                    f.delete();
                }
            }
            FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory()+"/election/"+filename+".png");

            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Splits on spaces and packs words greedily; each line keeps a trailing space.
     */
    public static ArrayList<String> getLines(String txt) {
        StringTokenizer tokens = new StringTokenizer(txt, " ");
        ArrayList<String> lines = new ArrayList<>();
        StringBuffer line = new StringBuffer();
        String currentLine = "";
        while (tokens.hasMoreElements()) {
            String currentToken = tokens.nextElement().toString();
            currentLine = line.toString();

            // The test counts the current line's trailing space but not the one about to be added,
            // so a finished line is at most 30 characters. For example, three 10-letter words give
            // "w1 w2 " (22 chars), then 22 + 10 = 32 starts a new line.
            if (currentLine.length() + currentToken.length() < 30){
                line.append(currentToken + " ");
            } else {
                lines.add(line.toString());
                line.setLength(0);
                line.append(currentToken + " ");
            }
        }
        // The last partial line is always added, so empty or all-space input returns a list
        // holding one empty string.
        lines.add(line.toString());
        return lines;
    }

}
