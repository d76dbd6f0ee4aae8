// Stand-in for the trewa workflow engine API: case limit of a relation between parties.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;

public class TrLimiteRelacion implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFEXPEDIENTE = "REFEXPEDIENTE";
	public static final String CAMPO_REFRELACIONINTE = "REFRELACIONINTE";

	private Timestamp fechainivig;
	private Timestamp fechafinvig;
	private TpoPK refexpediente;
	private TpoPK reflimiterela;
	private TpoPK refrelacioninte;

	public Timestamp getFECHAINIVIG() {
		return fechainivig;
	}

	public void setFECHAINIVIG(Timestamp fechainivig) {
		this.fechainivig = fechainivig;
	}

	public Timestamp getFECHAFINVIG() {
		return fechafinvig;
	}

	public void setFECHAFINVIG(Timestamp fechafinvig) {
		this.fechafinvig = fechafinvig;
	}

	public TpoPK getREFEXPEDIENTE() {
		return refexpediente;
	}

	public void setREFEXPEDIENTE(TpoPK refexpediente) {
		this.refexpediente = refexpediente;
	}

	public TpoPK getREFLIMITERELA() {
		return reflimiterela;
	}

	public void setREFLIMITERELA(TpoPK reflimiterela) {
		this.reflimiterela = reflimiterela;
	}

	public TpoPK getREFRELACIONINTE() {
		return refrelacioninte;
	}

	public void setREFRELACIONINTE(TpoPK refrelacioninte) {
		this.refrelacioninte = refrelacioninte;
	}

}
