/*
 * Holds public fields only; nothing here checks that from does not exceed to.
 */
package com.evnenia.entice.shivsena.appRegistration;

/**
 * A range of serial numbers of one part assigned to the signed-in user (from User.boothsJson).
 */
public class PartsAssignedCls {
    public int part_id;
    public int from;
    public int to;
}
