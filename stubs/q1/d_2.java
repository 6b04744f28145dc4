package q1;

import r1.a_2;
import r1.b_2;
import r1.e;
import r1.f;
import r1.g;
import r1.h_2;
import r1.j_2;
import r1.k_2;

/**
 * Stand-in for Chartboost's interstitial callback, under the obfuscated names the code uses: f
 * cached (error null when loaded), h and a requested to show and shown (error null when shown),
 * b dismissed, e expired; c and g are reports this stand-in never makes.
 */
public interface d_2 {

    void f(b_2 cacheEvent, a_2 cacheError);

    void e(g expiredEvent);

    void a(k_2 showEvent, j_2 showError);

    void h(k_2 showEvent);

    void c(e event, r1.d_2 error);

    void g(h_2 event);

    void b(f dismissEvent);
}
