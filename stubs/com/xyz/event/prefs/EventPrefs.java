/*
 * Stand-in for the event SDK, whose server can't be had: its preferences file.
 */
package com.xyz.event.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class EventPrefs {

    private final SharedPreferences prefs;

    private EventPrefs(Context context) {
        prefs = context.getSharedPreferences("event_prefs", Context.MODE_PRIVATE);
    }

    public static EventPrefs getInstance(Context context) {
        return new EventPrefs(context.getApplicationContext());
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }
}
