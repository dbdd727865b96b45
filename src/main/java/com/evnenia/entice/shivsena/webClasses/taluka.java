/*
 * Holds one taluka's ids, names and pincode as public fields; the pincode is text.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * A taluka of the assembly (laid), as getTaluka sends it; the cadre screen also lists booths in
 * this form.
 */
public class taluka {
    public int id;
    public int laid;
    public String taluka;
    public String district;
    public String pincode;
}
