package com.google.firebase.perf.network;

/** Stand-in for Firebase Performance's FirebasePerfUrlConnection: nothing is measured here, so instrument hands the connection back as it is. */
public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
