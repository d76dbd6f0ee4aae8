/*
 * Mutable help entry bound to a module by both a Long idModulo and a nombreModulo, and grouped
 * under an ITemaAyuda. It carries creation and modification audit fields. The body is a JDBC Clob
 * rather than a String.
 */
package es.pelvovio.plataforma.service.modulos;

import java.sql.Clob;
import java.util.Date;

/**
 * <b>IAyuda.java</b> Interfaz implementada por Ayuda.
 */
public interface IAyuda {

	public Long getId();

	public void setId(Long id);

	public String getTitulo();

	public void setTitulo(String titulo);

	public String getDescripcion();

	public void setDescripcion(String descripcion);

	public Long getIdModulo();

	public void setIdModulo(Long idModulo);

	public String getUsuarioCreacion();

	public void setUsuarioCreacion(String usuarioCreacion);

	public Date getFechaCreacion();

	public void setFechaCreacion(Date fechaCreacion);

	public String getUsuarioModificacion();

	public void setUsuarioModificacion(String usuarioModificacion);

	public Date getFechaModificacion();

	public void setFechaModificacion(Date fechaModificacion);

	/**
	 * Clob content is read through the JDBC Clob API, such as getSubString or getCharacterStream,
	 * not as a plain String.
	 */
	public Clob getContenido();

	public void setContenido(Clob contenido);

	public ITemaAyuda getTemaAyuda();

	public void setTemaAyuda(ITemaAyuda temaAyuda);

	public String getNombreModulo();

	public void setNombreModulo(String nombreModulo);
}
