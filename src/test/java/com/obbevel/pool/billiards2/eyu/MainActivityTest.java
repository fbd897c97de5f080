package com.obbevel.pool.billiards2.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.eyu.common.firebase.EyuRemoteConfigHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsUnityPlayerAndReportsSubscriptionAndProducts() {
        MainActivity activity = UnityHost.launch(null, UnityHost.PRODUCTS).get();

        FrameLayout unityView = activity.findViewById(R.id.unityViewLayout);
        assertTrue(unityView.getChildAt(0) instanceof UnityPlayer);
        assertTrue(activity.findViewById(R.id.bannerLayout) instanceof LinearLayout);
        assertEquals("{}", EyuRemoteConfigHelper.getString("ad_cache_setting").trim());
        assertTrue(UnityHost.unity().contains("{\"jsonType\":8,\"isSuc\":false}"));
        assertTrue(UnityHost.unity().contains(
                "{\"weekPrice\":\"$1\",\"monthPrice\":\"$2\",\"freeDay\":3,\"yearPrice\":\"$3\",\"jsonType\":9}"));
    }
}
