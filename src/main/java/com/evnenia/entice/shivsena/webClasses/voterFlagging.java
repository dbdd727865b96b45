/*
 * Holds one queued flagging entry as public fields, keyed by the three base ints and vcard.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * One voter's voter type (que5) as the flagging screen queues it and sends it to the server; the
 * voter is named by assembly, part and serial, and card number.
 */
public class voterFlagging {
    public int baselaid;
    public int basepartid;
    public int baseserial;
    public String vcard;
    public String que5;
}
