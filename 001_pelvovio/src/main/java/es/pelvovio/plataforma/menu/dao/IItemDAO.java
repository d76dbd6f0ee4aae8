package es.pelvovio.plataforma.menu.dao;

import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;

/**
 * DAO de los elementos del menú (secciones y entradas).
 */
public interface IItemDAO extends IGenericDAO<Item, Long> {

	/**
	 * Busca un elemento del menú por su título.
	 * 
	 * @param titulo título del elemento.
	 * @return el primer elemento con ese título, o null si no hay ninguno.
	 */
	Item findByTitulo(String titulo);

}
