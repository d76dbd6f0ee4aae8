package es.pelvovio.plataforma.interceptores;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.interceptor.Interceptor;

import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

/**
 * Interceptor para controlar el acceso a las Actions.
 * 
 */
@SuppressWarnings("unchecked")
public class AccessValidationInterceptor implements Interceptor, Serializable {

	private static final long serialVersionUID = 1L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.opensymphony.xwork2.interceptor.Interceptor#destroy()
	 */
	public void destroy() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.opensymphony.xwork2.interceptor.Interceptor#init()
	 */
	public void init() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.opensymphony.xwork2.interceptor.Interceptor#intercept(com.opensymphony
	 * .xwork2.ActionInvocation)
	 */
	public String intercept(ActionInvocation actionInvocation) throws Exception {

		boolean acceso = true;
		String result = "";

		ActionContext actionContext = actionInvocation.getInvocationContext();
		HttpServletRequest request = (HttpServletRequest) actionContext
				.get(ServletActionContext.HTTP_REQUEST);
		HttpSession session = request.getSession(true);
		ActionProxy proxy = actionInvocation.getProxy();
		String nombreAction = "";

		// En el buscador, el modulo (generico o avanzado) se deduce del nombre de la action
		String actionBuscador = proxy.getNamespace().endsWith("/buscador") ? proxy.getActionName().toLowerCase() : "";
		// Si es el generico
		if (actionBuscador.contains("generic")
				|| actionBuscador.contains("simple")) {
			nombreAction = "buscador_generico";
		} else if (actionBuscador.contains("avanzad")
				|| actionBuscador.contains("expandid")) {
			nombreAction = "buscador_avanzado";
		} else {
			// Se obtiene el namespace y se queda con la ultima parte
			nombreAction = proxy.getNamespace();
			int fin = nombreAction.lastIndexOf("/");
			nombreAction = nombreAction.substring((fin + 1));
		}
		// Se obtiene la lista de action habilitadas
		Map<String, String> listaModulosNoPortletVisibles = (Map<String, String>) session
				.getAttribute("listaModulosNoPortletVisibles");
		if (listaModulosNoPortletVisibles != null) {
			String visible = listaModulosNoPortletVisibles
					.get(nombreAction);
			if (visible == null) {
				acceso = false;
				result = "AccessError";
			}
		}

		if (acceso) {
			result = actionInvocation.invoke();
		}

		return result;
	}

}
