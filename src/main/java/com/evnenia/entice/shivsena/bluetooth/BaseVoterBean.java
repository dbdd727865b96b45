package com.evnenia.entice.shivsena.bluetooth;

/** Base of VoterBean. */
public class BaseVoterBean {
}
