/*
 * Every load and show call reports to the single listener kept by config, synchronously and in the
 * order shown, so config must run before any of them; the banner adds its placeholder only to an
 * empty layout.
 */
package com.eyu.common.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eyu.common.ad.model.AdConfig;

/**
 * Stand-in for the publisher's ad manager and the ad networks behind it, which are not rebuilt:
 * every ad loads, a shown rewarded ad rewards, and the banner is a plain placeholder view.
 */
public class EyuAdManager {
    private static final EyuAdManager sInstance = new EyuAdManager();
    private EyuAdsListener mListener;

    public static EyuAdManager getInstance() {
        return sInstance;
    }

    public void config(Activity activity, AdConfig config, EyuAdsListener listener) {
        mListener = listener;
    }

    public void loadRewardedVideoAd(String adPlace) {
        mListener.onAdLoaded(adPlace, "rewardAd");
    }

    public void loadInterstitialAd(String adPlace) {
        mListener.onAdLoaded(adPlace, "interstitialAd");
    }

    public void showRewardedVideoAd(Activity activity, String adPlace) {
        mListener.onAdShowed(adPlace, "rewardAd");
        mListener.onAdReward(adPlace, "rewardAd");
        mListener.onAdClosed(adPlace, "rewardAd");
    }

    public void showInterstitialAd(Activity activity, String adPlace) {
        mListener.onAdShowed(adPlace, "interstitialAd");
        mListener.onAdClosed(adPlace, "interstitialAd");
    }

    public void showBannerAd(Activity activity, ViewGroup layout, String adPlace) {
        activity.runOnUiThread(() -> {
            if (layout.getChildCount() != 0) {
                return;
            }
            TextView banner = new TextView(activity);
            banner.setText("AD");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.DKGRAY);
            banner.setMinHeight(150);
            layout.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        });
    }

    public void resume(Activity activity) {
    }

    public void pause(Activity activity) {
    }

    public void destroyCurrent(Activity activity) {
    }
}
