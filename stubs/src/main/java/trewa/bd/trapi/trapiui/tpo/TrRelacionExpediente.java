// Stand-in for the trewa workflow engine API: relation between two cases.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrRelacionExpediente implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_TIPORELACION = "TIPORELACION";

	private String tiporelacion;
	private TpoPK refexpediente;

	public String getTIPORELACION() {
		return tiporelacion;
	}

	public void setTIPORELACION(String tiporelacion) {
		this.tiporelacion = tiporelacion;
	}

	public TpoPK getREFEXPEDIENTE() {
		return refexpediente;
	}

	public void setREFEXPEDIENTE(TpoPK refexpediente) {
		this.refexpediente = refexpediente;
	}

}
