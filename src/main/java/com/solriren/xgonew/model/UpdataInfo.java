/*
 * Holds three strings from an update check: version, package and what is new. The accessors keep
 * the fields' m prefix in their names (getmVersion, setmPackage), and any field never set reads as
 * null.
 */
package com.solriren.xgonew.model;

/**
 * @Description: App更新Model
 */
public class UpdataInfo extends BaseVO {

    private String mVersion;
    private String mPackage;
    /** 更新内容 */
    private String mWhatsNew;

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public String getmPackage() {
        return mPackage;
    }

    public void setmPackage(String mPackage) {
        this.mPackage = mPackage;
    }

    public String getmWhatsNew() {
        return mWhatsNew;
    }

    public void setmWhatsNew(String mWhatsNew) {
        this.mWhatsNew = mWhatsNew;
    }
}
