/*
 * Plain data holder that extends BaseVoterBean with thirty-one private String fields, each read
 * and written only through its own getter and setter pair. Every value, age and dob included, is
 * kept as text, so any parsing or validation falls to the code that reads the bean. The setters
 * store whatever they are given without checks, and a field read before it is set returns null.
 */
package com.evnenia.entice.shivsena.bluetooth;

public class VoterBean extends BaseVoterBean {
    private String vcardid;
    private String houseNo;
    private String address;
    private String mobno1;
    private String familyid;
    private String boothAddress;
    private String voted;
    private String taluka;
    private String neweaddress;
    private String demands;

    /**
     * These accessors come before the field they use; Java resolves fields anywhere in the class
     * body, so the order has no effect.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    private String sex;
    /**
     * Stored as text, so ordering by age needs parsing first: compared as strings, "9" sorts after
     * "10".
     */
    private String age;
    private String mobno2;
    private String professionName;
    private String castName;
    /**
     * No date format is enforced here; the getter returns exactly the string the setter received.
     */
    private String dob;
    private String assemblyname;
    private String society;
    private String flatinfo;
    /**
     * Like every field here, these may hold null or an empty string, and callers must tell the two
     * apart themselves.
     */
    private String extrainfo1;
    private String extrainfo2;
    private String extracheck1;
    private String extracheck2;
    private String emailid;
    private String boothid;
    private String gat;
    private String gan;
    /**
     * Their accessors keep the lowercase e right after get or set, as in geteLastName and
     * seteLastName; code that finds accessors by name must use that spelling.
     */
    private String eLastName;
    private String eFirstName;
    private String eMiddleName;
    private String assemblyMapping;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Getters hand out the stored String itself; strings are immutable, so callers cannot change
     * the bean through the returned value.
     */
    public String getVcardid() {
        return vcardid;
    }

    public void setVcardid(String vcardid) {
        this.vcardid = vcardid;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobno1() {
        return mobno1;
    }

    public void setMobno1(String mobno1) {
        this.mobno1 = mobno1;
    }

    public String getFamilyid() {
        return familyid;
    }

    public void setFamilyid(String familyid) {
        this.familyid = familyid;
    }

    public String getBoothAddress() {
        return boothAddress;
    }

    public void setBoothAddress(String boothAddress) {
        this.boothAddress = boothAddress;
    }

    public String getVoted() {
        return voted;
    }

    public void setVoted(String voted) {
        this.voted = voted;
    }

    public String getTaluka() {
        return taluka;
    }

    public void setTaluka(String taluka) {
        this.taluka = taluka;
    }

    public String getMobno2() {
        return mobno2;
    }

    public void setMobno2(String mobno2) {
        this.mobno2 = mobno2;
    }

    public String getNeweaddress() {
        return neweaddress;
    }

    public void setNeweaddress(String neweaddress) {
        this.neweaddress = neweaddress;
    }

    public String getDemands() {
        return demands;
    }

    public void setDemands(String demands) {
        this.demands = demands;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCastName() {
        return castName;
    }

    public void setCastName(String castName) {
        this.castName = castName;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getAssemblyname() {
        return assemblyname;
    }

    public void setAssemblyname(String assemblyname) {
        this.assemblyname = assemblyname;
    }

    public String getSociety() {
        return society;
    }

    public void setSociety(String society) {
        this.society = society;
    }

    public String getFlatinfo() {
        return flatinfo;
    }

    public void setFlatinfo(String flatinfo) {
        this.flatinfo = flatinfo;
    }

    public String getExtrainfo1() {
        return extrainfo1;
    }

    public void setExtrainfo1(String extrainfo1) {
        this.extrainfo1 = extrainfo1;
    }

    public String getExtrainfo2() {
        return extrainfo2;
    }

    public void setExtrainfo2(String extrainfo2) {
        this.extrainfo2 = extrainfo2;
    }

    public String getExtracheck1() {
        return extracheck1;
    }

    public void setExtracheck1(String extracheck1) {
        this.extracheck1 = extracheck1;
    }

    public String getExtracheck2() {
        return extracheck2;
    }

    public void setExtracheck2(String extracheck2) {
        this.extracheck2 = extracheck2;
    }

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public String getBoothid() {
        return boothid;
    }

    public void setBoothid(String boothid) {
        this.boothid = boothid;
    }

    public String getGat() {
        return gat;
    }

    public void setGat(String gat) {
        this.gat = gat;
    }

    public String getGan() {
        return gan;
    }

    public void setGan(String gan) {
        this.gan = gan;
    }

    public String geteLastName() {
        return eLastName;
    }

    public void seteLastName(String eLastName) {
        this.eLastName = eLastName;
    }

    public String geteFirstName() {
        return eFirstName;
    }

    public void seteFirstName(String eFirstName) {
        this.eFirstName = eFirstName;
    }

    public String geteMiddleName() {
        return eMiddleName;
    }

    public void seteMiddleName(String eMiddleName) {
        this.eMiddleName = eMiddleName;
    }

    public String getAssemblyMapping() {
        return assemblyMapping;
    }

    public void setAssemblyMapping(String assemblyMapping) {
        this.assemblyMapping = assemblyMapping;
    }
}
