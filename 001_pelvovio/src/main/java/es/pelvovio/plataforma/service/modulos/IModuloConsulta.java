package es.pelvovio.plataforma.service.modulos;

/**
 * <b>IModuloConsulta.java</b> Interfaz implementada por ModuloConsulta.
 */
public interface IModuloConsulta {

	public Long getId();

	public Long getRefDefModulo();

	public Long getRefProc();

}
