// Stand-in for the trewa workflow engine API: general constant of the engine.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrConstanteGn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String valor;

	public String getVALOR() {
		return valor;
	}

	public void setVALOR(String valor) {
		this.valor = valor;
	}

}
