// Stand-in for the trewa workflow engine API: document variable of a system.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrVariable implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_NOMBRE = "NOMBRE";

	private String nombre;
	private String paquete;
	private String funcion;
	private TpoPK refvariable;

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

	public String getPAQUETE() {
		return paquete;
	}

	public void setPAQUETE(String paquete) {
		this.paquete = paquete;
	}

	public String getFUNCION() {
		return funcion;
	}

	public void setFUNCION(String funcion) {
		this.funcion = funcion;
	}

	public TpoPK getREFVARIABLE() {
		return refvariable;
	}

	public void setREFVARIABLE(TpoPK refvariable) {
		this.refvariable = refvariable;
	}

}
