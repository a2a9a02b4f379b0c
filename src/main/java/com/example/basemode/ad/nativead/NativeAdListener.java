/*
 * Callback told once a native ad has been loaded and placed.
 */
package com.example.basemode.ad.nativead;

public interface NativeAdListener {

    void onAdLoaded();
}
