/*
 * Sorts IFaseActualVO wrappers by their current phase's entry date, newest first.
 */
package es.pelvovio.plataforma.gestionPdf.comparador;

import es.pelvovio.plataforma.gestionPdf.vo.IFaseActualVO;

import java.sql.Date;
import java.util.Comparator;

public class ComparadorPorFechaIFaseActualVO implements Comparator<IFaseActualVO> {


	@Override
	public int compare(IFaseActualVO o1, IFaseActualVO o2) {
		int resultado = 0;

		// Each date is rebuilt from its epoch milliseconds. o2 is the receiver, so if o1 is at
		// 10:00 and o2 at 09:00 the result is negative and o1 sorts first.
		if (o1.getFaseActual().getFechaEntrada() != null && o2.getFaseActual().getFechaEntrada() != null) {
			// Se comparan las fechas en orden inverso.
			resultado =  new Date(o2.getFaseActual().getFechaEntrada().getTime()).compareTo(new Date(o1.getFaseActual().getFechaEntrada().getTime()));
		}
		
		// Stays 0 when either entry date is null, so that phase compares equal to any other.
		return resultado;

	}



}
