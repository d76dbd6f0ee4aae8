/*
 * Presents a TrPais through IPais: each getter reads the wrapped record,
 * getInstanciaEnMotorTramitacion returns it unchanged, and toString yields the name.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.service.tramitacion.IPais;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrPais;

public class PaisTrewaImpl implements IPais {

	private TrPais pais;

	private TrAPIUI apiUI;

	public PaisTrewaImpl(final TrPais pais, final TrAPIUI apiUI) {
		this.pais = pais;
		this.apiUI = apiUI;
	}

	public String getCodigo() {
		return pais.getCODPAIS();
	}

	public String getDescripcion() {
		return pais.getDESCRIPCION();
	}

	public Object getInstanciaEnMotorTramitacion() {
		return pais;
	}

	public String getNombre() {
		return pais.getNOMBRE();
	}

	public String toString() {
		// The string form shows the name, not the code.
		return getNombre();
	}

}
