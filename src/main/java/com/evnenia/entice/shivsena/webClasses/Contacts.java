/*
 * Holds one contact's name, mobile number and email in public fields.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * An important contact of the app, as the server lists it.
 */
public class Contacts {
    public String name;
    public String mobile;
    public String emailId;
}
