/*
 * Adapts a utilities API to IApiTramitador with a creation-profile code; it holds no system of its
 * own.
 */
package es.pelvovio.plataforma.apiTramitador;

import es.pelvovio.plataforma.service.apiTramitador.IApiTramitador;

import trewa.bd.tpo.TpoString;
import trewa.bd.trapi.trapiutl.TrAPIUTL;

public class ApiUtilidades implements IApiTramitador {

	private TrAPIUTL apiUtilidades;
	private String codPerfilCreacion;
	
	public ApiUtilidades(TrAPIUTL apiUtilidades, String codPerfilCreacion) {
		this.apiUtilidades = apiUtilidades;
		this.codPerfilCreacion = codPerfilCreacion;
	}
	
	public Object getApiTramitador() {
		return apiUtilidades;
	}

	public String getCodigoPerfilCreacion() {
		return codPerfilCreacion;
	}

	public String getCodigoSistema() {
		// Always null, because this wrapper keeps no system code.
		return null;
	}

	public String getCodigoUsuario() {
		// A fresh, empty TpoString is passed as the argument on every call.
		return apiUtilidades.obtenerUsuarioSistema(new TpoString());
	}
}
