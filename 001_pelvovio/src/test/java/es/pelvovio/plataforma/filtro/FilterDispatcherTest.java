/*
 * Builds filters as declared in web.xml and sends mock requests through them to check redirects
 * and session handling. filtrar returns the redirect target, or null when the request went on down
 * the chain, and checks that exactly one of the two happened. The struts2 filter redirects
 * requests whose session lacks a user with the page's application, and with browser session
 * control on it refuses a second login. The nuevaSesion filter replaces the session on
 * crearMenuList.action while keeping its attributes, and drops it when salir is set.
 */
package es.pelvovio.plataforma.filtro;

import javax.servlet.Filter;

import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.aplicaciones.AplicacionPlataforma;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

/**
 * Los filtros de web.xml: el de Struts guarda las paginas de quien no ha entrado en la aplicacion y
 * controla las sesiones por navegador; FiltroNewSession renueva la sesion al montar el menu.
 */
public class FilterDispatcherTest extends PruebaAccion {

	public void testQuienNoHaEntradoVaAlAccesoDeSuAplicacion() throws Exception {
		Filter filtro = filtroDeWebXml("struts2");
		MockHttpSession sesion = new MockHttpSession();
		// With an empty session each protected page redirects to its own application's access
		// action with error=noAutenticado, while the login page and /DatosTicket pass.
		assertEquals("http://localhost:80/inicio/indicarInstalacion.action?error=noAutenticado", filtrar(filtro, "/menuInicio/menuInstalacion.jsp", sesion, null));
		assertEquals("http://localhost:80/administracion/inicioAdministracion.action?error=noAutenticado", filtrar(filtro, "/administracion/menuAdministracion.jsp", sesion, null));
		assertNull(filtrar(filtro, "/inicio/login.jsp", sesion, null));
		assertNull(filtrar(filtro, "/DatosTicket", sesion, null));

		UsuarioWeb usuario = new UsuarioWeb(null, null, null);
		// The user is given only the application named by APLICACION_ESCRITORIO, so the
		// installation menu passes and administration still redirects.
		usuario.addAplicacion(new AplicacionPlataforma(Long.valueOf(1), Resources.getPropiedad("APLICACION_ESCRITORIO"), "Escritorio"));
		sesion.setAttribute("usuario_en_sesion", usuario);
		assertNull(filtrar(filtro, "/menuInicio/menuInstalacion.jsp", sesion, null));
		assertEquals("http://localhost:80/administracion/inicioAdministracion.action?error=noAutenticado", filtrar(filtro, "/administracion/menuAdministracion.jsp", sesion, null));
		filtro.destroy();
	}

	public void testConControlDeSesionesNoSeEntraDeNuevoDesdeOtraVentanaDelNavegador() throws Exception {
		// configurar returns the previous value, which finally restores once the filter is built;
		// the requests that follow still see control on, so the setting is taken when the filter
		// is created.
		String navegadores = configurar("HABILITAR_CONTROL_SESIONES_NAVEGADORES", "FIREFOX");
		Filter filtro;
		try {
			filtro = filtroDeWebXml("struts2");
		} finally {
			configurar("HABILITAR_CONTROL_SESIONES_NAVEGADORES", navegadores);
		}
		MockHttpSession sesion = new MockHttpSession();
		assertNull(filtrar(filtro, "/inicio/login.jsp", sesion, "Mozilla/5.0 Firefox/115.0"));
		sesion.setAttribute("usuario_en_sesion", new UsuarioWeb(null, null, null));
		// With a user already in session, a Firefox request to the login page is redirected to
		// ErrorSesionIniciada.jsp.
		assertEquals("http://localhost:80/inicio/ErrorSesionIniciada.jsp", filtrar(filtro, "/inicio/login.jsp", sesion, "Mozilla/5.0 Firefox/115.0"));
		filtro.destroy();
	}

	public void testAlMontarElMenuLaSesionSeRenuevaConservandoSusDatos() throws Exception {
		Filter filtro = filtroDeWebXml("nuevaSesion");
		MockHttpServletRequest peticion = peticion("/inicio/crearMenuList.action", "dato");
		MockHttpSession sesion = (MockHttpSession) peticion.getSession();
		filtro.doFilter(peticion, new MockHttpServletResponse(), new MockFilterChain());
		// The original session is invalidated, yet the request's new session still holds "dato".
		assertTrue(sesion.isInvalid());
		assertEquals("valor", peticion.getSession().getAttribute("dato"));

		peticion = peticion("/inicio/crearMenuList.action", "dato");
		sesion = (MockHttpSession) peticion.getSession();
		// invalidarSession=false keeps the same session.
		peticion.setParameter("invalidarSession", "false");
		filtro.doFilter(peticion, new MockHttpServletResponse(), new MockFilterChain());
		assertSame(sesion, peticion.getSession());

		peticion = peticion("/inicio/indicarInstalacion.action", "dato");
		sesion = (MockHttpSession) peticion.getSession();
		// salir=1 on another path invalidates the session, and its data is not carried over.
		peticion.setParameter("salir", "1");
		filtro.doFilter(peticion, new MockHttpServletResponse(), new MockFilterChain());
		assertTrue(sesion.isInvalid());
		assertNull(peticion.getSession().getAttribute("dato"));
	}

	private MockHttpServletRequest peticion(String ruta, String atributo) {
		MockHttpServletRequest peticion = new MockHttpServletRequest("GET", ruta);
		peticion.setServletPath(ruta);
		MockHttpSession sesion = new MockHttpSession();
		// Marked as not new so the session looks like one that already existed.
		sesion.setNew(false);
		sesion.setAttribute(atributo, "valor");
		peticion.setSession(sesion);
		return peticion;
	}

	/** Peticion del navegador que pasa por el filtro: la redireccion, o null si sigue su curso. */
	private String filtrar(Filter filtro, String ruta, MockHttpSession sesion, String navegador) throws Exception {
		MockHttpServletRequest peticion = new MockHttpServletRequest("GET", ruta);
		peticion.setServletPath(ruta);
		peticion.setSession(sesion);
		if (navegador != null) {
			peticion.addHeader("User-Agent", navegador);
		}
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		MockFilterChain cadena = new MockFilterChain();
		filtro.doFilter(peticion, respuesta, cadena);
		// MockFilterChain records the request only when it is called, so this asserts the request
		// was either redirected or passed on, never both or neither.
		assertEquals(respuesta.getRedirectedUrl() == null, cadena.getRequest() != null);
		return respuesta.getRedirectedUrl();
	}
}
