package es.pelvovio.plataforma.utils.comparadores;

import es.pelvovio.plataforma.service.tramitacion.IEvolucion;

import java.util.Comparator;

/**
 * Orders the steps of an expediente's history by entry date and time, newest first. A step
 * without a date goes last.
 */
public class EvolucionComparator implements Comparator<IEvolucion> {

	@Override
	public int compare(IEvolucion o1, IEvolucion o2) {
		int resultado = 0;

		if (o1.getFechaEntrada() != null && o2.getFechaEntrada() != null) {
			// Se comparan las fechas en orden inverso.
			resultado = o2.getFechaEntrada().compareTo(o1.getFechaEntrada());
		} else if (o1.getFechaEntrada() != null) {
			resultado = -1;
		} else if (o2.getFechaEntrada() != null) {
			resultado = 1;
		}
		return resultado;
	}

}
