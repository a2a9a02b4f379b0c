/*
 * Stand-in for the maker's utility library (not to be had): the app's preferences, one
 * SharedPreferences file of the Application.
 */
package com.hongbao.mclibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hongbao.mclibrary.app.AppContext;

public class PrefsHelper {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("mclibrary_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
