/*
 * Holds one booth's vote report as public fields; predictTime is free text, and each vote count is
 * a separate int.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * The votes expected at a booth at a time of day, as reported to the server.
 */
public class WinnerPrediction {
    public int androidapps_id;
    public int userId;
    public int laid;
    public int boothNo;
    public String predictTime;
    public int totalVotes;
    public int shsVotes;
    public int ncpVotes;
    public int otherVotes;
}
