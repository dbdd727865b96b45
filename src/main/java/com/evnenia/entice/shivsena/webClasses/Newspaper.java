/*
 * Holds one newspaper's name, link and icon path as public fields.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * A newspaper: its name, its page and its icon (a path on the server).
 */
public class Newspaper {
    public String name;
    public String paperUrl;
    public String iconPath;
}
