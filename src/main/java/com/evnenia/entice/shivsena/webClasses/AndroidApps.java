/*
 * Carries the app's server-side settings as bare public fields with no methods; unset ints read 0
 * and unset strings null.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * The app's settings on the server: the client, its assembly and the features it offers.
 */
public class AndroidApps {
    public int laid;
    public String clientName;
    public String splashImage;
    public int complaint;
    public int impContacts;
    public int newspaper;
    public int jobcard;
    public int gallery;
    public int quiz;
}
