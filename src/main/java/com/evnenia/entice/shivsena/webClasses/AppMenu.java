/*
 * Holds one dashboard menu entry as public fields and has no methods, so every reader takes each
 * value exactly as received.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * One card of the dashboard menu: actas names the screen it opens; other entries show a web page,
 * contents itself when isUrl is 1, else the server's page for this id. iconImage is relative to
 * webServerUrl.
 */
public class AppMenu {
    public int id;
    public String menuName;
    public String actas;
    public String iconImage;
    public int isUrl;
    public String contents;
}
