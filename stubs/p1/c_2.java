package p1;

import q1.d_2;
import r1.a_2;
import r1.b_2;
import r1.f;
import r1.j_2;
import r1.k_2;
import standin.AdStandIn;

/**
 * Stand-in for Chartboost's Interstitial, under the obfuscated names the code uses: d caches an
 * ad for the location (a no-ad error for an empty one), f tells whether one is cached, show
 * reports requested and shown, then dismissed on a later turn of the main looper.
 */
public final class c_2 {

    private final String location;
    private final d_2 callback;
    private boolean cached;

    public c_2(String location, d_2 callback, Object mediation) {
        this.location = location;
        this.callback = callback;
    }

    public void d() {
        AdStandIn.post(() -> {
            cached = !AdStandIn.isEmpty(location);
            callback.f(new b_2(), cached ? null : new a_2(a_2.Code.NO_AD_FOUND));
        });
    }

    public boolean f() {
        return cached;
    }

    public void show() {
        if (!cached) {
            AdStandIn.post(() -> callback.a(new k_2(), new j_2(new IllegalStateException("No ad is cached"))));
            return;
        }
        cached = false;
        AdStandIn.show(() -> {
            callback.h(new k_2());
            callback.a(new k_2(), null);
        }, () -> callback.b(new f()));
    }
}
