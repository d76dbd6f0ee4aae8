/*
 * When this class is registered as a Spring bean, Spring calls setApplicationContext and the
 * context is stored in ContextoPTwanda's static field.
 */
package es.pelvovio.plataforma.contexto;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class PTwandaApplicationContextAware implements
ApplicationContextAware {

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		ContextoPTwanda.setContext(applicationContext);
	}

}
