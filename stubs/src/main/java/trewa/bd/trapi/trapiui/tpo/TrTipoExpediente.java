// Stand-in for the trewa workflow engine API: case type.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrTipoExpediente implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFTIPOEXP = "REFTIPOEXP";
	public static final String CAMPO_VIGENTE = "VIGENTE";
	public static final String CAMPO_REFSTMA = "REFSTMA";
	public static final String CAMPO_DESCRIPCION = "DESCRIPCION";

	private String vigente;
	private TpoPK refstma;
	private String descripcion;
	private TpoPK reftipoexp;
	private String abreviatura;

	public String getVIGENTE() {
		return vigente;
	}

	public void setVIGENTE(String vigente) {
		this.vigente = vigente;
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

	public TpoPK getREFTIPOEXP() {
		return reftipoexp;
	}

	public void setREFTIPOEXP(TpoPK reftipoexp) {
		this.reftipoexp = reftipoexp;
	}

	public String getABREVIATURA() {
		return abreviatura;
	}

	public void setABREVIATURA(String abreviatura) {
		this.abreviatura = abreviatura;
	}

}
