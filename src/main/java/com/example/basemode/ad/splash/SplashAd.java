/*
 * Wraps one splash StandInAd whose placement depends on cold or warm start. A caller sets the
 * listener, calls load, waits for onAdLoaded, then calls show with a container. Every SDK callback
 * goes straight to that listener, so it must be set, and not null, before load.
 */
package com.example.basemode.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.c.b.h;
import com.anythink.core.StandInAd;
import com.anythink.core.b.b;
import com.anythink.core.b.p;
import com.example.basemode.ad.log.AdLogger;

/**
 * One splash ad, cold start or warm start, handing each SDK event to its listener. Ready from a
 * fill until shown.
 */
public class SplashAd implements StandInAd.Listener {

    private final String placementId;
    private final StandInAd ad;
    private SplashAdListener listener;

    public SplashAd(Activity activity) {
        this(activity, false);
    }

    public SplashAd(Activity activity, boolean warmStart) {
        // The one-argument constructor passes false, so it always uses the placement
        // "splash_cold".
        placementId = warmStart ? "splash_warm" : "splash_cold";
        ad = new StandInAd(placementId, StandInAd.SPLASH, this);
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * @param report    logs the request
     * @param warmStart whether the request is for a warm start
     */
    public void load(boolean report, boolean warmStart) {
        // The report flag only controls logging; the load itself always starts.
        if (report) {
            AdLogger.log((warmStart ? "热启动" : "冷启动") + "开屏请求: " + placementId);
        }
        ad.load();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show(Activity activity, ViewGroup container, boolean warmStart) {
        // Here warmStart only picks the log wording. The placement was fixed at construction, so
        // passing a different value does not change which ad is shown.
        AdLogger.log((warmStart ? "热启动" : "冷启动") + "开屏展示: " + placementId);
        ad.show(activity, container);
    }

    @Override
    public void onLoaded() {
        listener.onAdLoaded();
    }

    @Override
    public void onLoadFailed(p error) {
        listener.onAdLoadFailed(error);
    }

    @Override
    public void onShow(b info) {
        listener.onAdShow(info);
    }

    @Override
    public void onClick(b info) {
        listener.onAdClick(info);
    }

    @Override
    public void onClose(b info) {
        listener.onAdDismiss(info, new h());
    }
}
