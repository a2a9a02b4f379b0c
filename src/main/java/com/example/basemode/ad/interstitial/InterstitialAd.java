/*
 * Wraps one interstitial StandInAd for a placement: load starts a fetch, isReady reports whether
 * it can be shown, and show draws it. This object is also the SDK's listener, and it only logs the
 * load outcome.
 */
package com.example.basemode.ad.interstitial;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.StandInAd;
import com.anythink.core.b.p;
import com.example.basemode.ad.log.AdLogger;

/**
 * One interstitial ad; it shows over the whole window.
 */
public class InterstitialAd implements StandInAd.Listener {

    private final String placementId;
    private final StandInAd ad;

    public InterstitialAd(String placementId) {
        this.placementId = placementId;
        ad = new StandInAd(placementId, StandInAd.INTERSTITIAL, this);
    }

    public void load() {
        ad.load();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show(Activity activity) {
        // The window's decor view is used as the container, so the ad covers the activity's whole
        // window.
        ad.show(activity, (ViewGroup) activity.getWindow().getDecorView());
    }

    @Override
    public void onLoaded() {
        AdLogger.log("插屏加载成功: " + placementId);
    }

    @Override
    public void onLoadFailed(p error) {
        AdLogger.log("插屏加载失败: " + error.e());
    }
}
