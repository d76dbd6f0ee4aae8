// Stand-in for the trewa workflow engine API: text value, also used as an out-parameter of engine calls.
package trewa.bd.tpo;

import java.io.Serializable;

public class TpoString implements Serializable {

	private static final long serialVersionUID = 1L;

	private String valor;

	public TpoString() {
	}

	public TpoString(String valor) {
		this.valor = valor;
	}

	public String getStrVal() {
		return valor;
	}

	public void setStrVal(String valor) {
		this.valor = valor;
	}
}
