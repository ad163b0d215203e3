/*
 * User record stored at usuarios/<id>, holding profile fields, a permission, a push token, a
 * client id and a password date kept as epoch milliseconds. Static helpers maintain a separate
 * usuario_cliente/<idUsuario>/<idCliente> = true index; a null argument makes either call do
 * nothing, and removal deletes only that leaf. addDeviceToUser writes nothing to the database and
 * only stores the current time in the app's private SharedPreferences.
 */
package br.com.renvotor.gav.entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;

import java.util.Calendar;
import java.util.TimeZone;

public class Usuario extends BaseEntity {

	public static final String ROOT = "usuarios";
	public static final String USUARIO_CLIENTE = "usuario_cliente";
	public static final String ID_USUARIO = "idUsuario";
	public static final String ID_CLIENTE = "idCliente";
	public static final String DATA_SENHA_IN_MILLIS = "data_senha_in_millis";
	
	private static final long serialVersionUID = -6272443568903423925L;
	
	private String nome;
	private String email;
	private Integer permissao;
	private Boolean ativo;
	private Calendar dataSenha;
	private String fcmToken;
	private String idCliente;
	private Boolean primeiraTrocaSenha;
	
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getPermissao() {
		return permissao;
	}

	public void setPermissao(Integer permissao) {
		this.permissao = permissao;
	}

	public Boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}
	
	/**
	 * Excluded from Jackson and Firebase mapping, so this value travels through the InMillis pair
	 * instead.
	 */
	@JsonIgnore
	@Exclude
	public Calendar getDataSenha() {
		return dataSenha;
	}
	
	@JsonIgnore
	@Exclude
	public void setDataSenha(Calendar dataSenha) {
		this.dataSenha = dataSenha;
	}
	
	public Long getDataSenhaInMillis() {
		Calendar dataSenha = getDataSenha();
		if (dataSenha != null) {
			return dataSenha.getTimeInMillis();
		}
		return null;
	}
	
	/**
	 * A null value clears the date instead of keeping the old one, so after
	 * setDataSenhaInMillis(null), getDataSenhaInMillis returns null.
	 */
	public void setDataSenhaInMillis(Long millis) {
		if (millis != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(millis);
			setDataSenha(calendar);
		} else {
			setDataSenha(null);
		}
	}
	
	public Boolean isPrimeiraTrocaSenha() {
		return primeiraTrocaSenha;
	}
	
	public void setPrimeiraTrocaSenha(Boolean primeiraTrocaSenha) {
		this.primeiraTrocaSenha = primeiraTrocaSenha;
	}

	public String getFcmToken() {
		return fcmToken;
	}

	public void setFcmToken(String fcmToken) {
		this.fcmToken = fcmToken;
	}

	public String getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(String idCliente) {
		this.idCliente = idCliente;
	}
	
	public static void addClienteToUsuario(DatabaseReference reference, String idUsuario, String idCliente) {
		if (reference != null && idUsuario != null && idCliente != null) {
			reference = reference.child(USUARIO_CLIENTE).child(idUsuario).child(idCliente);
			reference.setValue(true);
		}
	}
	
	public static void removeClienteToUsuario(DatabaseReference reference, String idUsuario, String idCliente) {
		if (reference != null && idUsuario != null && idCliente != null) {
			reference = reference.child(USUARIO_CLIENTE).child(idUsuario).child(idCliente);
			reference.removeValue();
		}
	}
	
	public static void addDeviceToUser(Context context) {
		if (context != null) {
			// The preferences file is named after the package, so any code that reads this value
			// must open the same file and use the key DATA_SENHA_IN_MILLIS.
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Epoch milliseconds do not depend on time zone, so the UTC calendar gives the same
			// number as the default one would.
			editor.putLong(Usuario.DATA_SENHA_IN_MILLIS, Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis());
			editor.apply();
		}
	}
	
	@JsonIgnore
	@Exclude
	@Override
	public String getNode() {
		return ROOT;
	}

}
