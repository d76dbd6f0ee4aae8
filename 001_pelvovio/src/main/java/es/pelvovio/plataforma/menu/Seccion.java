package es.pelvovio.plataforma.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Sección del menú: agrupa, en orden, entradas y otras secciones. La sección raíz es el menú de
 * una instalación.
 */
public class Seccion extends Item {

	private static final long serialVersionUID = 1L;

	private List<Item> items = new ArrayList<Item>();

	/**
	 * Añade el elemento al final de la sección y la fija como su sección contenedora.
	 * 
	 * @param item elemento a añadir.
	 */
	public void addItem(Item item) {
		this.items.add(item);
		item.setSeccionContenedora(this);
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	/**
	 * Una sección no abre ningún módulo: se abre por su identificador.
	 * 
	 * @see es.pelvovio.plataforma.menu.Item#getUrl()
	 */
	public String getUrl() {
		return null;
	}

	/**
	 * @see es.pelvovio.plataforma.menu.Item#getUrlAdmon()
	 */
	public String getUrlAdmon() {
		return null;
	}

}
