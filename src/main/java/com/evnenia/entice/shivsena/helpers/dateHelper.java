/*
 * Converts between Calendar values, yyyyMMdd integers and day/month/year text. getDbDate and
 * getDate go in opposite directions between a Calendar and the integer form. getNormalDate uses
 * getDate to render the integer as dd/MM/yyyy, and getDateObj parses text separated by dashes or
 * slashes. The first three rethrow any failure as a plain Exception with the message "Invalid
 * Date", dropping the original cause.
 */
package com.evnenia.entice.shivsena.helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class dateHelper {

    /**
     * Packs the date as year*10000 + month*100 + day, so larger integers are later dates. A null
     * Calendar fails inside the try and comes out as "Invalid Date".
     */
    public static int getDbDate(Calendar mydate) throws Exception {
        int dbdate = 0;
        try {
            //DBDATE
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String dateString = simpleDateFormat.format(mydate.getTime());
            dbdate = Integer.parseInt(dateString);
        } catch (Exception ex) {
            throw new Exception("Invalid Date");
        }
        return dbdate;
    }

    public static Calendar getDate(int dbdate) throws Exception {
        Calendar calendar = null;
        try {
            calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
                    Locale.ENGLISH);
            calendar.setTime(sdf.parse(String.valueOf(dbdate)));
        } catch (Exception ex) {
            throw new Exception("Invalid Date");
        }
        return calendar;
    }

    public static String getNormalDate(int dbdate) throws Exception {
        String normalDate = "";
        try {
            // Zero or a negative value returns an empty string instead of throwing.
            if (dbdate > 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                Calendar existingdate = getDate(dbdate);
                normalDate = simpleDateFormat.format(existingdate.getTime());
            }
        } catch (Exception ex) {
            throw new Exception("Invalid Date");
        }
        return normalDate;
    }

    public static Calendar getDateObj(String sDate) throws Exception{
        // Starts from the current moment, so hour, minute and second keep the current time; only
        // year, month and day are replaced.
        Calendar cldDate = Calendar.getInstance();
        // A dash selects year-month-day order; anything else is split on slashes as
        // day/month/year. Non-numeric parts throw NumberFormatException unwrapped, and null input
        // throws at contains.
        if (sDate.contains("-")) {
            String[] saDate = sDate.split("-");
            if (saDate.length != 3) {
                throw new Exception("Invalid Date");
            }
            //SET Date
            cldDate.set(Calendar.YEAR, Integer.parseInt(saDate[0]));
            // Calendar months count from zero, so a month of 3 in the text is stored as 2.
            cldDate.set(Calendar.MONTH, Integer.parseInt(saDate[1]) - 1);
            cldDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(saDate[2]));
        }
        else
        {
            String[] saDate = sDate.split("/");
            if (saDate.length != 3) {
                throw new Exception("Invalid Date");
            }
            //SET Date
            cldDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(saDate[0]));
            cldDate.set(Calendar.MONTH, Integer.parseInt(saDate[1]) - 1);
            cldDate.set(Calendar.YEAR, Integer.parseInt(saDate[2]));
        }
        return cldDate;
    }
}
