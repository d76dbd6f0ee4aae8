// Stand-in for the stamping service type: a stamp (its kind and its values).
package es.pelvovio.sello.domain;

import java.io.Serializable;

/**
 * Sello que se aplica a un documento.
 */
public class DecoradorDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;
	private ParametroDecoradorDTO[] parametros;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public ParametroDecoradorDTO[] getParametros() {
		return parametros;
	}

	public void setParametros(ParametroDecoradorDTO[] parametros) {
		this.parametros = parametros;
	}
}
