// Stand-in for the trewa workflow engine API: factory of the user-interface API objects.
package trewa.bd.trapi.trapiui;

import java.util.Map;

import trewa.bd.trapi.trapiui.tpo.TrSistema;

/**
 * Crea sesiones del API de usuario sobre el almacen de un perfil de conexion (jndiTrewa).
 */
public class TrAPIUIFactory {

	private TrAPIUIFactory() {
	}

	/**
	 * Sesion con el perfil de conexion indicado y, si se da, el sistema de ese codigo. Devuelve null si el
	 * perfil no esta definido en el tramitador o el sistema no existe.
	 */
	public static TrAPIUI crearAPIUI(String perfil, String codSistema) {
		if (perfil == null) {
			return null;
		}
		AlmacenTrewa almacen = AlmacenTrewa.obtener(perfil);
		if (!perfilDefinido(almacen, perfil)) {
			return null;
		}
		TrSistema sistema = null;
		if (codSistema != null && codSistema.length() > 0) {
			sistema = new DefinicionesTrewa(almacen).sistemaPorCodigo(codSistema);
			if (sistema == null) {
				return null;
			}
		}
		return new TrAPIUI(almacen, sistema == null ? null : sistema.getREFSTMA());
	}

	/**
	 * Si el perfil de conexion esta definido en el tramitador (tabla perfilesConexion).
	 */
	static boolean perfilDefinido(AlmacenTrewa almacen, String perfil) {
		for (Map<String, String> f : almacen.definiciones("perfilesConexion")) {
			if (perfil.equals(f.get("nombre"))) {
				return true;
			}
		}
		return false;
	}
}
