/*
 * Read-only contract for a province: its code, name, description and the underlying engine object,
 * returned as Object.
 */
package es.pelvovio.plataforma.service.tramitacion;

/**
 * <b>IProvincia.java</b> Interfaz implementada por ProvinciaTrewaImpl.
 */
public interface IProvincia {

	public String getCodigo();

	public String getDescripcion();

	public Object getInstanciaEnMotorTramitacion();

	public String getNombre();
}
