/*
 * Adapts an administration API to IApiTramitador, keeping a creation-profile code and a system
 * code given at construction. getApiTramitador returns the wrapped object as Object, so callers
 * cast it back.
 */
package es.pelvovio.plataforma.apiTramitador;

import es.pelvovio.plataforma.service.apiTramitador.IApiTramitador;

import trewa.bd.trapi.trapiadm.TrAPIADM;

/**
 * Wraps a TrAPIADM. getCodigoSistema returns the system the wrapper was created for, or null.
 */
public class ApiAdministracion implements IApiTramitador {

	private TrAPIADM apiADM;
	private String codPerfilCreacion;
	private String codSistema;
	
	public ApiAdministracion(TrAPIADM apiADM, String codPerfilCreacion, String codSistema) {
		this.apiADM = apiADM;
		this.codPerfilCreacion = codPerfilCreacion;
		this.codSistema = codSistema;
	}
	
	public Object getApiTramitador() {
		return apiADM;
	}

	public String getCodigoPerfilCreacion() {
		return codPerfilCreacion;
	}

	public String getCodigoSistema() {
		return codSistema;
	}

	public String getCodigoUsuario() {
		// Asks the wrapped API for the user on each call, passing null.
		return apiADM.obtenerUsuarioSistema(null);
	}

}
