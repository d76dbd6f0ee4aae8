// Stand-in for the process-engine (Procesa) client type: a process and the form it shows.
package es.pelvovio.procesa.cliente;

import java.io.Serializable;

/**
 * Proceso de Procesa. Su formulario lleva el código del proceso.
 */
public class Proceso implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String codProcesa;

	public Proceso(String codProcesa) {
		this.codProcesa = codProcesa;
	}

	public String getCodProcesa() {
		return codProcesa;
	}

	public String getCodFormulario() {
		return codProcesa;
	}
}
