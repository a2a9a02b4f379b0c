/*
 * Process-wide map that lets one screen hand a loaded SplashAd to another by key.
 */
package com.example.basemode.ad.splash;

import java.util.HashMap;
import java.util.Map;

/**
 * Splash ads kept by key between their load and their show.
 */
public class SplashAdCache {

    private static final SplashAdCache INSTANCE = new SplashAdCache();

    private final Map<String, SplashAd> ads = new HashMap<>();

    public static SplashAdCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, SplashAd splashAd) {
        // put replaces any ad already stored under the key. get returns null for a key that was
        // never put, and entries are never removed.
        ads.put(key, splashAd);
    }

    public SplashAd get(String key) {
        return ads.get(key);
    }
}
