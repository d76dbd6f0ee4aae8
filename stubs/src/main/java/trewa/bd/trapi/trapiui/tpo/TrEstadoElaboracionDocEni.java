// Stand-in for the trewa workflow engine API: ENI drafting state of a document.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrEstadoElaboracionDocEni implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_CODIGO = "CODIGO";

	private String codigo;
	private TpoPK refestelab;

	public String getCODIGO() {
		return codigo;
	}

	public void setCODIGO(String codigo) {
		this.codigo = codigo;
	}

	public TpoPK getREFESTELAB() {
		return refestelab;
	}

	public void setREFESTELAB(TpoPK refestelab) {
		this.refestelab = refestelab;
	}

}
