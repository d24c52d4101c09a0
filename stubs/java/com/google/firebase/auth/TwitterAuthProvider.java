// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served).
package com.google.firebase.auth;

public class TwitterAuthProvider {

    public static final String PROVIDER_ID = "twitter.com";

    private TwitterAuthProvider() {
    }

    public static AuthCredential getCredential(String token, String secret) {
        return new AuthCredential(PROVIDER_ID, token + ":" + secret);
    }
}
