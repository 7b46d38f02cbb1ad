/*
 * Carries the app update details: whether the update is forced, the version name and numeric
 * versionCode, download URL, display size and release notes, with one getter and one setter per
 * field and no other logic.
 */
package com.normeno.app.ykq.shop.diagnosis.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable{


    /**
     * forceUpdate : true
     * appVersion : 3.6.5
     * appDownloadUrl : http://download.example/app.apk
     * appPackageSizeStr : 32.8MB
     * appVersionDescription : 1.解决bug，停留在开屏页的情况</br>2.解决小锁芯，添加商品的问题</br>3.完善支付查询接口
     */
    private boolean forceUpdate;
    private String appVersion;
    private String appDownloadUrl;
    /**
     * The size is kept as preformatted display text such as "32.8MB", not as a number, so it
     * cannot be compared or summed without parsing.
     */
    private String appPackageSizeStr;
    /**
     * The sample description separates items with </br> tags, so the text may contain HTML-style
     * line breaks that the display has to handle.
     */
    private String appVersionDescription;
    /**
     * versionCode is an int kept separately from the appVersion string, so numeric comparison uses
     * this field and not the dotted name.
     */
    private int versionCode;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getAppPackageSizeStr() {
        return appPackageSizeStr;
    }

    public void setAppPackageSizeStr(String appPackageSizeStr) {
        this.appPackageSizeStr = appPackageSizeStr;
    }

    public String getAppVersionDescription() {
        return appVersionDescription;
    }

    public void setAppVersionDescription(String appVersionDescription) {
        this.appVersionDescription = appVersionDescription;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
