package es.pelvovio.plataforma.utils.comparadores;

import es.pelvovio.plataforma.service.fase.IFaseActual;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Orders current phases by their expediente-phase reference, lowest first, so the phase the
 * expediente entered first comes first. The references are numeric keys of the engine.
 */
public class ComparadorReferenciaExpedienteFase implements Comparator<IFaseActual> {

	@Override
	public int compare(IFaseActual o1, IFaseActual o2) {
		return new BigDecimal(o1.getRefExpedienteFase()).compareTo(new BigDecimal(o2.getRefExpedienteFase()));
	}

}
