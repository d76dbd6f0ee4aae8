/*
 * Serializable holder for the data of one signer: post, organisation, signer type, signing state
 * and reference. The constructor turns the one-letter type code into a readable label. After that,
 * each field can be read or replaced through its getter and setter.
 */
package es.pelvovio.plataforma;

import java.io.Serializable;

public class VOFirmantes implements Serializable {

	private static final long serialVersionUID = -3606973025338445449L;

	String puestoTrabajo = null;
	String organismo = null;
	String tipo = null;
	boolean firmado;
	boolean firmadoDigital;
	String esFirmaDigital;
	String refFirmante;
	boolean puedeFirmar;

	public VOFirmantes(String refFirmante, String puestoTrabajo,
			String organismo, String tipo, boolean firmado,
			boolean firmadoDigital, String esFirmaDigital, boolean puedeFirmar) {
		this.puestoTrabajo = puestoTrabajo;
		this.organismo = organismo;
		// "P" becomes "Principal", "D" becomes "Delegado" and "S" becomes "Sustituto". Any other
		// code, including null or lower case such as "p", leaves tipo at its initial null.
		if ("P".equals(tipo)) {
			this.tipo = "Principal";
		} else if ("D".equals(tipo)) {
			this.tipo = "Delegado";
		} else if ("S".equals(tipo)) {
			this.tipo = "Sustituto";
		}
		this.firmado = firmado;
		this.firmadoDigital = firmadoDigital;
		this.esFirmaDigital = esFirmaDigital;
		this.refFirmante = refFirmante;
		this.puedeFirmar = puedeFirmar;
	}

	public String getPuestoTrabajo() {
		return puestoTrabajo;
	}

	public void setPuestoTrabajo(String puestoTrabajo) {
		this.puestoTrabajo = puestoTrabajo;
	}

	public String getOrganismo() {
		return organismo;
	}

	public void setOrganismo(String organismo) {
		this.organismo = organismo;
	}

	public String getTipo() {
		return tipo;
	}

	/**
	 * The value is stored as given, with no mapping from a code. To match constructor-built
	 * objects, pass the full label, not the letter.
	 */
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public boolean isFirmado() {
		return firmado;
	}

	public void setFirmado(boolean firmado) {
		this.firmado = firmado;
	}

	public boolean isFirmadoDigital() {
		return firmadoDigital;
	}

	public void setFirmadoDigital(boolean firmadoDigital) {
		this.firmadoDigital = firmadoDigital;
	}

	public String getEsFirmaDigital() {
		return esFirmaDigital;
	}

	public void setEsFirmaDigital(String esFirmaDigital) {
		this.esFirmaDigital = esFirmaDigital;
	}

	public String getRefFirmante() {
		return refFirmante;
	}

	public void setRefFirmante(String refFirmante) {
		this.refFirmante = refFirmante;
	}

	public boolean isPuedeFirmar() {
		return puedeFirmar;
	}

	public void setPuedeFirmar(boolean puedeFirmar) {
		this.puedeFirmar = puedeFirmar;
	}

}
