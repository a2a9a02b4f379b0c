/*
 * Process-wide holder that answers whether ads are switched on, read from a boolean resource on
 * every call.
 */
package com.example.basemode.ad;

import android.content.Context;

import com.smail.androidlibrary.R;

/**
 * The ads switch, R.bool.ad_enabled.
 */
public class AdConfig {

    private static AdConfig instance;

    private final Context context;

    private AdConfig(Context context) {
        // Keeps the application context, so the singleton does not hold on to the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return context.getResources().getBoolean(R.bool.ad_enabled);
    }
}
