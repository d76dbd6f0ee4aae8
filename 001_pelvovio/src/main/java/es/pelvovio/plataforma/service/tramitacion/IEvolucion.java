package es.pelvovio.plataforma.service.tramitacion;

import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.visibilidad.fase.IFase;

import java.sql.Timestamp;

/**
 * Paso de la evolucion de un expediente: la fase por la que paso, la transicion que lo llevo a
 * ella y la fecha de entrada.
 */
public interface IEvolucion {

    public IFase getFase();

    public IFaseActual getFaseActual();

    public ITransicion getTransicion();

    public Timestamp getFechaEntrada();
}
