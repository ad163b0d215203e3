/*
 * Exercises MainDrawerActivity through DrawerTest.open and the seed data. The tests check what the
 * main screen sets up on start: drawer items, selected client, stored client id and messaging
 * token, topic subscriptions and the home fragment. They also check that changing the user's
 * client list rebuilds the drawer profiles and that choosing another profile switches the client.
 * Further tests cover drawer rows opening their screens, logoff clearing the session and returning
 * to the launcher, and a notification extra being marked viewed, cancelling the system
 * notification and opening its report.
 */
package br.com.renvotor.gav.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.DrawerTest;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.entities.Cliente;
import br.com.renvotor.gav.entities.Notificacao;
import br.com.renvotor.gav.entities.Relatorio;
import br.com.renvotor.gav.fragments.MeuPainelFragment;
import br.com.renvotor.gav.fragments.RelatorioFragment;
import br.com.renvotor.gav.fragments.RelatoriosListFragment;
import br.com.renvotor.gav.fragments.SobreFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** The main screen, its drawer and an opened notification. */
public class MainDrawerActivityTest extends DrawerTest {

    @Test
    public void mainScreenLoadsUserClientsAndHome() throws Exception {
        // Pointing the first client's picture at a drawable file on disk lets Glide load it
        // without network access.
        db.child("clientes/c1/imagem").setValue(new File("src/main/res/drawable-xhdpi/ic_key_24px.png").getAbsolutePath());
        open();
        View drawer = activity.findViewById(R.id.drawer);
        // The selected client's header shows its picture, loaded by Glide from clientes/c1/imagem.
        ViewGroup header = (ViewGroup) ((ViewGroup) ((ViewGroup) drawer).getChildAt(0)).getChildAt(0);
        assertTrue(header.getChildAt(0) instanceof ImageView);
        // Each of the five menu entries must appear somewhere in the drawer.
        for (int id : new int[]{R.string.meu_painel, R.string.relatorio_list_title, R.string.trocar_senha,
                R.string.sobre, R.string.logoff}) {
            assertTrue(find(drawer, string(id)) != null);
        }
        assertTrue(find(drawer, "Cliente Norte") != null);
        // The first client is selected, and its id is saved on the user record.
        assertEquals("c1", App.getInstance().getCliente().getId());
        assertEquals("c1", value("usuarios/u1/idCliente"));
        // The messaging token is stored on the user record as well.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), value("usuarios/u1/fcmToken"));
        // One topic is subscribed per client id of the user.
        assertEquals(new HashSet<>(Arrays.asList("c1", "c2")), FirebaseMessaging.getInstance().getSubscribedTopics());
        assertTrue(content() instanceof MeuPainelFragment);
    }

    @Test
    public void clientListChangeRebuildsProfilesSkippingMissingClients() throws Exception {
        open();
        View drawer = activity.findViewById(R.id.drawer);
        // c2 leaves the user's list, and c9 names no client node.
        Map<String, Boolean> clientes = new HashMap<>();
        clientes.put("c1", true);
        clientes.put("c9", true);
        // Replacing the whole usuario_cliente/u1 map triggers the profile rebuild. c9 has no node
        // under clientes, so only one profile is expected.
        db.child("usuario_cliente/u1").setValue(clientes);
        idle();
        // Profiles are rebuilt off the main thread, so the test waits for the drawer to show the
        // remaining client.
        waitForDrawer("Cliente Norte");
        assertTrue(find(drawer, "Cliente Norte") != null);
        assertNull(find(drawer, "Cliente Sul"));
    }

    @Test
    public void tappingAnotherProfileSwitchesTheClient() throws Exception {
        open();
        Fragment home = content();
        // Runs the main-looper tasks due within the next second before the profile is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) find(activity.findViewById(R.id.drawer), "Cliente Sul").getParent()).performClick();
        idle();
        assertEquals("c2", App.getInstance().getCliente().getId());
        assertEquals("c2", value("usuarios/u1/idCliente"));
        assertTrue(content() instanceof MeuPainelFragment);
        // Switching the client builds a new home fragment instead of keeping the old one.
        assertNotSame(home, content());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        open();
        View drawer = activity.findViewById(R.id.drawer);
        ((View) find(drawer, string(R.string.sobre)).getParent()).performClick();
        idle();
        assertTrue(content() instanceof SobreFragment);

        // The four empty rows at the end have no click action.
        ViewGroup rows = (ViewGroup) ((ViewGroup) drawer).getChildAt(0);
        // The last drawer row is one of those empty rows; clicking it must leave the about screen
        // in place.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        idle();
        assertTrue(content() instanceof SobreFragment);

        ((View) find(drawer, string(R.string.relatorio_list_title)).getParent()).performClick();
        idle();
        assertTrue(content() instanceof RelatoriosListFragment);
    }

    @Test
    public void logoffAsksThenSignsOutToTheLauncher() throws Exception {
        open();
        ((View) find(activity.findViewById(R.id.drawer), string(R.string.logoff)).getParent()).performClick();
        // Logoff asks first; only the positive button signs out.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(App.getInstance().getCliente());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TASK empties the task, so back cannot return to the drawer after signing out.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openedNotificationIsMarkedViewedAndOpensItsReport() throws Exception {
        Notificacao notificacao = new Notificacao();
        notificacao.setId("n1");
        notificacao.setTitulo("Meta");
        notificacao.setMsg("Meta atingida");
        notificacao.setPermissao(1);
        notificacao.setIdUsuario("u1");
        notificacao.setIdCliente("c1");
        notificacao.setIdRelatorio("r2");
        notificacao.setTipo(1);
        notificacao.setIdNotificacao(7);
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a system notification with id 7, the same as idNotificacao, so the test can see
        // the activity cancel it.
        manager.notify(7, new Notification());

        // Pushes come for the subscribed clients, so one is remembered.
        Cliente cliente = new Cliente();
        cliente.setId("c1");
        App.getInstance().setCliente(cliente);
        signIn();
        Intent intent = new Intent(App.getInstance(), MainDrawerActivity.class)
                .putExtra(Notificacao.class.getSimpleName(), notificacao);
        // The notification travels in the intent as an extra keyed by its class's simple name.
        activity = Robolectric.buildActivity(MainDrawerActivity.class, intent).setup().get();
        idle();
        // Opening writes a Long view time under notificacoes/<client>/<id>.
        assertTrue(value("notificacoes/c1/n1/dtVisualizacaoInMillis") instanceof Long);
        assertNull(shadowOf(manager).getNotification(7));
        Fragment report = content();
        assertTrue(report instanceof RelatorioFragment);
        // The report fragment receives the notification's report as a Serializable argument under
        // the key Relatorio.
        assertEquals("r2", ((Relatorio) report.getArguments().getSerializable("Relatorio")).getId());
    }
}
