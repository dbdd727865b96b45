/*
 * Holds process-wide string values in static fields, each starting as an empty string and exposed
 * through a static getter and setter pair. Any class can read or overwrite a value, and the last
 * setter call wins.
 */
package com.evnenia.entice.shivsena;

public class GlobalVariables {
    /**
     * No setter checks its argument, so a value stays non-null only until a caller passes null.
     * Static fields last only as long as the app process, so the values return to empty when the
     * process restarts.
     */
    private static String PAPER="";
    private static String PLATEN="";
    private static String BLUETOOTH="";
    private static String Battery="";
    private static String Current="";
    private static String ASSIGNED="";
    private static String firmware="";

    public static String getFirmware() {
        return firmware;
    }

    public static void setFirmware(String firmware) {
        GlobalVariables.firmware = firmware;
    }

    public static String getPAPER() {
        return PAPER;
    }

    public static void setPAPER(String PAPER) {
        GlobalVariables.PAPER = PAPER;
    }

    public static String getPLATEN() {
        return PLATEN;
    }

    public static void setPLATEN(String PLATEN) {
        GlobalVariables.PLATEN = PLATEN;
    }

    public static String getBLUETOOTH() {
        return BLUETOOTH;
    }

    public static void setBLUETOOTH(String BLUETOOTH) {
        GlobalVariables.BLUETOOTH = BLUETOOTH;
    }

    public static String getBattery() {
        return Battery;
    }

    public static void setBattery(String battery) {
        Battery = battery;
    }

    public static String getCurrent() {
        return Current;
    }

    public static void setCurrent(String current) {
        Current = current;
    }

    public static String getASSIGNED() {
        return ASSIGNED;
    }

    public static void setASSIGNED(String ASSIGNED) {
        GlobalVariables.ASSIGNED = ASSIGNED;
    }
}
