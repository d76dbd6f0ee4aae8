/*
 * Checks the error servlet and the web.xml mappings that send errors to it. tratar sets the
 * standard javax.servlet.error attributes a container fills when it dispatches an error, plus an
 * optional id parameter. It then returns the decoded redirect URL. The first test covers the
 * descriptions picked by status code, by the cause's exception type, for an unlisted 500, and by
 * id.
 */
package es.pelvovio.plataforma.servlets;

import java.io.File;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.w3c.dom.Document;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.controlErrores.ControlErrores;
import es.pelvovio.plataforma.controlErrores.dao.IControlErroresDAO;
import es.pelvovio.plataforma.util.Resources;

/**
 * Errores del navegador y del contenedor (F2): TratamientoErroresServlet busca el error en el
 * catalogo, lo anota con un codigo y lleva a la pagina de error del escritorio.
 */
public class TratamientoErroresServletTest extends PruebaAccion {

	public void testLlevaALaPaginaDeErrorConLaDescripcionDelCatalogo() throws Exception {
		IControlErroresDAO catalogo = (IControlErroresDAO) contexto().getBean("controlErroresDAO");
		// Seeds both entries only when 503 is missing, so reruns against the same database do not
		// add duplicates.
		if (catalogo.obtenerErrorPorCodigo("503") == null) {
			catalogo.insert(new ControlErrores(null, "503", "Servicio no disponible"));
			catalogo.insert(new ControlErrores("java.lang.IllegalStateException", null, "Estado no valido"));
		}
		String pagina = Resources.getPropiedad("URL_ESCRITORIO") + "error/error500.jsp?cod=";

		// Matched by status code 503; the URL ends with a numeric code and the catalog
		// description.
		String destino = tratar(new ServletException("caido"), Integer.valueOf(503), null);
		assertTrue(destino, destino.startsWith(pagina));
		assertTrue(destino, destino.matches(".*cod=\\d+&desc=Servicio no disponible"));

		// No status is set, so the match comes from the wrapped cause's class name.
		destino = tratar(new ServletException(new IllegalStateException()), null, null);
		assertTrue(destino, destino.endsWith("&desc=Estado no valido"));

		destino = tratar(new ServletException("otro"), Integer.valueOf(500), null);
		assertTrue(destino, destino.endsWith("&desc=No existe el fichero que ha sido solicitado"));

		// With no exception or status, the id parameter alone chooses the message.
		destino = tratar(null, null, "errorTarea");
		assertTrue(destino, destino.matches(".*cod=\\d+&desc=Se ha producido un error en el proceso de borrado de la tarea\\."));
	}

	public void testElContenedorLlevaAlServletLosErroresDeLaAplicacion() throws Exception {
		// Reads the web.xml of the built webapp under target, so it needs a prior build.
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("target/plataforma/WEB-INF/web.xml"));
		for (String error : new String[] { "error-code='404'", "error-code='500'", "exception-type='java.lang.Throwable'" }) {
			// local-name() ignores namespaces. The replace turns error-code='404' into error-code'
			// and .='404', giving a predicate for a child named error-code whose text is 404.
			assertEquals(error, "/TratamientoErroresServlet",
					XPathFactory.newInstance().newXPath().evaluate("//*[local-name()='error-page'][*[local-name()='" + error.replace("='", "' and .='") + "]]/*[local-name()='location']", webXml));
		}
	}

	private String tratar(Throwable error, Integer estado, String id) throws Exception {
		TratamientoErroresServlet servlet = new TratamientoErroresServlet();
		servlet.init(new MockServletConfig(contextoServlet()));
		MockHttpServletRequest peticion = new MockHttpServletRequest("GET", "/TratamientoErroresServlet");
		peticion.setAttribute("javax.servlet.error.exception", error);
		peticion.setAttribute("javax.servlet.error.status_code", estado);
		if (id != null) {
			peticion.setParameter("id", id);
		}
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		servlet.service(peticion, respuesta);
		// Decoded so the assertions can compare descriptions containing spaces.
		return URLDecoder.decode(respuesta.getRedirectedUrl(), "UTF-8");
	}
}
