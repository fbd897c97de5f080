/*
 * Launches MainActivity through UnityHost and checks its startup state, along with the ad, banner
 * and vibration calls Unity makes. Startup must place a UnityPlayer as the first child of
 * unityViewLayout and report no subscription as jsonType 8 with isSuc false. With products listed,
 * startup must also send a jsonType 9 price message. Pause and resume toggle
 * MainActivity.gCanLocalPush. Ad callbacks are invoked directly, and each expected list gives the
 * jsonType codes Unity receives in call order.
 */
package com.obbevel.pool.billiards2.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.eyu.common.firebase.EyuRemoteConfigHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsUnityPlayerAndReportsSubscriptionAndProducts() {
        MainActivity activity = UnityHost.launch(null, UnityHost.PRODUCTS).get();

        FrameLayout unityView = activity.findViewById(R.id.unityViewLayout);
        assertTrue(unityView.getChildAt(0) instanceof UnityPlayer);
        assertTrue(activity.findViewById(R.id.bannerLayout) instanceof LinearLayout);
        // No remote config file is set, yet ad_cache_setting still reads as {} once trimmed.
        assertEquals("{}", EyuRemoteConfigHelper.getString("ad_cache_setting").trim());
        assertTrue(UnityHost.unity().contains("{\"jsonType\":8,\"isSuc\":false}"));
        // The prices come from UnityHost.PRODUCTS: $1 weekly, $2 monthly and $3 yearly. freeDay 3
        // comes from the month product's P3D trial; the year's P1W trial does not appear.
        assertTrue(UnityHost.unity().contains(
                "{\"weekPrice\":\"$1\",\"monthPrice\":\"$2\",\"freeDay\":3,\"yearPrice\":\"$3\",\"jsonType\":9}"));
    }

    @Test
    public void pauseLetsLocalPushesShowAndResumeStopsThem() {
        ActivityController<MainActivity> controller = UnityHost.launch(null, null);

        controller.pause();
        assertTrue(MainActivity.gCanLocalPush);
        controller.resume();
        assertFalse(MainActivity.gCanLocalPush);
    }

    @Test
    public void rewardedAdReportsLoadRewardLoadFailureAndCloseWithoutReward() {
        MainActivity activity = UnityHost.launch(null, null).get();
        ShadowLog.clear();

        activity.LoadRewardAd();
        activity.RewardAd();
        activity.onAdLoadFailed("reward_ad", "rewardAd", 3);
        activity.onAdClosed("reward_ad", "rewardAd");

        // One message per call, in call order: LoadRewardAd sends 0, RewardAd sends 2, the load
        // failure sends 1 and the close without a reward sends 3.
        assertEquals(Arrays.asList("{\"jsonType\":0}", "{\"jsonType\":2}", "{\"jsonType\":1}", "{\"jsonType\":3}"),
                UnityHost.unity());
    }

    @Test
    public void interstitialAdReportsShownAndLoadFailure() {
        MainActivity activity = UnityHost.launch(null, null).get();
        ShadowLog.clear();

        activity.LoadInterAd();
        activity.InterAd();
        activity.onAdLoadFailed("inter_ad", "interstitialAd", 3);

        assertEquals(Arrays.asList("{\"jsonType\":4}", "{\"jsonType\":5}"), UnityHost.unity());
    }

    @Test
    public void bannerShowsInBannerLayoutAndHides() {
        MainActivity activity = UnityHost.launch(null, null).get();
        LinearLayout banner = activity.findViewById(R.id.bannerLayout);

        activity.HideBannerAd();
        // Banner changes are posted to the main looper, so each is idled before the visibility
        // check.
        UnityHost.idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());

        activity.BannerAd();
        UnityHost.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner view itself is the single child added to bannerLayout.
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void shakePhoneVibrates() {
        MainActivity activity = UnityHost.launch(null, null).get();

        activity.ShakePhone();

        // ShakePhone is expected to vibrate for 100 ms.
        assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
