/*
 * Wraps one rewarded StandInAd. load reports its outcome to a load listener; show plays the ad
 * full-window and forwards playback events to a show listener. A flag records whether a reward was
 * earned during the current show. The two listeners are kept apart, so a load and a show can each
 * have their own receiver.
 */
package com.example.basemode.ad.reward;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.StandInAd;
import com.anythink.core.b.b;
import com.anythink.core.b.p;
import com.example.basemode.ad.log.AdLogger;

/**
 * One rewarded video ad; it shows over the whole window.
 */
public class RewardVideoAd implements StandInAd.Listener {

    private final StandInAd ad;
    private RewardVideoLoadListener loadListener;
    private RewardVideoListener listener;
    /**
     * True once onReward fires in the current show; every show resets it.
     */
    private boolean rewarded;

    public RewardVideoAd(String placementId) {
        ad = new StandInAd(placementId, StandInAd.REWARDED, this);
    }

    public void load(Activity activity, RewardVideoLoadListener loadListener) {
        this.loadListener = loadListener;
        ad.load();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show(Activity activity, RewardVideoListener listener) {
        this.listener = listener;
        // Cleared before showing, so a reward earned in an earlier show cannot count for this one.
        rewarded = false;
        ad.show(activity, (ViewGroup) activity.getWindow().getDecorView());
    }

    /**
     * Loads again for the next show, telling no one.
     */
    public void reload() {
        // Dropping the load listener means this load's success or failure reaches only the log,
        // never an earlier caller's listener.
        loadListener = null;
        ad.load();
    }

    @Override
    public void onLoaded() {
        if (loadListener != null) {
            loadListener.onLoaded();
        }
    }

    @Override
    public void onLoadFailed(p error) {
        AdLogger.log("激励视频加载失败: " + error.e());
        if (loadListener != null) {
            loadListener.onLoadFailed(error);
        }
    }

    @Override
    public void onShow(b info) {
        listener.onAdPlayStart(info);
    }

    @Override
    public void onClick(b info) {
        listener.onAdClicked(info);
    }

    @Override
    public void onReward(b info) {
        rewarded = true;
        listener.onReward(info);
    }

    @Override
    public void onClose(b info) {
        listener.onAdPlayEnd(info);
        // Reports the flag after play end and before closed. For example, closing without any
        // onReward gives onAdResult(info, false).
        listener.onAdResult(info, rewarded);
        listener.onAdClosed(info);
    }
}
