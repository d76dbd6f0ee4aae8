/*
 * Holds the criteria for filtering a query: system, type, process definition, a creation-date
 * range, an ordering and four flag strings. The constructor fills all ten fields at once, and each
 * getter or setter reads or replaces one field with no checks, so any of them may be null.
 */
package es.pelvovio.plataforma.presentacion.dto;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Clase que contiene la información para filtrar los expedientes de una consulta
 * 
 */
public class FiltroExpedienteDTO implements Serializable {

	private String sistema;
	private String tipoExp;
	private String defProc;
	/**
	 * Start and end of the creation-date range; nothing here checks that the start comes before
	 * the end.
	 */
	private Timestamp fechaAltaIni;
	private Timestamp fechaAltaFin;
	/**
	 * The flags are kept as plain Strings, not booleans, and their values are not read or checked
	 * in this class.
	 */
	private String vigentes;
	private String ordenarPor;
	private String pendientes;
	private String caducados;
	private String reservados;

	/**
	 * Most parameters are Strings passed by position, so swapping two of them still compiles and
	 * silently fills the wrong fields.
	 */
	public FiltroExpedienteDTO(String sistema, String tipoExp, String defProc, Timestamp fechaAltaIni, Timestamp fechaAltaFin,
			String vigentes, String ordenarPor, String pendientes, String caducados, String reservados) {
		this.sistema = sistema;
		this.tipoExp = tipoExp;
		this.defProc = defProc;
		this.fechaAltaIni = fechaAltaIni;
		this.fechaAltaFin = fechaAltaFin;
		this.vigentes = vigentes;
		this.ordenarPor = ordenarPor;
		this.pendientes = pendientes;
		this.caducados = caducados;
		this.reservados = reservados;
	}

	public String getCaducados() {
		return caducados;
	}

	public void setCaducados(String caducados) {
		this.caducados = caducados;
	}

	public Timestamp getFechaAltaFin() {
		return fechaAltaFin;
	}

	public void setFechaAltaFin(Timestamp fechaAltaFin) {
		this.fechaAltaFin = fechaAltaFin;
	}

	public Timestamp getFechaAltaIni() {
		return fechaAltaIni;
	}

	public void setFechaAltaIni(Timestamp fechaAltaIni) {
		this.fechaAltaIni = fechaAltaIni;
	}

	public String getOrdenarPor() {
		return ordenarPor;
	}

	public void setOrdenarPor(String ordenarPor) {
		this.ordenarPor = ordenarPor;
	}

	public String getPendientes() {
		return pendientes;
	}

	public void setPendientes(String pendientes) {
		this.pendientes = pendientes;
	}

	public String getReservados() {
		return reservados;
	}

	public void setReservados(String reservados) {
		this.reservados = reservados;
	}

	public String getSistema() {
		return sistema;
	}

	public void setSistema(String sistema) {
		this.sistema = sistema;
	}

	public String getVigentes() {
		return vigentes;
	}

	/**
	 * Although the parameter is named soloVigentes, it is stored into the vigentes field.
	 */
	public void setVigentes(String soloVigentes) {
		this.vigentes = soloVigentes;
	}

	public String getTipoExp() {
		return tipoExp;
	}

	public void setTipoExp(String tipoExp) {
		this.tipoExp = tipoExp;
	}

	public String getDefProc() {
		return defProc;
	}

	public void setDefProc(String defProc) {
		this.defProc = defProc;
	}

}
