/*
 * Creates a DAO factory reflectively from a class through its no-argument constructor, and wraps
 * any failure in a RuntimeException. HIBERNATE names the Hibernate subclass.
 */
package es.pelvovio.plataforma.modulos.dao.util;

public abstract class AbstractDAOFactory {

	public static final Class HIBERNATE = HibernateDAOFactory.class;

	
	public static AbstractDAOFactory instance(Class factory) {
		try {
			return (AbstractDAOFactory) factory.newInstance();

		} catch (Exception ex) {
			throw new RuntimeException("No se pudo crear la f\u00e1brica de DAOs: " + factory);
		}
	}

	
}
