/*
 * Wraps a single assembly id, laid, in a public field.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * The assembly constituency the app works in.
 */
public class Assemblies {
    public int laid;
}
