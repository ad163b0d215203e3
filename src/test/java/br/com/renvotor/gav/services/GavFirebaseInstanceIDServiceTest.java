/*
 * Checks that a token refresh writes the instance token to the current user's record only when it
 * differs from the token the user already holds.
 */
package br.com.renvotor.gav.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.GavTest;
import br.com.renvotor.gav.entities.Usuario;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Token refresh. */
public class GavFirebaseInstanceIDServiceTest extends GavTest {

    @Test
    public void tokenIsSavedOnTheUserOnlyWhenItDiffers() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Usuario usuario = new Usuario();
        usuario.setId("u1");
        usuario.setNome("Ana Souza");
        usuario.setFcmToken(token);
        // The service takes the user and the database from App, so both are set before it is
        // created.
        App.getInstance().setUsuario(usuario);
        App.getInstance().setDatabase(db);
        GavFirebaseInstanceIDService service =
                Robolectric.buildService(GavFirebaseInstanceIDService.class).create().get();

        service.onTokenRefresh();
        // The held token matches the current one, so nothing is written.
        assertNull(value("usuarios/u1/fcmToken"));

        usuario.setFcmToken("antigo");
        service.onTokenRefresh();
        // Once the held token is different, the current token is written, and the user's name is
        // stored alongside it.
        assertEquals(token, value("usuarios/u1/fcmToken"));
        assertEquals("Ana Souza", value("usuarios/u1/nome"));
    }
}
