/*
 * Holds the signed-in user as public fields; boothsJson keeps the booths as raw, unparsed JSON
 * text.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * The signed-in user, as the server sends it.
 */
public class User {
    public int id;
    public int laid;
    public String name;
    public String mobile;
    public String designation;
    public String status;
    public String userType;
    public String boothsJson;
}
