// Stand-in for the trewa workflow engine API: block of allowed tasks or documents in a phase.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrBloque implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

}
