/*
 * Read-only contract for a municipality: its code, name, description, its IProvincia and the
 * underlying engine object, returned as Object.
 */
package es.pelvovio.plataforma.service.tramitacion;

/**
 * <b>IMunicipio.java</b> Interfaz implementada por MunicipioTrewaImpl.
 */
public interface IMunicipio {

	public String getCodigo();

	public String getDescripcion();

	public Object getInstanciaEnMotorTramitacion();

	public String getNombre();

	public IProvincia getProvincia();
}
