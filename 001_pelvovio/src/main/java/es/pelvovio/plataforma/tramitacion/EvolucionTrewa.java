package es.pelvovio.plataforma.tramitacion;

import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tramitacion.IEvolucion;
import es.pelvovio.plataforma.service.tramitacion.ITransicion;
import es.pelvovio.plataforma.visibilidad.fase.IFase;

import java.sql.Timestamp;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrEvolucionExpediente;

/**
 * One step of an expediente's history: the phase it went through, wrapped as faseActual, and the
 * transition that led into it.
 */
public class EvolucionTrewa implements IEvolucion {

	private TrEvolucionExpediente evolucion;

	private IExpediente expediente;

	private IFaseActual faseActual;

	private ITransicion transicion;

	private TrAPIUI apiUI;

	public EvolucionTrewa(final TrEvolucionExpediente evolucion, final IExpediente expediente,
			final IFaseActual faseActual, final ITransicion transicion, final TrAPIUI apiUI) {
		this.evolucion = evolucion;
		this.expediente = expediente;
		this.faseActual = faseActual;
		this.transicion = transicion;
		this.apiUI = apiUI;
	}

	/**
	 * The phase comes from faseActual, so it carries the same expediente.
	 */
	public IFase getFase() {
		return faseActual.getFase();
	}

	public IFaseActual getFaseActual() {
		return faseActual;
	}

	public ITransicion getTransicion() {
		return transicion;
	}

	public Timestamp getFechaEntrada() {
		return evolucion.getFECHAENTRADA();
	}

}
