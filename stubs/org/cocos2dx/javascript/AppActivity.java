/*
 * Stand-in for the game app that hosts this library (a host program, not rebuilt): its game
 * screen. callNative(json) is how the library talks to the game's scripts; here each message is
 * logged and kept, so a run can read what the game was sent.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppActivity extends Activity {

    public static final List<String> NATIVE_CALLS = new ArrayList<>();

    public static void callNative(String json) {
        Log.i("AppActivity", "callNative " + json);
        NATIVE_CALLS.add(json);
    }
}
