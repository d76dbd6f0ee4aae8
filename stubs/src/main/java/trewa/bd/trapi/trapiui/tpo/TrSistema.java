// Stand-in for the trewa workflow engine API: system (tenant application) of the engine.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrSistema implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_CODSTMA = "CODSTMA";
	public static final String CAMPO_REFSTMA = "REFSTMA";

	private TrComponente componentefirma;
	private TpoPK refstma;
	private String descripcion;
	private String codstma;
	private String conexionbus;

	public TrComponente getCOMPONENTEFIRMA() {
		return componentefirma;
	}

	public void setCOMPONENTEFIRMA(TrComponente componentefirma) {
		this.componentefirma = componentefirma;
	}

	public TpoPK getREFSTMA() {
		return refstma;
	}

	public void setREFSTMA(TpoPK refstma) {
		this.refstma = refstma;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getCODSTMA() {
		return codstma;
	}

	public void setCODSTMA(String codstma) {
		this.codstma = codstma;
	}

	public String getCONEXIONBUS() {
		return conexionbus;
	}

	public void setCONEXIONBUS(String conexionbus) {
		this.conexionbus = conexionbus;
	}

}
