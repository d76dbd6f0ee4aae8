/*
 * Recursive tree node: an id, a display name and a set of child nodes of the same type, with
 * accessors only.
 */
package es.pelvovio.plataforma.presentacion.arbol;

import java.io.Serializable;
import java.util.Set;

/**
 * Nodo de un árbol (p.ej. de unidades orgánicas) con sus hijos.
 */
public class Arbol implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String name;

	/**
	 * Null until setChildren is called, so a leaf may have a null set. As a Set it keeps no order,
	 * and since equals is not overridden only the same instance counts as a duplicate.
	 */
	private Set<Arbol> children;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<Arbol> getChildren() {
		return children;
	}

	public void setChildren(Set<Arbol> children) {
		this.children = children;
	}

}
