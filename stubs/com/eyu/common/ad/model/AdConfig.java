package com.eyu.common.ad.model;

/**
 * Stand-in for the publisher's ad configuration (not served): it holds what MainActivity sets.
 */
public class AdConfig {
    private String mAdPlaceConfigStr;
    private String mAdKeyConfigStr;
    private String mAdGroupConfigStr;
    private String mAdmobClientId;
    private String mUnityClientId;
    private String mVungleClientId;
    private String mMintegralAppId;
    private String mMintegralAppKey;
    private boolean mFbNativeAdClickAreaControl;
    private boolean mReportEvent;

    public void setAdPlaceConfigStr(String value) {
        mAdPlaceConfigStr = value;
    }

    public void setAdKeyConfigStr(String value) {
        mAdKeyConfigStr = value;
    }

    public void setAdGroupConfigStr(String value) {
        mAdGroupConfigStr = value;
    }

    public void setAdmobClientId(String value) {
        mAdmobClientId = value;
    }

    public void setUnityClientId(String value) {
        mUnityClientId = value;
    }

    public void setVungleClientId(String value) {
        mVungleClientId = value;
    }

    public void setMintegralAppId(String value) {
        mMintegralAppId = value;
    }

    public void setMintegralAppKey(String value) {
        mMintegralAppKey = value;
    }

    public void setFbNativeAdClickAreaControl(boolean value) {
        mFbNativeAdClickAreaControl = value;
    }

    public void setReportEvent(boolean value) {
        mReportEvent = value;
    }
}
