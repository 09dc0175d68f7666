/*
 * Holds one ad's settings and server-given values as mutable string fields plus an int age;
 * nothing is validated or converted. Every string field starts empty and age starts at -1, so
 * getters return those until a setter runs, and a setter given null stores null. AdClient reads
 * zoneid to build the serving URL, areaidx and advidx for log URLs, and order for sorting.
 */
package com.prilatec.sdk;

public class AdEntry {
    /**
     * Gender values for setGender, which does not check its argument; these are not final, so code
     * can reassign them.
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
    private String advidx = "";
    private String areaidx = "";
    private String order = "";
    private String price = "";
    private String gender = "";
    private int age = -1;
    private String keyword = "";
    private String directNo = "";
    private String bSize = "";

    /**
     * Size strings have the form width x height; setbSize accepts any string, not just these
     * three.
     */
    public static final String BANNER_320x50 = "320x50";
    public static final String BANNER_320x100 = "320x100";
    public static final String BANNER_300x250 = "300x250";

    /**
     * Only the zone id is taken here, which is enough for AdClient.buildAdUrl straight after
     * construction.
     */
    public AdEntry(String zoneid){
        this.zoneid = zoneid;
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

    /**
     * Appended unencoded as the area_idx parameter of the serving URL.
     */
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

    /**
     * Sent as the a parameter of LogTask log URLs.
     */
    public String getAdvidx() {
        return advidx;
    }

    public void setAdvidx(String advidx) {
        this.advidx = advidx;
    }

    /**
     * Sent as the z parameter of LogTask log URLs, separate from zoneid, which only the serving
     * URL uses.
     */
    public String getAreaidx() {
        return areaidx;
    }

    public void setAreaidx(String areaidx) {
        this.areaidx = areaidx;
    }

    /**
     * Kept as a string and compared lexicographically by AdClient.OrderComparator, so numeric
     * orders need equal width to sort by value: 02 sorts before 10, but 2 sorts after 10.
     */
    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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
        // Lists every field as name='value', with age unquoted; a null string field prints as
        // null.
        return "AdEntry{" +
                "bannerid='" + bannerid + '\'' +
                ", campaignid='" + campaignid + '\'' +
                ", zoneid='" + zoneid + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", adcode='" + adcode + '\'' +
                ", pubid='" + pubid + '\'' +
                ", adtype='" + adtype + '\'' +
                ", logurl='" + logurl + '\'' +
                ", advidx='" + advidx + '\'' +
                ", areaidx='" + areaidx + '\'' +
                ", order='" + order + '\'' +
                ", price='" + price + '\'' +
                ", gender='" + gender + '\'' +
                ", age=" + age +
                ", keyword='" + keyword + '\'' +
                ", directNo='" + directNo + '\'' +
                ", bSize='" + bSize + '\'' +
                '}';
    }
}
