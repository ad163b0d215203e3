/*
 * Base for the Robolectric tests. Before each test it points the gav.seed property at the seed
 * file, resets the Firebase database, auth, messaging and instance id singletons, and takes a root
 * reference. Helpers run queued main-looper work, look up strings, sign in with the seed account
 * and read a single value at a path. signIn and value call idle, so the work they start has run
 * when they return.
 */
package br.com.renvotor.gav;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts from stubs/seed.json: user u1 (permission 2) with clients c1 and c2, reports
 * r1 to r5, favourites r1 and r3.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GavTest {
    protected static final String EMAIL = "ana@renvotor.com.br";
    protected static final String PASSWORD = "segredo1";

    protected DatabaseReference db;

    @Before
    public void seed() {
        System.setProperty("gav.seed", "stubs/seed.json");
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        FirebaseMessaging.reset();
        FirebaseInstanceId.reset();
        db = FirebaseDatabase.getInstance().getReference();
    }

    protected static void idle() {
        // Runs the tasks now due on the main looper, where the listener callbacks of these tests
        // are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected void signIn() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, PASSWORD);
        idle();
    }

    /** The value stored at path, read through the stand-in. */
    protected Object value(String path) {
        // A one-element array lets the anonymous listener hand the value back. It stays null if
        // the listener was cancelled or had not been called by the time idle returned.
        final Object[] value = new Object[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }
}
