// Stand-in for the trewa workflow engine API: transition of a procedure definition.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrTransicionDefProcedimiento implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFDEFPROCREUT = "REFDEFPROCREUT";

	private TpoPK refdefprocreut;
	private TrDefProcedimiento defproc;
	private TrTransicion transicion;

	public TpoPK getREFDEFPROCREUT() {
		return refdefprocreut;
	}

	public void setREFDEFPROCREUT(TpoPK refdefprocreut) {
		this.refdefprocreut = refdefprocreut;
	}

	public TrDefProcedimiento getDEFPROC() {
		return defproc;
	}

	public void setDEFPROC(TrDefProcedimiento defproc) {
		this.defproc = defproc;
	}

	public TrTransicion getTRANSICION() {
		return transicion;
	}

	public void setTRANSICION(TrTransicion transicion) {
		this.transicion = transicion;
	}

}
