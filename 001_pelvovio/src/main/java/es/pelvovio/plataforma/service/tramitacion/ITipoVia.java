package es.pelvovio.plataforma.service.tramitacion;

/**
 * <b>ITipoVia.java</b> Interfaz implementada por TipoViaTrewaImpl.
 */
public interface ITipoVia {

	public String getCodigo();

	public String getDescripcion();

	public Object getInstanciaEnMotorTramitacion();
}
