/*
 * Hosts the Unity player inside an Android layout and bridges the game to native services: ads,
 * remote config, analytics events, purchases, vibration and scheduled local notifications.
 * onCreate sets up the SDK helper and remote config first, then builds the ad config from the
 * values remote config returns, then creates the purchase helper. Ad results arrive through the
 * EyuAdsListener callbacks and become small JSON messages sent through SdkInfoToUnity.SendToUnity,
 * keyed by an InfoEnum ordinal. The public methods take JSON strings, parse them and forward the
 * work to the SDK helpers. The static gCanLocalPush and gPushContents fields are shared with
 * NotiReceiver, which reads them when an alarm fires.
 */
package com.obbevel.pool.billiards2.eyu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConversionListener;
import com.eyu.common.SdkHelper;
import com.eyu.common.ad.EyuAdManager;
import com.eyu.common.ad.EyuAdsListener;
import com.eyu.common.ad.model.AdConfig;
import com.eyu.common.firebase.EventHelper;
import com.eyu.common.firebase.EyuRemoteConfigHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity implements EyuAdsListener {

    private static final String TAG = "MainActivity";

    /**
     * Remote config keys; InitAd registers the bundled raw resources as defaults under these three
     * keys before initAdConfig reads them back.
     */
    private final String mAdKeySetting = "ad_key_setting";
    private final String mAdReplaceSetting = "ad_setting";
    private final String mAdCacheSetting = "ad_cache_setting";
    /**
     * Ad place names passed to EyuAdManager; the listener callbacks compare adPlace against these
     * to decide which Unity message, if any, to send.
     */
    private final String mRewardReplaceAd = "reward_ad";
    private final String mInterReplaceAd = "inter_ad";
    private final String mBannerAd = "banner_ad";
    /**
     * Remote config keys read only by hotLevel (version check and content) and hotIterAd.
     */
    private final String mLevelVersion = "levelVersion";
    private final String mLevelHot = "dumgeon";
    private final String mInterHot = "interAdHot";
    private GamePurchase mPurchase;
    private View mBannerView;
    private LinearLayout mBannerLayout;
    /**
     * Set when a reward is granted and cleared when the reward ad closes; onAdClosed uses it to
     * tell a rewarded view from an ad closed without reward.
     */
    private boolean mRewardAdShowEnd;
    /**
     * Filled by localPush and read by NotiReceiver.showNotify, which picks one entry at random;
     * null until localPush has run in this process.
     */
    public static String[] gPushContents;
    /**
     * True only while the activity is paused: set in onPause, cleared in onCreate and onResume;
     * NotiReceiver posts a notification only when it is true.
     */
    public static boolean gCanLocalPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        FrameLayout unityContainer = findViewById(R.id.unityViewLayout);
        mBannerView = findViewById(R.id.bannerLayout);
        mBannerLayout = (LinearLayout) mBannerView;
        // mUnityPlayer comes from UnityPlayerActivity; adding it to the container puts the game
        // view inside this activity's own layout instead of making it the whole content view.
        unityContainer.addView(mUnityPlayer);

        gCanLocalPush = false;

        // InitAd runs SdkHelper.init, which comes before the SdkHelper calls that onResume and
        // onPause make.
        InitAd();
        initPurchase();
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume, so a notification alarm that arrives while the game is in
        // front posts nothing.
        gCanLocalPush = false;
        super.onResume();
        SdkHelper.onResume(this);
        EyuAdManager.getInstance().resume(this);
        // mPurchase is set in onCreate by initPurchase, so the null check only matters if that
        // setup did not complete.
        if (mPurchase != null) {
            mPurchase.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Set so that alarms firing while the game is in the background do show a notification.
        gCanLocalPush = true;
        super.onPause();
        SdkHelper.onPause(this);
        EyuAdManager.getInstance().pause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EyuAdManager.getInstance().destroyCurrent(this);
    }

    /**
     * Permission results are ignored here, and the superclass handler is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
    }

    @Override
    public void onAdLoaded(String adPlace, String adType) {
        // Only reward-ad loads are reported to Unity; interstitial and banner loads are silent.
        if (mRewardReplaceAd.equals(adPlace)) {
            RewardAdLoadSuc();
        }
    }

    @Override
    public void onAdReward(String adPlace, String adType) {
        // If this arrives before onAdClosed for the same ad, onAdClosed treats the view as
        // completed and sends no failure.
        mRewardAdShowEnd = true;
        try {
            JSONObject json = new JSONObject();
            json.put(SdkInfoToUnity.jsonType, SdkInfoToUnity.InfoEnum.rewardAdShowSuc.ordinal());
            SdkInfoToUnity.SendToUnity(json.toString());
        } catch (JSONException e) {
            Log.e("onAdReward fail", e.toString());
        }
    }

    @Override
    public void onAdShowed(String adPlace, String adType) {
        if (mInterReplaceAd.equals(adPlace)) {
            InterShowSuc();
        }
    }

    @Override
    public void onAdClosed(String adPlace, String adType) {
        // Example: reward then close sends only rewardAdShowSuc; a close with no reward sends
        // rewardAdShowFail. Either way the flag is reset for the next reward ad.
        if (mRewardReplaceAd.equals(adPlace)) {
            if (!mRewardAdShowEnd) {
                RewardAdShowFail();
            }
            mRewardAdShowEnd = false;
        }
    }

    @Override
    public void onAdLoadFailed(String adPlace, String adType, int errorCode) {
        // A failed interstitial load is reported to Unity as interAdShowFail; banner load failures
        // are not reported at all.
        if (mRewardReplaceAd.equals(adPlace)) {
            RewardAdLoadFail();
        } else if (mInterReplaceAd.equals(adPlace)) {
            InterShowFail();
        }
    }

    @Override
    public void onAdClicked(String adPlace, String adType) {

    }

    @Override
    public void onDefaultNativeAdClicked() {

    }

    @Override
    public void onImpression(String adPlace, String adType) {

    }

    /**
     * Initialises the SDK helper and attribution, seeds remote config with the three bundled ad
     * settings, starts a fetch and then builds the ad config straight away from whatever getString
     * returns at that point.
     */
    void InitAd() {
        SdkHelper.init(this);
        // All four attribution callbacks are empty, so conversion data is not used anywhere in
        // this class.
        SdkHelper.initAppFlyerSdk("YOUR_APPSFLYER_DEV_KEY", new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {

            }

            @Override
            public void onInstallConversionFailure(String s) {

            }
        }, getApplication(), "YOUR_GCM_SENDER_ID");

        mRewardAdShowEnd = false;

        Map<String, Object> defaultsMap = new HashMap<>();
        String keySetting = SdkHelper.readRawString(this, R.raw.ad_key_setting);
        String adSetting = SdkHelper.readRawString(this, R.raw.ad_setting);
        String adCacheSetting = SdkHelper.readRawString(this, R.raw.ad_cache_setting);
        defaultsMap.put(mAdKeySetting, keySetting);
        defaultsMap.put(mAdReplaceSetting, adSetting);
        defaultsMap.put(mAdCacheSetting, adCacheSetting);
        SdkHelper.initRemoteConfig(this, defaultsMap);
        EyuRemoteConfigHelper.fetchRemoteConfig();

        initAdConfig();
    }

    /**
     * Combines the three remote config JSON strings (place, key and cache settings) with the ad
     * network client IDs from string resources into one AdConfig. It registers this activity as
     * the listener, so every ad callback lands in the methods above.
     */
    void initAdConfig() {
        AdConfig config = new AdConfig();
        config.setAdPlaceConfigStr(EyuRemoteConfigHelper.getString(mAdReplaceSetting));
        config.setAdKeyConfigStr(EyuRemoteConfigHelper.getString(mAdKeySetting));
        config.setAdGroupConfigStr(EyuRemoteConfigHelper.getString(mAdCacheSetting));

        config.setAdmobClientId(getResources().getString(R.string.admod_serial));
        config.setUnityClientId(getResources().getString(R.string.unity_clientId));
        config.setVungleClientId(getResources().getString(R.string.vungle_clientId));

        config.setMintegralAppId(getResources().getString(R.string.mtg_id));
        config.setMintegralAppKey(getResources().getString(R.string.mtg_key));

        config.setFbNativeAdClickAreaControl(true);
        config.setReportEvent(false);

        EyuAdManager.getInstance().config(this, config, this);
    }

    void initPurchase(){
        mPurchase = new GamePurchase();
        mPurchase.Init(this);
    }

    /**
     * Load and show calls all use the fixed place names; their results come back only through the
     * listener callbacks, not through return values.
     */
    public void LoadRewardAd() {
        EyuAdManager.getInstance().loadRewardedVideoAd(mRewardReplaceAd);
    }
    public void LoadInterAd() {
        EyuAdManager.getInstance().loadInterstitialAd(mInterReplaceAd);
    }

    public void RewardAd() {
        EyuAdManager.getInstance().showRewardedVideoAd(this, mRewardReplaceAd);
    }
    public void InterAd() {
        EyuAdManager.getInstance().showInterstitialAd(this, mInterReplaceAd);
    }

    public void BannerAd() {
        // View.post runs the visibility change on the UI thread, whichever thread calls BannerAd;
        // the showBannerAd call below is not posted.
        mBannerView.post(new Runnable() {
            @Override
            public void run() {
                mBannerView.setVisibility(View.VISIBLE);
            }
        });
        EyuAdManager.getInstance().showBannerAd(this, mBannerLayout, mBannerAd);
    }

    public void HideBannerAd() {
        // Only hides the container and tells the ad manager nothing, so a later BannerAd call
        // makes the same layout visible again.
        mBannerView.post(new Runnable() {
            @Override
            public void run() {
                mBannerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    // 加载奖励广告失败
    void RewardAdLoadFail() {
        try {
            // Each of these messages carries only jsonType set to the InfoEnum ordinal, e.g.
            // rewardAdLoadFail sends {"jsonType":1}.
            JSONObject json = new JSONObject();
            json.put(SdkInfoToUnity.jsonType, SdkInfoToUnity.InfoEnum.rewardAdLoadFail.ordinal());
            SdkInfoToUnity.SendToUnity(json.toString());
        } catch (JSONException e) {
            Log.e("initScreen fail", e.toString());
        }
    }

    // 加载奖励广告成功
    void RewardAdLoadSuc() {
        try {
            JSONObject json = new JSONObject();
            json.put(SdkInfoToUnity.jsonType, SdkInfoToUnity.InfoEnum.rewardAdLoadSuc.ordinal());
            SdkInfoToUnity.SendToUnity(json.toString());
        } catch (JSONException e) {
            Log.e("initScreen fail", e.toString());
        }
    }

    // 展示奖励广告失败
    void RewardAdShowFail() {
        try {
            JSONObject json = new JSONObject();
            json.put(SdkInfoToUnity.jsonType, SdkInfoToUnity.InfoEnum.rewardAdShowFail.ordinal());
            SdkInfoToUnity.SendToUnity(json.toString());
        } catch (JSONException e) {
            Log.e("initScreen fail", e.toString());
        }
    }

    // 插屏广告展示成功
    void InterShowSuc() {
        try {
            JSONObject json = new JSONObject();
            json.put(SdkInfoToUnity.jsonType, SdkInfoToUnity.InfoEnum.interAdShowSuccess.ordinal());
            SdkInfoToUnity.SendToUnity(json.toString());
        } catch (JSONException e) {
            Log.e("initScreen fail", e.toString());
        }
    }

    // 插屏广告展示失败
    void InterShowFail() {
        try {
            JSONObject json = new JSONObject();
            json.put(SdkInfoToUnity.jsonType, SdkInfoToUnity.InfoEnum.interAdShowFail.ordinal());
            SdkInfoToUnity.SendToUnity(json.toString());
        } catch (JSONException e) {
            Log.e("initScreen fail", e.toString());
        }
    }

    /**
     * Expects a JSON array. [name] or [name, null] logs the event with no parameters, and [name,
     * key, value] logs one parameter as a JSON object string. For example, ["win","level",3] logs
     * "win" with {"level":3}. A missing third element throws JSONException, so the event is
     * dropped after the error is logged.
     */
    public void RecordEvent(String jsonStr){
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            String eventName = jsonArray.getString(0);
            if(jsonArray.isNull(1)) {
                EventHelper.logEvent(eventName,null);
            }
            else {
                String key = jsonArray.getString(1);
                Object value = jsonArray.get(2);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(key, value);
                EventHelper.logEvent(eventName, jsonObj.toString());
            }
        } catch (JSONException e) {
            Log.e("RecordEvent error", e.toString());
        }
    }

    /**
     * Expects {"eventName":..., "content":{...}} and copies every content entry into a map, so any
     * number of parameters goes out in one call; nested values stay as JSON objects or arrays. A
     * missing eventName or content skips the whole event.
     */
    public void RecordEvents(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            String eventName = obj.getString("eventName");
            JSONObject params = obj.getJSONObject("content");
            Iterator<String> iterator = params.keys();
            Map<String, Object> eventMap = new HashMap<>();
            while (iterator.hasNext()){
                String key = iterator.next();
                eventMap.put(key, params.get(key));
            }
            EventHelper.logEventMap(eventName, eventMap);
        } catch (JSONException e){
            Log.d(TAG, "RecordEvents error: " + e.toString());
        }

    }

    /**
     * Both "condition" and "stackTrace" keys are required; if either is missing, nothing is
     * reported.
     */
    public void reportError(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            String condition = obj.getString("condition");
            String stackTrace = obj.getString("stackTrace");
            DebugUtils.reportError(condition, stackTrace);
        } catch (JSONException e){
            Log.e("RecordEvent error", e.toString());
        }
    }

    public void ShakePhone() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * hotType is an ordinal of SdkInfoToUnity.hotUpdateEnum: 1 answers with level content, 2 with
     * interstitial settings, and 0 (None) sends nothing. It must lie between 0 and 2 to index
     * values().
     */
    public void HotUpdate(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int type = jsonObject.getInt("hotType");
            SdkInfoToUnity.hotUpdateEnum hotType = SdkInfoToUnity.hotUpdateEnum.values()[type];
            switch (hotType) {
                case Level:
                    hotLevel(jsonObject);
                    break;
                case InterAd:
                    hotIterAd();
                    break;
            }
        } catch (JSONException e) {
            Log.e("HotUpdate error", e.toString());
        }
    }

    /**
     * Answers only with content when the caller's version string equals the remote levelVersion
     * string. Example: with local "5", remote "5" and non-empty level content, Unity gets
     * {"jsonType":7,"hotType":1,"isSuc":true,"content":...}. If the remote version is "6", it gets
     * isSuc false and no content.
     */
    void hotLevel(JSONObject local) {
        try {
            JSONObject json = new JSONObject();

            json.put(SdkInfoToUnity.jsonType, SdkInfoToUnity.InfoEnum.hotUpdateBack.ordinal());
            json.put("hotType", SdkInfoToUnity.hotUpdateEnum.Level.ordinal());

            String versionStr = EyuRemoteConfigHelper.getString(mLevelVersion);
            String version = local.getString("version");
            if (!version.equals(versionStr)) {
                json.put("isSuc", false);
                SdkInfoToUnity.SendToUnity(json.toString());
                return;
            }

            String content = EyuRemoteConfigHelper.getString(mLevelHot);
            // An empty remote value also counts as no update, even when the versions match.
            if (content == null || content.length() == 0) {
                json.put("isSuc", false);
            } else {
                json.put("isSuc", true);
                json.put("content", content);
            }

            SdkInfoToUnity.SendToUnity(json.toString());
        } catch (JSONException e) {
            Log.e("initScreen fail", e.toString());
        }
    }

    /**
     * Sends nothing at all when the remote value is empty, unlike hotLevel, which always answers.
     * The content is parsed so that Unity receives a nested object rather than an escaped string;
     * if it is not valid JSON, the error is only logged.
     */
    void hotIterAd() {
        String content = EyuRemoteConfigHelper.getString(mInterHot);
        if (content != null && content.length() != 0) {
            try {
                JSONObject json = new JSONObject();
                json.put(SdkInfoToUnity.jsonType, SdkInfoToUnity.InfoEnum.hotUpdateBack.ordinal());
                json.put("hotType", SdkInfoToUnity.hotUpdateEnum.InterAd.ordinal());

                JSONObject adInfo = new JSONObject(content);
                json.put("content", adInfo);

                SdkInfoToUnity.SendToUnity(json.toString());
            } catch (JSONException e) {
                Log.e("initScreen fail", e.toString());
            }
        }
    }

    /**
     * Expects {"Time":["HH:mm:ss",...],"content":[...]}. Each time gets its own alarm, with its
     * array index as the request code, so alarms for different indices do not replace each other.
     * If a JSONException occurs part-way, the alarms already set stay set and gPushContents keeps
     * its old value.
     */
    void localPush(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonTime = jsonObject.getJSONArray("Time");
            JSONArray jsonContent = jsonObject.getJSONArray("content");
            for (int i = 0; i < jsonTime.length(); ++i) {
                String time = jsonTime.getString(i);
                timePush(time, i);
            }
            gPushContents = new String[jsonContent.length()];
            for (int i = 0; i < jsonContent.length(); ++i) {
                gPushContents[i] = jsonContent.getString(i);
            }

        } catch (JSONException e) {
            Log.e("HotUpdate error", e.toString());
        }
    }

    /**
     * Moves the current date to the given time of day, and to the same time tomorrow if that
     * moment has already passed. Example: at 21:00, "20:00:00" schedules 20:00 tomorrow and
     * "22:30:00" schedules 22:30 today. It needs three colon-separated integer fields; anything
     * else throws an unchecked exception that localPush does not catch.
     */
    void timePush(String time, int id) {
        String[] timeStr = time.split(":");
        Calendar calendar =  Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(timeStr[1]));
        calendar.set(Calendar.SECOND, Integer.parseInt(timeStr[2]));
        if (currentTime > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(this, NotiReceiver.class);
        intent.setAction("VIDEO_TIMER");
        // Every id uses the same action and receiver, so only the request code tells them apart;
        // calling again with the same id replaces that alarm.
        PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(
                Context.ALARM_SERVICE);
        // dst is only logged; the scheduling below uses the calendar time on the RTC clock.
        long dst = calendar.getTimeInMillis() - SystemClock.elapsedRealtime();
        Log.d("android-test", "当前系统时间: " + SystemClock.elapsedRealtime()
                + " 日历时间: " + calendar.getTimeInMillis()
                + " 间距: " + dst);
        // From API 23 the alarm may fire while the device is idle, and from API 19 it is exact and
        // one-shot, with NotiReceiver re-arming it. Older versions use a repeating daily alarm
        // instead, which is why NotiReceiver.resetTimer does nothing below API 19.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), SdkInfoToUnity.PUSH_GAP, sender);
        }
    }

    void testTimePush() {
        // Fires the notification alarm at the current time with request code 0, the same code that
        // NotiReceiver.resetTimer re-arms.
        Intent intent = new Intent(this, NotiReceiver.class);
        intent.setAction("VIDEO_TIMER");
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Log.d("android-test 系统时间", Long.toString(System.currentTimeMillis()));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), sender);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), sender);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), SdkInfoToUnity.PUSH_GAP, sender);
        }
    }

    void buySubscription(String goodId){
        // Purchase calls do nothing if initPurchase has not created mPurchase.
        if(mPurchase != null) {
            mPurchase.Buy(goodId);
        }
    }

    void queryGoods(String goodIds){
        if(mPurchase != null) {
            mPurchase.queryGoods();
        }
    }

    void recoverBuyInfo(){
        if(mPurchase != null) {
            mPurchase.queryBuyInfos();
        }
    }
}
