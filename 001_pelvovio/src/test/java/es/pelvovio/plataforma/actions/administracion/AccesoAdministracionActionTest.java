/*
 * Exercises the administration console login and menu through the Struts actions, passing one mock
 * HTTP session from call to call so the logged-in user and token carry over between calls. The
 * tests check that a fresh login grants only the administracion application, that a session
 * already held by another user is taken over, and that an administrator already in the desktop
 * keeps both applications. Configuration values changed for a test are restored in finally blocks.
 * The JBoss listener stub is started and destroyed around the multi-connection case.
 */
package es.pelvovio.plataforma.actions.administracion;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.service.IAplicacion;
import stubs.jboss.MBeansJBossListener;

/**
 * Entrada del administrador en la consola de administracion (A6) y su menu.
 */
public class AccesoAdministracionActionTest extends PruebaAccion {

	public void testElAdministradorEntraYVeElMenuDeAdministracion() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		assertEquals("success", ejecutar("/administracion/inicioAdministracion.action", sesion));
		assertEquals("success", ejecutar("/administracion/accederAdministracion.action", sesion, "nif", "11111111h", "strPassword", "admin"));
		// A successful login ends in a redirect to the menu action, which the test then calls
		// explicitly with the same session.
		assertEquals("/administracion/crearMenuAdmon.action", response.getRedirectedUrl());
		List<String> aplicaciones = new ArrayList<String>();
		for (IAplicacion aplicacion : usuario(sesion).getAplicaciones()) {
			aplicaciones.add(aplicacion.getNombre());
		}
		assertEquals("[administracion]", aplicaciones.toString());
		assertNotNull(sesion.getAttribute("tokenUsuario"));

		assertEquals("success", ejecutar("/administracion/crearMenuAdmon.action", sesion));
		assertTrue(titulos(((AccesoAdministracionAction) accion).getItemSistema()).contains("Mantenimiento de instalaciones"));
		// With idSeccion 3 the menu shows the items of that section, which must include
		// Instalaciones.
		assertEquals("success", ejecutar("/administracion/crearMenuAdmon.action", sesion, "idSeccion", "3"));
		assertTrue(titulos(((AccesoAdministracionAction) accion).getItemSistema()).contains("Instalaciones"));
	}

	public void testRechazaClaveErroneaYUsuarioSinPerfilDeAdministracion() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		assertEquals("error", ejecutar("/administracion/accederAdministracion.action", sesion, "nif", "11111111H", "strPassword", "otra"));
		// The first attempt fails on the password and the second, per the test name, on the
		// missing administration profile; neither may leave a user in the session.
		assertEquals("error", ejecutar("/administracion/accederAdministracion.action", sesion, "nif", "12345678Z", "strPassword", "tramita1"));
		assertNull(usuario(sesion));
	}

	public void testElAdministradorEntraEnUnaSesionAbiertaPorOtroUsuario() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		assertEquals("success", ejecutar("/administracion/accederAdministracion.action", sesion, "nif", "11111111H", "strPassword", "admin"));
		// The tramitador's session now holds the ADMIN user, with administracion as its single
		// application.
		assertEquals("ADMIN", usuario(sesion).getUsuario().getCodUsuario());
		assertEquals(1, usuario(sesion).getAplicaciones().size());
		assertEquals("administracion", usuario(sesion).getAplicaciones().iterator().next().getNombre());
	}

	public void testElAdministradorEntradoEnElEscritorioLoConservaAlEntrarEnLaAdministracion() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		ejecutar("/inicio/indicarInstalacion.action", sesion);
		assertEquals("success", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "11111111H", "txtPassword", "admin"));
		assertEquals("success", ejecutar("/administracion/accederAdministracion.action", sesion, "nif", "11111111H", "strPassword", "admin"));
		// Logging in through the desktop first, then entering the administration, adds the second
		// application rather than replacing the first, so the count is 2.
		assertEquals(2, usuario(sesion).getAplicaciones().size());
	}

	public void testConVariosTramitadoresEligeElOrigenDeDatosYConCertificadoPideElCertificado() throws Exception {
		// The listener stub is initialised with the servlet context before the multi-connection
		// check and destroyed in the finally block.
		MBeansJBossListener jboss = new MBeansJBossListener();
		jboss.contextInitialized(new ServletContextEvent(contextoServlet()));
		// configurar returns the previous value, which is written back in finally so later tests
		// see the original configuration.
		String multiTrewa = configurar("CONFIGURACION_MULTITREWA_ACTIVADO", "true");
		try {
			MockHttpSession sesion = new MockHttpSession();
			assertEquals("success", ejecutar("/administracion/inicioAdministracion.action", sesion));
			List<String> jndis = ((AccesoAdministracionAction) accion).getListaJndis();
			assertTrue(jndis.contains("TrewaPlataforma"));
			assertTrue(jndis.contains("TrewaPruebas"));
			assertEquals("success", ejecutar("/administracion/accederAdministracion.action", sesion, "nif", "11111111H", "strPassword", "admin",
					"jndiTrewa", "TrewaPruebas"));
			// The chosen connection is kept in the session under jndiTrewaAdmin.
			assertEquals("TrewaPruebas", sesion.getAttribute("jndiTrewaAdmin"));
		} finally {
			configurar("CONFIGURACION_MULTITREWA_ACTIVADO", multiTrewa);
			jboss.contextDestroyed(new ServletContextEvent(contextoServlet()));
		}
		String modo = configurar("MODO_LOGIN", "1");
		try {
			// With MODO_LOGIN set to 1 the start action answers firma instead of success, on a
			// fresh session.
			assertEquals("firma", ejecutar("/administracion/inicioAdministracion.action", new MockHttpSession()));
		} finally {
			configurar("MODO_LOGIN", modo);
		}
	}

	/**
	 * Collects the titles of the menu items, so assertions can test membership without depending
	 * on item order.
	 */
	private static List<String> titulos(List<Item> items) {
		List<String> titulos = new ArrayList<String>();
		for (Item item : items) {
			titulos.add(item.getTitulo());
		}
		return titulos;
	}
}
