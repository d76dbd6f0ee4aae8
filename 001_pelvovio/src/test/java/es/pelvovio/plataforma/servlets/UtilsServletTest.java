package es.pelvovio.plataforma.servlets;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import es.pelvovio.plataforma.PruebaAccion;

/**
 * El escritorio pide a UtilsServlet las capas de los modulos que tiene que recargar (C1).
 */
public class UtilsServletTest extends PruebaAccion {

	public void testDevuelveLasCapasDeLasInstanciasDeLosModulosPedidos() throws Exception {
		MockHttpSession sesion = entrar("87654321X", "tramita2", null);
		UtilsServlet servlet = new UtilsServlet();
		servlet.init(new MockServletConfig(contextoServlet()));
		MockHttpServletRequest peticion = new MockHttpServletRequest("GET", "/UtilsServlet");
		peticion.setSession(sesion);
		peticion.setParameter("instanciasModulo", "1");
		peticion.setParameter("nombreModulo", "capa_funciones");
		peticion.setParameter("nombreModulo1", "divErrores");
		peticion.setParameter("nombreModulo2", "capaDelPortlet");
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		servlet.service(peticion, respuesta);
		assertEquals("text/plain", respuesta.getContentType());
		// Instancia: nombre, zona y posicion; capa permitida como destino; otra capa, marcada con ##
		assertEquals("new Array('capa_funciones43','divErrores','capaDelPortlet##')", respuesta.getContentAsString());
	}
}
