// Stand-in for the trewa workflow engine API: disposition text printed with a signer.
package trewa.bd.trapi.trapiui.tpo;

import java.io.Serializable;

public class TrTextoDisposicion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String descripcion;

	public String getDESCRIPCION() {
		return descripcion;
	}

	public void setDESCRIPCION(String descripcion) {
		this.descripcion = descripcion;
	}

}
