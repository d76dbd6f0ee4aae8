// Stand-in for the trewa workflow engine API: street type.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrTipoVia implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codtipovia;
	private String descripcion;

	public String getCODTIPOVIA() {
		return codtipovia;
	}

	public void setCODTIPOVIA(String codtipovia) {
		this.codtipovia = codtipovia;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

}
