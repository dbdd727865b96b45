/*
 * A plain data holder with public fields and no logic; tabFields and tabValues start as empty
 * lists, and every other field is null, zero or false until set.
 */
package com.evnenia.entice.shivsena;

import java.util.ArrayList;
import java.util.List;

/**
 * One change to a table, queued locally (tbl_sync2017) or received from the server. Its fields
 * are (de)serialised by fastjson and Gson under these names.
 */
public class synchData {
    public int qid;
    public int _id;
    public String tbl;
    public List<String> tabFields = new ArrayList<String>();
    public List<String> tabValues = new ArrayList<String>();
    public String sendTabs;
    public String sendVals;
    public int laid;
    public int partid;
    public int pdfid;
    public String updtOn;
    public String whrField;
    public boolean isString;
    public String whrValue;
    public String queryType;
}
