package es.pelvovio.plataforma.utils.comparadores;

import es.pelvovio.plataforma.dto.IBloquePermitido;

import java.util.Comparator;

/**
 * Orders permitted blocks (documents and tasks) by the order the procedure gives them, lowest
 * first. A block without an order ("-1" or null) goes after those with one; blocks with the same
 * order keep their relative position.
 */
public class DocPermitidoComparator implements Comparator<IBloquePermitido> {

	private static final int SIN_ORDEN = -1;

	@Override
	public int compare(IBloquePermitido o1, IBloquePermitido o2) {
		int orden1 = orden(o1);
		int orden2 = orden(o2);

		if (orden1 == orden2)
			return 0;
		if (orden1 == SIN_ORDEN)
			return 1;
		if (orden2 == SIN_ORDEN)
			return -1;
		return orden1 < orden2 ? -1 : 1;
	}

	/**
	 * The order of the block's document, or of its task when it has no document.
	 */
	private int orden(IBloquePermitido bloque) {
		String orden = null;
		if (bloque.getDocumento() != null) {
			orden = bloque.getDocumento().getOrden();
		} else if (bloque.getTarea() != null) {
			orden = bloque.getTarea().getOrden();
		}
		if (orden == null || "".equals(orden)) {
			return SIN_ORDEN;
		}
		return Integer.parseInt(orden.trim());
	}

}
