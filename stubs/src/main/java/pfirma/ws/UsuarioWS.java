// Stand-in for the signing-workflow (port@firmas) web-service type: a user of the service.
package pfirma.ws;

import java.io.Serializable;

/**
 * Usuario del servicio de firma.
 */
public class UsuarioWS implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cDNI;

	public UsuarioWS(String cDNI) {
		this.cDNI = cDNI;
	}

	public String getCDNI() {
		return cDNI;
	}
}
