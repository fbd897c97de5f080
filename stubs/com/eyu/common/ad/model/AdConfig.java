package com.eyu.common.ad.model;

/**
 * Stand-in for the publisher's ad configuration (not served). The ad networks that would read
 * these settings are not rebuilt, so the setters keep nothing.
 */
public class AdConfig {
    public void setAdPlaceConfigStr(String value) {
    }

    public void setAdKeyConfigStr(String value) {
    }

    public void setAdGroupConfigStr(String value) {
    }

    public void setAdmobClientId(String value) {
    }

    public void setUnityClientId(String value) {
    }

    public void setVungleClientId(String value) {
    }

    public void setMintegralAppId(String value) {
    }

    public void setMintegralAppKey(String value) {
    }

    public void setFbNativeAdClickAreaControl(boolean value) {
    }

    public void setReportEvent(boolean value) {
    }
}
