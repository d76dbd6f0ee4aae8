// Stand-in for the trewa workflow engine API: factory of the administration API objects.
package trewa.bd.trapi.trapiadm;

import java.util.Map;

import trewa.bd.trapi.trapiui.AlmacenTrewa;

/**
 * Crea sesiones del API de administracion sobre el almacen de un perfil de conexion (jndiTrewa).
 */
public class TrAPIADMFactory {

	private TrAPIADMFactory() {
	}

	/**
	 * Devuelve null si el perfil no esta definido en el tramitador.
	 */
	public static TrAPIADM crearAPIADM(String perfil) {
		if (perfil == null) {
			return null;
		}
		AlmacenTrewa almacen = AlmacenTrewa.obtener(perfil);
		for (Map<String, String> f : almacen.definiciones("perfilesConexion")) {
			if (perfil.equals(f.get("nombre"))) {
				return new TrAPIADM(almacen);
			}
		}
		return null;
	}
}
