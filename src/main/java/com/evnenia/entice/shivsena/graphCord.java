/*
 * Three parallel arrays of one length; index i gives bar i's label and its male and female values.
 */
package com.evnenia.entice.shivsena;

/**
 * The labels and values of one graph, one entry a bar.
 */
public class graphCord {
    public String[] xLables;
    public int[] maleVals;
    public int[] femaleVals;

    public graphCord(int count) {
        xLables = new String[count];
        maleVals = new int[count];
        femaleVals = new int[count];
    }
}
