/*
 * Stand-in for the maker's utility library (not to be had): which activities are alive. utilcode
 * tracks them from the Application's activity lifecycle (from creation until destruction).
 */
package com.hongbao.mclibrary.app;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;

public class AppActivityManager {

    public static boolean isActivityRunning(Context context, String className) {
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (activity.getClass().getName().equals(className) && !activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }
}
