/*
 * Pairs a booth number with its overall grade, public fields only.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * The overall grade of one booth.
 */
public class OverallGrades {
    public int boothNo;
    public String overallBoothGrade;
}
