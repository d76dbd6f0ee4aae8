package es.pelvovio.plataforma.utils.comparadores;

import es.pelvovio.plataforma.visibilidad.fase.IFase;

import java.util.Comparator;

/**
 * Orders phases by their order in the procedure, lowest first; phases without an order go last.
 * Phases with the same order are ordered by name.
 */
public class FasesComparator implements Comparator<IFase> {

	@Override
	public int compare(IFase o1, IFase o2) {
		Integer orden1 = o1.getOrden();
		Integer orden2 = o2.getOrden();
		int resultado = 0;

		if (orden1 != null && orden2 != null) {
			resultado = orden1.compareTo(orden2);
		} else if (orden1 != null) {
			resultado = -1;
		} else if (orden2 != null) {
			resultado = 1;
		}
		if (resultado == 0) {
			resultado = String.valueOf(o1.getNombre()).compareToIgnoreCase(String.valueOf(o2.getNombre()));
		}
		return resultado;
	}

}
