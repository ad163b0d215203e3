/*
 * Links a report to a client with a permission, stored at
 * relatorios_clientes/<idCliente>/<idRelatorio>, for example relatorios_clientes/c1/r7. The two
 * ids take the place of the entity id: getId always returns null and setId ignores its input, so
 * validation checks only the node and the two ids, and equals and hashCode fall back to instance
 * identity.
 */
package br.com.renvotor.gav.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.firebase.database.Exclude;

public class RelatorioCliente extends BaseEntity {
	
	public static final String ROOT = "relatorios_clientes"; 
	
	private static final long serialVersionUID = 5623486331214646523L;

	private String idRelatorio;
	private String idCliente;
	private Integer permissao;

	@Override
	public String getNodeId() {
		if (validate()) {
			return getNode() + "/" + getIdCliente() + "/" + getIdRelatorio();
		}
		return null;
	}
	
	@Override
	public boolean validate() {
		return (getNode() != null && getIdCliente() != null && getIdRelatorio() != null);
	}
	
	public String getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(String idCliente) {
		this.idCliente = idCliente;
	}
	
	public String getIdRelatorio() {
		return idRelatorio;
	}

	public void setIdRelatorio(String idRelatorio) {
		this.idRelatorio = idRelatorio;
	}

	public Integer getPermissao() {
		return permissao;
	}

	public void setPermissao(Integer permissao) {
		this.permissao = permissao;
	}

	@JsonIgnore
	@Exclude
	@Override
	public String getId() {
		return null;
	}

	@JsonIgnore
	@Exclude
	@Override
	public String getNode() {
		return ROOT;
	}
	
	/**
	 * The key that the base save generates through push() is dropped here, so the record stays at
	 * its composite path.
	 */
	@JsonIgnore
	@Exclude
	@Override
	public void setId(String id) {
	}

}
