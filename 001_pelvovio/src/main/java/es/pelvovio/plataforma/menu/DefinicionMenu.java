/*
 * Models one menu option as a bean: options link upward through their parent, carry a level and an
 * order, and collect the module definitions that use them. Module links grow through addModulo,
 * which leaves an already held module in place; setModulos replaces the whole set.
 */
package es.pelvovio.plataforma.menu;

import es.pelvovio.plataforma.modulos.DefinicionModulo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Opción de menú definida por los módulos (columna DEF_MENU de DEFINICIONES_MODULOS). Las opciones
 * se anidan a través del padre; las raíces son los menús ESCRITORIO y ADMINISTRACION.
 */
public class DefinicionMenu implements IDefinicionMenu, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String nombre;

	private String descripcion;

	private String titulo;

	private int nivel;

	/**
	 * The no-argument constructor leaves nivel and orden at zero; only the six-argument
	 * constructor or the setters give them other values.
	 */
	private int orden;

	private DefinicionMenu padre;

	/** Definiciones de módulo cuya opción de menú es ésta. */
	private Set<DefinicionModulo> modulos = new HashSet<DefinicionModulo>();

	public DefinicionMenu() {
		super();
	}

	public DefinicionMenu(String nombre, String descripcion, String titulo, int nivel, int orden,
			DefinicionMenu padre) {
		super();
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.titulo = titulo;
		this.nivel = nivel;
		this.orden = orden;
		// The parent is stored as given; nothing here ties nivel to the parent's depth.
		this.padre = padre;
	}

	/**
	 * @see es.pelvovio.plataforma.menu.IDefinicionMenu#addModulo(es.pelvovio.plataforma.modulos.DefinicionModulo)
	 */
	public void addModulo(DefinicionModulo modulo) {
		// A module that equals one already held, by its equals and hashCode, leaves the set
		// unchanged.
		if (!this.modulos.contains(modulo)) {
			this.modulos.add(modulo);
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public int getNivel() {
		return nivel;
	}

	public void setNivel(int nivel) {
		this.nivel = nivel;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

	public DefinicionMenu getPadre() {
		return padre;
	}

	public void setPadre(DefinicionMenu padre) {
		this.padre = padre;
	}

	public Set<DefinicionModulo> getModulos() {
		return modulos;
	}

	/**
	 * Keeps the caller's set itself, so later addModulo calls add to that same set.
	 */
	public void setModulos(Set<DefinicionModulo> modulos) {
		this.modulos = modulos;
	}

}
