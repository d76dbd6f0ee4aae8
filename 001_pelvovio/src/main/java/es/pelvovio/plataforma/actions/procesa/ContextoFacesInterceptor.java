package es.pelvovio.plataforma.actions.procesa;

import javax.faces.FactoryFinder;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;

import org.apache.struts2.ServletActionContext;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

/**
 * Abre el contexto de JSF de la petición mientras se ejecuta la acción: las acciones de Procesa leen
 * los parámetros de la petición por el FacesContext.
 */
public class ContextoFacesInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 1L;

	@Override
	public String intercept(ActionInvocation invocacion) throws Exception {
		FacesContextFactory factoria = (FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
		Lifecycle cicloVida = ((LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY))
				.getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
		FacesContext contexto = factoria.getFacesContext(ServletActionContext.getServletContext(),
				ServletActionContext.getRequest(), ServletActionContext.getResponse(), cicloVida);
		try {
			return invocacion.invoke();
		} finally {
			contexto.release();
		}
	}
}
