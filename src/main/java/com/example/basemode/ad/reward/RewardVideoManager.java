/*
 * Process-wide registry that keeps one RewardVideoAd per placement key, for reuse across screens.
 */
package com.example.basemode.ad.reward;

import java.util.HashMap;
import java.util.Map;

/**
 * Rewarded video ads by key, each made on the first ask and kept.
 */
public class RewardVideoManager {

    private static final RewardVideoManager INSTANCE = new RewardVideoManager();

    private final Map<String, RewardVideoAd> ads = new HashMap<>();

    public static RewardVideoManager getInstance() {
        return INSTANCE;
    }

    public RewardVideoAd getAd(String key) {
        RewardVideoAd ad = ads.get(key);
        // An absent key gets a new ad stored under it. The same key later returns the stored ad,
        // with its load state and listeners.
        if (ad == null) {
            ad = new RewardVideoAd(key);
            ads.put(key, ad);
        }
        return ad;
    }
}
