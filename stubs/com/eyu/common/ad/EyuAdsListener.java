package com.eyu.common.ad;

/**
 * Stand-in for the publisher's ad callbacks (not served): what the ad networks report.
 */
public interface EyuAdsListener {
    void onAdLoaded(String adPlace, String adType);

    void onAdReward(String adPlace, String adType);

    void onAdShowed(String adPlace, String adType);

    void onAdClosed(String adPlace, String adType);

    void onAdLoadFailed(String adPlace, String adType, int errorCode);

    void onAdClicked(String adPlace, String adType);

    void onDefaultNativeAdClicked();

    void onImpression(String adPlace, String adType);
}
