/*
 * Pairs a booth number with one grade string, public fields only.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * One grade given to a booth.
 */
public class BoothGrades {
    public int boothNo;
    public String boothGrade;
}
