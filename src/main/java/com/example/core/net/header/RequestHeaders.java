/*
 * Ordered, chainable map of header names to values that HttpClient's interceptor copies onto each
 * outgoing request.
 */
package com.example.core.net.header;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers of one request.
 */
public class RequestHeaders {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public RequestHeaders add(String name, String value) {
        // Adding a name again replaces its value but keeps its first position.
        headers.put(name, value);
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
