/*
 * Read-only tab entry exposing an id, a String order, a module definition name and the definition
 * as a String.
 */
package es.pelvovio.plataforma.service.modulos;

/**
 * <b>IModuloPestana.java</b> Interfaz implementada por ModuloPestana.
 */
public interface IModuloPestana {

	public Long getId();

	public String getOrden();

	public String getNombreDefModulo();

	public String getDefinicion();

}
