/*
 * Formats analytics events as single text lines and hands them to the event SDK's EventLog.print.
 * Each public method supplies a fixed event name and fixed field names to one private formatter,
 * which joins them in order.
 */
package com.example.core.stats;

import com.xyz.event.log.EventLog;

/**
 * Stats events, each sent as one line through the event SDK's log.
 */
public class StatsLogger {

    public static void init() {
        // Only records a session_start line with the current epoch milliseconds; nothing else is
        // set up.
        log("session_start", "time", String.valueOf(System.currentTimeMillis()));
    }

    public static void logEvent(String event) {
        log("event", "name", event);
    }

    public static void logAdRequest(String page, String placementId) {
        log("ad_request", "page", page, "placement", placementId);
    }

    public static void logAdLoaded(String page, String placementId) {
        log("ad_loaded", "page", page, "placement", placementId);
    }

    public static void logAdLoadFailed(String page, String placementId, String error) {
        log("ad_load_failed", "page", page, "placement", placementId, "error", error);
    }

    public static void logAdShow(String page, String placementId, String adSourceId, String network) {
        log("ad_show", "page", page, "placement", placementId, "source", adSourceId, "network", network);
    }

    public static void logAdClick(String page, String placementId, String adType, String adSourceId, String network) {
        log("ad_click", "page", page, "placement", placementId, "type", adType, "source", adSourceId, "network", network);
    }

    private static void log(String event, String... fields) {
        // For example, logAdRequest("home", "p1") prints "stats ad_request page=home
        // placement=p1". Values are written as given, with no quoting.
        StringBuilder line = new StringBuilder("stats ").append(event);
        // fields must come as name, value pairs: the loop steps by two and reads i + 1, so an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            line.append(' ').append(fields[i]).append('=').append(fields[i + 1]);
        }
        EventLog.print(line.toString());
    }
}
