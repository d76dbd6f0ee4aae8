// Stand-in for the trewa workflow engine API: multiple-template query setting of a document type.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrConsultaPlantillaMultiple implements Serializable {

	private static final long serialVersionUID = 1L;

	private TpoPK refconsplantmult;

	public TpoPK getREFCONSPLANTMULT() {
		return refconsplantmult;
	}

	public void setREFCONSPLANTMULT(TpoPK refconsplantmult) {
		this.refconsplantmult = refconsplantmult;
	}

}
