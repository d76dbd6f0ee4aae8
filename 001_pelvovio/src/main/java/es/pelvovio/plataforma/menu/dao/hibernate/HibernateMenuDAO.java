/*
 * Reads menu definitions, and the module definitions whose menu option hangs from them, with
 * Hibernate Criteria queries on the AbstractDAO session, each followed by finishOperation. Option
 * lists come sorted by the orden field of the menu option. findByName takes the lowest-id match
 * and, still inside its try block, forces the lazy relations chosen by FiltradoMenu through
 * filtrarMenu, so they are loaded before finishOperation runs.
 */
package es.pelvovio.plataforma.menu.dao.hibernate;

import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.menu.DefinicionMenu;
import es.pelvovio.plataforma.menu.dao.IMenuDAO;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Implementación con Hibernate del DAO de definiciones de menú.
 */
public class HibernateMenuDAO extends AbstractDAO<DefinicionMenu, Long> implements IMenuDAO {

	/*
	 * (non-Javadoc)
	 * @see es.pelvovio.plataforma.menu.dao.IMenuDAO#findByName(java.lang.String, es.pelvovio.plataforma.menu.dao.IMenuDAO.FiltradoMenu)
	 */
	@Override
	public DefinicionMenu findByName(String nombre, FiltradoMenu filtrado) {
		DefinicionMenu result = null;
		try {
			// With several definitions of the same name, ascending id makes element 0 the one with
			// the smallest id; an empty list leaves the result null and skips filtrarMenu.
			List menus = getSession().createCriteria(getPersistentClass())
					.add(Restrictions.eq("nombre", nombre))
					.addOrder(Order.asc("id")).list();
			if (menus != null && menus.size() > 0) {
				result = (DefinicionMenu) menus.get(0);
				// Runs inside the try, so the lazy collections are loaded before the finally block
				// calls finishOperation.
				filtrarMenu(result, filtrado);
			}
		} finally {
			finishOperation();
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see es.pelvovio.plataforma.menu.dao.IMenuDAO#findOpcionesSinPadre()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<DefinicionMenu> findOpcionesSinPadre() {
		// A null padre marks a top-level option; orden gives their display sequence.
		List<DefinicionMenu> result = getSession().createCriteria(getPersistentClass())
				.add(Restrictions.isNull("padre"))
				.addOrder(Order.asc("orden")).list();
		finishOperation();
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see es.pelvovio.plataforma.menu.dao.IMenuDAO#findHijosMenu(es.pelvovio.plataforma.menu.DefinicionMenu)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<DefinicionMenu> findHijosMenu(DefinicionMenu defMenu) {
		// Restrictions.eq on the padre association compares by the identifier of defMenu, so only
		// its direct children come back, not deeper levels.
		List<DefinicionMenu> result = getSession().createCriteria(getPersistentClass())
				.add(Restrictions.eq("padre", defMenu))
				.addOrder(Order.asc("orden")).list();
		finishOperation();
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see es.pelvovio.plataforma.menu.dao.IMenuDAO#findModulosOpcionesMenuHijas(es.pelvovio.plataforma.modulos.DefinicionModulo)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<DefinicionModulo> findModulosOpcionesMenuHijas(DefinicionModulo defModulo) {
		// Starting from an empty list means a module without a menu option gets an empty list,
		// never null, and no query is built; finishOperation still runs on that path.
		List<DefinicionModulo> result = new ArrayList<DefinicionModulo>();
		// Sin opción de menú no hay opciones hijas.
		if (defModulo.getOpcionMenu() != null) {
			// The "menu" alias joins each module to its opcionMenu so the filter and the ordering
			// can use the option's padre and orden. Example: if options B (orden 2) and C (orden
			// 1) both have this module's option as padre, modules of C come before those of B.
			result = getSession().createCriteria(DefinicionModulo.class)
					.createAlias("opcionMenu", "menu")
					.add(Restrictions.eq("menu.padre", defModulo.getOpcionMenu()))
					.addOrder(Order.asc("menu.orden")).list();
		}
		finishOperation();
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see es.pelvovio.plataforma.menu.dao.IMenuDAO#findModulosOpcionesNivel(int, es.pelvovio.plataforma.instalaciones.IInstalacion)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<DefinicionModulo> findModulosOpcionesNivel(int nivel, IInstalacion instalacion) {
		// The instalacion argument is cast to the concrete Instalacion class before the query
		// runs, so any other IInstalacion implementation raises ClassCastException.
		List<DefinicionModulo> result = getSession().createCriteria(DefinicionModulo.class)
				.createAlias("opcionMenu", "menu")
				.add(Restrictions.eq("menu.nivel", Integer.valueOf(nivel)))
				.add(Restrictions.eq("instalacion", (Instalacion) instalacion))
				.addOrder(Order.asc("menu.orden")).list();
		finishOperation();
		return result;
	}

	// Carga las relaciones perezosas pedidas antes de devolver la definición.
	private void filtrarMenu(DefinicionMenu defMenu, FiltradoMenu filtrado) {
		if (FiltradoMenu.DEFINICIONES.equals(filtrado) || FiltradoMenu.TODOS.equals(filtrado)) {
			Hibernate.initialize(defMenu.getModulos());
		}
		if (FiltradoMenu.TODOS.equals(filtrado)) {
			// Loads the parent so it can be read after finishOperation has run.
			Hibernate.initialize(defMenu.getPadre());
		}
	}

}
