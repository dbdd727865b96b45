/*
 * Holds one village's id and name as public fields.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * A village of the assembly, offered by the PI form.
 */
public class Villages {
    public int id;
    public String name;
}
