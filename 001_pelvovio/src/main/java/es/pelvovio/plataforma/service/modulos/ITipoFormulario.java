package es.pelvovio.plataforma.service.modulos;

/**
 * <b>ITipoFormulario.java</b> Interfaz implementada por TipoFormulario.
 */
public interface ITipoFormulario {

	public Long getId();

	public String getDescripcion();

}
