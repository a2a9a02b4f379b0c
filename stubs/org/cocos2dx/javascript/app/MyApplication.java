/*
 * Stand-in for the game app that hosts this library (a host program, not rebuilt): its
 * Application. It starts utilcode and registers the warm-start splash; isStrat tells LoginActivity
 * that the cold-start splash ad was already fetched in this process.
 */
package org.cocos2dx.javascript.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.example.basemode.activity.logout.SplashLifecycleCallbacks;

public class MyApplication extends Application {

    public static boolean isStrat;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        registerActivityLifecycleCallbacks(new SplashLifecycleCallbacks(this));
    }
}
