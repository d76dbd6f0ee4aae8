/*
 * Immutable holder of three strings for a transition: a system date, a limit date and
 * observations. They are fixed in the constructor and read back through getters only, and nothing
 * parses or validates the dates, so any format or null passes through.
 */
package es.pelvovio.plataforma;

import java.io.Serializable;

/**
 * Datos de la transición que se guardan en la sesión mientras se completa.
 */
public class VODatosTransicion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fechaSistema;

	private String fechaLim;

	private String observaciones;

	/**
	 * Takes each value as given; passing null leaves that getter returning null.
	 */
	public VODatosTransicion(String fechaSistema, String fechaLim, String observaciones) {
		super();
		this.fechaSistema = fechaSistema;
		this.fechaLim = fechaLim;
		this.observaciones = observaciones;
	}

	public String getFechaSistema() {
		return fechaSistema;
	}

	public String getFechaLim() {
		return fechaLim;
	}

	public String getObservaciones() {
		return observaciones;
	}

}
