// Stand-in for the trewa workflow engine API: ENI document type.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrTipoDocumentoEni implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigo;
	private String descripcion;
	private TpoPK reftipodoceni;

	public String getCODIGO() {
		return codigo;
	}

	public void setCODIGO(String codigo) {
		this.codigo = codigo;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public TpoPK getREFTIPODOCENI() {
		return reftipodoceni;
	}

	public void setREFTIPODOCENI(TpoPK reftipodoceni) {
		this.reftipodoceni = reftipodoceni;
	}

}
