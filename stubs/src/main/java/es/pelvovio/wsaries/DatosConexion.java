// Stand-in for the @ries registry web-service type: credentials of the caller.
package es.pelvovio.wsaries;

import java.io.Serializable;

/**
 * Datos de conexión al registro.
 */
public class DatosConexion implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String usuario;
	private final String password;

	public DatosConexion(String usuario, String password) {
		this.usuario = usuario;
		this.password = password;
	}

	public String getUsuario() {
		return usuario;
	}

	public String getPassword() {
		return password;
	}
}
