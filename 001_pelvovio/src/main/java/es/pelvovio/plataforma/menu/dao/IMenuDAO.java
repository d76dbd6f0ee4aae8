package es.pelvovio.plataforma.menu.dao;

import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.menu.DefinicionMenu;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;

import java.util.List;

/**
 * DAO de las definiciones de menú.
 */
public interface IMenuDAO extends IGenericDAO<DefinicionMenu, Long> {

	/**
	 * Busca una definición de menú por su nombre.
	 * 
	 * @param nombre nombre del menú.
	 * @param filtrado datos relacionados que se cargan con la definición.
	 * @return la primera definición con ese nombre, o null si no hay ninguna.
	 */
	DefinicionMenu findByName(String nombre, FiltradoMenu filtrado);

	/**
	 * @return las definiciones de menú que no tienen padre.
	 */
	List<DefinicionMenu> findOpcionesSinPadre();

	/**
	 * @param defMenu menú padre.
	 * @return las definiciones de menú cuyo padre es defMenu.
	 */
	List<DefinicionMenu> findHijosMenu(DefinicionMenu defMenu);

	/**
	 * @param defModulo definición de módulo con opción de menú.
	 * @return las definiciones de módulo cuya opción de menú cuelga de la opción de menú de defModulo.
	 */
	List<DefinicionModulo> findModulosOpcionesMenuHijas(DefinicionModulo defModulo);

	/**
	 * @param nivel nivel de la opción de menú.
	 * @param instalacion instalación de las definiciones.
	 * @return las definiciones de módulo de la instalación cuya opción de menú está en ese nivel.
	 */
	List<DefinicionModulo> findModulosOpcionesNivel(int nivel, IInstalacion instalacion);

	/**
	 * Indica qué datos relacionados se cargan con una definición de menú: DEFINICIONES carga las
	 * definiciones de módulo de la opción y TODOS además su padre.
	 */
	enum FiltradoMenu {
		TODOS,
		DEFINICIONES
	}

}
