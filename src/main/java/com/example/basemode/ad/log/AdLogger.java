/*
 * Writes ad log lines to Logcat at debug level under the tag AdLogger.
 */
package com.example.basemode.ad.log;

import android.util.Log;

public class AdLogger {

    public static void log(String message) {
        Log.d("AdLogger", message);
    }
}
