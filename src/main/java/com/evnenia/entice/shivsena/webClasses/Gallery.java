/*
 * Holds one gallery image's path and caption as public fields.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * An image on the server (imgPath, relative to webServerUrl) with its description.
 */
public class Gallery {
    public String description;
    public String imgPath;
}
