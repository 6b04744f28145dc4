package com.facebook.ads;

/** Stand-in for Facebook Audience Network's Ad: what its callbacks report about (no member of it is read). */
public interface Ad {
}
