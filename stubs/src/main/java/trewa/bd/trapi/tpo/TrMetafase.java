// Stand-in for the trewa workflow engine API: meta-phase grouping phases, as the administration API returns it.
package trewa.bd.trapi.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrMetafase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;
	private TpoPK refmetafase;

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

	public TpoPK getREFMETAFASE() {
		return refmetafase;
	}

	public void setREFMETAFASE(TpoPK refmetafase) {
		this.refmetafase = refmetafase;
	}

}
