// Stand-in for the stamping service type: one named value of a stamp.
package es.pelvovio.sello.domain;

import java.io.Serializable;

/**
 * Parámetro (nombre y valor) de un sello.
 */
public class ParametroDecoradorDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombreParametro;
	private String valorParametro;

	public String getNombreParametro() {
		return nombreParametro;
	}

	public void setNombreParametro(String nombreParametro) {
		this.nombreParametro = nombreParametro;
	}

	public String getValorParametro() {
		return valorParametro;
	}

	public void setValorParametro(String valorParametro) {
		this.valorParametro = valorParametro;
	}
}
