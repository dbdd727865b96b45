package com.evnenia.entice.shivsena.helpers;

import android.support.v4.content.FileProvider;

/**
 * Adds no behavior of its own; everything comes from FileProvider.
 */
public class GenericFileProvider extends FileProvider {
    /*
    This class is needed to provide a file  URI across apps
     */
}
