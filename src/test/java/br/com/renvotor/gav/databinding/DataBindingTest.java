/*
 * Checks the generated data-binding layer under Robolectric. Each layout in the table must inflate
 * to its own binding class and be registered in the mapper under its root tag. Each public BR id
 * must convert back to its own field name. The mapper is read by reflection from DataBindingUtil's
 * private static field, so the tests use the same instance the app does, and it is fed wrong tags,
 * missing tags and a layout without bindings.
 */
package br.com.renvotor.gav.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import br.com.renvotor.gav.BR;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.entities.Relatorio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Layouts to binding classes through DataBinderMapperImpl, and BR names. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    /**
     * Each row holds a layout id, the layout name used in its root tag, and the expected binding
     * class; both loops cast entries by position, so this column order must stay.
     */
    private static final Object[][] LAYOUTS = {
            {R.layout.fragment_meu_painel, "fragment_meu_painel", FragmentMeuPainelBinding.class},
            {R.layout.fragment_meu_painel_row, "fragment_meu_painel_row", FragmentMeuPainelRowBinding.class},
            {R.layout.fragment_relatorio, "fragment_relatorio", FragmentRelatorioBinding.class},
            {R.layout.fragment_relatorio_list, "fragment_relatorio_list", FragmentRelatorioListBinding.class},
            {R.layout.fragment_relatorio_list_row, "fragment_relatorio_list_row", FragmentRelatorioListRowBinding.class},
            {R.layout.fragment_trocar_senha, "fragment_trocar_senha", FragmentTrocarSenhaBinding.class},
            {R.layout.nav_header_main, "nav_header_main", NavHeaderMainBinding.class},
    };

    /**
     * A real activity set up by Robolectric gives the inflater a themed context; layouts are
     * inflated without a parent, so nothing gets attached.
     */
    private final LayoutInflater inflater =
            LayoutInflater.from(Robolectric.buildActivity(AppCompatActivity.class).setup().get());

    /**
     * The field is static, so Field.get takes null; if the DataBindingUtil on the classpath has no
     * field by this name, getDeclaredField throws NoSuchFieldException and every test fails.
     */
    private static DataBinderMapper mapper() throws Exception {
        Field field = DataBindingUtil.class.getDeclaredField("sMapper");
        field.setAccessible(true);
        return (DataBinderMapper) field.get(null);
    }

    @Test
    public void everyLayoutBindsToItsClassAndBrIdsGiveTheirNames() throws Exception {
        for (Object[] layout : LAYOUTS) {
            int id = (Integer) layout[0];
            assertEquals(layout[2], DataBindingUtil.inflate(inflater, id, null, false).getClass());
            // The mapper looks layouts up by their root tag "layout/<name>_0", so for example
            // fragment_relatorio must map back to R.layout.fragment_relatorio.
            assertEquals(id, mapper().getLayoutId("layout/" + layout[1] + "_0"));
        }
        for (Field field : BR.class.getFields()) {
            assertEquals(field.getName(), DataBindingUtil.convertBrIdToString(field.getInt(null)));
        }
    }

    @Test
    public void mapperRejectsWrongOrMissingRootTags() throws Exception {
        for (Object[] layout : LAYOUTS) {
            int id = (Integer) layout[0];
            View view = inflater.inflate(id, null, false);
            // The mapper knows the layout name but not the _1 suffix, and it must reject the view
            // with exactly the message checked below.
            view.setTag("layout/" + layout[1] + "_1");
            try {
                mapper().getDataBinder(null, view, id);
                fail(layout[1] + " took a wrong tag");
            } catch (IllegalArgumentException expected) {
                assertEquals("The tag for " + layout[1] + " is invalid. Received: layout/" + layout[1] + "_1",
                        expected.getMessage());
            }
            view.setTag(null);
            try {
                mapper().getDataBinder(null, view, id);
                fail(layout[1] + " took no tag");
            } catch (RuntimeException expected) {
                // Comparing classes rules out subclasses such as IllegalArgumentException, which
                // the broad catch would otherwise accept.
                assertEquals(RuntimeException.class, expected.getClass());
            }
        }
        // fragment_sobre has no bindings, so the mapper gives null for its view and 0 for its tag.
        assertNull(mapper().getDataBinder(null, inflater.inflate(R.layout.fragment_sobre, null), R.layout.fragment_sobre));
        assertEquals(0, mapper().getLayoutId("layout/fragment_sobre_0"));
    }

    @Test
    public void listRowShowsTheReportAndTagsTheFavourite() {
        FragmentRelatorioListRowBinding row =
                DataBindingUtil.inflate(inflater, R.layout.fragment_relatorio_list_row, null, false);
        Relatorio relatorio = new Relatorio();
        relatorio.setNome("Vendas");
        row.setRelatorio(relatorio);
        // Bindings are applied later by default; this forces them now, so the views can be read
        // right away.
        row.executePendingBindings();
        assertEquals("Vendas", row.nome.getText().toString());
        // assertSame checks that the binding stores the report object itself as the tag, not an
        // equal copy.
        assertSame(relatorio, row.favorite.getTag());
    }
}
