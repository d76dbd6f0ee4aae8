/*
 * Presents a TrProvincia through IProvincia: each getter reads the wrapped record directly, and
 * getInstanciaEnMotorTramitacion returns that record unchanged.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.service.tramitacion.IProvincia;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrProvincia;

public class ProvinciaTrewaImpl implements IProvincia {

	private TrProvincia provincia;

	private TrAPIUI apiUI;

	public ProvinciaTrewaImpl(final TrProvincia provincia, final TrAPIUI apiUI) {
		this.provincia = provincia;
		this.apiUI = apiUI;
	}

	public String getCodigo() {
		return provincia.getCODPROVINCIA();
	}

	public String getDescripcion() {
		return provincia.getDESCRIPCION();
	}

	public Object getInstanciaEnMotorTramitacion() {
		return provincia;
	}

	public String getNombre() {
		return provincia.getNOMBRE();
	}

	public String toString() {
		// The string form shows the name rather than the code or the description.
		return getNombre();
	}

}
