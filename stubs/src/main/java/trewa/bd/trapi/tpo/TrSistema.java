// Stand-in for the trewa workflow engine API: system (tenant application) of the engine, as the administration API returns it.
package trewa.bd.trapi.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrSistema implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codstma;
	private String descripcion;
	private TpoPK refstma;
	private String conexionbus;

	public String getCODSTMA() {
		return codstma;
	}

	public void setCODSTMA(String codstma) {
		this.codstma = codstma;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public TpoPK getREFSTMA() {
		return refstma;
	}

	public void setREFSTMA(TpoPK refstma) {
		this.refstma = refstma;
	}

	public String getCONEXIONBUS() {
		return conexionbus;
	}

	public void setCONEXIONBUS(String conexionbus) {
		this.conexionbus = conexionbus;
	}

}
