// Stand-in for the trewa workflow engine API: meta-phase grouping phases.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrMetafase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String descripcion;
	private String nombre;
	private TpoPK refmetafase;

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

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
