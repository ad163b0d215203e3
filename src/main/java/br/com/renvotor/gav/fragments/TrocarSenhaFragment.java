/*
 * Lets the signed-in Firebase user change their password. There are two modes: a first change,
 * where the current-password field is hidden and no reauthentication is done, and a normal change,
 * which first reauthenticates with the current password. A tap validates the fields, shows a
 * blocking progress dialog, then runs reauthenticate followed by changePassword. On success that
 * method clears the PRIMEIRA_TROCA preference, stamps and saves the app's Usuario, and sends the
 * drawer activity home. The dialog is kept in a field so that every completion path can dismiss
 * it.
 */
package br.com.renvotor.gav.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.activities.MainDrawerActivity;
import br.com.renvotor.gav.databinding.FragmentTrocarSenhaBinding;
import br.com.renvotor.gav.entities.Usuario;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

import java.util.Calendar;
import java.util.TimeZone;

public class TrocarSenhaFragment extends Fragment {

    private FragmentTrocarSenhaBinding mBinding;

    /**
     * Captured once when the view is created; if it is null, every tap on the button does nothing.
     */
    private FirebaseUser mFirebaseUser;

    /**
     * The same key names both the fragment argument read in onCreateView and the
     * shared-preferences flag written after a successful change.
     */
    public static final String PRIMEIRA_TROCA = "PRIMEIRA_TROCA";

    /**
     * Stays false when no arguments were passed, which selects the normal flow with the current
     * password.
     */
    private boolean mPrimeiraTroca;

    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_trocar_senha, container, false);

        mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (getArguments() != null) {
            mPrimeiraTroca = getArguments().getBoolean(PRIMEIRA_TROCA, false);
            if (mPrimeiraTroca) {
                mBinding.currentPassword.setVisibility(View.GONE);
            }
        }

        mBinding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trocarSenha();
            }
        });

        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.trocar_senha));
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard through the root view's window token before the superclass stops, so
        // it does not stay open after the screen is left.
        final InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        manager.hideSoftInputFromWindow(mBinding.getRoot().getWindowToken(), 0);

        super.onStop();
    }

    private boolean isPasswordValid(String password) {
        // Requires at least six characters after trimming, so "abc12" (5) is rejected and "abc123"
        // (6) passes.
        return password.length() > 5;
    }

    private void trocarSenha() {

        // No credential can be built without an email, so the tap returns with no error shown.
        if (mFirebaseUser == null || mFirebaseUser.getEmail() == null) {
            return;
        }

        // Stays null in first-change mode; the mPrimeiraTroca checks below keep it away from
        // isPasswordValid and getCredential.
        String currentPassword = null;

        if (!mPrimeiraTroca) {
            currentPassword = mBinding.currentPassword.getText().toString().trim();
        }

        final String newPassword = mBinding.newPassword.getText().toString().trim();
        String confirmePassword = mBinding.confirmePassword.getText().toString().trim();

        // Only the first failing check sets an error, so one tap flags at most one field.
        if (!mPrimeiraTroca && !isPasswordValid(currentPassword)) {
            mBinding.currentPassword.setError(getString(R.string.error_field_required));
        }
        else if (!isPasswordValid(newPassword)) {
            mBinding.newPassword.setError(getString(R.string.error_invalid_password));
        }
        else if (confirmePassword.length() == 0) {
            mBinding.confirmePassword.setError(getString(R.string.error_field_required));
        }
        else if (!newPassword.equals(confirmePassword)) {
            mBinding.confirmePassword.setError(getString(R.string.senhas_nao_sao_iguais));
        }
        else {
            // The dialog is indeterminate and not cancelable, so it stays until one of the
            // callbacks below dismisses it.
            mProgressDialog = ProgressDialog.show(getContext(), "Trocando Senha", getString(R.string.por_favor_aguarde), true, false);

            if (!mPrimeiraTroca) {
                // Reauthenticating with the account email and the typed current password checks
                // that password before the update is attempted.
                AuthCredential credential = EmailAuthProvider.getCredential(mFirebaseUser.getEmail(), currentPassword);

                mFirebaseUser.reauthenticate(credential)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    changePassword(newPassword);
                                }
                                else {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                    // Any reauthentication failure is reported on the
                                    // current-password field as an invalid password.
                                    mBinding.currentPassword.setError(getString(R.string.error_invalid_password));
                                }
                            }
                        });
            }
            else {
                changePassword(newPassword);
            }
        }


    }

    private void changePassword(String newPassword) {

        if (newPassword == null || mFirebaseUser == null || mFirebaseUser.getEmail() == null) {
            return;
        }

        // The steps below run only when the update succeeded; a failure is shown and the screen
        // stays.
        mFirebaseUser.updatePassword(newPassword).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(getContext(), R.string.erro_trocar_senha, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The preference file is named after the package.
                SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(PRIMEIRA_TROCA, false);
                editor.apply();

                DatabaseReference databaseRef = App.getInstance().getDatabase();
                Usuario usuario = App.getInstance().getUsuario();

                if (usuario != null && databaseRef != null) {
                    // The password date is stamped in UTC and saved together with the rest of the
                    // user below.
                    usuario.setDataSenha(Calendar.getInstance(TimeZone.getTimeZone("UTC")));

                    if (mPrimeiraTroca) {
                        // Only the first-change flow clears this entity flag; a normal change
                        // leaves it as it is.
                        usuario.setPrimeiraTrocaSenha(false);
                    }

                    Usuario.addDeviceToUser(getContext());
                    // Writes the whole Usuario object at its node, replacing what was stored
                    // there.
                    databaseRef.child(usuario.getNodeId()).setValue(usuario);
                }

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                // In any other host activity the dialog is dismissed, but no toast is shown and no
                // navigation happens.
                if (getActivity() instanceof MainDrawerActivity) {
                    Toast.makeText(getContext(), R.string.senha_alterada, Toast.LENGTH_SHORT).show();
                    ((MainDrawerActivity) getActivity()).onHomeClick();
                }
            }
        });
    }
}
