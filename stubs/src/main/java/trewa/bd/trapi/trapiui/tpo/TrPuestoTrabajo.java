// Stand-in for the trewa workflow engine API: post (job position) of an employee.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrPuestoTrabajo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codptotrab;
	private String descripcion;
	private String nombre;

	public String getCODPTOTRAB() {
		return codptotrab;
	}

	public void setCODPTOTRAB(String codptotrab) {
		this.codptotrab = codptotrab;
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
