/*
 * Holds one form question as public fields; givenAnswer stays null until the phone fills it, since
 * nothing here initialises it.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * A question of the PI form. ansType is "Select", "Multiple Choice", "Date", "Time" or text;
 * ansValues holds the choices, one a line. givenAnswer is filled on the phone.
 */
public class FormQuestions {
    public int id;
    public int stepNo;
    public String question;
    public String ansType;
    public String ansValues;
    public String givenAnswer;
}
