/*
 * Checks two App behaviours under Robolectric. First, the chosen client is saved as JSON in the
 * app's private preferences and rebuilt by onCreate. Second, getUsuario with an activity returns a
 * user for the signed-in uid, or, with no one signed in, sends the activity to LauncherActivity.
 */
package br.com.renvotor.gav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import br.com.renvotor.gav.activities.LauncherActivity;
import br.com.renvotor.gav.entities.Cliente;
import br.com.renvotor.gav.entities.Usuario;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The remembered client and the user fallback. */
public class AppTest extends GavTest {

    @Test
    public void clienteIsKeptInPreferencesAndReadBackOnStart() {
        App app = App.getInstance();
        Cliente cliente = new Cliente();
        cliente.setId("c1");
        cliente.setNome("Cliente Norte");
        cliente.setImagem("https://img.example/c1.png");
        app.setCliente(cliente);
        SharedPreferences prefs = app.getSharedPreferences("br.com.renvotor.gav", Context.MODE_PRIVATE);
        // The client is stored as JSON under the key Cliente, so its name shows up as a JSON
        // field.
        assertTrue(prefs.getString("Cliente", "").contains("\"nome\":\"Cliente Norte\""));

        app.onCreate();
        Cliente read = app.getCliente();
        // onCreate reads the preferences back into a new object rather than keeping the instance
        // that was set.
        assertNotSame(cliente, read);
        assertEquals("c1", read.getId());
        assertEquals("Cliente Norte", read.getNome());
        assertEquals("https://img.example/c1.png", read.getImagem());

        app.setCliente(null);
        // Setting null removes the key instead of storing an empty value, and onCreate then leaves
        // no client.
        assertNull(prefs.getString("Cliente", null));
        app.onCreate();
        assertNull(app.getCliente());
    }

    @Test
    public void getUsuarioFallsBackToTheSignedInUidOrTheLauncher() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With no signed-in user getUsuario returns null, starts the launcher and finishes the
        // calling activity.
        assertNull(App.getInstance().getUsuario(activity));
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        signIn();
        App.getInstance().setDatabase(db);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The id is known at once from the signed-in uid. The name is filled in only after the
        // main looper runs, so the record loads asynchronously from the database set just above.
        Usuario usuario = App.getInstance().getUsuario(activity);
        assertEquals("u1", usuario.getId());
        idle();
        assertEquals("Ana Souza", App.getInstance().getUsuario().getNome());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
