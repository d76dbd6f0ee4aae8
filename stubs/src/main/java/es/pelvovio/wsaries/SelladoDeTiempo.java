// Stand-in for the @ries registry web-service type: data to time-stamp with the registry entry.
package es.pelvovio.wsaries;

import java.io.Serializable;

/**
 * Datos que se sellan en el tiempo junto con el asiento.
 */
public class SelladoDeTiempo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String datosASellar;

	public String getDatosASellar() {
		return datosASellar;
	}

	public void setDatosASellar(String datosASellar) {
		this.datosASellar = datosASellar;
	}
}
