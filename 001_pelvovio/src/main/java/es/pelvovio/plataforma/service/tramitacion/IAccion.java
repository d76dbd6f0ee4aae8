package es.pelvovio.plataforma.service.tramitacion;

/**
 * Accion que el motor de tramitacion ejecuta al realizar una transicion.
 */
public interface IAccion {

    public String getDescripcion();
}
