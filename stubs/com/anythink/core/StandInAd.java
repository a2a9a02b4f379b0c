/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): loads and shows one ad of a placement.
 * A load answers on the main looper after loadMillis, filled unless noFill is on (only tests and
 * runs set these). A show puts a placeholder (a solid block with the word 广告) into the given
 * container, reports it shown at once and a click when it is tapped; all but a native ad close by
 * themselves after SHOW_MILLIS, a rewarded one reporting its reward first.
 */
package com.anythink.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.b.b;
import com.anythink.core.b.p;

public class StandInAd {

    public static final int SPLASH = 0;
    public static final int INTERSTITIAL = 1;
    public static final int REWARDED = 2;
    public static final int NATIVE = 3;
    public static final long SHOW_MILLIS = 4000;

    /** When on, every load fails with "no fill". */
    public static boolean noFill;

    /** How long a load takes to answer. */
    public static long loadMillis;

    public interface Listener {
        void onLoaded();

        void onLoadFailed(p error);

        default void onShow(b info) {
        }

        default void onClick(b info) {
        }

        default void onReward(b info) {
        }

        default void onClose(b info) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final int format;
    private final Listener listener;
    private boolean ready;

    public StandInAd(String placementId, int format, Listener listener) {
        this.placementId = placementId;
        this.format = format;
        this.listener = listener;
    }

    public void load() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.onLoadFailed(new p("code:4001 no fill, placement " + placementId));
                } else {
                    ready = true;
                    listener.onLoaded();
                }
            }
        }, loadMillis);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, final ViewGroup container) {
        ready = false;
        final b info = new b("StandInNetwork", placementId);
        final TextView placeholder = new TextView(activity);
        placeholder.setText("广告");
        placeholder.setTextSize(32);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(format == NATIVE ? 0xFF5C6BC0 : 0xFF283593);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(info);
            }
        });
        if (container != null) {
            container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        listener.onShow(info);
        if (format == NATIVE) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (format == REWARDED) {
                    listener.onReward(info);
                }
                if (container != null) {
                    container.removeView(placeholder);
                }
                listener.onClose(info);
            }
        }, SHOW_MILLIS);
    }
}
