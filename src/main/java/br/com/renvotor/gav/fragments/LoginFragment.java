/*
 * Signs a user in with email and password through Firebase Auth, and can also send a
 * password-reset email after the user confirms. A successful sign-in does not navigate by itself.
 * The auth-state listener, registered in onStart and removed in onStop, sees the signed-in user
 * and calls loggedIn. loggedIn watches that user's database node. Once the record there has a
 * password date, it registers the device, stores the user in App and opens MainDrawerActivity. The
 * progress dialog opened by onClickSignIn is closed on any failure or when navigation happens.
 */
package br.com.renvotor.gav.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.activities.MainDrawerActivity;
import br.com.renvotor.gav.dialogs.ConfirmDialog;
import br.com.renvotor.gav.entities.Usuario;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

/**
 * Fragmento usado para login clássico. Email e senha.
 */

public class LoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    // Firebase
    private FirebaseAuth mAuth;
    /**
     * Holds the dialog only while a sign-in is pending; closeProgress sets it back to null, so
     * calling closeProgress twice does nothing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Kept in fields so onStop can detach the same listener from the same reference.
     */
    private ValueEventListener mUserValueEventListener;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private DatabaseReference mDatabase;
    private DatabaseReference mUserReference;

    // UI
    private EditText edtEmail;
    private EditText edtPassword;

    private boolean isEmailValid(String email) {
        return email.contains("@") && email.contains(".");
    }

    /**
     * Requires at least six characters after trimming; "12345" fails and "123456" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 5;
    }

    /**
     * A null argument falls back to the current Firebase user; if there is still none, the method
     * does nothing and any progress dialog stays open.
     */
    private void loggedIn(FirebaseUser user) {
        if (user == null) {
            user = mAuth.getCurrentUser();
        }

        if (user != null) {
            final Usuario usuario = new Usuario();
            usuario.setId(user.getUid());
            // The node path comes from a Usuario that has only its id set, so getNodeId must rely
            // on the id alone.
            mUserReference = mDatabase.child(usuario.getNodeId());
            mUserValueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Usuario usuario = dataSnapshot.getValue(Usuario.class);
                    if (usuario != null) {

                        // Primeiro Acesso...
                        if (usuario.getDataSenha() == null) {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                            usuario.setDataSenha(calendar);
                            DatabaseReference userReference = mDatabase.child(usuario.getNodeId());
                            userReference.setValue(usuario);
                        }

                        // Login OK
                        else {
                            // The device is registered before the user is stored in App and the
                            // activity changes, so it happens only on a completed login.
                            Usuario.addDeviceToUser(getContext());
                            App.getInstance().setUsuario(usuario);
                            goToMainActivity();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    closeProgress();
                    Toast.makeText(getContext(), R.string.authentication_failed, Toast.LENGTH_SHORT).show();
                }
            };

            // A persistent listener rather than a single read: it fires now and again on every
            // change until onStop removes it.
            mUserReference.addValueEventListener(mUserValueEventListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        // mDatabase and mAuth are set here, before onStart uses mAuth, so the lifecycle order
        // matters.
        mDatabase = App.getInstance().getDatabase();

        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // This callback also fires right after registration, so a user who is already
                // signed in goes straight to loggedIn without pressing the button.
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    loggedIn(user);
                }
            }
        };

        // Referencia UI para dialogs e erros
        edtEmail = rootView.findViewById(R.id.email);
        edtPassword = rootView.findViewById(R.id.edt_password);

        (rootView.findViewById(R.id.sign_in)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSignIn();
            }
        });

        (rootView.findViewById(R.id.esqueci_minha_senha)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                esqueciMinhaSenha();
            }
        });

        // Esconde icone da barra.
        getActivity().findViewById(R.id.image_logo).setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        // The database listener exists only after loggedIn ran, hence the null checks; without
        // removing it, callbacks could still reach a stopped fragment.
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
        if (mUserReference != null && mUserValueEventListener != null) {
            mUserReference.removeEventListener(mUserValueEventListener);
        }
        super.onStop();
    }

    private void goToMainActivity() {
        // Callbacks can arrive after the fragment is detached; then nothing is done and the dialog
        // is left as is.
        if (getContext() != null && getActivity() != null) {
            closeProgress();

            Intent intent = new Intent(getContext(), MainDrawerActivity.class);
            startActivity(intent);
            // Finishing the host activity removes the login screen from the back stack.
            getActivity().finish();
        }
    }

    public void onClickSignIn() {
        // Clears errors from the previous attempt before validating again.
        edtEmail.setError(null);
        edtPassword.setError(null);

        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();

        // The password is checked before the email, so when both are invalid focus ends on the
        // email field; for example, an empty email with a 3-character password flags both fields
        // and focuses email.
        boolean cancel = false;
        View focusView = null;

        // An empty password, like any shorter than 6 characters, is flagged here.
        if (!isPasswordValid(password)) {
            edtPassword.setError(getString(R.string.error_invalid_password));
            focusView = edtPassword;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            edtEmail.setError(getString(R.string.error_field_required));
            focusView = edtEmail;
            cancel = true;

        } else if (!isEmailValid(email)) {
            edtEmail.setError(getString(R.string.error_invalid_email));
            focusView = edtEmail;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            mProgressDialog = ProgressDialog.show(getContext(), this.getString(R.string.fazendo_login), this.getString(R.string.por_favor_aguarde));
            // Only failure is handled here; on success the auth-state listener drives loggedIn and
            // closes the dialog.
            mAuth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (!task.isSuccessful()) {
                                closeProgress();
                                Toast.makeText(getContext(), R.string.authentication_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void closeProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Validates only the email with the same rules as sign-in, asks for confirmation, then
     * requests the reset email; only a successful send shows a toast.
     */
    private void esqueciMinhaSenha() {
        edtEmail.setError(null);

        final String email = edtEmail.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(email)) {
            edtEmail.setError(getString(R.string.error_field_required));
            focusView = edtEmail;
            cancel = true;

        } else if (!isEmailValid(email)) {
            edtEmail.setError(getString(R.string.error_invalid_email));
            focusView = edtEmail;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();

        } else {
            ConfirmDialog.show(getContext(), getString(R.string.alterar_senha_title), getString(R.string.alterar_senha_msg), null, new ConfirmDialog.ConfirmDialogResultListener() {
                @Override
                public void onResult(Boolean result, Map<String, Object> data) {
                    // The result is a Boolean and is unboxed here, so the dialog must deliver true
                    // or false and not null.
                    if (result) {
                        mAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Toast.makeText(getContext(), getString(R.string.email_sent), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }
}
