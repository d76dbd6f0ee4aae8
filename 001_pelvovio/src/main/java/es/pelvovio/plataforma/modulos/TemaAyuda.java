/*
 * Bean for a help topic: title, description, the owning module given both by id and by name, and
 * creation and modification audit fields. Three chained constructors build it: the no-argument one
 * leaves every field null, the eight-argument one fills everything except id, and the
 * nine-argument one delegates to the eight-argument one and then sets the id.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.modulos.ITemaAyuda;

import java.io.Serializable;
import java.util.Date;

/**
 * Tema de ayuda de un módulo. Agrupa las entradas de ayuda (Ayuda) que lo referencian.
 */
public class TemaAyuda implements ITemaAyuda, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String titulo;

	private String descripcion;

	/**
	 * The module is stored twice, by id and by name; the bean does not keep them in step, so
	 * changing one leaves the other as it was.
	 */
	private Long idModulo;

	private String nombreModulo;

	private String usuarioCreacion;

	private Date fechaCreacion;

	private String usuarioModificacion;

	private Date fechaModificacion;

	public TemaAyuda() {
		super();
	}

	/**
	 * Deja el id a null y toma el resto de campos tal como se indican.
	 */
	public TemaAyuda(String titulo, String descripcion, Long idModulo, String nombreModulo,
			String usuarioCreacion, Date fechaCreacion, String usuarioModificacion, Date fechaModificacion) {
		// Each argument is assigned as given, nulls included; the Date objects are stored by
		// reference, so later changes to the passed dates show through the getters.
		super();
		this.titulo = titulo;
		this.descripcion = descripcion;
		this.idModulo = idModulo;
		this.nombreModulo = nombreModulo;
		this.usuarioCreacion = usuarioCreacion;
		this.fechaCreacion = fechaCreacion;
		this.usuarioModificacion = usuarioModificacion;
		this.fechaModificacion = fechaModificacion;
	}

	/**
	 * Igual que el constructor anterior pero fijando también el id.
	 */
	public TemaAyuda(Long id, String titulo, String descripcion, Long idModulo, String nombreModulo,
			String usuarioCreacion, Date fechaCreacion, String usuarioModificacion, Date fechaModificacion) {
		// Delegating keeps the field copying in one place, and id is assigned last, after the
		// other constructor has left it null. Example: new TemaAyuda(5L, "t", ...) ends with
		// getId() returning 5.
		this(titulo, descripcion, idModulo, nombreModulo, usuarioCreacion, fechaCreacion, usuarioModificacion,
				fechaModificacion);
		this.id = id;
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

	public String getNombreModulo() {
		return nombreModulo;
	}

	public void setNombreModulo(String nombreModulo) {
		this.nombreModulo = nombreModulo;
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

}
