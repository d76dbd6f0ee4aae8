/*
 * Read-only contract for a country: its code, name, description and the underlying engine object,
 * returned as Object.
 */
package es.pelvovio.plataforma.service.tramitacion;

/**
 * <b>IPais.java</b> Interfaz implementada por PaisTrewaImpl.
 */
public interface IPais {

	public String getCodigo();

	public String getDescripcion();

	public Object getInstanciaEnMotorTramitacion();

	public String getNombre();
}
