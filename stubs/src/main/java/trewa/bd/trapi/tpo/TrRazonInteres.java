// Stand-in for the trewa workflow engine API: reason of interest of a party, as the administration API returns it.
package trewa.bd.trapi.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrRazonInteres implements Serializable {

	private static final long serialVersionUID = 1L;

	private String abreviatura;
	private String codwanda;
	private String descripcion;
	private TpoPK refrazonint;
	private String obsoleto;

	public String getABREVIATURA() {
		return abreviatura;
	}

	public void setABREVIATURA(String abreviatura) {
		this.abreviatura = abreviatura;
	}

	public String getCODWANDA() {
		return codwanda;
	}

	public void setCODWANDA(String codwanda) {
		this.codwanda = codwanda;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public TpoPK getREFRAZONINT() {
		return refrazonint;
	}

	public void setREFRAZONINT(TpoPK refrazonint) {
		this.refrazonint = refrazonint;
	}

	public String getOBSOLETO() {
		return obsoleto;
	}

	public void setOBSOLETO(String obsoleto) {
		this.obsoleto = obsoleto;
	}

}
