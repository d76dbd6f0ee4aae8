// Stand-in for the trewa workflow engine API: boolean value, used as an out-parameter of engine calls.
package trewa.bd.tpo;

import java.io.Serializable;

public class TpoBoolean implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean valor;

	public TpoBoolean() {
	}

	public TpoBoolean(boolean valor) {
		this.valor = valor;
	}

	public boolean getBVal() {
		return valor;
	}

	public void setBVal(boolean valor) {
		this.valor = valor;
	}
}
