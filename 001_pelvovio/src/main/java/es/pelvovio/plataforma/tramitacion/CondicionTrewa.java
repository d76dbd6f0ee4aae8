/*
 * Wraps an engine transition condition (TrCondicionTransicion) as an ICondicion, exposing only its
 * description.
 */
package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.service.tramitacion.ICondicion;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrCondicionTransicion;

/**
 * Read-only view of a TrCondicionTransicion.
 */
public class CondicionTrewa implements ICondicion {

	private TrCondicionTransicion condicion;

	private TrAPIUI apiUI;

	public CondicionTrewa(final TrCondicionTransicion condicion, final TrAPIUI apiUI) {
		this.condicion = condicion;
		this.apiUI = apiUI;
	}

	public String getDescripcion() {
		return condicion.getDESCRIPCION();
	}

	/**
	 * toString gives the description, so a null description makes it return null.
	 */
	public String toString() {
		return getDescripcion();
	}

}
