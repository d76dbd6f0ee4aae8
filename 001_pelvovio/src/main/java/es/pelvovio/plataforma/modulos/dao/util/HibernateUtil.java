package es.pelvovio.plataforma.modulos.dao.util;

import org.hibernate.SessionFactory;
import org.springframework.web.context.ContextLoader;

/**
 * Acceso estático a la SessionFactory de la aplicación: el bean "sessionFactory" del contexto web
 * de Spring.
 */
public final class HibernateUtil {

	/** Nombre del bean de la SessionFactory en el contexto de Spring. */
	private static final String BEAN_SESSION_FACTORY = "sessionFactory";

	private HibernateUtil() {
	}

	/**
	 * @return la SessionFactory del contexto web actual.
	 */
	public static SessionFactory getSessionFactory() {
		return (SessionFactory) ContextLoader.getCurrentWebApplicationContext().getBean(BEAN_SESSION_FACTORY);
	}

}
