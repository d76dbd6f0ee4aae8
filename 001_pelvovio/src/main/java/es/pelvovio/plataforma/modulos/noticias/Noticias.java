/*
 * Bean for a news item, exposed through INoticias: headline, lead, body, publication date,
 * validity flag, type id and publishing user, plus creation and modification audit fields named
 * creado and modificado. It holds values only, with a getter and setter per field.
 */
package es.pelvovio.plataforma.modulos.noticias;

import es.pelvovio.plataforma.service.modulos.noticias.INoticias;

import java.io.Serializable;
import java.util.Date;

/**
 * Noticia publicada en el escritorio. vigenciaNoticia vale "1" mientras la noticia está vigente.
 */
public class Noticias implements INoticias, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String titularNoticia;

	private String entradillaNoticia;

	private String cuerpoNoticia;

	/**
	 * Separate from fechaCreacion, so an item can be created on one date and published on another;
	 * stored by reference like every Date field here.
	 */
	private Date fechaPublicacion;

	/**
	 * Text flag rather than a boolean: test with "1".equals(getVigenciaNoticia()), which treats
	 * null or any other value as not current.
	 */
	private String vigenciaNoticia;

	/**
	 * The type is a raw Long id, not a TiposNoticias reference, so setting it neither loads nor
	 * validates the type.
	 */
	private Long idTipoNoticia;

	private String usuarioPublica;

	private Date fechaCreacion;

	/**
	 * Text paired with fechaCreacion, as modificado is paired with fechaModificacion; the bean
	 * fills in neither.
	 */
	private String creado;

	private Date fechaModificacion;

	private String modificado;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitularNoticia() {
		return titularNoticia;
	}

	public void setTitularNoticia(String titularNoticia) {
		this.titularNoticia = titularNoticia;
	}

	public String getEntradillaNoticia() {
		return entradillaNoticia;
	}

	public void setEntradillaNoticia(String entradillaNoticia) {
		this.entradillaNoticia = entradillaNoticia;
	}

	public String getCuerpoNoticia() {
		return cuerpoNoticia;
	}

	public void setCuerpoNoticia(String cuerpoNoticia) {
		this.cuerpoNoticia = cuerpoNoticia;
	}

	public Date getFechaPublicacion() {
		return fechaPublicacion;
	}

	public void setFechaPublicacion(Date fechaPublicacion) {
		this.fechaPublicacion = fechaPublicacion;
	}

	public String getVigenciaNoticia() {
		return vigenciaNoticia;
	}

	public void setVigenciaNoticia(String vigenciaNoticia) {
		this.vigenciaNoticia = vigenciaNoticia;
	}

	public Long getIdTipoNoticia() {
		return idTipoNoticia;
	}

	public void setIdTipoNoticia(Long idTipoNoticia) {
		this.idTipoNoticia = idTipoNoticia;
	}

	public String getUsuarioPublica() {
		return usuarioPublica;
	}

	public void setUsuarioPublica(String usuarioPublica) {
		this.usuarioPublica = usuarioPublica;
	}

	public Date getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public String getCreado() {
		return creado;
	}

	public void setCreado(String creado) {
		this.creado = creado;
	}

	public Date getFechaModificacion() {
		return fechaModificacion;
	}

	public void setFechaModificacion(Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}

	public String getModificado() {
		return modificado;
	}

	public void setModificado(String modificado) {
		this.modificado = modificado;
	}

}
