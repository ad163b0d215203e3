/*
 * Report record stored at relatorios/<id>, holding a name, two URLs and an active flag, with the
 * base validation and path rules unchanged.
 */
package br.com.renvotor.gav.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.firebase.database.Exclude;

public class Relatorio extends BaseEntity {
	
	public static final String ROOT = "relatorios"; 
	/**
	 * Same text as the name of the ativo field.
	 */
	public static final String ATIVO = "ativo"; 
	
	private static final long serialVersionUID = -8595219174183138558L;
	
	private String nome;
	private String urlConsolidada;
	private String urlDetalhada;
	/**
	 * A Boolean rather than a boolean, so an unset flag stays null and is left out of Jackson
	 * output.
	 */
	private Boolean ativo;
	
	@Override
	public String getId() {
		return super.getId();
	}
	
	@Override
	public void setId(String id) {
		super.setId(id);
	}
	
	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getUrlConsolidada() {
		return urlConsolidada;
	}
	
	public void setUrlConsolidada(String urlConsolidada) {
		this.urlConsolidada = urlConsolidada;
	}
	
	public String getUrlDetalhada() {
		return urlDetalhada;
	}

	public void setUrlDetalhada(String urlDetalhada) {
		this.urlDetalhada = urlDetalhada;
	}

	public Boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	@JsonIgnore
	@Exclude
	@Override
	public String getNode() {
		return ROOT;
	}

}
