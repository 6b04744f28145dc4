package r1;

/** Stand-in for Chartboost's show event, under the obfuscated name the code uses (no member of it is read). */
public final class k_2 {
}
