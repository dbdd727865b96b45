/*
 * Holds one voter record as plain public fields, filled by Gson from JSON and read by the flagging
 * screen and the list adapter. _id picks the local tbl_voters row, que5 holds the voter type key,
 * color picks the photo border colour, and psid, voterno, previousserial and previousward build
 * photo paths.
 */
package com.evnenia.entice.shivsena;

public class VoterInfo
{
    public int _id;
    public int previousserial;
    public int previousward;
    public int aid;
    public int psid;
    public String psname;
    public int spid;
    public int fid;
    public int basepartid;
    public int baseserial;
    public int baselaid;
    public String partbname;
    public String vname;
    public String vsurname;
    public String vmname;
    public String age;
    public String sex;
    public String vcard;
    public String rid;
    public String houseno;
    public String nativePlace;
    public String mobile;
    public String aniversary;
    public String birthdate;
    public String adhar;
    public String color;
    public String homelocation;
    public String housetype;
    public String status;
    public String photo;
    public String que1;
    public String que2;
    public String que3;
    public String que4;
    public String que5;
    public String que7;
    public String newaddr;
    public String isvoted;
    public String isdead;
    public int jid;
    public int gid;
    public int groupId;
    public String blood;
    public int oid;
    public int kid;
    public int voterno;
    /**
     * Package-private, unlike the other fields, and false until set.
     */
    boolean selectedVoter=false;
}
