/*
 * Single callback through which HttpClient.execute delivers each answer, on the main thread.
 */
package com.example.core.net;

public interface RequestCallback {

    /**
     * @param result the answer, or null when the call failed
     * @param code   the code that the request was executed with
     */
    void onResult(Object result, boolean fromCache, int code);
}
