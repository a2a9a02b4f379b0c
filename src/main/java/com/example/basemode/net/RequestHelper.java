/*
 * Prepares a game-server call in three steps that share one map. buildParams adds the common
 * fields, buildHeaders copies two of them into headers, and buildBody serialises the whole map as
 * JSON.
 */
package com.example.basemode.net;

import com.example.core.net.header.RequestHeaders;
import com.google.gson.Gson;
import com.hongbao.mclibrary.utils.DebugLog;
import com.xyz.event.EventInit;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the parts of a request to the game server.
 */
public class RequestHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The caller's params plus what every request carries.
     */
    public static Map<String, Object> buildParams(String path, Map<String, Object> params) {
        // Copies the caller's map, so that map is left unchanged. A caller key named sdkUid,
        // provinceId or timestamp is overwritten below.
        Map<String, Object> all = new HashMap<>(params);
        all.put("sdkUid", EventInit.getInstance().getSdkUid());
        all.put("provinceId", EventInit.getInstance().getProvinceId());
        // The header and the body carry the same timestamp, because both read it from this one
        // map.
        all.put("timestamp", System.currentTimeMillis());
        DebugLog.d("RequestHelper", path + " " + all);
        return all;
    }

    public static RequestHeaders buildHeaders(Map<String, Object> params) {
        // Reads the values put in by buildParams, so it needs that map. String.valueOf turns a
        // missing key into the text "null".
        return new RequestHeaders()
                .add("sdkUid", String.valueOf(params.get("sdkUid")))
                .add("timestamp", String.valueOf(params.get("timestamp")));
    }

    public static RequestBody buildBody(Map<String, Object> params) {
        return RequestBody.create(JSON, new Gson().toJson(params));
    }
}
