/*
 * Sorts module definitions by title, ignoring case.
 */
package es.pelvovio.plataforma.utils.comparadores;

import es.pelvovio.plataforma.modulos.DefinicionModulo;

import java.util.Comparator;

/**
 * Orders module definitions by title, ignoring case.
 */
public class DefinicionModulosTituloComparator implements Comparator<DefinicionModulo> {

	@Override
	public int compare(DefinicionModulo o1, DefinicionModulo o2) {
		// String.valueOf turns a null title into the text "null", so such a definition sorts as
		// that word instead of throwing.
		return String.valueOf(o1.getTitulo()).compareToIgnoreCase(String.valueOf(o2.getTitulo()));
	}

}
