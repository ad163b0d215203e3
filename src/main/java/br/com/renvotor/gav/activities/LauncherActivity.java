/*
 * Startup screen that decides whether to open the main drawer or to show the login form. onCreate
 * makes sure one database reference is shared through App, then checkLogin reads the current
 * Firebase user. A signed-in user's node is watched, and each loaded record passes through
 * verifyDeviceLogin, which compares a locally stored timestamp with the user's dataSenha. Success
 * stores the user in App, opens MainDrawerActivity and finishes; every other outcome puts
 * LoginFragment into frame_login. The node listener is removed in onStop.
 */
package br.com.renvotor.gav.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.entities.Usuario;
import br.com.renvotor.gav.fragments.LoginFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.TimeZone;

public class LauncherActivity extends AppCompatActivity {

    private DatabaseReference mDatabase;
    private DatabaseReference mUserReference;
    private Usuario mUser;

    private ValueEventListener mUserValueEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laucher);

        // setPersistenceEnabled must run before the FirebaseDatabase instance is otherwise used,
        // so the database is configured only when App holds no reference yet. Later launches in
        // the same process reuse the stored reference.
        mDatabase = App.getInstance().getDatabase();
        if (mDatabase == null) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            mDatabase = FirebaseDatabase.getInstance().getReference();
            mDatabase.keepSynced(true);

            App.getInstance().setDatabase(mDatabase);
        }

        checkLogin();
    }

    @Override
    protected void onStop() {
        // addValueEventListener keeps delivering changes until it is removed, so removing it here
        // stops callbacks after the screen stops.
        if (mUserReference != null && mUserValueEventListener != null) {
            mUserReference.removeEventListener(mUserValueEventListener);
        }

        super.onStop();
    }

    private void checkLogin() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            mUser = new Usuario();
            mUser.setId(firebaseUser.getUid());

            loadUser();
        } else {
            showLoginFragment();
        }
    }

    private void loadUser() {
        if (mDatabase != null && mUser != null) {
            mUserReference = mDatabase.child(mUser.getNodeId());

            // This is a continuing listener: every change to the node runs the device check again,
            // so the outcome can switch while this screen is showing.
            mUserValueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing node decodes to null, and that case goes to login.
                    mUser = dataSnapshot.getValue(Usuario.class);
                    if (mUser != null) {
                        verifyDeviceLogin();
                    } else {
                        showLoginFragment();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    showLoginFragment();
                }
            };
            mUserReference.addValueEventListener(mUserValueEventListener);
        }
    }

    private void verifyDeviceLogin() {
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // The default of 0 stands for no stored value, and that case shows login.
        long dataSenhaInMillis = preferences.getLong("data_senha_in_millis", 0);
        if (dataSenhaInMillis > 0) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(dataSenhaInMillis);

            // Calendar.before is true only for a Calendar argument at a later instant. For
            // example, with a stored 1000 ms, a dataSenha of 1100 ms shows login, while 1000 ms or
            // earlier opens the main screen.
            if (mUser.getDataSenha() != null && !calendar.before(mUser.getDataSenha())) {
                goToMainActivity();
            } else {
                showLoginFragment();
            }
        } else {
            showLoginFragment();
        }
    }

    private void goToMainActivity() {
        // Storing the loaded record in App lets later screens read it without another lookup.
        if (mUser != null) {
            App.getInstance().setUsuario(mUser);

            Intent intent = new Intent(LauncherActivity.this, MainDrawerActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void showLoginFragment() {
        // Callbacks can still arrive after finish(), for example after goToMainActivity. This
        // check skips the fragment transaction once the activity is finishing or destroyed.
        // Because replace is used with the class name as tag, repeated calls swap in a fresh
        // LoginFragment instead of stacking them.
        if (!isFinishing() && !isDestroyed()) {
            String fragmentName = LoginFragment.class.getName();
            Fragment fragment =
                    Fragment.instantiate(LauncherActivity.this, fragmentName);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_login, fragment, fragmentName).commit();
        }
    }
}
