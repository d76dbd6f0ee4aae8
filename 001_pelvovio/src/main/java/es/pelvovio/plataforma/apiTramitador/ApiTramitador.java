/*
 * Adapts a UI-side API to IApiTramitador and reads the system code live from that API.
 */
package es.pelvovio.plataforma.apiTramitador;

import es.pelvovio.plataforma.service.apiTramitador.IApiTramitador;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.exception.TrException;

public class ApiTramitador implements IApiTramitador {

	private TrAPIUI apiUI;
	private String codPerfilCreacion;
	
	public ApiTramitador(TrAPIUI apiUI, String codPerfilCreacion) {
		this.apiUI = apiUI;
		this.codPerfilCreacion = codPerfilCreacion;
	}
	
	public Object getApiTramitador() {
		return apiUI;
	}

	public String getCodigoSistema() {
		// Reads the API's currently established system on each call, so the result follows
		// whatever system was last set on it.
		try {
			return apiUI.obtenerSistemaEstablecido().getCODSTMA();
		} catch (TrException e) {
			// A TrException yields null, so callers must handle null as an unknown system rather
			// than expect an exception.
			return null;
		}
	}

	public String getCodigoUsuario() {
		return apiUI.obtenerUsuarioSistema(null);
	}

	public String getCodigoPerfilCreacion() {
		return codPerfilCreacion;
	}

}
