/*
 * Read-only contract for a reason of interest: its code, abbreviation, description and the
 * underlying engine object, returned as Object.
 */
package es.pelvovio.plataforma.service.tramitacion;

/**
 * <b>IRazonInteres.java</b> Interfaz implementada por RazonInteresTrewaImpl.
 */
public interface IRazonInteres {

	public String getCodigo();

	public String getAbreviatura();

	public String getDescripcion();

	public Object getInstanciaEnMotorTramitacion();
}
