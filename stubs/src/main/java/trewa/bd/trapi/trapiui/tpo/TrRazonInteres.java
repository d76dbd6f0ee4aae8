// Stand-in for the trewa workflow engine API: reason of interest of a party.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

import trewa.bd.tpo.TpoPK;

public class TrRazonInteres implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_REFRAZONINT = "REFRAZONINT";
	public static final String CAMPO_ABREVIATURA = "ABREVIATURA";

	private TpoPK refrazonint;
	private String abreviatura;
	private String descripcion;
	private String codwanda;
	private String obsoleto;

	public TpoPK getREFRAZONINT() {
		return refrazonint;
	}

	public void setREFRAZONINT(TpoPK refrazonint) {
		this.refrazonint = refrazonint;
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

	public String getCODWANDA() {
		return codwanda;
	}

	public void setCODWANDA(String codwanda) {
		this.codwanda = codwanda;
	}

	public String getOBSOLETO() {
		return obsoleto;
	}

	public void setOBSOLETO(String obsoleto) {
		this.obsoleto = obsoleto;
	}

}
