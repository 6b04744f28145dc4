package r1;

/** Stand-in for a Chartboost type, under the obfuscated name the code uses: the second argument of the callback c of q1.d_2, which the stand-in never reports. */
public final class d_2 {
}
