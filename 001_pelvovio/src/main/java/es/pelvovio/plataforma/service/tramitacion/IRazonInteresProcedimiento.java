/*
 * Links an IRazonInteres to a procedure reference (getRefDefProc), with minimum and maximum
 * cardinality as ints and the engine object as Object.
 */
package es.pelvovio.plataforma.service.tramitacion;

/**
 * <b>IRazonInteresProcedimiento.java</b> Interfaz implementada por RazonInteresProcedimientoTrewaImpl.
 */
public interface IRazonInteresProcedimiento {

	public Object getInstanciaEnMotorTramitacion();

	public String getRefDefProc();

	public IRazonInteres getRazonInteres();

	public int getCardinalidadMax();

	public int getCardinalidadMin();
}
