package com.evvilio.banner;

import android.os.Handler;
import android.os.Looper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import standin.AdStandIn;

/** For a test: the ad stand-in answers 500 ms after a request, as over a slow network. */
@Implements(AdStandIn.class)
public class SlowAdNetwork {

    @Implementation
    protected static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).postDelayed(report, 500);
    }
}
