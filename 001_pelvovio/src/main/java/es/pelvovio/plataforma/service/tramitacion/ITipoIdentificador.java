/*
 * Read-only contract for an identifier type: its code, description, kind (getTipo) and the engine
 * object, returned as Object.
 */
package es.pelvovio.plataforma.service.tramitacion;

/**
 * <b>ITipoIdentificador.java</b> Interfaz implementada por TipoIdentificadorTrewaImpl.
 */
public interface ITipoIdentificador {

	public String getCodigo();

	public String getDescripcion();

	public String getTipo();

	public Object getInstanciaEnMotorTramitacion();
}
