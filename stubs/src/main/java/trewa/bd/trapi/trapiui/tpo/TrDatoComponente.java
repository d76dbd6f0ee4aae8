// Stand-in for the trewa workflow engine API: configuration attribute of a component.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrDatoComponente implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFCOMP = "REFCOMP";
	public static final String CAMPO_ATRIBUTO = "ATRIBUTO";

	private TpoPK refcomp;
	private String atributo;
	private String valor;

	public TpoPK getREFCOMP() {
		return refcomp;
	}

	public void setREFCOMP(TpoPK refcomp) {
		this.refcomp = refcomp;
	}

	public String getATRIBUTO() {
		return atributo;
	}

	public void setATRIBUTO(String atributo) {
		this.atributo = atributo;
	}

	public String getVALOR() {
		return valor;
	}

	public void setVALOR(String valor) {
		this.valor = valor;
	}

}
