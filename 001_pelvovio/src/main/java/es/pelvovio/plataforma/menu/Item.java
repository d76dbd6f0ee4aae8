package es.pelvovio.plataforma.menu;

import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Elemento del menú de una instalación: una sección (Seccion) o una entrada que abre un módulo
 * (Entrada). Es visible para los sistemas y perfiles que tiene asociados.
 */
public abstract class Item implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String titulo;

	private String descripcion;

	private String urlIcono;

	/** Texto de la entrada en el menú. */
	private String entrada;

	private String html;

	/** Sección en la que está el elemento; null en la sección raíz de una instalación. */
	private Seccion seccionContenedora;

	private Set<Sistema> sistema = new HashSet<Sistema>();

	private Set<Perfil> perfil = new HashSet<Perfil>();

	/** Indica si el elemento se puede modificar en la administración del menú; no se guarda. */
	private boolean habilitado = true;

	/**
	 * @return URL que abre el elemento.
	 */
	public abstract String getUrl();

	/**
	 * @return URL que abre el elemento desde la administración.
	 */
	public abstract String getUrlAdmon();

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

	public String getUrlIcono() {
		return urlIcono;
	}

	public void setUrlIcono(String urlIcono) {
		this.urlIcono = urlIcono;
	}

	public String getEntrada() {
		return entrada;
	}

	public void setEntrada(String entrada) {
		this.entrada = entrada;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public Seccion getSeccionContenedora() {
		return seccionContenedora;
	}

	public void setSeccionContenedora(Seccion seccionContenedora) {
		this.seccionContenedora = seccionContenedora;
	}

	public Set<Sistema> getSistema() {
		return sistema;
	}

	public void setSistema(Set<Sistema> sistema) {
		this.sistema = sistema;
	}

	public Set<Perfil> getPerfil() {
		return perfil;
	}

	public void setPerfil(Set<Perfil> perfil) {
		this.perfil = perfil;
	}

	public boolean isHabilitado() {
		return habilitado;
	}

	public void setHabilitado(boolean habilitado) {
		this.habilitado = habilitado;
	}

}
