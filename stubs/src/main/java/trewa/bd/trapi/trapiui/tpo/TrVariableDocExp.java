// Stand-in for the trewa workflow engine API: variable of a case document.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrVariableDocExp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;
	private TpoPK refvariable;

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

	public TpoPK getREFVARIABLE() {
		return refvariable;
	}

	public void setREFVARIABLE(TpoPK refvariable) {
		this.refvariable = refvariable;
	}

}
