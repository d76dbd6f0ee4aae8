// Stand-in for the trewa workflow engine API: named constant of a system, as the administration API returns it.
package trewa.bd.trapi.tpo;

import java.io.Serializable;

public class TrConstante implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codconstante;
	private String descripcion;
	private TrSistema stma;
	private String valor;

	public String getCODCONSTANTE() {
		return codconstante;
	}

	public void setCODCONSTANTE(String codconstante) {
		this.codconstante = codconstante;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public TrSistema getSTMA() {
		return stma;
	}

	public void setSTMA(TrSistema stma) {
		this.stma = stma;
	}

	public String getVALOR() {
		return valor;
	}

	public void setVALOR(String valor) {
		this.valor = valor;
	}

}
