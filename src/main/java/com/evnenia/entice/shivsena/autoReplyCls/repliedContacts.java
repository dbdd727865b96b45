/*
 * Plain data holder; replySaveAdapter shows contactNo and formats messageOn and messageTime as an
 * integer date and time.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

public class repliedContacts {
    public int _id;
    public String contactNo;
    public int repliedWith;
    public int messageOn;
    public int messageTime;
    public String msg;
}
