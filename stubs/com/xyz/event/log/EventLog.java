/*
 * Stand-in for the event SDK, whose server can't be had: its log, here android.util.Log.
 */
package com.xyz.event.log;

import android.util.Log;

public class EventLog {

    public static void print(String message) {
        Log.i("EventLog", message);
    }
}
