/*
 * Presents a TrTipoVia through ITipoVia: code and description come straight from the wrapped
 * record, and getInstanciaEnMotorTramitacion returns it unchanged.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.service.tramitacion.ITipoVia;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrTipoVia;

public class TipoViaTrewaImpl implements ITipoVia {

	private TrTipoVia tipoVia;

	private TrAPIUI apiUI;

	public TipoViaTrewaImpl(final TrTipoVia tipoVia, final TrAPIUI apiUI) {
		this.tipoVia = tipoVia;
		this.apiUI = apiUI;
	}

	public String getCodigo() {
		return tipoVia.getCODTIPOVIA();
	}

	public String getDescripcion() {
		return tipoVia.getDESCRIPCION();
	}

	public Object getInstanciaEnMotorTramitacion() {
		return tipoVia;
	}

	public String toString() {
		// The string form shows the description rather than the code.
		return getDescripcion();
	}
}
