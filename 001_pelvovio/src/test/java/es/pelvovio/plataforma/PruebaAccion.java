package es.pelvovio.plataforma;

import javax.servlet.ServletContext;

import org.apache.struts2.StrutsTestCase;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * Base de las pruebas de acciones: levanta, una sola vez, el contexto raiz de Spring con los
 * ficheros de web.xml sobre la aplicacion web explotada (target/plataforma), ejecuta el arranque
 * (WEB-INF/arranque-servlet.xml) como lo hace el servlet de arranque, y pasa las peticiones por el
 * struts.xml de la aplicacion.
 */
public abstract class PruebaAccion extends StrutsTestCase {

	private static MockServletContext contextoServlet;

	private static WebApplicationContext contexto;

	/** Contexto raiz de Spring de la aplicacion (compartido por todas las pruebas). */
	protected static synchronized WebApplicationContext contexto() {
		if (contexto == null) {
			contextoServlet = new MockServletContext("target/plataforma", new FileSystemResourceLoader());
			StringBuilder ficheros = new StringBuilder();
			for (String fichero : ContextoAplicacionTest.FICHEROS) {
				ficheros.append(fichero).append(',');
			}
			contextoServlet.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, ficheros.toString());
			contexto = new ContextLoader().initWebApplicationContext(contextoServlet);
			XmlWebApplicationContext arranque = new XmlWebApplicationContext();
			arranque.setParent(contexto);
			arranque.setServletContext(contextoServlet);
			arranque.setConfigLocation("/WEB-INF/arranque-servlet.xml");
			arranque.refresh();
		}
		return contexto;
	}

	/** Contexto de servlet de la aplicacion (el de la web explotada). */
	protected static ServletContext contextoServlet() {
		contexto();
		return contextoServlet;
	}

	@Override
	protected void setupBeforeInitDispatcher() throws Exception {
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, contexto());
	}
}
