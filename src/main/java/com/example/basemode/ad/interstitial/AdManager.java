/*
 * Process-wide registry that hands out one InterstitialAd per placement key, so repeated asks
 * reuse the same ad and its load state.
 */
package com.example.basemode.ad.interstitial;

import java.util.HashMap;
import java.util.Map;

/**
 * Interstitial ads by key, each made on the first ask and kept.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private final Map<String, InterstitialAd> ads = new HashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public InterstitialAd getAd(String key) {
        InterstitialAd ad = ads.get(key);
        // The first ask for a key creates the ad and stores it. Later asks with the same key
        // return that same instance.
        if (ad == null) {
            ad = new InterstitialAd(key);
            ads.put(key, ad);
        }
        return ad;
    }
}
