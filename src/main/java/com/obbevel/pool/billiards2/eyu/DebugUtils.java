/*
 * Sends error and debug text to Crashlytics. reportError logs the first line, the prefix and the
 * full message, then records a CustomException, and it skips repeats for a minute. log writes to
 * both Crashlytics and Logcat.
 */
package com.obbevel.pool.billiards2.eyu;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class DebugUtils {
    private static String lastError ;
    private static long lastErrorTime = -1;
    
    public static void reportError(String prefix, String message)
    {
        if (message == null)
            return;

        // The repeat check keys on prefix plus message and counts from the last send. If a message
        // is sent at 0 ms, the same text at 30000 ms is dropped, but at 61000 ms it is sent again.
        long time = System.currentTimeMillis();

        // Skip identical errors reported again within one minute
        if (lastError != null && lastError.equals(prefix + message) && time < lastErrorTime + 1000 * 60)
        {
            Log.d("DebugUtils", "report the same CSharp Error...");

            return;
        }

        lastError = prefix + message;       
        lastErrorTime =  time;
        String line[] = message.split("\n");

        // split drops trailing empty strings, so a message made only of newlines gives a
        // zero-length array and nothing is sent.
        if (line == null || line.length <= 0)
            return;

       String title = line[0];      

        Crashlytics.log(title);
        Crashlytics.log(prefix);
        Crashlytics.log(message);
        Crashlytics.logException(new CustomException(prefix, message));
    }

    private static String TAG = "EventUtils";

    public static void log(String prefix, String message) {
        try {
            Crashlytics.log(Log.DEBUG, prefix, message);
            Log.d(prefix, message);
        } catch (Exception ex) {
            Log.e(TAG, "log error", ex);
        }
    }
}
