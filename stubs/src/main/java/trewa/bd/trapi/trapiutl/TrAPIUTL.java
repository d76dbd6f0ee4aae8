// Stand-in for the trewa workflow engine API: the utilities API (only its session user is used).
package trewa.bd.trapi.trapiutl;

import trewa.bd.tpo.TpoString;

/**
 * API de utilidades del tramitador; de ella solo se consulta el usuario de la sesion.
 */
public class TrAPIUTL {

	private final String usuario;

	public TrAPIUTL(String usuario) {
		this.usuario = usuario;
	}

	public String obtenerUsuarioSistema(TpoString codUsuario) {
		if (codUsuario != null) {
			codUsuario.setStrVal(usuario);
		}
		return usuario;
	}
}
