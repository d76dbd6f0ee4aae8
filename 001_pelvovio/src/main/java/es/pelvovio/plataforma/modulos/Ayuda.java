/*
 * Serializable data holder for one help entry: its title, its description, its content as a JDBC
 * Clob, its module by both id and name, the help topic it belongs to, and who created and last
 * modified it and when. Values are only stored and returned; the constructors and setters copy
 * arguments into fields without checking or deriving anything.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.modulos.IAyuda;
import es.pelvovio.plataforma.service.modulos.ITemaAyuda;

import java.io.Serializable;
import java.sql.Clob;
import java.util.Date;

public class Ayuda implements IAyuda, Serializable {

	/**
	 * Fixed at 1L; changing it makes instances serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null when the object is built with the no-argument constructor or with the constructor
	 * that takes no id, until setId is called.
	 */
	private Long id;
	
	private String titulo;
	
	private String descripcion;
	
	/**
	 * java.sql.Clob does not extend Serializable, so serializing an Ayuda works only while this
	 * field is null or holds a Clob implementation that is itself serializable.
	 */
	private Clob contenido;
	
	/**
	 * The module id and the module name below are stored side by side and never compared, so
	 * nothing stops them from naming different modules.
	 */
	private Long idModulo;
	
	private String nombreModulo;
	
	/**
	 * Held as the interface type, so any ITemaAyuda implementation is accepted here.
	 */
	private ITemaAyuda temaAyuda;
	
	private String usuarioCreacion;
	
	private Date fechaCreacion;
	
	private String usuarioModificacion;

	private Date fechaModificacion;
	
	/**
	 * Leaves every field null.
	 */
	public Ayuda() {
		super();
	}
	
	/**
	 * Takes the same arguments in the same order as the full constructor below, minus the leading
	 * id, so id stays null.
	 */
	public Ayuda(String titulo, String descripcion, Clob contenido,
			Long idModulo, String nombreModulo,ITemaAyuda temaAyuda,
			String usuarioCreacion, Date fechaCreacion,
			String usuarioModificacion, Date fechaModificacion) {
		super();
		this.titulo = titulo;
		this.descripcion = descripcion;
		this.contenido = contenido;
		this.idModulo = idModulo;
		this.nombreModulo = nombreModulo;
		this.temaAyuda = temaAyuda;
		this.usuarioCreacion = usuarioCreacion;
		this.fechaCreacion = fechaCreacion;
		this.usuarioModificacion = usuarioModificacion;
		this.fechaModificacion = fechaModificacion;
	}

	public Ayuda(Long id, String titulo, String descripcion, Clob contenido,
			Long idModulo, String nombreModulo,ITemaAyuda temaAyuda,
			String usuarioCreacion, Date fechaCreacion,
			String usuarioModificacion, Date fechaModificacion) {
		super();
		this.id = id;
		this.titulo = titulo;
		this.descripcion = descripcion;
		this.contenido = contenido;
		this.idModulo = idModulo;
		this.nombreModulo = nombreModulo;
		this.temaAyuda = temaAyuda;
		this.usuarioCreacion = usuarioCreacion;
		this.fechaCreacion = fechaCreacion;
		this.usuarioModificacion = usuarioModificacion;
		this.fechaModificacion = fechaModificacion;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Long getIdModulo() {
		return idModulo;
	}

	public void setIdModulo(Long idModulo) {
		this.idModulo = idModulo;
	}

	public String getUsuarioCreacion() {
		return usuarioCreacion;
	}

	public void setUsuarioCreacion(String usuarioCreacion) {
		this.usuarioCreacion = usuarioCreacion;
	}

	public Date getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public String getUsuarioModificacion() {
		return usuarioModificacion;
	}

	public void setUsuarioModificacion(String usuarioModificacion) {
		this.usuarioModificacion = usuarioModificacion;
	}

	public Date getFechaModificacion() {
		return fechaModificacion;
	}

	public void setFechaModificacion(Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}

	/**
	 * Returns the stored Clob object itself, not its text.
	 */
	public Clob getContenido() {
		return contenido;
	}

	public void setContenido(Clob contenido) {
		this.contenido = contenido;
	}

	public ITemaAyuda getTemaAyuda() {
		return temaAyuda;
	}

	public void setTemaAyuda(ITemaAyuda temaAyuda) {
		this.temaAyuda = temaAyuda;
	}

	public String getNombreModulo() {
		return nombreModulo;
	}

	public void setNombreModulo(String nombreModulo) {
		this.nombreModulo = nombreModulo;
	}
	
	

}
