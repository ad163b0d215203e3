/*
 * Drives the favourites panel through the activity from DrawerTest. open() lands on the panel,
 * names() and rows() read its list, and idle() lets database callbacks and posted work finish
 * before assertions. Covers each row's web view URL, a tap that opens the report, pull-to-refresh
 * after favourites are added, the empty view, and the error and offline views.
 */
package br.com.renvotor.gav.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import br.com.renvotor.gav.DrawerTest;
import br.com.renvotor.gav.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** The panel of favourite reports. */
public class MeuPainelFragmentTest extends DrawerTest {

    private WebView web() {
        // Valid only after open() has filled the list; it is the first row's web view.
        return rows().get(0).findViewById(R.id.web_view_meu_painel);
    }

    @Test
    public void panelShowsFavouriteRowsAndTapOpensReport() throws Exception {
        open();
        assertTrue(content() instanceof MeuPainelFragment);
        assertEquals(Collections.singletonList("Vendas"), names());
        WebView web = web();
        // The row loads the report's address with the client id added as the idClient parameter.
        assertEquals("https://relatorios.example/vendas?v=c&idClient=YzE=", shadowOf(web).getLastLoadedUrl());
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make a tap, which must open
        // the report screen.
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertTrue(content() instanceof RelatorioFragment);
    }

    @Test
    public void pullToRefreshShowsGrantedActiveFavouritesWithUrlSortedByName() throws Exception {
        open();
        assertEquals(Collections.singletonList("Vendas"), names());
        // Of the three reports added as favourites, only r2 appears after refresh, matching the
        // rule in the test name: granted, active, has a URL, sorted by name.
        for (String id : new String[]{"r2", "r4", "r5"}) {
            db.child("relatorios_usuarios/u1/" + id).setValue(true);
        }
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection from
        // the fragment's root view, which must be that layout, and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(content().getView())).onRefresh();
        idle();
        assertEquals(Arrays.asList("Estoque", "Vendas"), names());
    }

    @Test
    public void panelWithoutFavouritesShowsTheEmptyView() throws Exception {
        db.child("relatorios_usuarios/u1").removeValue();
        open();
        assertTrue(names().isEmpty());
        assertEquals(View.VISIBLE, view(R.id.empty_view).getVisibility());
    }

    @Test
    public void rowErrorShowsErrorViewAndDisconnectedShowsOfflineView() throws Exception {
        open();
        View row = rows().get(0);
        WebView web = row.findViewById(R.id.web_view_meu_painel);
        assertWebError(web, row, "net::ERR_NAME_NOT_RESOLVED", View.VISIBLE, View.GONE);
        // A generic error shows the row's error view and hides the offline view; the disconnected
        // code swaps the two.
        assertWebError(web, row, MeuPainelFragment.NET_ERR_INTERNET_DISCONNECTED, View.GONE, View.VISIBLE);
    }
}
