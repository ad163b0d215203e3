/*
 * Exercises entity persistence against the database supplied by GavTest. save writes under a node
 * id built from the entity's keys, remove deletes that node, and static helpers write or clear
 * single true leaves in index paths. Entities with an id that is not a legal key, or with required
 * fields missing, get no node id and write nothing. Assertions compare key sets with the fixture's
 * children, so any extra or leftover child fails them.
 */
package br.com.renvotor.gav.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import br.com.renvotor.gav.GavTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/** Entity paths, indexes and validation. */
public class EntitiesTest extends GavTest {

    /**
     * Returns the child keys at a path, or null when nothing is stored there; Set equality ignores
     * order and set type, so a HashSet can be compared with it.
     */
    private Object keys(String path) {
        Object node = value(path);
        return node == null ? null : ((Map<?, ?>) node).keySet();
    }

    /**
     * Builds a notification with every field set, so a test can null out one field and see
     * validation alone reject it.
     */
    private static Notificacao notificacao() {
        Notificacao n = new Notificacao();
        n.setTitulo("Meta");
        n.setMsg("Batida");
        n.setPermissao(1);
        n.setIdUsuario("u1");
        n.setIdCliente("c1");
        n.setIdRelatorio("r1");
        n.setTipo(1);
        return n;
    }

    @Test
    public void saveWritesAtTheNodeIdAndRemoveDeletesIt() {
        Cliente cliente = new Cliente();
        cliente.setNome("Cliente Leste");
        cliente.save(db);
        // save generated the id, and the node id is built from it as "clientes/<id>".
        assertNotNull(cliente.getId());
        assertEquals("clientes/" + cliente.getId(), cliente.getNodeId());
        assertEquals("Cliente Leste", value(cliente.getNodeId() + "/nome"));
        cliente.remove(db);
        // Only fixture clients c1 and c2 remain, which shows that save added exactly one child and
        // remove took it out.
        assertEquals(new HashSet<>(Arrays.asList("c1", "c2")), keys("clientes"));

        Usuario usuario = new Usuario();
        usuario.setId("u9");
        // An id set beforehand is kept and is also written as the node's id field.
        usuario.save(db);
        assertEquals("u9", value("usuarios/u9/id"));
    }

    @Test
    public void indexesWriteAndRemoveOneLeaf() {
        Usuario.addClienteToUsuario(db, "u1", "c3");
        assertEquals(true, value("usuario_cliente/u1/c3"));
        Usuario.removeClienteToUsuario(db, "u1", "c3");
        assertEquals(new HashSet<>(Arrays.asList("c1", "c2")), keys("usuario_cliente/u1"));

        // The fragments call it with the user id first: relatorios_usuarios/<uid>/<rid>.
        RelatorioUsuario.addRelatorioUsuario(db, "u1", "r2");
        assertEquals(true, value("relatorios_usuarios/u1/r2"));
        RelatorioUsuario.removeRelatorioUsuario(db, "u1", "r2");
        assertEquals(new HashSet<>(Arrays.asList("r1", "r3")), keys("relatorios_usuarios/u1"));
    }

    @Test
    public void relatorioClienteAndNotificacaoUseTheirOwnPaths() {
        RelatorioCliente rc = new RelatorioCliente();
        rc.setIdCliente("c2");
        rc.setIdRelatorio("r2");
        rc.setPermissao(2);
        rc.save(db);
        assertEquals("relatorios_clientes/c2/r2", rc.getNodeId());
        assertEquals(new HashSet<>(Arrays.asList("r1", "r2")), keys("relatorios_clientes/c2"));
        // The 2 that was set reads back as 2L because the database returns whole numbers as Long.
        assertEquals(2L, value("relatorios_clientes/c2/r2/permissao"));
        rc.remove(db);
        assertNull(value("relatorios_clientes/c2/r2"));

        Notificacao n = notificacao();
        n.save(db);
        // Notifications are stored under their client id first, then under their own generated id.
        assertEquals("notificacoes/c1/" + n.getId(), n.getNodeId());
        assertEquals("Meta", value(n.getNodeId() + "/titulo"));
        n.remove(db);
        // Removing the only notification leaves nothing under the parent, so the whole path reads
        // as null.
        assertNull(value("notificacoes"));
    }

    @Test
    public void invalidEntitiesWriteNothing() {
        // Each of these characters makes the id unusable as a key, so getNodeId returns null
        // rather than a path.
        for (String bad : new String[]{".", "#", "$", "[", "]"}) {
            Cliente cliente = new Cliente();
            cliente.setId("c" + bad + "9");
            assertNull(bad, cliente.getNodeId());
        }
        Cliente semId = new Cliente();
        semId.save(db, false);
        assertNull(semId.getNodeId());

        Notificacao n = notificacao();
        n.setTitulo(null);
        n.save(db);
        Notificacao semTipo = notificacao();
        semTipo.setTipo(null);
        semTipo.save(db);
        // A missing title and a missing type are each enough to stop the write.
        assertNull(value("notificacoes"));

        RelatorioCliente rc = new RelatorioCliente();
        rc.setIdCliente("c2");
        rc.save(db);
        // Without a report id the link gets no node id, and the checks below show that neither the
        // clients nor c2's links changed.
        assertNull(rc.getNodeId());
        assertEquals(new HashSet<>(Arrays.asList("c1", "c2")), keys("clientes"));
        assertEquals(new HashSet<>(Arrays.asList("r1")), keys("relatorios_clientes/c2"));
    }

    @Test
    public void entitiesAreEqualByIdAndHashAlike() {
        Relatorio a = new Relatorio();
        a.setId("r1");
        Relatorio b = new Relatorio();
        b.setId("r1");
        // Two objects with the same id must be equal and give the same hash code, so the set keeps
        // only one of them.
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
        assertFalse(a.equals(null));
        assertFalse(a.equals("r1"));
    }
}
