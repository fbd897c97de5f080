package com.eyu.common.firebase;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote-config server: the fetched values are the JSON object in the file named
 * by the system property "remote.config"; without it only the defaults answer.
 */
public class EyuRemoteConfigHelper {
    private static final String TAG = "EyuRemoteConfigHelper";
    private static final Map<String, Object> sDefaults = new HashMap<>();
    private static JSONObject sFetched = new JSONObject();

    public static void setDefaults(Map<String, Object> defaults) {
        sDefaults.clear();
        sDefaults.putAll(defaults);
    }

    public static void fetchRemoteConfig() {
        sFetched = new JSONObject();
        String path = System.getProperty("remote.config");
        if (path == null) {
            return;
        }
        try {
            sFetched = new JSONObject(Files.readString(Paths.get(path)));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "fetch failed: " + e);
        }
    }

    public static String getString(String key) {
        if (sFetched.has(key)) {
            return sFetched.optString(key);
        }
        Object value = sDefaults.get(key);
        return value == null ? "" : value.toString();
    }
}
