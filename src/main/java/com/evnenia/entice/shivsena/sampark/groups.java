package com.evnenia.entice.shivsena.sampark;

/**
 * A plain holder whose public fields are set directly, with no checks.
 */
public class groups {
    public int groupId;
    public String groupName;
    public String status;
}
