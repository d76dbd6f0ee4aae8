// Stand-in for the trewa workflow engine API: value given to a parameter.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrValorParametro implements Serializable {

	private static final long serialVersionUID = 1L;

	private String parametro;
	private String valor;

	public String getPARAMETRO() {
		return parametro;
	}

	public void setPARAMETRO(String parametro) {
		this.parametro = parametro;
	}

	public String getVALOR() {
		return valor;
	}

	public void setVALOR(String valor) {
		this.valor = valor;
	}

}
