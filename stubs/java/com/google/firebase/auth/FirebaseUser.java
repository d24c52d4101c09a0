// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served): a signed-in user, kept on
// this device only.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private String email;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> updateEmail(String email) {
        if (email == null || email.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        this.email = email;
        return Tasks.forResult(null);
    }
}
