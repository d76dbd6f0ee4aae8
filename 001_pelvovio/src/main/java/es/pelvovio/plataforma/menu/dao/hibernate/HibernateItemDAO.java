/*
 * Looks up menu items by title with a Hibernate Criteria query, using the session, persistent
 * class, log service and finishOperation hook that come from the AbstractDAO base. A
 * QueryException is logged and ends as a null result instead of propagating to the caller.
 */
package es.pelvovio.plataforma.menu.dao.hibernate;

import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.menu.dao.IItemDAO;
import es.pelvovio.plataforma.modulos.dao.hibernate.AbstractDAO;

import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Implementación con Hibernate del DAO de elementos del menú.
 */
public class HibernateItemDAO extends AbstractDAO<Item, Long> implements IItemDAO {

	/*
	 * (non-Javadoc)
	 * @see es.pelvovio.plataforma.menu.dao.IItemDAO#findByTitulo(java.lang.String)
	 */
	@Override
	public Item findByTitulo(String titulo) {
		Item result = null;
		try {
			// Sorting by id ascending makes the pick deterministic when several items share a
			// title: the lowest id is returned.
			List items = getSession().createCriteria(getPersistentClass())
					.add(Restrictions.eq("titulo", titulo))
					.addOrder(Order.asc("id")).list();
			if (items != null && items.size() > 0) {
				result = (Item) items.get(0);
			}
		} catch (QueryException qEx) {
			logService.crearLog(qEx.getMessage());
		} finally {
			// In finally, so finishOperation runs on a match, on an empty result and after a
			// logged QueryException.
			finishOperation();
		}
		return result;
	}

}
