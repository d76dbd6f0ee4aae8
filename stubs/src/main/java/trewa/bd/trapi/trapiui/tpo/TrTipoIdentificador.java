// Stand-in for the trewa workflow engine API: type of identity document.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrTipoIdentificador implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_TIPOIDENT = "TIPOIDENT";
	public static final String CAMPO_CODTIPOIDENT = "CODTIPOIDENT";

	private String codtipoident;
	private String descripcion;
	private String tipoident;

	public String getCODTIPOIDENT() {
		return codtipoident;
	}

	public void setCODTIPOIDENT(String codtipoident) {
		this.codtipoident = codtipoident;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getTIPOIDENT() {
		return tipoident;
	}

	public void setTIPOIDENT(String tipoident) {
		this.tipoident = tipoident;
	}

}
