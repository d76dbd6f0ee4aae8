// Stand-in for the trewa workflow engine API: country.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrPais implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_NOMBRE = "NOMBRE";

	private String codpais;
	private String descripcion;
	private String nombre;

	public String getCODPAIS() {
		return codpais;
	}

	public void setCODPAIS(String codpais) {
		this.codpais = codpais;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getNOMBRE() {
		return nombre;
	}

	public void setNOMBRE(String nombre) {
		this.nombre = nombre;
	}

}
