// Stand-in for the trewa workflow engine API: interested party of a case document.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrInteresadoDocumento implements Serializable {

	private static final long serialVersionUID = 1L;

	private String consentimiento;
	private TrInteresadoExpediente interesadoexp;
	private TpoPK refdocexp;
	private TpoPK refrazonint;
	private TrRazonInteres razonint;
	private TpoPK refrazonintexp;
	private TpoPK refinteresado;
	private TpoPK reftipodoc;
	private String nombretipodoc;

	public String getCONSENTIMIENTO() {
		return consentimiento;
	}

	public void setCONSENTIMIENTO(String consentimiento) {
		this.consentimiento = consentimiento;
	}

	public TrInteresadoExpediente getINTERESADOEXP() {
		return interesadoexp;
	}

	public void setINTERESADOEXP(TrInteresadoExpediente interesadoexp) {
		this.interesadoexp = interesadoexp;
	}

	public TpoPK getREFDOCEXP() {
		return refdocexp;
	}

	public void setREFDOCEXP(TpoPK refdocexp) {
		this.refdocexp = refdocexp;
	}

	public TpoPK getREFRAZONINT() {
		return refrazonint;
	}

	public void setREFRAZONINT(TpoPK refrazonint) {
		this.refrazonint = refrazonint;
	}

	public TrRazonInteres getRAZONINT() {
		return razonint;
	}

	public void setRAZONINT(TrRazonInteres razonint) {
		this.razonint = razonint;
	}

	public TpoPK getREFRAZONINTEXP() {
		return refrazonintexp;
	}

	public void setREFRAZONINTEXP(TpoPK refrazonintexp) {
		this.refrazonintexp = refrazonintexp;
	}

	public TpoPK getREFINTERESADO() {
		return refinteresado;
	}

	public void setREFINTERESADO(TpoPK refinteresado) {
		this.refinteresado = refinteresado;
	}

	public TpoPK getREFTIPODOC() {
		return reftipodoc;
	}

	public void setREFTIPODOC(TpoPK reftipodoc) {
		this.reftipodoc = reftipodoc;
	}

	public String getNOMBRETIPODOC() {
		return nombretipodoc;
	}

	public void setNOMBRETIPODOC(String nombretipodoc) {
		this.nombretipodoc = nombretipodoc;
	}

}
