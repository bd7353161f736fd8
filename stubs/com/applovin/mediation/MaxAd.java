/*
 * Stand-in for an AppLovin MAX ad (an ad service, not rebuilt here): the network that served it.
 */
package com.applovin.mediation;

public class MaxAd {
    private final String networkName;

    public MaxAd(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkName() {
        return networkName;
    }
}
