package es.pelvovio.plataforma.service.tramitacion;

/**
 * Condicion que el motor de tramitacion comprueba para una transicion.
 */
public interface ICondicion {

    public String getDescripcion();
}
