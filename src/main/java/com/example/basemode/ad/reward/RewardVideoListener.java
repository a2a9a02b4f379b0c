/*
 * Receives the playback events of one rewarded-video show from RewardVideoAd, including a final
 * rewarded flag passed through onAdResult.
 */
package com.example.basemode.ad.reward;

import com.anythink.core.b.b;
import com.anythink.core.b.p;

/**
 * Events of one show, in the order play start, reward, play end, result, closed.
 */
public interface RewardVideoListener {

    void onAdPlayStart(b adInfo);

    void onAdClosed(b adInfo);

    void onAdClicked(b adInfo);

    void onReward(b adInfo);

    void onAdPlayEnd(b adInfo);

    void onAdPlayFailed(p adError, b adInfo);

    void onAdResult(b adInfo, boolean rewarded);
}
