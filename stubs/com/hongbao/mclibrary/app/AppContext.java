/*
 * Stand-in for the maker's utility library (not to be had): the Application, as utilcode keeps it.
 */
package com.hongbao.mclibrary.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class AppContext {

    public static Application getContext() {
        return Utils.getApp();
    }
}
