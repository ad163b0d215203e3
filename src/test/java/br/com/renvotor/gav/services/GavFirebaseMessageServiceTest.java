/*
 * Drives GavFirebaseMessageService with hand-built push messages, then checks what is stored under
 * notificacoes/c1 and what Robolectric's shadow notification manager holds. Each message goes
 * through receive(). That helper builds and creates the service, delivers a RemoteMessage whose
 * data has a type and a JSON message, and then calls idle() before the asserts run. Notifications
 * are fetched by the idNotificacao in the JSON (7), or by id 0 for the update message. The
 * OK-action test takes the intent stored in the notification's action and replays it through
 * NotificationOkAction.
 */
package br.com.renvotor.gav.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.GavTest;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.entities.Usuario;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

/** Push messages and the notification's OK action. */
public class GavFirebaseMessageServiceTest extends GavTest {

    private void receive(String type, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("message", message);
        Robolectric.buildService(GavFirebaseMessageService.class).create().get()
                .onMessageReceived(new RemoteMessage("/topics/c1", data, null));
        idle();
    }

    /**
     * Builds the JSON message body. Only permissao, tipo and criticidade vary, and idNotificacao
     * is fixed at 7, which is why the tests fetch notification 7 from the tray. For example,
     * notificacao(2, 2, 3) gives permissao 2, tipo 2 and criticidade 3.
     */
    private static String notificacao(int permissao, int tipo, int criticidade) {
        return "{\"titulo\":\"Meta\",\"msg\":\"Batida\",\"permissao\":" + permissao + ",\"idRelatorio\":\"r1\""
                + ",\"tipo\":" + tipo + ",\"idNotificacao\":7,\"criticidade\":" + criticidade + "}";
    }

    private static ShadowNotificationManager tray() {
        return shadowOf((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> saved() {
        // An empty path reads back as null, so an empty map is returned instead, letting callers
        // use size() and isEmpty() in either case.
        Map<String, Map<String, Object>> saved = (Map<String, Map<String, Object>>) value("notificacoes/c1");
        return saved == null ? new HashMap<>() : saved;
    }

    private static int color(int id) {
        return ContextCompat.getColor(App.getInstance(), id);
    }

    @Test
    public void notificacaoIsSavedForTheClientAndShown() {
        signIn();
        receive("Notificacao", notificacao(2, 2, 3));

        // Exactly one entry is expected. Its key is generated, so it is read from the map and then
        // compared with the entry's own id field.
        assertEquals(1, saved().size());
        String id = saved().keySet().iterator().next();
        Map<String, Object> stored = saved().get(id);
        assertEquals(id, stored.get("id"));
        assertEquals("c1", stored.get("idCliente"));
        assertEquals("u1", stored.get("idUsuario"));
        assertEquals("Meta", stored.get("titulo"));
        assertTrue(stored.get("dtRecebimentoInMillis") instanceof Long);

        Notification shown = tray().getNotification(7);
        assertEquals("Meta", shown.extras.getString(Notification.EXTRA_TITLE));
        // Criticidade 3 is expected to give red, while criticidade 2 gives orange in the
        // permission test.
        assertEquals(color(R.color.red), shown.color);
        assertEquals(1, shown.actions.length);
        assertEquals(App.getInstance().getString(android.R.string.ok), shown.actions[0].title);
    }

    @Test
    public void okActionSavesTheViewedDateAndCancels() {
        signIn();
        receive("Notificacao", notificacao(2, 2, 3));
        // The action's PendingIntent is unwrapped through its shadow to get the Intent it would
        // fire, and that Intent is handed straight to onHandleIntent.
        Intent ok = shadowOf(tray().getNotification(7).actions[0].actionIntent).getSavedIntent();
        Robolectric.buildIntentService(NotificationOkAction.class, ok).create().get().onHandleIntent(ok);
        idle();

        // The OK action must keep the single stored entry, add a viewing time, keep the user id,
        // and take notification 7 out of the tray.
        Map<String, Object> stored = saved().values().iterator().next();
        assertEquals(1, saved().size());
        assertTrue(stored.get("dtVisualizacaoInMillis") instanceof Long);
        assertEquals("u1", stored.get("idUsuario"));
        assertNull(tray().getNotification(7));
    }

    @Test
    public void updateMessageOpensTheStore() {
        // A type "0" message has no notificacao fields. It is expected to be shown under id 0 with
        // a content intent that opens this app's store page, and to store nothing.
        receive("0", "{\"titulo\":\"Nova versao\",\"msg\":\"Atualize\"}");
        Notification shown = tray().getNotification(0);
        assertEquals("Nova versao", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=br.com.renvotor.gav", open.getDataString());
        assertTrue(saved().isEmpty());
    }

    @Test
    public void onlyKnownTypesWithinTheUsersPermissionAreShown() {
        // The user is set directly with permissao 2, rather than through signIn(), so the
        // permission limit in this test is known.
        Usuario usuario = new Usuario();
        usuario.setId("u1");
        usuario.setPermissao(2);
        App.getInstance().setUsuario(usuario);

        // Permissao 3 is above the user's 2, and type "Aviso" is not a known type, so neither
        // message may be stored or shown.
        receive("Notificacao", notificacao(3, 2, 3));
        receive("Aviso", notificacao(1, 2, 3));
        assertTrue(saved().isEmpty());
        assertTrue(tray().getAllNotifications().isEmpty());

        // Permissao 1 is within the user's 2, so this message passes. Criticidade 2 is expected to
        // give orange, and tipo 1 gets no OK action, unlike tipo 2.
        receive("Notificacao", notificacao(1, 1, 2));
        assertEquals(1, saved().size());
        Notification shown = tray().getNotification(7);
        assertEquals(color(R.color.orange), shown.color);
        assertTrue(shown.actions == null || shown.actions.length == 0);
    }
}
