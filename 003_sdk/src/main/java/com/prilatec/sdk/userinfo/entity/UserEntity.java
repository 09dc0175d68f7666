/*
 * Carries one device-and-user record as eighteen string fields plus a list of AppEntity records,
 * each read and written through a plain getter and setter pair. All values are kept as strings,
 * including numeric-looking ones such as coordinates and memory amounts, so any parsing or
 * formatting belongs to callers. Nothing is validated or defaulted; every field stays null until
 * its setter runs.
 */
package com.prilatec.sdk.userinfo.entity;

import java.util.List;

public class UserEntity {
    private String id			    ;
    private String packageNm		 ;
    private String modelNm			 ;
    private String apiVer			 ;
    private String relVer			 ;
    private String mccMnc			 ;
    private String country			 ;
    private String networkTp		 ;
    private String wifiNm			 ;
    private String ipAddr			 ;
    /**
     * Latitude and longitude are plain strings, so no numeric range or format is enforced here and
     * any text a caller passes is stored unchanged.
     */
    private String latitude			 ;
    private String longitude		 ;
    private String addr				 ;
    /**
     * These memory and data amounts carry no unit in their type, and this class sets none, so code
     * that writes them and code that reads them must agree on one.
     */
    private String remainMemory	 ;
    private String totalMemory	 ;
    private String mobileData		 ;
    private String totalData		 ;
    private String deviceType		 ;

    /**
     * Starts null, not empty, so code that loops over getAppList must handle null when setAppList
     * was never called.
     */
    private List<AppEntity> appList;

    public String getId() {
        return id;
    }

    /**
     * Leaves every field null; the record is filled one field at a time through the setters.
     */
    public UserEntity(){
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageNm() {
        return packageNm;
    }

    public void setPackageNm(String packageNm) {
        this.packageNm = packageNm;
    }

    public String getModelNm() {
        return modelNm;
    }

    public void setModelNm(String modelNm) {
        this.modelNm = modelNm;
    }

    public String getApiVer() {
        return apiVer;
    }

    public void setApiVer(String apiVer) {
        this.apiVer = apiVer;
    }

    public String getRelVer() {
        return relVer;
    }

    public void setRelVer(String relVer) {
        this.relVer = relVer;
    }

    public String getMccMnc() {
        return mccMnc;
    }

    public void setMccMnc(String mccMnc) {
        this.mccMnc = mccMnc;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getNetworkTp() {
        return networkTp;
    }

    public void setNetworkTp(String networkTp) {
        this.networkTp = networkTp;
    }

    public String getWifiNm() {
        return wifiNm;
    }

    public void setWifiNm(String wifiNm) {
        this.wifiNm = wifiNm;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getRemainMemory() {
        return remainMemory;
    }

    public void setRemainMemory(String remainMemory) {
        this.remainMemory = remainMemory;
    }

    public String getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    public String getMobileData() {
        return mobileData;
    }

    public void setMobileData(String mobileData) {
        this.mobileData = mobileData;
    }

    public String getTotalData() {
        return totalData;
    }

    public void setTotalData(String totalData) {
        this.totalData = totalData;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns the stored list reference itself, so changes made through the returned list show up
     * in this entity.
     */
    public List<AppEntity> getAppList() {
        return appList;
    }

    /**
     * Keeps the given reference without copying it, so later changes the caller makes to that list
     * are visible here; null is accepted.
     */
    public void setAppList(List<AppEntity> appList) {
        this.appList = appList;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, wrapping each string in single quotes so an
        // unset one shows as 'null'. The appList is appended through the list's own toString,
        // which calls AppEntity.toString for each element; one entry gives
        // appList=[AppEntity{num='1', ...}], and an unset list gives appList=null.
        return "UserEntity{" +
                "id='" + id + '\'' +
                ", packageNm='" + packageNm + '\'' +
                ", modelNm='" + modelNm + '\'' +
                ", apiVer='" + apiVer + '\'' +
                ", relVer='" + relVer + '\'' +
                ", mccMnc='" + mccMnc + '\'' +
                ", country='" + country + '\'' +
                ", networkTp='" + networkTp + '\'' +
                ", wifiNm='" + wifiNm + '\'' +
                ", ipAddr='" + ipAddr + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", addr='" + addr + '\'' +
                ", remainMemory='" + remainMemory + '\'' +
                ", totalMemory='" + totalMemory + '\'' +
                ", mobileData='" + mobileData + '\'' +
                ", totalData='" + totalData + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", appList=" + appList +
                '}';
    }
}
