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
import android.widget.TextView;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.GavTest;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.entities.Cliente;
import br.com.renvotor.gav.entities.Notificacao;
import br.com.renvotor.gav.entities.Relatorio;
import br.com.renvotor.gav.fragments.MeuPainelFragment;
import br.com.renvotor.gav.fragments.RelatorioFragment;
import br.com.renvotor.gav.fragments.RelatoriosListFragment;
import br.com.renvotor.gav.fragments.SobreFragment;
import br.com.renvotor.gav.fragments.TrocarSenhaFragment;

import com.google.firebase.auth.FirebaseAuth;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import java.util.Arrays;
import java.util.HashSet;

public class MainDrawerActivityTest extends GavTest {

    private MainDrawerActivity open() throws InterruptedException {
        signIn();
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        for (int i = 0; i < 100 && find(activity.findViewById(R.id.drawer), "Cliente Sul") == null; i++) {
            idle();
            Thread.sleep(20);
        }
        return activity;
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Fragment content(MainDrawerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    @Test
    public void mainScreenLoadsUserClientsAndHome() throws Exception {
        MainDrawerActivity activity = open();
        View drawer = activity.findViewById(R.id.drawer);
        for (int id : new int[]{R.string.meu_painel, R.string.relatorio_list_title, R.string.trocar_senha,
                R.string.sobre, R.string.logoff}) {
            assertTrue(find(drawer, string(id)) != null);
        }
        assertTrue(find(drawer, "Cliente Norte") != null);
        assertEquals("c1", App.getInstance().getCliente().getId());
        assertEquals("c1", value("usuarios/u1/idCliente"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), value("usuarios/u1/fcmToken"));
        assertEquals(new HashSet<>(Arrays.asList("c1", "c2")), FirebaseMessaging.getInstance().getSubscribedTopics());
        assertTrue(content(activity) instanceof MeuPainelFragment);
    }

    @Test
    public void firstLoginOpensThePasswordChangeInFirstChangeMode() throws Exception {
        db.child("usuarios/u1/primeiraTrocaSenha").removeValue();
        MainDrawerActivity activity = open();
        assertTrue(content(activity) instanceof TrocarSenhaFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.current_password).getVisibility());
    }

    @Test
    public void tappingAnotherProfileSwitchesTheClient() throws Exception {
        MainDrawerActivity activity = open();
        Fragment home = content(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) find(activity.findViewById(R.id.drawer), "Cliente Sul").getParent()).performClick();
        idle();
        assertEquals("c2", App.getInstance().getCliente().getId());
        assertEquals("c2", value("usuarios/u1/idCliente"));
        assertTrue(content(activity) instanceof MeuPainelFragment);
        assertNotSame(home, content(activity));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainDrawerActivity activity = open();
        View drawer = activity.findViewById(R.id.drawer);
        ((View) find(drawer, string(R.string.sobre)).getParent()).performClick();
        idle();
        assertTrue(content(activity) instanceof SobreFragment);

        // The four empty rows at the end have no click action.
        ViewGroup rows = (ViewGroup) ((ViewGroup) drawer).getChildAt(0);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        idle();
        assertTrue(content(activity) instanceof SobreFragment);

        ((View) find(drawer, string(R.string.relatorio_list_title)).getParent()).performClick();
        idle();
        assertTrue(content(activity) instanceof RelatoriosListFragment);
    }

    @Test
    public void logoffAsksThenSignsOutToTheLauncher() throws Exception {
        MainDrawerActivity activity = open();
        ((View) find(activity.findViewById(R.id.drawer), string(R.string.logoff)).getParent()).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(App.getInstance().getCliente());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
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
        manager.notify(7, new Notification());

        // Pushes come for the subscribed clients, so one is remembered.
        Cliente cliente = new Cliente();
        cliente.setId("c1");
        App.getInstance().setCliente(cliente);
        signIn();
        Intent intent = new Intent(App.getInstance(), MainDrawerActivity.class)
                .putExtra(Notificacao.class.getSimpleName(), notificacao);
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class, intent).setup().get();
        idle();
        assertTrue(value("notificacoes/c1/n1/dtVisualizacaoInMillis") instanceof Long);
        assertNull(shadowOf(manager).getNotification(7));
        Fragment report = content(activity);
        assertTrue(report instanceof RelatorioFragment);
        assertEquals("r2", ((Relatorio) report.getArguments().getSerializable("Relatorio")).getId());
    }
}
