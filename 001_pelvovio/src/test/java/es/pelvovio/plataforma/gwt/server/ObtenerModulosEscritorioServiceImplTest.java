/*
 * Drives the desktop's GWT-RPC service end to end. The test logs a user in, opens a case file and
 * posts a fixed serialized request through a Spring DispatcherServlet, then checks the raw reply
 * text. llamar builds and initialises a new servlet from the servicioEscritorio configuration on
 * every call, so only the shared session carries state between the two calls.
 */
package es.pelvovio.plataforma.gwt.server;

import java.util.ArrayList;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.servlet.DispatcherServlet;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

/**
 * El escritorio GWT pide por RPC (RenderizarEscritorio/servicio) los portlets visibles para el
 * usuario en la fase del expediente (C1).
 */
public class ObtenerModulosEscritorioServiceImplTest extends PruebaAccion {

	/**
	 * Serialized GWT-RPC request body naming the service interface and the listaModulosVisibles
	 * method. Its strong-name field repeats the value sent in the X-GWT-Permutation header.
	 */
	private static final String LLAMADA = "7|0|4|http://localhost/RenderizarEscritorio/|0123456789ABCDEF0123456789ABCDEF|"
			+ "es.pelvovio.plataforma.gwt.client.ObtenerModulosEscritorioService|listaModulosVisibles|1|2|3|4|0|";

	public void testDevuelveLosPortletsVisiblesEnLaFaseDelExpediente() throws Exception {
		hacerVisible("capa_funciones");
		MockHttpSession sesion = entrar("87654321X", "tramita2", null);
		abrirExpediente(sesion);

		String respuesta = llamar(sesion);
		// A successful GWT-RPC reply starts with //OK. The contains checks look for quoted strings
		// inside the serialized payload.
		assertTrue(respuesta, respuesta.startsWith("//OK"));
		assertTrue(respuesta, respuesta.contains("\"capa_funciones\""));
		assertTrue(respuesta, respuesta.contains("\"../modulos/funciones/mostrarFunciones.action\""));

		// Un perfil que no ve ningun portlet recibe la lista vacia (el escritorio muestra el aviso de permisos)
		usuario(sesion).setListaPerfiles(new ArrayList<Perfil>());
		// Same session and payload, differing only in the now-empty profile list. An //OK reply
		// without the portlet name therefore means an empty list, not a failed call.
		respuesta = llamar(sesion);
		assertTrue(respuesta, respuesta.startsWith("//OK"));
		assertFalse(respuesta, respuesta.contains("capa_funciones"));
	}

	private String llamar(MockHttpSession sesion) throws Exception {
		// A new servlet per call, initialised against the shared servlet context so it finds the
		// application's beans.
		DispatcherServlet servicio = new DispatcherServlet();
		MockServletConfig config = new MockServletConfig(contextoServlet(), "servicioEscritorio");
		config.addInitParameter("contextConfigLocation", "/WEB-INF/servicioEscritorio-servlet.xml");
		servicio.init(config);
		MockHttpServletRequest peticion = new MockHttpServletRequest("POST", "/RenderizarEscritorio/servicio");
		peticion.setServletPath("/RenderizarEscritorio/servicio");
		peticion.setSession(sesion);
		peticion.setContentType("text/x-gwt-rpc; charset=utf-8");
		peticion.setCharacterEncoding("UTF-8");
		peticion.addHeader("X-GWT-Permutation", "0123456789ABCDEF0123456789ABCDEF");
		peticion.addHeader("X-GWT-Module-Base", "http://localhost/RenderizarEscritorio/");
		// The request is encoded as UTF-8 to match the charset declared in the content type.
		peticion.setContent(LLAMADA.getBytes("UTF-8"));
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		servicio.service(peticion, respuesta);
		return respuesta.getContentAsString();
	}
}
