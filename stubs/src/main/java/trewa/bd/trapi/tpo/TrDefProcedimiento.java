// Stand-in for the trewa workflow engine API: procedure definition, as the administration API returns it.
package trewa.bd.trapi.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrDefProcedimiento implements Serializable {

	private static final long serialVersionUID = 1L;

	private TpoPK refdefproc;
	private String abreviatura;
	private String descripcion;
	private String vigente;
	private TrSistema stma;

	public TpoPK getREFDEFPROC() {
		return refdefproc;
	}

	public void setREFDEFPROC(TpoPK refdefproc) {
		this.refdefproc = refdefproc;
	}

	public String getABREVIATURA() {
		return abreviatura;
	}

	public void setABREVIATURA(String abreviatura) {
		this.abreviatura = abreviatura;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getVIGENTE() {
		return vigente;
	}

	public void setVIGENTE(String vigente) {
		this.vigente = vigente;
	}

	public TrSistema getSTMA() {
		return stma;
	}

	public void setSTMA(TrSistema stma) {
		this.stma = stma;
	}

}
