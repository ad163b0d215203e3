package br.com.renvotor.gav.entities;

import com.google.firebase.database.DatabaseReference;

/**
 * A flat index "relatorios_usuarios/<idUsuario>/<idRelatorio>" = true. A null argument turns
 * either call into a no-op. Removal deletes only that leaf.
 */
public abstract class RelatorioUsuario {

	public static final String ROOT = "relatorios_usuarios";
	
	public static void addRelatorioUsuario(DatabaseReference reference, String idUsuario, String idRelatorio) {
		if (reference != null && idUsuario != null && idRelatorio != null) {
			reference = reference.child(ROOT).child(idUsuario).child(idRelatorio);
			reference.setValue(true);
		}
	}
	
	public static void removeRelatorioUsuario(DatabaseReference reference, String idUsuario, String idRelatorio) {
		if (reference != null && idUsuario != null && idRelatorio != null) {
			reference = reference.child(ROOT).child(idUsuario).child(idRelatorio);
			reference.removeValue();
		}
	}
	
}
