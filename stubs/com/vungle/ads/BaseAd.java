package com.vungle.ads;

/** Stand-in for Vungle's BaseAd: what every Vungle ad reports, its creative id once loaded. */
public abstract class BaseAd {

    String creativeId;

    public String getCreativeId() {
        return creativeId;
    }
}
