/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): a load error.
 */
package com.anythink.core.b;

public class p {

    private final String message;

    public p(String message) {
        this.message = message;
    }

    /** The error's full text. */
    public String e() {
        return message;
    }
}
