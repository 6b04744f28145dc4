package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxAd: a loaded ad and the network that served it. */
public final class MaxAd {

    private final String networkName;

    public MaxAd(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkName() {
        return networkName;
    }
}
