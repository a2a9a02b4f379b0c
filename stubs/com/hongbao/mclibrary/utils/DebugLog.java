/*
 * Stand-in for the maker's utility library (not to be had): debug logging through android.util.Log.
 */
package com.hongbao.mclibrary.utils;

import android.util.Log;

public class DebugLog {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
