// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served): a provider's credential,
// made by FacebookAuthProvider, GoogleAuthProvider or TwitterAuthProvider.
package com.google.firebase.auth;

public class AuthCredential {

    private final String provider;
    private final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }

    String getToken() {
        return token;
    }
}
