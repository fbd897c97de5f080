/*
 * Prepares the inputs MainActivity reads at startup by writing the remote config and the product
 * list to temporary files named by system properties. Between tests it empties the static owned
 * purchases, then runs the activity through setup and drains the main looper. unity and log read
 * back Robolectric's captured log lines. Call idle after anything that posts to the main looper
 * and before checking its effects.
 */
package com.obbevel.pool.billiards2.eyu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches MainActivity as Android does and reads what Unity receives. */
final class UnityHost {
    static final String PRODUCTS = "[{\"productId\":\"com.obbevel.pool.billiards2.eyu.vip_weekly\",\"price\":\"$1\"},"
            + "{\"productId\":\"com.obbevel.pool.billiards2.eyu.month\",\"price\":\"$2\",\"freeTrialPeriod\":\"P3D\"},"
            + "{\"productId\":\"com.obbevel.pool.billiards2.eyu.vip_year\",\"price\":\"$3\",\"freeTrialPeriod\":\"P1W\"}]";

    /** Sets the remote config and the store's products (null: none), then launches the activity. */
    static ActivityController<MainActivity> launch(String remoteConfig, String products) {
        property("remote.config", remoteConfig);
        property("play.products", products);
        // ownedPurchases is static, so purchases added by an earlier test would otherwise still
        // count as owned.
        BillingClient.ownedPurchases.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Delivers the billing answers posted during setup, so startup messages such as jsonType 8
        // and 9 are in the log when launch returns.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages Unity has received, oldest first. */
    static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Drops the prefix by its length, leaving only the JSON payload, for example
            // {"jsonType":0}.
            messages.add(item.msg.substring("sdkRoot.SdkCommonGet ".length()));
        }
        return messages;
    }

    static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Points the system property name at a file holding json, or clears it for null. */
    static void property(String name, String json) {
        if (json == null) {
            System.clearProperty(name);
            return;
        }
        try {
            File file = File.createTempFile(name, ".json");
            // Deleted when the JVM exits, not at the end of the test.
            file.deleteOnExit();
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            System.setProperty(name, file.getPath());
        } catch (IOException e) {
            // Turns a failed write into a test failure, since the property could not be set.
            throw new AssertionError(e);
        }
    }
}
