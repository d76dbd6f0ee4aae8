package es.pelvovio.plataforma.interceptores;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

/**
 * Interceptor para controlar los tokens de las Actions de Borrado y
 * Modificacion.
 * 
 */
public class TokensValidationInterceptor implements Interceptor, Serializable {

	private static final long serialVersionUID = 3256888863025420881L;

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
	public String intercept(ActionInvocation invocation) throws Exception {

		boolean valido = true;
		String result = "";

		ActionContext actionContext = invocation.getInvocationContext();
		HttpServletRequest request = (HttpServletRequest) actionContext
				.get(ServletActionContext.HTTP_REQUEST);
		HttpSession session = request.getSession(true);

		// Token del usuario
		String tokenUsuario = (String) session
				.getAttribute("tokenUsuario");

		// Se obtiene el token que se manda en el formulario
		Map parametros = invocation.getInvocationContext().getParameters();
		String[] tokensFormulario = (String[]) parametros
				.get("tokenUsuario");

		// Se compara el token del formulario con el del usuario
		if (tokensFormulario == null || tokensFormulario.length == 0
				|| tokensFormulario[0] == null
				|| !tokensFormulario[0].equals(tokenUsuario)) {
			valido = false;
		}

		if (valido) {
			result = invocation.invoke();
		} else {
			result = "errorTokenUsuario";
		}

		return result;

	}
}
