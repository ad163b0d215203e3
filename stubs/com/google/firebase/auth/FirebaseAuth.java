// Stand-in for Firebase Authentication: e-mail and password accounts from the seed; see README.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Seed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
        Object seed = Seed.get("accounts");
        if (seed instanceof List) {
            for (Object item : (List<?>) seed) {
                Map<?, ?> account = (Map<?, ?>) item;
                FirebaseUser user = new FirebaseUser((String) account.get("uid"),
                        (String) account.get("email"), (String) account.get("password"));
                accounts.put(user.getEmail(), user);
            }
        }
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Drops the singleton: the next getInstance() starts again from the seed, signed out. */
    public static synchronized void reset() {
        instance = null;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Like the real service, refuses an empty e-mail or password by throwing. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email.isEmpty() || password.isEmpty()) {
            throw new IllegalArgumentException("E-mail and password must not be empty.");
        }
        FirebaseUser user = accounts.get(email);
        // Failures here are plain Exceptions, whereas Firebase fails the task with
        // FirebaseAuthException subclasses.
        if (user == null) {
            return Tasks.forException(new Exception("There is no user with this e-mail."));
        }
        if (!user.hasPassword(password)) {
            return Tasks.forException(new Exception("The password is invalid."));
        }
        currentUser = user;
        notifyListeners();
        // The returned task is already complete, unlike Firebase, whose sign-in completes later
        // after a network call.
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        // Sends no e-mail. It only checks that a seeded account has this address.
        if (!accounts.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user with this e-mail."));
        }
        return Tasks.forResult(null);
    }

    /** The listener is told now (posted to the main thread) and on each sign-in or sign-out. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            post(listener);
        }
    }

    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
