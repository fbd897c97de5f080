package com.eyu.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.eyu.common.firebase.EyuRemoteConfigHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the publisher's SDK entry point (not served). The services it would start are not
 * rebuilt; it reads raw resources and hands remote-config defaults on.
 */
public class SdkHelper {
    public static void init(Activity activity) {
    }

    public static void initAppFlyerSdk(String devKey, AppsFlyerConversionListener listener,
                                       Application application, String gcmSenderId) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static String readRawString(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void initRemoteConfig(Context context, Map<String, Object> defaults) {
        EyuRemoteConfigHelper.setDefaults(defaults);
    }
}
