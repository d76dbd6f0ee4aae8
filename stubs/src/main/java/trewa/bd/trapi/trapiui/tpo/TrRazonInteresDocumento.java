// Stand-in for the trewa workflow engine API: reason of interest required by an allowed document.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrRazonInteresDocumento implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFPROC = "RAZONINTPROC.REFDEFPROC";
	public static final String CAMPO_REFRAZONINTPROC = "RAZONINTPROC.REFRAZONINTPROC";

	private int cardinalidad_min;
	private TpoPK refdocperm;
	private TrRazonInteresProcedimiento razonintproc;
	private int cardinalidad_max;
	private int n_firma_max;
	private int n_firma_min;
	private String editar;
	private String telematica;

	public int getCARDINALIDAD_MIN() {
		return cardinalidad_min;
	}

	public void setCARDINALIDAD_MIN(int cardinalidad_min) {
		this.cardinalidad_min = cardinalidad_min;
	}

	public TpoPK getREFDOCPERM() {
		return refdocperm;
	}

	public void setREFDOCPERM(TpoPK refdocperm) {
		this.refdocperm = refdocperm;
	}

	public TrRazonInteresProcedimiento getRAZONINTPROC() {
		return razonintproc;
	}

	public void setRAZONINTPROC(TrRazonInteresProcedimiento razonintproc) {
		this.razonintproc = razonintproc;
	}

	public int getCARDINALIDAD_MAX() {
		return cardinalidad_max;
	}

	public void setCARDINALIDAD_MAX(int cardinalidad_max) {
		this.cardinalidad_max = cardinalidad_max;
	}

	public int getN_FIRMA_MAX() {
		return n_firma_max;
	}

	public void setN_FIRMA_MAX(int n_firma_max) {
		this.n_firma_max = n_firma_max;
	}

	public int getN_FIRMA_MIN() {
		return n_firma_min;
	}

	public void setN_FIRMA_MIN(int n_firma_min) {
		this.n_firma_min = n_firma_min;
	}

	public String getEDITAR() {
		return editar;
	}

	public void setEDITAR(String editar) {
		this.editar = editar;
	}

	public String getTELEMATICA() {
		return telematica;
	}

	public void setTELEMATICA(String telematica) {
		this.telematica = telematica;
	}

}
