/*
 * Holds just a task's id and title, the same shape as SocialShare.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * A task given to the workers; its page is displaySocialShare/id on the server.
 */
public class SocialTask {
    public int id;
    public String title;
}
