/*
 * Stand-in for the event SDK, whose server can't be had. getSdkUid: this install's id, made once
 * and kept in EventPrefs. getProvinceId: the province the SDK's server assigns, kept in EventPrefs;
 * the first ask stores the stand-in's one (an empty stored value means the server gave none).
 * getHttpCar: the SDK's gate for the app's requests, passing a path unless it is blocked.
 */
package com.xyz.event;

import com.blankj.utilcode.util.Utils;
import com.xyz.event.prefs.EventPrefs;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class EventInit {

    private static final String STAND_IN_PROVINCE = "440000";
    private static final EventInit INSTANCE = new EventInit();

    private final HttpCar httpCar = new HttpCar();

    public static EventInit getInstance() {
        return INSTANCE;
    }

    private EventPrefs prefs() {
        return EventPrefs.getInstance(Utils.getApp());
    }

    public synchronized String getSdkUid() {
        String sdkUid = prefs().getString("sdkUid");
        if (sdkUid == null) {
            sdkUid = UUID.randomUUID().toString();
            prefs().putString("sdkUid", sdkUid);
        }
        return sdkUid;
    }

    public synchronized String getProvinceId() {
        String provinceId = prefs().getString("provinceId");
        if (provinceId == null) {
            provinceId = STAND_IN_PROVINCE;
            prefs().putString("provinceId", provinceId);
        }
        return provinceId;
    }

    public HttpCar getHttpCar() {
        return httpCar;
    }

    public static class HttpCar {

        /** Paths the SDK's server has blocked; none in a normal start. */
        public final Set<String> blockedPaths = new HashSet<>();

        public boolean checkHttpAction(String path) {
            return !blockedPaths.contains(path);
        }
    }
}
