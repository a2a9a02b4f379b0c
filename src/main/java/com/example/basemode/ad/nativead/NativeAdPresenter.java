/*
 * Loads a native ad for a numbered type and, as soon as it loads, shows it inside a
 * caller-supplied container and then notifies the listener. Load failures are only logged, so the
 * listener hears nothing in that case.
 */
package com.example.basemode.ad.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.StandInAd;
import com.anythink.core.b.p;
import com.example.basemode.ad.log.AdLogger;

/**
 * Loads a native ad and puts it into the given container.
 */
public class NativeAdPresenter implements StandInAd.Listener {

    private final Activity activity;
    private final ViewGroup container;
    private final NativeAdListener listener;
    private final StandInAd ad;

    public NativeAdPresenter(int adType, Activity activity, ViewGroup container, NativeAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        // The placement id is built from the type; for example, adType 3 gives "native_3".
        ad = new StandInAd("native_" + adType, StandInAd.NATIVE, this);
    }

    public void loadAd() {
        ad.load();
    }

    @Override
    public void onLoaded() {
        // Shows the ad before notifying, so the listener finds it already in the container.
        ad.show(activity, container);
        listener.onAdLoaded();
    }

    @Override
    public void onLoadFailed(p error) {
        AdLogger.log("原生广告加载失败: " + error.e());
    }
}
