/*
 * Presents a TrMunicipio through IMunicipio by reading code, description and name straight from
 * the wrapped record. getProvincia wraps the municipality's province in a ProvinciaTrewaImpl and
 * passes on the same TrAPIUI.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.service.tramitacion.IMunicipio;
import es.pelvovio.plataforma.service.tramitacion.IProvincia;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrMunicipio;

public class MunicipioTrewaImpl implements IMunicipio {

	private TrMunicipio municipio;

	private TrAPIUI apiUI;

	public MunicipioTrewaImpl(final TrMunicipio municipio, final TrAPIUI apiUI) {
		this.municipio = municipio;
		this.apiUI = apiUI;
	}

	public String getCodigo() {
		return municipio.getCODMUNICIPIO();
	}

	public String getDescripcion() {
		return municipio.getDESCRIPCION();
	}

	public Object getInstanciaEnMotorTramitacion() {
		return municipio;
	}

	public String getNombre() {
		return municipio.getNOMBRE();
	}

	public String toString() {
		return getNombre();
	}

	public IProvincia getProvincia() {
		// A new wrapper is built on each call, so two calls return distinct objects over the same
		// TrProvincia.
		return new ProvinciaTrewaImpl(municipio.getPROVINCIA(), apiUI);
	}

}
