package com.eyu.common.firebase;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the analytics service: each event is written to the log under the tag
 * "EventHelper" as its name and its params.
 */
public class EventHelper {
    private static final String TAG = "EventHelper";

    public static void logEvent(String eventName, String params) {
        Log.i(TAG, params == null ? eventName : eventName + " " + params);
    }

    public static void logEventMap(String eventName, Map<String, Object> params) {
        logEvent(eventName, new JSONObject(params).toString());
    }
}
