package com.vungle.ads;

import android.content.Context;
import standin.AdStandIn;

/** Stand-in for Vungle's VungleAds: init reports success for a non-empty app id, an error for an empty one, on the main looper. */
public final class VungleAds {

    private VungleAds() {
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.isEmpty(appId)) {
                listener.onError(new VungleError(2, "App id is empty"));
            } else {
                listener.onSuccess();
            }
        });
    }
}
