/*
 * Launches MainActivity with a remote config and checks the jsonType 7 replies that HotUpdate
 * sends to Unity. For hotType 1, the level content from dumgeon is sent only when the requested
 * version equals levelVersion; otherwise isSuc is false. For hotType 2, the interAdHot string is
 * sent parsed into a JSON object.
 */
package com.obbevel.pool.billiards2.eyu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/** Level and interstitial settings from the remote config. */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
    @Test
    public void levelContentOnlyForTheRemoteVersionAndAdSettingsAsAnObject() {
        MainActivity activity = UnityHost.launch(
                "{\"levelVersion\":\"2\",\"dumgeon\":\"[1,2]\",\"interAdHot\":\"{\\\"gap\\\":30}\"}", null).get();
        ShadowLog.clear();

        activity.HotUpdate("{\"hotType\":1,\"version\":\"2\"}");
        activity.HotUpdate("{\"hotType\":1,\"version\":\"1\"}");
        activity.HotUpdate("{\"hotType\":2}");
        // hotType 0 sends nothing, which is why three calls give three messages in the list below.
        activity.HotUpdate("{\"hotType\":0}");

        assertEquals(Arrays.asList(
                "{\"jsonType\":7,\"hotType\":1,\"isSuc\":true,\"content\":\"[1,2]\"}",
                "{\"jsonType\":7,\"hotType\":1,\"isSuc\":false}",
                "{\"jsonType\":7,\"hotType\":2,\"content\":{\"gap\":30}}"), UnityHost.unity());
    }

    @Test
    public void emptyRemoteValuesGiveNoLevelAndNoAdSettings() {
        MainActivity activity = UnityHost.launch("{\"levelVersion\":\"2\"}", null).get();
        ShadowLog.clear();

        activity.HotUpdate("{\"hotType\":1,\"version\":\"2\"}");
        // With interAdHot missing, hotType 2 sends nothing at all, whereas hotType 1 still answers
        // with a failure.
        activity.HotUpdate("{\"hotType\":2}");

        assertEquals(Collections.singletonList("{\"jsonType\":7,\"hotType\":1,\"isSuc\":false}"), UnityHost.unity());
    }
}
