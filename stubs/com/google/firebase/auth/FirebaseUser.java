// Stand-in for Firebase's FirebaseUser: one seeded e-mail and password account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private String password;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Fails unless the credential holds this account's e-mail and current password. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        if (!email.equals(credential.email) || !hasPassword(credential.password)) {
            return Tasks.forException(new Exception("The password is invalid."));
        }
        return Tasks.forResult(null);
    }

    /**
     * Always succeeds at once, unlike Firebase, which can fail for a weak password or an old
     * sign-in.
     */
    public Task<Void> updatePassword(String newPassword) {
        password = newPassword;
        return Tasks.forResult(null);
    }

    boolean hasPassword(String candidate) {
        return password != null && password.equals(candidate);
    }
}
