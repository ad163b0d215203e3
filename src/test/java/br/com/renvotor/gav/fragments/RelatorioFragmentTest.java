package br.com.renvotor.gav.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import br.com.renvotor.gav.DrawerTest;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.entities.Relatorio;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;

/** Job 8: one report in a web view. */
public class RelatorioFragmentTest extends DrawerTest {

    private void show(String id) {
        db.child("relatorios/" + id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                activity.onRelatorioClick(snapshot.getValue(Relatorio.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
    }

    private CheckBox favourite() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return (CheckBox) toolbar.getMenu().findItem(R.id.action_favorites).getActionView();
    }

    @Test
    public void reportLoadsDetailUrlWithClientId() throws Exception {
        open();
        show("r2");
        assertTrue(content() instanceof RelatorioFragment);
        WebView web = view(R.id.web_view_relatorio);
        assertEquals("https://relatorios.example/estoque?v=d&idClient=YzE=", shadowOf(web).getLastLoadedUrl());
        assertEquals("Estoque", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void deactivatedOrDeniedReportToastsAndGoesBack() throws Exception {
        open();
        show("r2");
        db.child("relatorios/r2/ativo").setValue(false);
        idle();
        assertToast(R.string.relatorio_desativado);
        assertTrue(content() instanceof MeuPainelFragment);
        show("r3");
        assertToast(R.string.permissao_negada_msg);
        assertTrue(content() instanceof MeuPainelFragment);
    }

    @Test
    public void actionBarCheckboxShowsAndTogglesTheFavourite() throws Exception {
        open();
        show("r1");
        assertTrue(favourite().isChecked());
        favourite().performClick();
        idle();
        assertNull(value("relatorios_usuarios/u1/r1"));
        assertToast(R.string.relatorio_removido);
        activity.onBackPressed();
        show("r2");
        assertFalse(favourite().isChecked());
        favourite().performClick();
        idle();
        assertEquals(true, value("relatorios_usuarios/u1/r2"));
        assertToast(R.string.relatorio_add);
    }

    @Test
    public void loadErrorShowsErrorViewAndDisconnectedShowsOfflineView() throws Exception {
        open();
        show("r2");
        WebView web = view(R.id.web_view_relatorio);
        View root = content().getView();
        assertWebError(web, root, "net::ERR_NAME_NOT_RESOLVED", View.VISIBLE, View.GONE);
        assertWebError(web, root, "net::ERR_INTERNET_DISCONNECTED", View.GONE, View.VISIBLE);
    }
}
