/*
 * Holds the Spring application context in a static field so code outside the container can reach
 * it.
 */
package es.pelvovio.plataforma.contexto;

import org.springframework.context.ApplicationContext;

public class ContextoPTwanda {

	private static ApplicationContext context;

	public static ApplicationContext getContext() {
		return context;
	}

	static public void setContext(ApplicationContext context) {
		ContextoPTwanda.context = context;
	}
}
