package com.yandex.mobile.ads.banner;

import android.content.Context;

/** Stand-in for Yandex Mobile Ads' BannerAdSize: a banner's width and height in dp. */
public final class BannerAdSize {

    private static final int STICKY_HEIGHT = 50;

    private final int width;
    private final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A sticky banner of the given width, at the standard banner height. */
    public static BannerAdSize sticky(Context context, int width) {
        return new BannerAdSize(width, STICKY_HEIGHT);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
