package es.pelvovio.plataforma.apiTramitador;

import es.pelvovio.plataforma.service.apiTramitador.IApiTramitador;

import trewa.bd.trapi.trapiadm.TrAPIADM;

/**
 * Wraps a TrAPIADM. getCodigoSistema always returns null for this wrapper.
 */
public class ApiAdministracion implements IApiTramitador {

	private TrAPIADM apiADM;
	private String codPerfilCreacion;
	
	public ApiAdministracion(TrAPIADM apiADM, String codPerfilCreacion) {
		this.apiADM = apiADM;
		this.codPerfilCreacion = codPerfilCreacion;
	}
	
	public Object getApiTramitador() {
		return apiADM;
	}

	public String getCodigoPerfilCreacion() {
		return codPerfilCreacion;
	}

	public String getCodigoSistema() {
		return null;
	}

	/**
	 * Passes null as the argument, as ApiTramitador does. ApiUtilidades passes a new TpoString
	 * instead.
	 */
	public String getCodigoUsuario() {
		return apiADM.obtenerUsuarioSistema(null);
	}

}
