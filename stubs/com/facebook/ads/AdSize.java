package com.facebook.ads;

/** Stand-in for Facebook Audience Network's AdSize: a banner's width (-1: the parent's) and height in dp. */
public final class AdSize {

    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
