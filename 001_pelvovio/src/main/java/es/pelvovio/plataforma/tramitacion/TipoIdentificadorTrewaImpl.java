/*
 * Presents a TrTipoIdentificador through ITipoIdentificador: code, description and type are read
 * straight from the wrapped record, and getInstanciaEnMotorTramitacion returns it unchanged.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.service.tramitacion.ITipoIdentificador;

import trewa.bd.trapi.trapiui.tpo.TrTipoIdentificador;

public class TipoIdentificadorTrewaImpl implements ITipoIdentificador {

	private TrTipoIdentificador tipoIdentificador;

	public TipoIdentificadorTrewaImpl(
			final TrTipoIdentificador tipoIdentificador) {
		this.tipoIdentificador = tipoIdentificador;
	}

	public String getCodigo() {
		return tipoIdentificador.getCODTIPOIDENT();
	}

	public String getDescripcion() {
		return tipoIdentificador.getDESCRIPCION();
	}

	public String getTipo() {
		return tipoIdentificador.getTIPOIDENT();
	}

	public Object getInstanciaEnMotorTramitacion() {
		return tipoIdentificador;
	}

	public String toString() {
		// The string form shows the description, not the code or the type.
		return getDescripcion();
	}

}
