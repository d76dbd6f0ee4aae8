// Stand-in for the trewa workflow engine API: signer assigned to a document type.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrFirmanteTipoDocumento implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_ORDEN = "ORDEN";
	public static final String CAMPO_REFORGANISMO = "REFORGANISMO";

	private Integer orden;
	private TpoPK reforganismo;
	private TrFirmante firmante;
	private TrTipoDocumento tipodoc;

	public Integer getORDEN() {
		return orden;
	}

	public void setORDEN(Integer orden) {
		this.orden = orden;
	}

	public TpoPK getREFORGANISMO() {
		return reforganismo;
	}

	public void setREFORGANISMO(TpoPK reforganismo) {
		this.reforganismo = reforganismo;
	}

	public TrFirmante getFIRMANTE() {
		return firmante;
	}

	public void setFIRMANTE(TrFirmante firmante) {
		this.firmante = firmante;
	}

	public TrTipoDocumento getTIPODOC() {
		return tipodoc;
	}

	public void setTIPODOC(TrTipoDocumento tipodoc) {
		this.tipodoc = tipodoc;
	}

}
