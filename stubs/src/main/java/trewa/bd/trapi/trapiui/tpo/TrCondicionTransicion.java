// Stand-in for the trewa workflow engine API: condition of a transition.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrCondicionTransicion implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CAMPO_COMPROBAR = "COMPROBAR";

	private String comprobar;
	private String descripcion;

	public String getCOMPROBAR() {
		return comprobar;
	}

	public void setCOMPROBAR(String comprobar) {
		this.comprobar = comprobar;
	}

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

}
