/*
 * Watches every activity's start and stop to detect when the app comes to the foreground, and then
 * launches SplashActivity for a warm-start ad. startedActivities goes up in onActivityStarted and
 * down in onActivityStopped, so it counts the activities now started, and its step from 0 to 1 is
 * the foreground moment. showSplashOnForeground then needs a non-null application, the
 * isSplashEnabled switch, a 3000 ms throttle and the AdConfig switch to pass before it calls
 * SplashActivity.start, which has its own checks. The other callbacks only log.
 */
package com.example.basemode.activity.logout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.basemode.ad.AdConfig;
import com.example.basemode.ad.log.AdLogger;
import com.hongbao.mclibrary.app.AppContext;
import com.hongbao.mclibrary.utils.DebugLog;
import com.hongbao.mclibrary.utils.ThrottleUtils;

/**
 * Registered on the Application; counts the started activities, so that the app's coming to the
 * foreground is a chance to show the warm-start splash.
 */
public class SplashLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private Application application;
    /**
     * Activities between onStart and onStop across the app; 0 means none is visible. Example: A
     * starts (1), A opens B and B starts (2), then A stops (1); no splash is shown, since the
     * count never returned to 0.
     */
    private int startedActivities;

    public SplashLifecycleCallbacks(Application application) {
        this.application = application;
    }

    /**
     * Master switch. It returns true here, and being public and non-final it can be overridden to
     * turn the splash off.
     */
    public boolean isSplashEnabled() {
        return true;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        DebugLog.d("ActivityLifeCycleCallba", "onActivityCreated   :" + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        DebugLog.d("ActivityLifeCycleCallba", "onActivityStarted   :" + activity.getClass().getCanonicalName());
        // Fires for every activity, including SplashActivity itself and in-app switches, but only
        // the first started activity means the app came to the foreground.
        if (startedActivities++ == 0) {
            showSplashOnForeground();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        DebugLog.d("ActivityLifeCycleCallba", "onActivityResumed   :" + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        DebugLog.d("ActivityLifeCycleCallba", "onActivityPaused   :" + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        DebugLog.d("ActivityLifeCycleCallba", "onActivityStopped   :" + activity.getClass().getCanonicalName());
        // Drops back to 0 when the last started activity stops, so the next start counts as a
        // return to the foreground.
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        DebugLog.d("ActivityLifeCycleCallba", "onActivitySaveInstanceState   :" + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        DebugLog.d("ActivityLifeCycleCallba", "onActivityDestroyed   :" + activity.getClass().getCanonicalName());
    }

    private void showSplashOnForeground() {
        if (application == null) {
            return;
        }
        //关闭开屏的总开关
        if (!isSplashEnabled()) {
            return;
        }

        //防止热启动重复拉取
        if(ThrottleUtils.isTooFrequent(3000)){
            return;
        }

        if (!AdConfig.getInstance(application).isEnabled()) {
            return;
        }
        try {
            AdLogger.log("这是热启动");
            // The application context is passed, hence the new-task flag in start; false makes the
            // splash only finish rather than open AppActivity. Any exception from starting is
            // printed and not rethrown into the lifecycle callback.
            SplashActivity.start(AppContext.getContext(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
