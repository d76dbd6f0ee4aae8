/*
 * Adapts a TrOrganismo of the administration API (trewa.bd.trapi.tpo) to IUnidadOrganica. Each
 * getter forwards to the matching engine field, as UnidadOrganicaTrewa does for the TrAPIUI type.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;

import trewa.bd.trapi.tpo.TrOrganismo;
import trewa.bd.trapi.trapiadm.TrAPIADM;

/**
 * Read-only view of a TrOrganismo of the administration API (trewa.bd.trapi.tpo), the TrAPIADM
 * counterpart of UnidadOrganicaTrewa.
 */
public class UnidadOrganicaTrewaAdm implements IUnidadOrganica {

	private TrOrganismo organismo;

	/**
	 * Despite its name, this field holds a TrAPIADM, not a TrAPIUI.
	 */
	private TrAPIADM apiUI;

	public UnidadOrganicaTrewaAdm(final TrOrganismo organismo, final TrAPIADM apiUI) {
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
	 * Returns the administration-API organism itself, which is a different class from the one
	 * UnidadOrganicaTrewa returns.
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
