package es.pelvovio.plataforma.service.tramitacion;

/**
 * <b>IMensaje.java</b> Interfaz implementada por MensajeTrewa.
 */
public interface IMensaje {

	public String getDescripcion();

	public String getMensaje();

	public String getNombre();

	public String getTipo();
}
