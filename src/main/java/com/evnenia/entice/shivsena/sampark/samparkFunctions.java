/*
 * Helpers for sharing a voter's details: whatsappSlip and createMessage each turn a VoterInfo into
 * message text, the first from fixed per-language lines and the second by filling a template read
 * from MyDbHelper. mergeBitmap stacks two images into one, and savebitmap writes an image to a
 * fixed JPEG file in the public Pictures folder and returns its path. Both text builders show a
 * Toast and return an empty string when anything inside them throws.
 */
package com.evnenia.entice.shivsena.sampark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.evnenia.entice.shivsena.MyConstants;
import com.evnenia.entice.shivsena.MyDbHelper;
import com.evnenia.entice.shivsena.R;
import com.evnenia.entice.shivsena.VoterInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class samparkFunctions {
    /**
     * Picks labels by MyConstants.curLang: mr-IN and gu-IN get their own lines, and any other
     * value gets English. Only the mr-IN branch falls back to the booth id psid when the
     * candidateWard resource is empty; the English branch always prints candidateWard after the
     * prabhagNo label, and gu-IN always prints psid.
     */
    public static String whatsappSlip(boolean showFamilyVoter, VoterInfo voterInfo, Context ctx) {
        String tempstr = "";
        String finalmsgstr = "";
        String msgstr = "";
        try {
            if (MyConstants.curLang.equals("mr-IN")) {
                tempstr = "नाव: " + voterInfo.vname.trim();
                if (ctx.getResources().getString(R.string.candidateWard).isEmpty()) {
                    tempstr += "\n\nयादी भाग/प्रभाग: " + String.valueOf(voterInfo.psid);
                } else {
                    tempstr += "\n\nयादी भाग/प्रभाग: " + ctx.getResources().getString(R.string.candidateWard);
                }
                tempstr += "   अ.क्र. " + String.valueOf(voterInfo.voterno);
                tempstr += "\n\nपत्ता: " + voterInfo.houseno + " " + voterInfo.partbname.trim();
                tempstr += "\n\nमतदान केंद्र: " + voterInfo.psname.trim() + "\n";
            } else if (MyConstants.curLang.equals("gu-IN")) {
                tempstr = "નામ: " + voterInfo.vname.trim() + "\n";
                tempstr += "મથક નંબર: " + voterInfo.psid;
                tempstr += "\nઅનુક્રમ નંબર: " + String.valueOf(voterInfo.voterno);
                tempstr += "\nસરનામું: " + voterInfo.houseno + " " + voterInfo.partbname.trim();
                tempstr += "\nમતદાન મથક: " + voterInfo.psname.trim() + "\n";

            } else {
                tempstr = "Name: " + voterInfo.vname.trim() + "\n";
                tempstr += ctx.getString(R.string.prabhagNo) + ctx.getResources().getString(R.string.candidateWard);
                tempstr += "\nSerial No " + String.valueOf(voterInfo.voterno);
                tempstr += "\nAddress: " + voterInfo.houseno + " " + voterInfo.partbname.trim();
                tempstr += "\nPolling Station: " + voterInfo.psname.trim() + "\n";
            }

            finalmsgstr = tempstr;
            if (showFamilyVoter) {
                msgstr = "\n-------------------------------\n" +
                        "Family\n" +
                        "-------------------------------\n";
                // trim strips the block's leading and trailing newlines, so the first dashed line
                // follows the newline that ends the polling station line, and the Family heading
                // ends the text with no members listed.
                msgstr = msgstr.trim();
                finalmsgstr += msgstr;
            }
        } catch (Exception ex) {
            Toast.makeText(ctx.getApplicationContext(), ex.getMessage().trim(), Toast.LENGTH_SHORT).show();
            finalmsgstr = "";
        }
        return finalmsgstr;
    }

    /**
     * Every call writes to the same VotersDB/c.jpg, so each save replaces the previous image. A
     * null return means the folder could not be made; a failed write is only logged, and the path
     * is still returned.
     */
    public static String savebitmap(Bitmap bmp) {
        File frontimagefolder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "VotersDB");
        if (!frontimagefolder.exists()) {
            //If File is not present create directory
            if (!frontimagefolder.mkdirs()) {
                Log.d("VotersDB", "failed to create directory");
                return null;
            }
        }
        File imgFile = new File(frontimagefolder.getPath() + File.separator + "c" + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(imgFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try { if (out != null) out.close(); } catch (Exception ex) { }
        }
        Log.e("file", "" + imgFile);
        String fileNameToSave = frontimagefolder.getPath() + File.separator + "c" + ".jpg";
        return fileNameToSave;
    }

    /**
     * The result is as wide as the wider input and as tall as both heights added together, on a
     * white background. The second image is drawn 20 px to the right and 4 px up into the first.
     * For a 300x100 and a 280x50 input, the canvas is 300x150, the second image covers x 20..300
     * and y 96..146, and rows 146..150 stay white. A second image wider than the first loses its
     * right 20 px.
     */
    public static Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        int width;
        if (firstBitmap.getWidth() > secondBitmap.getWidth()) {
            width = firstBitmap.getWidth();
        } else {
            width = secondBitmap.getWidth();
        }
        Bitmap bitmap = Bitmap.createBitmap(width,
                firstBitmap.getHeight() + secondBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(firstBitmap, 0f, 0f, null);
        canvas.drawBitmap(secondBitmap, 20f, firstBitmap.getHeight() - 4, null);
        return bitmap;
    }


    /**
     * The template is message 2 from the database when useCustomMessage is set and that message is
     * non-empty; otherwise it is message 1. Each #TOKEN# is replaced wherever it appears, and
     * tokens not listed here stay in the text. #WARD# falls back to psid when candidateWard is
     * empty, #CANDIDATE# is blanked when showFamilyVoter is set, and #FAMILY# is always removed.
     */
    public static String createMessage(boolean showFamilyVoter, VoterInfo voterInfo, final MyDbHelper mydb, final Context ctx, boolean useCustomMessage) {
        String whatsappMessage = "";
        String tempwhatsap = "";
        try {
            if (useCustomMessage) {
                tempwhatsap = mydb.getMessage(2);
            } else {
                tempwhatsap = "";
            }

            if (tempwhatsap.isEmpty()) {
                whatsappMessage = mydb.getMessage(1);
            } else {
                whatsappMessage = tempwhatsap;
            }

            whatsappMessage = whatsappMessage.replace("#NAME#", voterInfo.vname.trim());
            if (ctx.getResources().getString(R.string.candidateWard).isEmpty()) {
                whatsappMessage = whatsappMessage.replace("#WARD#", String.valueOf(voterInfo.psid));
            } else {
                whatsappMessage = whatsappMessage.replace("#WARD#", ctx.getResources().getString(R.string.candidateWard));
            }

            if (showFamilyVoter) {
                whatsappMessage = whatsappMessage.replace("#CANDIDATE#", "");
            } else {
                whatsappMessage = whatsappMessage.replace("#CANDIDATE#", MyConstants.appSettings.clientName);
            }

            whatsappMessage = whatsappMessage.replace("#BOOTHID#", String.valueOf(voterInfo.psid));
            whatsappMessage = whatsappMessage.replace("#SRNO#", String.valueOf(voterInfo.voterno));
            whatsappMessage = whatsappMessage.replace("#ADDRESS#", voterInfo.houseno + " " + voterInfo.partbname);
            String cardno = voterInfo.vcard.trim();
            whatsappMessage = whatsappMessage.replace("#CARDNO#", cardno);
            whatsappMessage = whatsappMessage.replace("#POLLINGSTATION#", voterInfo.psname.trim());
            whatsappMessage = whatsappMessage.replace("#SYMBOL#", ctx.getResources().getString(R.string.candidateSymbol));
            whatsappMessage = whatsappMessage.replace("#ASSEMBLY#", String.valueOf(voterInfo.basepartid));
            whatsappMessage = whatsappMessage.replace("#FAMILY#", "");

        } catch (Exception ex) {
            Toast.makeText(ctx.getApplicationContext(), ex.getMessage().trim(), Toast.LENGTH_SHORT).show();
            whatsappMessage = "";
        }
        return whatsappMessage;
    }
}
