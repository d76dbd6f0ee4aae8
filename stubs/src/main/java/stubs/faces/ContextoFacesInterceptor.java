// Stand-in for the JSF runtime under which the Procesa form client ran the form actions: for each request of a
// Struts action it uses, it opens a FacesContext whose ExternalContext is that servlet request (its parameters,
// attributes, session and response), and releases it when the action ends. The members of FacesContext and
// ExternalContext that only a JSF view needs are not available.
package stubs.faces;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.application.FacesMessage.Severity;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.render.RenderKit;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * Abre el contexto de JSF de la petición mientras se ejecuta la acción.
 */
public class ContextoFacesInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 1L;

	@Override
	public String intercept(ActionInvocation invocacion) throws Exception {
		ContextoFaces contexto = new ContextoFaces(new ContextoExterno(ServletActionContext.getServletContext(),
				ServletActionContext.getRequest(), ServletActionContext.getResponse()));
		try {
			return invocacion.invoke();
		} finally {
			contexto.release();
		}
	}

	/** FacesContext de una petición. */
	static class ContextoFaces extends FacesContext {

		private final ExternalContext contextoExterno;

		ContextoFaces(ExternalContext contextoExterno) {
			this.contextoExterno = contextoExterno;
			setCurrentInstance(this);
		}

		@Override
		public ExternalContext getExternalContext() {
			return contextoExterno;
		}

		@Override
		public void release() {
			setCurrentInstance(null);
		}

		@Override
		public boolean getResponseComplete() {
			throw sinVista();
		}

		@Override
		public void responseComplete() {
			throw sinVista();
		}

		@Override
		public Application getApplication() {
			throw sinVista();
		}

		@Override
		public Iterator<String> getClientIdsWithMessages() {
			throw sinVista();
		}

		@Override
		public Severity getMaximumSeverity() {
			throw sinVista();
		}

		@Override
		public Iterator<FacesMessage> getMessages() {
			throw sinVista();
		}

		@Override
		public Iterator<FacesMessage> getMessages(String idCliente) {
			throw sinVista();
		}

		@Override
		public RenderKit getRenderKit() {
			throw sinVista();
		}

		@Override
		public boolean getRenderResponse() {
			throw sinVista();
		}

		@Override
		public ResponseStream getResponseStream() {
			throw sinVista();
		}

		@Override
		public void setResponseStream(ResponseStream flujo) {
			throw sinVista();
		}

		@Override
		public ResponseWriter getResponseWriter() {
			throw sinVista();
		}

		@Override
		public void setResponseWriter(ResponseWriter escritor) {
			throw sinVista();
		}

		@Override
		public UIViewRoot getViewRoot() {
			throw sinVista();
		}

		@Override
		public void setViewRoot(UIViewRoot raiz) {
			throw sinVista();
		}

		@Override
		public void addMessage(String idCliente, FacesMessage mensaje) {
			throw sinVista();
		}

		@Override
		public void renderResponse() {
			throw sinVista();
		}
	}

	/** ExternalContext sobre la petición de servlet. */
	static class ContextoExterno extends ExternalContext {

		private final ServletContext contexto;
		private final HttpServletRequest peticion;
		private final HttpServletResponse respuesta;

		ContextoExterno(ServletContext contexto, HttpServletRequest peticion, HttpServletResponse respuesta) {
			this.contexto = contexto;
			this.peticion = peticion;
			this.respuesta = respuesta;
		}

		@Override
		public Map<String, String> getRequestParameterMap() {
			Map<String, String> parametros = new HashMap<String, String>();
			for (Map.Entry<String, String[]> parametro : getRequestParameterValuesMap().entrySet()) {
				parametros.put(parametro.getKey(), parametro.getValue().length > 0 ? parametro.getValue()[0] : null);
			}
			return Collections.unmodifiableMap(parametros);
		}

		@Override
		@SuppressWarnings("unchecked")
		public Map<String, String[]> getRequestParameterValuesMap() {
			return Collections.unmodifiableMap((Map<String, String[]>) peticion.getParameterMap());
		}

		@Override
		public Iterator<String> getRequestParameterNames() {
			throw sinVista();
		}

		@Override
		public Object getRequest() {
			return peticion;
		}

		@Override
		public Object getResponse() {
			return respuesta;
		}

		@Override
		public Object getContext() {
			return contexto;
		}

		@Override
		public Object getSession(boolean crear) {
			return peticion.getSession(crear);
		}

		@Override
		public String getRequestContextPath() {
			throw sinVista();
		}

		@Override
		public String getRequestServletPath() {
			throw sinVista();
		}

		@Override
		public String getRequestPathInfo() {
			throw sinVista();
		}

		@Override
		public Locale getRequestLocale() {
			throw sinVista();
		}

		@Override
		public String getRemoteUser() {
			throw sinVista();
		}

		@Override
		public Principal getUserPrincipal() {
			throw sinVista();
		}

		@Override
		public boolean isUserInRole(String rol) {
			throw sinVista();
		}

		@Override
		public String getAuthType() {
			throw sinVista();
		}

		@Override
		public String getInitParameter(String nombre) {
			throw sinVista();
		}

		@Override
		public URL getResource(String ruta) throws java.net.MalformedURLException {
			throw sinVista();
		}

		@Override
		public InputStream getResourceAsStream(String ruta) {
			throw sinVista();
		}

		@Override
		public void log(String mensaje) {
			throw sinVista();
		}

		@Override
		public void log(String mensaje, Throwable causa) {
			throw sinVista();
		}

		@Override
		public void redirect(String url) throws IOException {
			throw sinVista();
		}

		@Override
		public String encodeActionURL(String url) {
			throw sinVista();
		}

		@Override
		public String encodeResourceURL(String url) {
			throw sinVista();
		}

		@Override
		public String encodeNamespace(String nombre) {
			throw sinVista();
		}

		@Override
		public void dispatch(String ruta) throws IOException {
			throw sinVista();
		}

		@Override
		public Map<String, Object> getApplicationMap() {
			throw sinVista();
		}

		@Override
		public Map getInitParameterMap() {
			throw sinVista();
		}

		@Override
		public Map<String, Object> getRequestCookieMap() {
			throw sinVista();
		}

		@Override
		public Map<String, String> getRequestHeaderMap() {
			throw sinVista();
		}

		@Override
		public Map<String, String[]> getRequestHeaderValuesMap() {
			throw sinVista();
		}

		@Override
		public Iterator<Locale> getRequestLocales() {
			throw sinVista();
		}

		@Override
		public Map<String, Object> getRequestMap() {
			throw sinVista();
		}

		@Override
		public Set<String> getResourcePaths(String ruta) {
			throw sinVista();
		}

		@Override
		public Map<String, Object> getSessionMap() {
			throw sinVista();
		}
	}

	private static UnsupportedOperationException sinVista() {
		return new UnsupportedOperationException("Sin vista JSF: solo se atiende la peticion de la accion");
	}
}
