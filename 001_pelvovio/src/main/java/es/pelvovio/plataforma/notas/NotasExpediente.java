/*
 * Bean for a user's note on a case file, exposed through INotasExpediente: text, author, file
 * reference, calendar day split into year, month and day numbers, a jndiTrewa value and audit
 * fields. It only stores values; nothing checks that the three date parts form a real date.
 */
package es.pelvovio.plataforma.notas;

import es.pelvovio.plataforma.service.notas.INotasExpediente;

import java.io.Serializable;
import java.util.Date;

/**
 * Nota de un usuario sobre un expediente en una fecha (dia, mes, anyo) del calendario de notas.
 */
public class NotasExpediente implements INotasExpediente, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String textoNota;

	/**
	 * Author of the note, separate from usuarioCreacion, so the two can hold different users.
	 */
	private String usuarioNota;

	/**
	 * The case file is referenced by text, not by an entity, so matching notes to a file is a
	 * string comparison.
	 */
	private String refExpediente;

	/**
	 * Year, month and day are wrapper types and may be null; unboxing a null one throws
	 * NullPointerException.
	 */
	private Long anyo;

	private Long mes;

	private Long dia;

	private String jndiTrewa;

	private String usuarioCreacion;

	private Date fechaCreacion;

	private String usuarioModificacion;

	/**
	 * Stored by reference like the other Date fields, so later changes to the passed object show
	 * through the getter.
	 */
	private Date fechaModificacion;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTextoNota() {
		return textoNota;
	}

	public void setTextoNota(String textoNota) {
		this.textoNota = textoNota;
	}

	public String getUsuarioNota() {
		return usuarioNota;
	}

	public void setUsuarioNota(String usuarioNota) {
		this.usuarioNota = usuarioNota;
	}

	public String getRefExpediente() {
		return refExpediente;
	}

	public void setRefExpediente(String refExpediente) {
		this.refExpediente = refExpediente;
	}

	public Long getAnyo() {
		return anyo;
	}

	public void setAnyo(Long anyo) {
		this.anyo = anyo;
	}

	public Long getMes() {
		return mes;
	}

	public void setMes(Long mes) {
		this.mes = mes;
	}

	public Long getDia() {
		return dia;
	}

	public void setDia(Long dia) {
		this.dia = dia;
	}

	public String getJndiTrewa() {
		return jndiTrewa;
	}

	public void setJndiTrewa(String jndiTrewa) {
		this.jndiTrewa = jndiTrewa;
	}

	public String getUsuarioCreacion() {
		return usuarioCreacion;
	}

	public void setUsuarioCreacion(String usuarioCreacion) {
		this.usuarioCreacion = usuarioCreacion;
	}

	public Date getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public String getUsuarioModificacion() {
		return usuarioModificacion;
	}

	public void setUsuarioModificacion(String usuarioModificacion) {
		this.usuarioModificacion = usuarioModificacion;
	}

	public Date getFechaModificacion() {
		return fechaModificacion;
	}

	public void setFechaModificacion(Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}

}
