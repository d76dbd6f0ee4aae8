/*
 * Holds one key/value pair of strings; the constructor sets both, with no checks, so either may be
 * null, and afterwards they can only be read.
 */
package es.pelvovio.plataforma.utilidades.commonobjects;

import java.io.Serializable;

/**
 * Par clave/valor, p.ej. un atributo de un elemento XML.
 */
public class VOClaveValor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clave;

	private String valor;

	public VOClaveValor(String clave, String valor) {
		super();
		this.clave = clave;
		this.valor = valor;
	}

	public String getClave() {
		return clave;
	}

	public String getValor() {
		return valor;
	}

}
