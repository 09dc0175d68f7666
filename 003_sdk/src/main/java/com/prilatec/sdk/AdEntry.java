/*
 * Holds the data for one ad slot as plain mutable fields, keyed by the zone id passed to the
 * constructor. Every string field starts as the empty string and age starts at -1, so an unset
 * value does not read as null. The setters do no checking, so callers can still store null or any
 * other text.
 */
package com.prilatec.sdk;

public class AdEntry {
    /**
     * Short codes meant for setGender. These fields are static but not final, so any code can
     * reassign them, and setGender accepts other values too.
     */
    public static String MALE = "m";
    public static String FEMALE = "f";
    private String bannerid = "";
    private String campaignid = "";
    private String zoneid = "";
    private String width = "";
    private String height = "";
    private String adcode = "";
    private String pubid = "";
    private String adtype = "";
    private String logurl = "";
    /**
     * advidx and areaidx are what Common puts in the a and z query parameters of its impression
     * and response log URLs.
     */
    private String advidx = "";
    private String areaidx = "";
    /**
     * Kept as text, so Common.CompareOrderAsc sorts it by string comparison, where "10" comes
     * before "9".
     */
    private String order = "";
    private String gender = "";
    /**
     * Stays -1 until setAge is called, while the string fields use the empty string for the same
     * purpose.
     */
    private int age = -1;
    private String keyword = "";
    private String directNo = "";
    private String bSize = "";

    /**
     * Size labels written as width x height. Nothing in this class checks bSize against them.
     */
    public static final String BANNER_320x50 = "320x50";
    public static final String BANNER_320x100 = "320x100";

    public static final String BANNER_300x250 = "300x250";

    /**
     * Sets only the zone id, which Common.makeUrl puts into the serving URL. Every other field
     * keeps its default until its setter is called.
     */
    public AdEntry(String id) {
        this.zoneid = id;
    }

    public String getBannerid() {
        return bannerid;
    }
    public void setBannerid(String bannerid) {
        this.bannerid = bannerid;
    }
    public String getCampaignid() {
        return campaignid;
    }
    public void setCampaignid(String campaignid) {
        this.campaignid = campaignid;
    }
    public String getZoneid() {
        return zoneid;
    }
    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }
    public String getWidth() {
        return width;
    }
    public void setWidth(String width) {
        this.width = width;
    }
    public String getHeight() {
        return height;
    }
    public void setHeight(String height) {
        this.height = height;
    }
    public String getAdcode() {
        return adcode;
    }
    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }
    public String getPubid() {
        return pubid;
    }
    public void setPubid(String pubid) {
        this.pubid = pubid;
    }
    public String getAdtype() {
        return adtype;
    }
    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }
    public String getLogurl() {
        return logurl;
    }
    public void setLogurl(String logurl) {
        this.logurl = logurl;
    }
    public String getAdvidx() {
        return advidx;
    }
    public void setAdvidx(String advidx) {
        this.advidx = advidx;
    }
    public String getAreaidx() {
        return areaidx;
    }
    public void setAreaidx(String areaidx) {
        this.areaidx = areaidx;
    }
    public String getOrder() {
        return order;
    }
    public void setOrder(String order) {
        this.order = order;
    }
    public String getGender() {
        return gender;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public int getAge() {
        return age;
    }
    public void setAge(int age) {
        this.age = age;
    }
    public String getKeyword() {
        return keyword;
    }
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    public String getDirectNo() {
        return directNo;
    }
    public void setDirectNo(String directNo) {
        this.directNo = directNo;
    }
    public String getbSize() {
        return bSize;
    }

    public void setbSize(String bSize) {
        this.bSize = bSize;
    }

    @Override
    public String toString() {
        // Prints only the identifying fields and bSize, leaving out width, height, order, gender,
        // age, keyword and the rest.
        return "AdEntry{" +
                "zoneid='" + zoneid + '\'' +
                ", adcode='" + adcode + '\'' +
                ", pubid='" + pubid + '\'' +
                ", adtype='" + adtype + '\'' +
                ", advidx='" + advidx + '\'' +
                ", areaidx='" + areaidx + '\'' +
                ", bSize='" + bSize + '\'' +
                '}';
    }
}
