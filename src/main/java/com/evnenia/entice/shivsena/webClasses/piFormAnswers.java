/*
 * Holds one form answer, keyed by app, question, user and village ids.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * One answer of the PI form, as sent to the server.
 */
public class piFormAnswers {
    public int androidapps_id;
    public int questionId;
    public int userId;
    public int villageId;
    public String answer;
}
