/*
 * Notification record stored under notificacoes/<idCliente>/<id>, which groups notifications by
 * client. Saving needs seven fields on top of the base node and id check. The three dates are held
 * as Calendar objects but exchanged as epoch milliseconds: the Calendar accessors are excluded
 * from both Jackson and Firebase mapping, the InMillis pairs convert in each direction, and null
 * passes through as null.
 */
package br.com.renvotor.gav.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.firebase.database.Exclude;

import java.util.Calendar;

public class Notificacao extends BaseEntity {

	public static final String ROOT = "notificacoes";
	
	private String titulo;
	private String msg;
	private Integer permissao;
	private String idCliente;
	private String idRelatorio;
	private Integer tipo;
	private Integer idNotificacao;
	private Integer criticidade;
	private Calendar dtRegistro;
	private Calendar dtRecebimento;
	private Calendar dtVisualizacao;
	private String idUsuario;
	
	@Override
	@JsonIgnore
	@Exclude
	public String getNodeId() {
		// For example, idCliente c1 and id n9 give notificacoes/c1/n9. The base character check is
		// not applied here, and save and remove call this only after validate(), which requires
		// idCliente.
		return getNode() + "/" + getIdCliente() + "/" + getId();
	}

	@Override
	@JsonIgnore
	@Exclude
	public boolean validate() {
		boolean validate = super.validate();
		if (validate) {
			// idNotificacao, criticidade and the three dates are optional, but if any of these
			// seven is null, save and remove do nothing.
			if (getTitulo() != null && getMsg() != null && getPermissao() != null && getIdUsuario() != null && getIdCliente() != null && getIdRelatorio() != null && getTipo() != null) {
				validate = true;
			} else {
				validate = false;
			}
		}
		return validate;
	}
	
	@Override
	public String getId() {
		return super.getId();
	}
	
	@Override
	public void setId(String id) {
		super.setId(id);
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Integer getPermissao() {
		return permissao;
	}

	public void setPermissao(Integer permissao) {
		this.permissao = permissao;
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

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public Integer getIdNotificacao() {
		return idNotificacao;
	}

	public void setIdNotificacao(Integer idNotificacao) {
		this.idNotificacao = idNotificacao;
	}
	
	public Integer getCriticidade() {
		return criticidade;
	}
	
	public void setCriticidade(Integer criticidade) {
		this.criticidade = criticidade;
	}

	@JsonIgnore
	@Exclude
	public Calendar getDtRegistro() {
		return dtRegistro;
	}
	
	@JsonIgnore
	@Exclude	
	public void setDtRegistro(Calendar dtRegistro) {
		this.dtRegistro = dtRegistro;
	}
	
	/**
	 * Returns the epoch milliseconds of dtRegistro, or null when no date is set.
	 */
	public Long getDtRegistroInMillis() {
		Long in = null;
		if (getDtRegistro() != null) {
			in = getDtRegistro().getTimeInMillis();
		}
		return in;
	}
	
	/**
	 * Only this setter is bound to the JSON name dtRegistro, so Jackson fills it from that key,
	 * while the other two date setters keep their default InMillis names.
	 */
	@JsonProperty("dtRegistro")
	public void setDtRegistroInMillis(Long dtRegistro) {
		Calendar c = null;
		if (dtRegistro != null) {
			// Calendar.getInstance uses the default time zone, but the millisecond value, and so
			// the instant, is kept exactly.
			c = Calendar.getInstance();
			c.setTimeInMillis(dtRegistro);
		}
		setDtRegistro(c);
	}
	
	@JsonIgnore
	@Exclude
	public Calendar getDtRecebimento() {
		return dtRecebimento;
	}
	
	@JsonIgnore
	@Exclude
	public void setDtRecebimento(Calendar dtRecebimento) {
		this.dtRecebimento = dtRecebimento;
	}
	
	public Long getDtRecebimentoInMillis() {
		Long in = null;
		if (getDtRecebimento() != null) {
			in = getDtRecebimento().getTimeInMillis();
		}
		return in;
	}
	
	public void setDtRecebimentoInMillis(Long dtRecebimento) {
		Calendar c = null;
		if (dtRecebimento != null) {
			c = Calendar.getInstance();
			c.setTimeInMillis(dtRecebimento);
		}
		setDtRecebimento(c);
	}
	
	@JsonIgnore
	@Exclude
	public Calendar getDtVisualizacao() {
		return dtVisualizacao;
	}
	
	@JsonIgnore
	@Exclude
	public void setDtVisualizacao(Calendar dtVisualizacao) {
		this.dtVisualizacao = dtVisualizacao;
	}
	
	public Long getDtVisualizacaoInMillis() {
		Long in = null;
		if (getDtVisualizacao() != null) {
			in = getDtVisualizacao().getTimeInMillis();
		}
		return in;
	}
	
	public void setDtVisualizacaoInMillis(Long dtVisualizacao) {
		Calendar c = null;
		if (dtVisualizacao != null) {
			c = Calendar.getInstance();
			c.setTimeInMillis(dtVisualizacao);
		}
		setDtVisualizacao(c);
	}
	
	public String getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	@Override
	@JsonIgnore
	@Exclude
	public String getNode() {
		return ROOT;
	}
	
}
