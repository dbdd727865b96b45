/*
 * Converts between integer date and time encodings (dates as yyyyMMdd digits, times as HHmmss
 * digits) and Calendar objects or display strings. getDate parses an integer date into a Calendar,
 * and getNormalDate builds on it to render dd/MM/yyyy. getDbDate and getDbTimeFromCalendar go the
 * other way. The three date methods rethrow any failure as a plain Exception with one fixed
 * message.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class myDateHelper {

    public static String getNormalDate(int DbDate) throws Exception {
        try {
            // Zero or a negative value means no date and returns an empty string without parsing.
            if (DbDate > 0) {
                Calendar cDate = getDate(DbDate);
                return (new SimpleDateFormat("dd/MM/yyyy")).format(cDate.getTime());
            } else {
                return "";
            }
        } catch (Exception ex) {
            throw new Exception("Invalid Date Format");
        }
    }

    public static Calendar getDate(int dbInt) throws Exception {
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            calendar.setTime(sdf.parse(String.valueOf(dbInt)));
            return calendar;
        } catch (Exception ex) {
            throw new Exception("Invalid Date Format");
        }
    }

    public static String getTxtTime(int nTimeVal) throws Exception {
        try {
            String timeTxt = String.valueOf(nTimeVal);
            String strMinutes,strHours = "";
            // stored as HHmmss, so pad to six digits
            while (timeTxt.length() < 6)
                timeTxt = "0" + timeTxt;
            // The seconds digits are dropped and ":00" is always appended; for example 93000 pads
            // to "093000" and gives "09:30:00", and 1530 pads to "001530" and gives "00:15:00".
            strHours = timeTxt.substring(0, 2);
            strMinutes = timeTxt.substring(2, 4);
            return strHours + ":" + strMinutes + ":00";
        } catch (Exception ex) {
            throw ex;
        }
    }

    public static int getDbDate(Calendar cDate) throws Exception {
        try {
            String strDate = (new SimpleDateFormat("yyyyMMdd")).format(cDate.getTime());
            return Integer.parseInt(strDate);
        } catch (Exception ex) {
            throw new Exception("Invalid Date Format");
        }
    }

    public static int getDbTimeFromCalendar(Calendar cTime) throws Exception
    {
        try
        {
            String strDate="";
            strDate=(new SimpleDateFormat("HHmm")).format(cTime.getTime());
            // Appending "00" keeps the six-digit HHmmss layout with seconds always zero, so 14:05
            // becomes "1405" and then 140500.
            return Integer.parseInt(strDate+"00");
        }
        catch(Exception ex) {
            throw ex;
        }
    }
}
