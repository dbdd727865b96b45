/*
 * Holds just a post's id and title as public fields.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * A post to share; its page is displaySocialShare/id on the server.
 */
public class SocialShare {
    public int id;
    public String title;
}
