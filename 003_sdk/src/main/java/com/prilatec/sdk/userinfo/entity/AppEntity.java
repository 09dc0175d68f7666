/*
 * Holds one app record as three mutable string fields with a no-argument constructor and getter
 * and setter pairs, and prints all three in toString; UserEntity keeps a list of these records.
 */
package com.prilatec.sdk.userinfo.entity;

public class AppEntity {
    private String num;
    private String packageNm;
    private String appNm;

    public AppEntity(){
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPackageNm() {
        return packageNm;
    }

    public void setPackageNm(String packageNm) {
        this.packageNm = packageNm;
    }

    public String getAppNm() {
        return appNm;
    }

    public void setAppNm(String appNm) {
        this.appNm = appNm;
    }

    @Override
    public String toString() {
        // Null fields print inside the quotes as the text null, so an entity with nothing set
        // renders as num='null', packageNm='null', appNm='null'.
        return "AppEntity{" +
                "num='" + num + '\'' +
                ", packageNm='" + packageNm + '\'' +
                ", appNm='" + appNm + '\'' +
                '}';
    }
}
