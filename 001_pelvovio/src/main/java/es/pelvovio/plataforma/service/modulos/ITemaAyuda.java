/*
 * Read-only help topic exposing an id, a title, a description, a module name, and the creating
 * user and date.
 */
package es.pelvovio.plataforma.service.modulos;

import java.util.Date;

/**
 * <b>ITemaAyuda.java</b> Interfaz implementada por TemaAyuda.
 */
public interface ITemaAyuda {

	public Long getId();

	public String getTitulo();

	public String getDescripcion();

	public String getNombreModulo();

	public String getUsuarioCreacion();

	public Date getFechaCreacion();

}
