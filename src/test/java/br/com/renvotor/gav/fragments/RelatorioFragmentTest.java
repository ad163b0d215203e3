/*
 * Opens single reports the way a list tap does, by reading relatorios/<id> once and passing the
 * Relatorio to the activity's onRelatorioClick. Checks the screen's URL and title, that it closes
 * back to the panel when the report is switched off or access is refused, and that it stops
 * listening once closed. Also checks the toolbar favourite checkbox, and how subresource and
 * main-page web errors change the views. Every database write is followed by idle() so listeners
 * run before assertions.
 */
package br.com.renvotor.gav.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.DrawerTest;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.entities.Relatorio;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

/** One report in a web view. */
public class RelatorioFragmentTest extends DrawerTest {

    private void show(String id) {
        // One read is enough, because the screen sets up its own listeners once it has the report.
        db.child("relatorios/" + id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                activity.onRelatorioClick(snapshot.getValue(Relatorio.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Lets the read complete and the fragment transaction run before the caller asserts.
        idle();
    }

    private static WebResourceRequest subresource() {
        // Reports itself as not for the main frame, so an error on it concerns one resource of the
        // page only.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse("https://relatorios.example/logo.png");
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private CheckBox favourite() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The checkbox is the action view of a toolbar menu item, so it exists only after the
        // report screen has built its menu.
        return (CheckBox) toolbar.getMenu().findItem(R.id.action_favorites).getActionView();
    }

    @Test
    public void reportLoadsDetailUrlWithClientId() throws Exception {
        open();
        show("r2");
        assertTrue(content() instanceof RelatorioFragment);
        WebView web = view(R.id.web_view_relatorio);
        // The detail address also carries the client id as idClient.
        assertEquals("https://relatorios.example/estoque?v=d&idClient=YzE=", shadowOf(web).getLastLoadedUrl());
        assertEquals("Estoque", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void deactivatedOrDeniedReportToastsAndGoesBack() throws Exception {
        open();
        show("r2");
        // Switching the report off while it is shown must toast and return to the panel.
        db.child("relatorios/r2/ativo").setValue(false);
        idle();
        assertToast(R.string.relatorio_desativado);
        assertTrue(content() instanceof MeuPainelFragment);
        // r3 is refused as soon as it opens, so the denial toast appears and the panel stays.
        show("r3");
        assertToast(R.string.permissao_negada_msg);
        assertTrue(content() instanceof MeuPainelFragment);
    }

    @Test
    public void reportListenersEndWithTheScreen() throws Exception {
        open();
        show("r2");
        // Two name edits in a row must leave the screen open; only the permission change
        // afterwards closes it.
        db.child("relatorios/r2/nome").setValue("Estoque 2");
        idle();
        db.child("relatorios/r2/nome").setValue("Estoque 3");
        idle();
        // Permission 3 for client c1 on r2 denies access, and the screen returns to the panel
        // without finishing the activity.
        db.child("relatorios_clientes/c1/r2/permissao").setValue(3);
        idle();
        assertToast(R.string.permissao_negada_msg);
        assertTrue(content() instanceof MeuPainelFragment);
        assertFalse(activity.isFinishing());
        // The screen is gone, so a later change to its report reaches nothing.
        db.child("relatorios/r2/ativo").setValue(false);
        idle();
        assertTrue(content() instanceof MeuPainelFragment);
    }

    @Test
    public void scrollWithoutClientKeepsTheScreen() throws Exception {
        open();
        // With no client set, the report must still open and stay open after a scroll.
        App.getInstance().setCliente(null);
        show("r2");
        // What a scroll in the window calls; hidden from apps, so reached by reflection.
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        scrolled.invoke(activity.getWindow().getDecorView().getViewTreeObserver());
        assertTrue(content() instanceof RelatorioFragment);
    }

    @Test
    public void actionBarCheckboxShowsAndTogglesTheFavourite() throws Exception {
        open();
        show("r1");
        // r1 starts as a favourite, so clicking removes its leaf; r2 does not, so clicking adds
        // one.
        assertTrue(favourite().isChecked());
        favourite().performClick();
        idle();
        assertNull(value("relatorios_usuarios/u1/r1"));
        assertToast(R.string.relatorio_removido);
        // Returning to the panel first makes r2 open a new screen with its own menu.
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
        // A failed image on a page that loaded leaves the page shown.
        shadowOf(web).getWebViewClient().onReceivedError(web, subresource(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -1;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_FILE_NOT_FOUND";
            }
        });
        idle();
        assertEquals(View.GONE, root.findViewById(R.id.ll_error).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        // A main-page error shows ll_error and hides the offline view; the disconnected error
        // shows the offline view instead.
        assertWebError(web, root, "net::ERR_NAME_NOT_RESOLVED", View.VISIBLE, View.GONE);
        assertWebError(web, root, "net::ERR_INTERNET_DISCONNECTED", View.GONE, View.VISIBLE);
    }
}
