// Stand-in for the trewa workflow engine API: parameter definition, as the administration API returns it.
package trewa.bd.trapi.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrParametro implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tipo;
	private String nombre;
	private TpoPK refparam;

	public String getTIPO() {
		return tipo;
	}

	public void setTIPO(String tipo) {
		this.tipo = tipo;
	}

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

	public TpoPK getREFPARAM() {
		return refparam;
	}

	public void setREFPARAM(TpoPK refparam) {
		this.refparam = refparam;
	}

}
