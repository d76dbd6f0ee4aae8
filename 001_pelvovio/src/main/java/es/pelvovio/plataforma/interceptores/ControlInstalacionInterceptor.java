package es.pelvovio.plataforma.interceptores;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.interceptor.Interceptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.Dispatcher;

public class ControlInstalacionInterceptor implements Interceptor {

	/**
	 * Proxy de la action a la que se esta accediendo
	 */
	private ActionProxy proxy;

	/**
	 * Dispatcher de Struts
	 */
	private Dispatcher dispatcher;

	/**
	 * Contexto del servlet
	 */
	protected ServletContext servletContext;

	/**
	 * Request http que se obtendra del contexto.
	 */
	protected HttpServletRequest request;

	/**
	 * Response http que se obtendra del contexto.
	 */
	protected HttpServletResponse response;

	/**
	 * nombre con el que se guarda el servlet context en el contexto de la
	 * invocacion
	 */
	public static final String SERVLET_CONTEXT = "com.opensymphony.xwork2.dispatcher.ServletContext";

	/**
	 * Destruye las variables utilizadas en este Interceptor si lo hay, este
	 * aspecto depende de la implementación de este Interceptor.
	 */
	public void destroy() {

	}

	/**
	 * Inicia las variables necesarias por este Interceptor.
	 */
	public void init() {

	}

	/**
	 * intercepta la peticion de una action, ejecuta por reflexion su metodo y
	 * marca en la sesion que la redireccion se ha realizado.
	 * 
	 * @param actionInvocation
	 */
	public String intercept(ActionInvocation actionInvocation) throws Exception {

		String vista = null;
		HttpServletRequest request = (HttpServletRequest) actionInvocation
				.getInvocationContext().get(
						ServletActionContext.HTTP_REQUEST);
		ServletContext servletContext = (ServletContext) actionInvocation
				.getInvocationContext().get(SERVLET_CONTEXT);
		dispatcher = new Dispatcher(servletContext, new HashMap<String, String>());
		HttpSession sesion = request.getSession();
		request.getServletPath();

		Class c = actionInvocation.getAction().getClass();
		vista = "success";
		try {
			Method m = c.getMethod(actionInvocation.getProxy().getMethod(),
					(Class[]) null);
			vista = (String) m.invoke(actionInvocation.getAction());

		} catch (SecurityException e) {
			throw e;
		} catch (NoSuchMethodException e) {
			throw e;
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw e;
		} catch (InvocationTargetException e) {
			throw e;
		}

		sesion.setAttribute("redireccionOk", "1");
		return vista;
	}

}
