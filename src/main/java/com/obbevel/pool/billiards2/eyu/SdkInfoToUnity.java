/*
 * Holds constants shared by the Android side and sends strings to the Unity object "sdkRoot"
 * through its "SdkCommonGet" method. The enum ordinals are the numbers written into the JSON
 * messages, so reordering or inserting constants changes the values that are sent.
 */
package com.obbevel.pool.billiards2.eyu;

import com.unity3d.player.UnityPlayer;

public class SdkInfoToUnity {
    public static String jsonType = "jsonType";
    /**
     * 24 hours in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000, which fits in an int before
     * widening to long.
     */
    public static final long PUSH_GAP = 1000 * 60 * 60 * 24;
    public static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static void SendToUnity(String content) {
        /* Unity接收方法 */
        UnityPlayer.UnitySendMessage(
                "sdkRoot",
                "SdkCommonGet",
                content
        );
    }



    /**
     * Sent as jsonType by ordinal: rewardAdLoadSuc is 0, rewardAdShowSuc 2, interAdShowFail 5,
     * hotUpdateBack 7.
     */
    public enum InfoEnum
    {
        rewardAdLoadSuc,
        rewardAdLoadFail,
        rewardAdShowSuc,
        rewardAdShowFail,
        interAdShowSuccess,
        interAdShowFail,
        androidVersion,
        hotUpdateBack,
        subscriptionState,
        subsProductInfo
    }

    /**
     * MainActivity.HotUpdate indexes values() with the received hotType, so None is 0, Level 1 and
     * InterAd 2.
     */
    public enum hotUpdateEnum {
        None,
        Level,
        InterAd,
    }
}
