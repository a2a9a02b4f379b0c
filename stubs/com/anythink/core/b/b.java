/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): the info of a shown ad.
 */
package com.anythink.core.b;

public class b {

    private final String networkName;
    private final String adSourceId;

    public b(String networkName, String adSourceId) {
        this.networkName = networkName;
        this.adSourceId = adSourceId;
    }

    /** The ad network's name. */
    public String a() {
        return networkName;
    }

    /** The id of the ad source that filled. */
    public String c() {
        return adSourceId;
    }
}
