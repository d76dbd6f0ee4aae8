// Stand-in for the trewa workflow engine API: action attached to a transition.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrAccionTransicion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String descripcion;

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

}
