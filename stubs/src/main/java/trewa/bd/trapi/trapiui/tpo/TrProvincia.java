// Stand-in for the trewa workflow engine API: province.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrProvincia implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_CODPROVINCIA = "CODPROVINCIA";
	public static final String CAMPO_NOMBRE = "NOMBRE";

	private String descripcion;
	private String codprovincia;
	private String nombre;

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getCODPROVINCIA() {
		return codprovincia;
	}

	public void setCODPROVINCIA(String codprovincia) {
		this.codprovincia = codprovincia;
	}

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

}
