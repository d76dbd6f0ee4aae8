/*
 * Wraps an engine transition action (TrAccionTransicion) as an IAccion, exposing only its
 * description.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.service.tramitacion.IAccion;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrAccionTransicion;

/**
 * Read-only view of a TrAccionTransicion.
 */
public class AccionTrewa implements IAccion {

	private TrAccionTransicion accion;

	private TrAPIUI apiUI;

	public AccionTrewa(final TrAccionTransicion accion, final TrAPIUI apiUI) {
		this.accion = accion;
		this.apiUI = apiUI;
	}

	public String getDescripcion() {
		return accion.getDESCRIPCION();
	}

	/**
	 * toString gives the description, so a null description makes it return null.
	 */
	public String toString() {
		return getDescripcion();
	}

}
