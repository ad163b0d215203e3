/*
 * Holds a client's name and picture reference as stored in the database, and reports the node that
 * client records live under.
 */
package br.com.renvotor.gav.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.firebase.database.Exclude;

/**
 * Stored at "clientes/<id>". imagem is the URL of the client's picture.
 */
public class Cliente extends BaseEntity {

	public static final String ROOT = "clientes";

	private static final long serialVersionUID = 4418052373519658417L;

	private String nome;
	private String imagem;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getImagem() {
		return imagem;
	}

	public void setImagem(String imagem) {
		this.imagem = imagem;
	}

	/**
	 * Both annotations keep the node name out of Jackson and Firebase serialization, so it is
	 * never written as a field of the client record.
	 */
	@JsonIgnore
	@Exclude
	@Override
	public String getNode() {
		return ROOT;
	}

}
