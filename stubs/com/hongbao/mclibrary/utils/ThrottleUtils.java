/*
 * Stand-in for the maker's utility library (not to be had): throttling by key. A call is too
 * frequent when the same key last passed less than the given milliseconds ago.
 */
package com.hongbao.mclibrary.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class ThrottleUtils {

    private static final Map<String, Long> LAST_PASSED = new HashMap<>();

    public static boolean isTooFrequent(long millis) {
        return isTooFrequent(millis, "default");
    }

    public static synchronized boolean isTooFrequent(long millis, String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_PASSED.get(key);
        if (last != null && now - last < millis) {
            return true;
        }
        LAST_PASSED.put(key, now);
        return false;
    }
}
