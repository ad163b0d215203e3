// Stand-in for Firebase Instance ID: one random push token per instance; see README.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = "token-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Drops the singleton: the next getInstance() makes a new token. */
    public static synchronized void reset() {
        instance = null;
    }

    public String getToken() {
        return token;
    }
}
