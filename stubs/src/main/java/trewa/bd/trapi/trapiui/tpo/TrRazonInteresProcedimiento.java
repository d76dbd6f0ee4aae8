// Stand-in for the trewa workflow engine API: reason of interest allowed in a procedure.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrRazonInteresProcedimiento implements Serializable {

	private static final long serialVersionUID = 1L;

	private TpoPK refrazonintproc;
	private TpoPK refdefproc;
	private TrRazonInteres razonint;
	private int cardinalidad_max;
	private int cardinalidad_min;

	public TpoPK getREFRAZONINTPROC() {
		return refrazonintproc;
	}

	public void setREFRAZONINTPROC(TpoPK refrazonintproc) {
		this.refrazonintproc = refrazonintproc;
	}

	public TpoPK getREFDEFPROC() {
		return refdefproc;
	}

	public void setREFDEFPROC(TpoPK refdefproc) {
		this.refdefproc = refdefproc;
	}

	public TrRazonInteres getRAZONINT() {
		return razonint;
	}

	public void setRAZONINT(TrRazonInteres razonint) {
		this.razonint = razonint;
	}

	public int getCARDINALIDAD_MAX() {
		return cardinalidad_max;
	}

	public void setCARDINALIDAD_MAX(int cardinalidad_max) {
		this.cardinalidad_max = cardinalidad_max;
	}

	public int getCARDINALIDAD_MIN() {
		return cardinalidad_min;
	}

	public void setCARDINALIDAD_MIN(int cardinalidad_min) {
		this.cardinalidad_min = cardinalidad_min;
	}

}
