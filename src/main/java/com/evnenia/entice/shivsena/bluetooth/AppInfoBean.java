package com.evnenia.entice.shivsena.bluetooth;

/** The app details a slip may carry; PrintUtils.printMpt takes it and its callers pass none. */
public class AppInfoBean {
}
