/*
 * Receives whether a rewarded video load succeeded or failed.
 */
package com.example.basemode.ad.reward;

import com.anythink.core.b.p;

public interface RewardVideoLoadListener {

    void onLoaded();

    void onLoadFailed(p adError);
}
