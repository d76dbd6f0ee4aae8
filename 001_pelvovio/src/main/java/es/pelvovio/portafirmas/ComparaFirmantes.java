package es.pelvovio.portafirmas;

import java.util.Comparator;

/**
 * Comparador de firmantes
 */
public class ComparaFirmantes implements Comparator {

	/**
	 * Realiza la comparacion de dos datos de mostrar firmantes.
	 * 
	 * @param obj1
	 * @param obj2
	 * @return
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
		// Both arguments are cast, so any object other than DatosMostrarFirmantes throws
		// ClassCastException. Only codUnidad takes part in the result.
		DatosMostrarFirmantes e1 = (DatosMostrarFirmantes) obj1;
		DatosMostrarFirmantes e2 = (DatosMostrarFirmantes) obj2;

		if (e1.getCodUnidad() < e2.getCodUnidad())
			return -1;
		else if (e1.getCodUnidad() > e2.getCodUnidad())
			return 1;
		else
			return 0;

	}

}
