package r1;

/** Stand-in for Chartboost's expiry event, under the obfuscated name the code uses (no member of it is read; the stand-in's ads do not expire). */
public final class g {
}
