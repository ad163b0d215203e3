/*
 * Drives LauncherActivity under Robolectric from the seed data set up in GavTest. Helpers launch
 * the activity and run its queued work, write the device's password-date stamp into the app
 * preferences, report which activity it started, find the login fragment, type credentials and
 * read field errors. The tests cover when a signed-in user skips the login, the first sign-in that
 * records the password date, a rejected password, field checks made before any sign-in, and the
 * forgot-password dialog.
 */
package br.com.renvotor.gav.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.GavTest;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.fragments.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Launch, sign in and forgot password, with the device-login date check and the login field
 * checks.
 */
public class LauncherActivityTest extends GavTest {

    private LauncherActivity launch() {
        // setup runs create, start and resume; idle then lets the launcher's queued checks finish
        // before the test asserts.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        return activity;
    }

    private void stampDevice(long millis) {
        // Writes the key the launcher compares against the user's dataSenhaInMillis. apply updates
        // the in-memory preferences at once, so the next launch sees it.
        App.getInstance().getSharedPreferences("br.com.renvotor.gav", Context.MODE_PRIVATE).edit()
                .putLong("data_senha_in_millis", millis).apply();
    }

    private String startedActivity(LauncherActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when the launcher started nothing, which is how the tests tell that it stayed on
        // the login.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private LoginFragment login(LauncherActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_login);
        // Fails the test unless frame_login holds the login fragment.
        assertTrue(fragment instanceof LoginFragment);
        return (LoginFragment) fragment;
    }

    private void type(LauncherActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
    }

    private CharSequence error(LauncherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    @Test
    public void launchWithoutUserShowsLogin() {
        LauncherActivity activity = launch();
        login(activity);
        assertNull(startedActivity(activity));
    }

    @Test
    public void launchChecksTheDeviceStampAgainstDataSenha() {
        signIn();
        // 2026-01-01 is the seed's dataSenha: a stamp not before it skips the login.
        stampDevice(1767225600000L);
        LauncherActivity activity = launch();
        assertEquals(MainDrawerActivity.class.getName(), startedActivity(activity));
        assertEquals("Ana Souza", App.getInstance().getUsuario().getNome());
        // After a skip, no login fragment is added.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frame_login));

        // One millisecond before the password date the stamp is too old, so the login shows again.
        stampDevice(1767225599999L);
        login(launch());
    }

    @Test
    public void signedInUserWithoutRecordShowsLogin() {
        // Without the user record, a signed-in account with a valid stamp still gets the login.
        db.child("usuarios/u1").removeValue();
        signIn();
        stampDevice(1767225600000L);
        login(launch());
    }

    @Test
    public void signInOnFirstAccessWritesDataSenhaAndOpensMain() {
        // With no password date stored, the sign-in counts as a first access and must write one.
        db.child("usuarios/u1/dataSenhaInMillis").removeValue();
        LauncherActivity activity = launch();
        type(activity, EMAIL, PASSWORD);
        activity.findViewById(R.id.sign_in).performClick();
        idle();

        long dataSenha = (Long) value("usuarios/u1/dataSenhaInMillis");
        long stamp = App.getInstance().getSharedPreferences("br.com.renvotor.gav", Context.MODE_PRIVATE)
                .getLong("data_senha_in_millis", 0);
        // The device stamp is written no earlier than the stored password date, which is the
        // condition the skip test accepts.
        assertTrue(stamp >= dataSenha);
        assertEquals("u1", App.getInstance().getUsuario().getId());
        assertEquals(MainDrawerActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void signInWithWrongPasswordShowsToast() {
        LauncherActivity activity = launch();
        type(activity, EMAIL, "errada1");
        activity.findViewById(R.id.sign_in).performClick();
        idle();
        // A rejected password shows the failure toast and starts nothing.
        assertEquals(string(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());
        assertNull(startedActivity(activity));
    }

    @Test
    public void signInChecksTheFields() {
        LauncherActivity activity = launch();
        // An empty email and a five-character password produce both errors on the same click.
        type(activity, "", "12345");
        activity.findViewById(R.id.sign_in).performClick();
        assertEquals(string(R.string.error_field_required), error(activity, R.id.email));
        assertEquals(string(R.string.error_invalid_password), error(activity, R.id.edt_password));

        // A valid password clears its error, while this email is rejected as invalid.
        type(activity, "ana@renvotor", PASSWORD);
        activity.findViewById(R.id.sign_in).performClick();
        assertEquals(string(R.string.error_invalid_email), error(activity, R.id.email));
        assertNull(error(activity, R.id.edt_password));

        // Errors are recomputed on each click, so the earlier email error is gone.
        type(activity, EMAIL, "");
        activity.findViewById(R.id.sign_in).performClick();
        assertNull(error(activity, R.id.email));
        assertEquals(string(R.string.error_invalid_password), error(activity, R.id.edt_password));
        idle();
        // No toast means no sign-in was attempted while a field was invalid.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void forgotPasswordAsksAndSendsTheReset() {
        LauncherActivity activity = launch();
        // Without an email the reset is refused with the field error, and no dialog opens.
        activity.findViewById(R.id.esqueci_minha_senha).performClick();
        assertEquals(string(R.string.error_field_required), error(activity, R.id.email));
        assertNull(ShadowAlertDialog.getLatestDialog());

        type(activity, EMAIL, "");
        activity.findViewById(R.id.esqueci_minha_senha).performClick();
        android.support.v7.app.AlertDialog dialog =
                (android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the dialog sends the reset email, which a toast reports once the looper runs.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(string(R.string.email_sent), ShadowToast.getTextOfLatestToast());
    }
}
