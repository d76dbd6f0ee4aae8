// Stand-in for the trewa workflow engine API: external component (signature, numbering, ...) configured for a system.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrComponente implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_NOMBRE = "NOMBRE";

	private String nombre;
	private TpoPK refcomponente;

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

	public TpoPK getREFCOMPONENTE() {
		return refcomponente;
	}

	public void setREFCOMPONENTE(TpoPK refcomponente) {
		this.refcomponente = refcomponente;
	}

}
