/*
 * Callbacks for the owner of a splash ad. SplashAd calls the load, show, click and dismiss
 * callbacks directly from its own SDK callbacks.
 */
package com.example.basemode.ad.splash;

import android.content.Context;

import com.anythink.c.b.h;
import com.anythink.core.b.b;
import com.anythink.core.b.l;
import com.anythink.core.b.p;

/**
 * Events of one splash ad.
 */
public interface SplashAdListener {

    void onDownloadConfirm(Context context, b entity, l info);

    void onDeeplinkCallback(b entity, boolean isSuccess);

    void onAdLoaded();

    void onAdLoadFailed(p info);

    void onAdShow(b entity);

    void onAdClick(b entity);

    void onAdDismiss(b entity, h callbackInfo);
}
