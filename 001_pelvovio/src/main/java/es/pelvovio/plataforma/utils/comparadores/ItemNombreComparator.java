package es.pelvovio.plataforma.utils.comparadores;

import es.pelvovio.plataforma.menu.Item;

import java.util.Comparator;

/**
 * Orders menu items by the name they show, their title, ignoring case.
 */
public class ItemNombreComparator implements Comparator<Item> {

	@Override
	public int compare(Item o1, Item o2) {
		return String.valueOf(o1.getTitulo()).compareToIgnoreCase(String.valueOf(o2.getTitulo()));
	}

}
