/*
 * Adapts a TrOrganismo of the TrAPIUI API to IUnidadOrganica by forwarding each getter to the
 * matching engine field.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

/**
 * Read-only view of a TrOrganismo. Every getter reads the wrapped organism only, so apiUI may be
 * null.
 */
public class UnidadOrganicaTrewa implements IUnidadOrganica {

	private TrOrganismo organismo;

	private TrAPIUI apiUI;

	public UnidadOrganicaTrewa(final TrOrganismo organismo, final TrAPIUI apiUI) {
		this.organismo = organismo;
		this.apiUI = apiUI;
	}

	public String getCodigoOrganismo() {
		return organismo.getCODORG();
	}

	public String getNombre() {
		return organismo.getNOMBRE();
	}

	public String getDescripcion() {
		return organismo.getDESCRIPCION();
	}

	public String getIdentificador() {
		return organismo.getIDENTIFICADOR();
	}

	public String getRefOrganismo() {
		// The reference is converted with toString, so it comes back as a String, and the organism
		// must carry a reference.
		return organismo.getREFORGANISMO().toString();
	}

	public String getTipo() {
		return organismo.getTIPO();
	}

	public String getIDAries() {
		return organismo.getIDARIES();
	}

	/**
	 * Returns the wrapped engine instance itself, not a copy.
	 */
	public Object getInstanciaEnMotorTramitacion() {
		return organismo;
	}

	/**
	 * toString gives the organism's name, not its code.
	 */
	public String toString() {
		return getNombre();
	}

}
