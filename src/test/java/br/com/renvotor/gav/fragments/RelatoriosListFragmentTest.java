/*
 * Checks the client's report list, which is reached from the panel through the drawer. Rows are
 * the granted, active reports sorted by name, and a tap opens the report. Each row's checkbox
 * writes or clears the user's favourite leaf and shows a toast. Database changes made while the
 * list is open, such as a report switched off or a permission lowered, must remove that row.
 */
package br.com.renvotor.gav.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import br.com.renvotor.gav.DrawerTest;
import br.com.renvotor.gav.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The client's report list. */
public class RelatoriosListFragmentTest extends DrawerTest {

    /**
     * The list is reached the way a user reaches it, from the panel through the drawer item.
     */
    private void openList() throws InterruptedException {
        open();
        activity.onNavigationItemSelected(R.id.nav_relatorios);
        idle();
    }

    private CheckBox favourite(int row) {
        return rows().get(row).findViewById(R.id.favorite);
    }

    @Test
    public void listShowsGrantedActiveReportsAndRowTapOpensReport() throws Exception {
        openList();
        assertTrue(content() instanceof RelatoriosListFragment);
        // Rows are sorted by name, so Estoque (r2) comes before Vendas (r1).
        assertEquals(Arrays.asList("Estoque", "Vendas"), names());
        rows().get(0).performClick();
        idle();
        assertTrue(content() instanceof RelatorioFragment);
    }

    @Test
    public void favouriteCheckboxWritesAndRemovesWithToast() throws Exception {
        openList();
        // Row 0 (r2) is not a favourite of u1, while row 1 (r1) is.
        assertFalse(favourite(0).isChecked());
        assertTrue(favourite(1).isChecked());
        favourite(1).performClick();
        idle();
        assertNull(value("relatorios_usuarios/u1/r1"));
        assertToast(R.string.relatorio_removido);
        favourite(0).performClick();
        idle();
        assertEquals(true, value("relatorios_usuarios/u1/r2"));
        assertToast(R.string.relatorio_add);
    }

    @Test
    public void reportDeactivatedLaterLeavesTheList() throws Exception {
        openList();
        db.child("relatorios/r2/ativo").setValue(false);
        idle();
        // The list's listener drops the switched-off report without a reload.
        assertEquals(Collections.singletonList("Vendas"), names());
    }

    @Test
    public void clientWithoutReportsShowsTheEmptyView() throws Exception {
        db.child("relatorios_clientes/c1").removeValue();
        openList();
        assertTrue(names().isEmpty());
        assertEquals(View.VISIBLE, view(R.id.empty_view).getVisibility());
        // Once the empty result arrives, the progress bar is hidden as well as the empty view
        // being shown.
        assertEquals(View.GONE, view(R.id.progress_bar).getVisibility());
    }

    @Test
    public void reportWithLoweredPermissionStaysOffWhenEdited() throws Exception {
        openList();
        // Permission 3 removes r2, and the later name edit must not bring it back.
        db.child("relatorios_clientes/c1/r2/permissao").setValue(3);
        idle();
        assertEquals(Collections.singletonList("Vendas"), names());
        db.child("relatorios/r2/nome").setValue("Estoque 2");
        idle();
        assertEquals(Collections.singletonList("Vendas"), names());
    }
}
