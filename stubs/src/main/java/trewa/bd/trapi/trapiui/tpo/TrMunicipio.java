// Stand-in for the trewa workflow engine API: municipality.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrMunicipio implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_NOMBRE = "NOMBRE";

	private String codmunicipio;
	private String descripcion;
	private String nombre;
	private TrProvincia provincia;

	public String getCODMUNICIPIO() {
		return codmunicipio;
	}

	public void setCODMUNICIPIO(String codmunicipio) {
		this.codmunicipio = codmunicipio;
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

	public TrProvincia getPROVINCIA() {
		return provincia;
	}

	public void setPROVINCIA(TrProvincia provincia) {
		this.provincia = provincia;
	}

}
