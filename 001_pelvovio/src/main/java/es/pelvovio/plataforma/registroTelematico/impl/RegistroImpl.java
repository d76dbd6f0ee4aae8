/*
 * Plain in-memory IRegistro in which each property is a field with an unchecked getter and setter.
 * A caller sets resumen before registering, and the ARIES service writes back codRegistro,
 * fechaRegistro and the error fields.
 */
package es.pelvovio.plataforma.registroTelematico.impl;

import es.pelvovio.plataforma.registroTelematico.IRegistro;

import java.util.Date;

public class RegistroImpl implements IRegistro {
	private String nombreRemitente;
	private String idRemitente;
	private String resumen;
	private String codRegistro;
	/**
	 * Keeps the Date reference as given, without copying, so later changes to that Date object are
	 * seen here and in the stamped PDF.
	 */
	private Date fechaRegistro;
	private String descripcionError;
	private String codigoError;

	public String getCodigoError() {
		return codigoError;
	}

	public void setCodigoError(String codigoError) {
		this.codigoError = codigoError;
	}

	public String getCodRegistro() {
		return codRegistro;
	}

	public void setCodRegistro(String codRegistro) {
		this.codRegistro = codRegistro;
	}

	public String getDescripcionError() {
		return descripcionError;
	}

	public void setDescripcionError(String descripcionError) {
		this.descripcionError = descripcionError;
	}

	public Date getFechaRegistro() {
		return fechaRegistro;
	}

	public void setFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	public String getIdRemitente() {
		return idRemitente;
	}

	public void setIdRemitente(String idRemitente) {
		this.idRemitente = idRemitente;
	}

	public String getNombreRemitente() {
		return nombreRemitente;
	}

	public void setNombreRemitente(String nombreRemitente) {
		this.nombreRemitente = nombreRemitente;
	}

	public String getResumen() {
		return resumen;
	}

	public void setResumen(String resumen) {
		this.resumen = resumen;
	}

	
}
