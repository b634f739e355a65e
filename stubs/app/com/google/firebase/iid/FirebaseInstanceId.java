/*
 * Stand-in for Firebase's instance id (push messaging is a Google service that is not here): it
 * gives this installation one token, made the first time it is asked for.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            // Never null here. Firebase gives null until its servers issue a token.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
