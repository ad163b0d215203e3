package br.com.renvotor.gav.entities;

import com.google.firebase.database.DatabaseReference;

/**
 * A flat index "relatorios_usuarios/<idRelatorio>/<idUsuario>" = true. A null argument turns
 * either call into a no-op. Removal deletes only that leaf.
 */
public abstract class RelatorioUsuario {

	public static final String ROOT = "relatorios_usuarios";
	
	public static void addRelatorioUsuario(DatabaseReference reference, String idRelatorio, String idUsuario) {
		if (reference != null && idRelatorio != null && idUsuario != null) {
			reference = reference.child(ROOT).child(idRelatorio).child(idUsuario);
			reference.setValue(true);
		}
	}
	
	public static void removeRelatorioUsuario(DatabaseReference reference, String idRelatorio, String idUsuario) {
		if (reference != null && idRelatorio != null && idUsuario != null) {
			reference = reference.child(ROOT).child(idRelatorio).child(idUsuario);
			reference.removeValue();
		}
	}
	
}
