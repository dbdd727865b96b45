/*
 * isException tells whether result is a refusal message or JSON.
 */
package com.evnenia.entice.shivsena;

/**
 * The server's answer envelope: result holds JSON text, or the message of a refusal.
 */
public class myResults {
    public boolean isException;
    public String result;
}
