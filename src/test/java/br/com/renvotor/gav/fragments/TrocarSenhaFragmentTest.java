/*
 * Checks the password change screen, reached from the drawer or, when the user's first-change flag
 * is set, opened straight away. submit fills the three fields and presses the button. Validation
 * reports one field at a time in a fixed order. A change that succeeds must toast, return to the
 * panel, store a newer timestamp in both the database and shared preferences, and make the new
 * password work for sign-in.
 */
package br.com.renvotor.gav.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.DrawerTest;
import br.com.renvotor.gav.R;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

/** The password change screen. */
public class TrocarSenhaFragmentTest extends DrawerTest {
    /**
     * After a change, both stored timestamps must be greater than this value.
     */
    private static final long SEED_DATA_SENHA = 1767225600000L;

    private void openScreen() throws InterruptedException {
        open();
        activity.onNavigationItemSelected(R.id.nav_trocar_senha);
        idle();
        assertTrue(content() instanceof TrocarSenhaFragment);
    }

    private void submit(String current, String newPassword, String confirm) {
        ((EditText) view(R.id.current_password)).setText(current);
        ((EditText) view(R.id.new_password)).setText(newPassword);
        ((EditText) view(R.id.confirme_password)).setText(confirm);
        view(R.id.button).performClick();
        // Lets the sign-in and database calls behind the button finish before the caller checks
        // errors.
        idle();
    }

    private CharSequence error(int id) {
        return ((EditText) view(id)).getError();
    }

    private void assertChangedTo(String password) {
        assertToast(R.string.senha_alterada);
        assertTrue(content() instanceof MeuPainelFragment);
        assertTrue((Long) value("usuarios/u1/dataSenhaInMillis") > SEED_DATA_SENHA);
        assertTrue(App.getInstance().getSharedPreferences("br.com.renvotor.gav", Context.MODE_PRIVATE)
                .getLong("data_senha_in_millis", 0) > SEED_DATA_SENHA);
        FirebaseAuth.getInstance().signOut();
        // The task result is read without waiting, so the new password must already be accepted.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, password).isSuccessful());
    }

    @Test
    public void changePasswordUpdatesItAndGoesHome() throws Exception {
        openScreen();
        submit(PASSWORD, "novasenha", "novasenha");
        assertChangedTo("novasenha");
    }

    @Test
    public void fieldErrorsComeInOrderAndWrongCurrentPasswordIsRejected() throws Exception {
        openScreen();
        // Validation stops at the first failing field, so only the current password gets an error.
        submit("", "", "");
        assertEquals(string(R.string.error_field_required), error(R.id.current_password));
        assertNull(error(R.id.new_password));
        // "123" is rejected as a new password, and the empty confirmation is not yet checked.
        submit(PASSWORD, "123", "");
        assertEquals(string(R.string.error_invalid_password), error(R.id.new_password));
        assertNull(error(R.id.confirme_password));
        submit(PASSWORD, "novasenha", "");
        assertEquals(string(R.string.error_field_required), error(R.id.confirme_password));
        submit(PASSWORD, "novasenha", "outrasenha");
        assertEquals(string(R.string.senhas_nao_sao_iguais), error(R.id.confirme_password));
        // A wrong current password is flagged on its field, the screen stays open and the new
        // password is never set.
        submit("errada1", "novasenha", "novasenha");
        assertEquals(string(R.string.error_invalid_password), error(R.id.current_password));
        assertTrue(content() instanceof TrocarSenhaFragment);
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, "novasenha").isSuccessful());
    }

    @Test
    public void firstChangeHidesCurrentPasswordAndClearsTheFlag() throws Exception {
        // With this flag set, open() lands on the password screen, the current password field is
        // hidden and can be left empty, and the flag is set to false after the change.
        db.child("usuarios/u1/primeiraTrocaSenha").setValue(true);
        open();
        assertTrue(content() instanceof TrocarSenhaFragment);
        assertEquals(View.GONE, view(R.id.current_password).getVisibility());
        submit("", "novasenha", "novasenha");
        assertEquals(false, value("usuarios/u1/primeiraTrocaSenha"));
        assertChangedTo("novasenha");
    }
}
