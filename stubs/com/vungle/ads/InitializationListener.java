package com.vungle.ads;

/** Stand-in for Vungle's InitializationListener. */
public interface InitializationListener {

    void onSuccess();

    void onError(VungleError vungleError);
}
