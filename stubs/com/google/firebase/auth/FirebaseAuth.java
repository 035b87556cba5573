// Stand-in for Firebase Authentication: a local sign-in that accepts any well-formed e-mail and non-empty password.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Succeeds for an e-mail containing "@" and a non-empty password; the uid is derived from the e-mail. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || !email.contains("@"))
            return Tasks.forException(new IllegalArgumentException("The e-mail address is badly formatted."));
        if (password == null || password.isEmpty())
            return Tasks.forException(new IllegalArgumentException("The password is empty."));
        String uid = UUID.nameUUIDFromBytes(email.trim().toLowerCase().getBytes(StandardCharsets.UTF_8)).toString();
        currentUser = new FirebaseUser(uid, email);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
