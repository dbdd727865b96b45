/*
 * Holds one registered worker as public fields; the location is kept twice, as locationId and as
 * the readable locationName, beside the app id.
 */
package com.evnenia.entice.shivsena.webClasses;

/**
 * A party worker registered by the signed-in user (parentId), as the server keeps it; location is
 * a taluka or a booth.
 */
public class Cadre {
    public int parentId;
    public int androidapps_id;
    public String name;
    public String designation;
    public String mobile;
    public int baselaid;
    public int basepartid;
    public int baseserial;
    public String epic;
    public int locationId;
    public String locationName;
}
