package br.com.renvotor.gav.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.GavTest;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.fragments.MeuPainelFragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
