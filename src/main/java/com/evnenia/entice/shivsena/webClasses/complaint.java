/*
 * Holds one complaint as public fields; userId is a String although the ids beside it are ints,
 * and unset lat and lng read 0.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * A complaint of the signed-in user, as the server lists it; image_path is the photo's full URL.
 */
public class complaint {
    public int app_id;
    public int complaintId;
    public String title;
    public String msg;
    public String address;
    public String userId;
    public String status;
    public String complaintOn;
    public String image_path;
    public double lat;
    public double lng;
}
