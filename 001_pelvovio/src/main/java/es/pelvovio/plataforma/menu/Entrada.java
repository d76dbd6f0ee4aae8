package es.pelvovio.plataforma.menu;

import es.pelvovio.plataforma.modulos.DefinicionModulo;

import java.io.Serializable;

/**
 * Ésta clase guarda los elementos de menú que se agregan a una sección.
 */
public class Entrada
	extends Item
	implements Serializable {

	private static final long serialVersionUID = 6969591598772909321L;

	/**
	 * All display getters read from this definition. Any of them throws NullPointerException until
	 * it is set.
	 */
	private DefinicionModulo defModulo;

	/**
	 * @return Returns the defModulo.
	 */
	public DefinicionModulo getDefModulo() {
		return defModulo;
	}

	/**
	 * @param defModulo The defModulo to set.
	 */
	public void setDefModulo(DefinicionModulo defModulo) {
		this.defModulo = defModulo;
	}

	/**
	 * @see es.pelvovio.plataforma.menu.Item#getUrl()
	 */
	public String getUrl() {
		return defModulo.getUrl();
	}

	/**
	 * @see es.pelvovio.plataforma.menu.Item#getTitulo()
	 */
	public String getTitulo() {
		return defModulo.getTitulo();
	}

	/**
	 * @see es.pelvovio.plataforma.menu.Item#getDescripcion()
	 */
	public String getDescripcion() {
		return defModulo.getDescripcion();
	}

	/**
	 * @see es.pelvovio.plataforma.menu.Item#getUrlAdmon()
	 */
	public String getUrlAdmon() {
		// Returns the same module URL as getUrl.
		return defModulo.getUrl();
	}

}
