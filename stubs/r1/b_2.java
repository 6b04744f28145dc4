package r1;

/** Stand-in for Chartboost's cache event, under the obfuscated name the code uses (no member of it is read). */
public final class b_2 {
}
