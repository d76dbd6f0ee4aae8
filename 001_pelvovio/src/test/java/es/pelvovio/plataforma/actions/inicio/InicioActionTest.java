/*
 * Covers desktop login and what it leaves in the session: the user, post, unit, access record and
 * token. It also covers the menu filtered by system and profile, login failures, choosing and
 * changing among several posts, direct entry from an encrypted link, and the custom start menus.
 * Logins run indicarInstalacion and then indicarProcedimiento on the same session, and each
 * outcome is read from the result string plus field errors or session attributes. Several tests
 * first write shared data through services, such as menu entries and start modules of the DEFAULT
 * installation. Changing the post needs the tokenUsuario stored at login.
 */
package es.pelvovio.plataforma.actions.inicio;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.springframework.mock.web.MockHttpSession;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.instalaciones.InstalacionModulosInicio;
import es.pelvovio.plataforma.menu.Entrada;
import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.modulos.AccesoPT;
import es.pelvovio.plataforma.service.acceso.IAccesoService;
import es.pelvovio.plataforma.service.cifrado.ICifradoService;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.menu.IGestionMenuService;
import es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.web.UsuarioWeb;

/**
 * Entrada en el escritorio (A1), cambio de puesto de trabajo (A3), entrada directa por enlace
 * cifrado (A4) y menus del escritorio (A5).
 */
public class InicioActionTest extends PruebaAccion {

	public void testEntraConNifYClaveYVeElMenuDeSuSistemaYPerfil() throws Exception {
		// Adds three menu entries: one that should show, one for another system and one for
		// another profile. Only the first may appear in this user's menu.
		String titulo = entradaDeMenu("buscador_generico", "PLATAFORMA", "TRAMITADOR");
		String otroSistema = entradaDeMenu("buscador_avanzado", "SUBVENCIONES", "TRAMITADOR");
		String otroPerfil = entradaDeMenu("noticias", "PLATAFORMA", "ADMINISTRADOR");

		MockHttpSession sesion = entrar("87654321X", "tramita2", null);
		UsuarioWeb usuario = usuario(sesion);
		assertEquals("TRAMITA2", usuario.getUsuario().getCodUsuario());
		assertEquals("REG01", usuario.getCodPuestoTrabajo());
		assertEquals("Servicio de Registro General", usuario.getUnidadOrganica());
		assertNotNull(sesion.getAttribute("tokenUsuario"));
		// Login records an access entry whose type is DNI, found through the id kept on the user.
		AccesoPT acceso = ((IAccesoService) contexto().getBean("accesoService")).obtenerAccesoPorId(usuario.getIdUsuarioAcceso());
		assertEquals("DNI", acceso.getTipoAcceso());

		// crearMenuList stores the menu items under menu_en_sesion, which titulos reads.
		assertEquals("success", ejecutar("/inicio/crearMenuList.action", sesion));
		List<String> menu = titulos(sesion);
		assertTrue(menu.contains(titulo));
		assertFalse(menu.contains(otroSistema));
		assertFalse(menu.contains(otroPerfil));
		assertNotNull(sesion.getAttribute("listaModulosNoPortletVisibles"));
	}

	public void testRechazaNifMalFormadoClaveErroneaUsuarioDeBajaYSinPerfilEnElSistema() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		// On a fresh session, indicarInstalacion answers dni, the login step.
		assertEquals("dni", ejecutar("/inicio/indicarInstalacion.action", sesion));
		// Both fields fail in one request: the NIF and the empty password each get a field error,
		// and the result is input.
		assertEquals("input", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "12345678A", "txtPassword", ""));
		Map<String, List<String>> errores = ((InicioAction) accion).getFieldErrors();
		assertEquals("Ha introducido un DNI incorrecto", errores.get("nif").get(0));
		assertEquals("Debe introducir clave válida", errores.get("password").get(0));

		// A valid NIF with a wrong password gives error_login, and a user who has been removed
		// gives error_baja.
		assertEquals("error_login", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "87654321X", "txtPassword", "otra"));
		assertEquals("error_baja", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "22222222J", "txtPassword", "baja1"));

		// Forcing the session's system to one where the user has no profile makes login end in
		// error_sin_perfil, with no token issued.
		sesion.setAttribute("sistema", "SUBVENCIONES");
		assertEquals("error_sin_perfil", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "87654321X", "txtPassword", "tramita2"));
		assertNull(sesion.getAttribute("tokenUsuario"));
	}

	/** Un NIF tecleado con un guion delante se rechaza como mal formado en lugar de romper la entrada. */
	public void testRechazaNifConGuionDelante() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		assertEquals("dni", ejecutar("/inicio/indicarInstalacion.action", sesion));
		// The leading hyphen must be caught by validation, yielding input with the NIF error
		// rather than an exception.
		assertEquals("input", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "-12345678Z", "txtPassword", "tramita1"));
		assertEquals("Ha introducido un DNI incorrecto", ((InicioAction) accion).getFieldErrors().get("nif").get(0));
	}

	public void testUnaClaveConComodinesNoDaEntrada() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		ejecutar("/inicio/indicarInstalacion.action", sesion);
		// A password of % must not let the user in: login fails and no user is left in the
		// session.
		assertEquals("error_login", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "87654321X", "txtPassword", "%"));
		assertNull(usuario(sesion));
	}

	public void testElUsuarioDeBajaRechazadoNoQuedaEnLaSesion() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		ejecutar("/inicio/indicarInstalacion.action", sesion);
		assertEquals("error_baja", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "22222222J", "txtPassword", "baja1"));
		// After error_baja, the rejected user must not remain in the session.
		assertNull(usuario(sesion));
	}

	public void testEntraEnElEscritorioConLaAdministracionAbiertaPorElMismoUOtroUsuario() throws Exception {
		// The session from administrador() already has the administration console open before this
		// desktop login.
		MockHttpSession sesion = administrador();
		ejecutar("/inicio/indicarInstalacion.action", sesion);
		assertEquals("success", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "11111111H", "txtPassword", "admin"));
		assertEquals("ADMIN", usuario(sesion).getUsuario().getCodUsuario());
		// Logging in as the same administrator gives two applications. Logging in as another user
		// in such a session gives only the desktop application.
		assertEquals(2, usuario(sesion).getAplicaciones().size());

		sesion = administrador();
		ejecutar("/inicio/indicarInstalacion.action", sesion);
		assertEquals("success", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "87654321X", "txtPassword", "tramita2"));
		assertEquals("TRAMITA2", usuario(sesion).getUsuario().getCodUsuario());
		assertEquals(1, usuario(sesion).getAplicaciones().size());
		assertEquals(Resources.getPropiedad("APLICACION_ESCRITORIO"), usuario(sesion).getAplicaciones().iterator().next().getNombre());
	}

	public void testConVariosPuestosEligeUnoAlEntrarYLoCambiaConElToken() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		ejecutar("/inicio/indicarInstalacion.action", sesion);
		// A user with two posts gets error_multiple_usuario and a choice list whose keys join the
		// post code and the unit id with &&.
		assertEquals("error_multiple_usuario", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "12345678Z", "txtPassword", "tramita1"));
		assertEquals(new HashSet<String>(java.util.Arrays.asList("TRAM01&&2", "SUBV01&&4")), ((InicioAction) accion).getListaUsuarios().keySet());

		// Repeating the login with usuarioSeleccionado picks that post, and the id after &&
		// becomes idUnidadOrganica.
		assertEquals("success", ejecutar("/inicio/indicarProcedimiento.action", sesion, "txtDni", "12345678Z", "txtPassword", "tramita1",
				"usuarioSeleccionado", "TRAM01&&2"));
		UsuarioWeb usuario = usuario(sesion);
		assertEquals("2", usuario.getIdUnidadOrganica());
		assertEquals(2, usuario.getPuestosTrabajoPosibles().size());

		// The change-of-post value starts with the post code and ends with the unit id, both of
		// which the checks below read back.
		String subvenciones = "SUBV01&&Tecnica de subvenciones&&Direccion General de Subvenciones&&4";
		// Without the token the change is refused and the unit stays 2.
		assertEquals("errorTokenUsuario", ejecutar("/inicio/cambiarPuestoTrabajo.action", sesion, "usuarioSeleccionado", subvenciones));
		assertEquals("2", usuario(sesion).getIdUnidadOrganica());

		assertEquals("success", ejecutar("/inicio/cambiarPuestoTrabajo.action", sesion, "usuarioSeleccionado", subvenciones,
				"tokenUsuario", (String) sesion.getAttribute("tokenUsuario")));
		usuario = usuario(sesion);
		assertEquals("4", usuario.getIdUnidadOrganica());
		assertEquals("SUBV01", usuario.getCodPuestoTrabajo());
		// The access entry is updated to the new post and to the unit code DGS.
		AccesoPT acceso = ((IAccesoService) contexto().getBean("accesoService")).obtenerAccesoPorId(usuario.getIdUsuarioAcceso());
		assertEquals("SUBV01", acceso.getCodigoPuestoTrabajo());
		assertEquals("DGS", acceso.getCodigoUnidadOrg());
	}

	public void testEntradaDirectaDejaElegidasLaInstalacionYElSistemaDelEnlace() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		// The link encrypts the installation and system names. With both valid, the session holds
		// both and login continues at dni.
		assertEquals("dni", ejecutar("/inicio/entradaDirecta.action", sesion, "param", enlace("DEFAULT", "PLATAFORMA")));
		assertEquals("DEFAULT", ((IInstalacion) sesion.getAttribute("instalacionEscogida")).getNombre());
		assertEquals("PLATAFORMA", sesion.getAttribute("sistema"));

		sesion = new MockHttpSession();
		// An unknown system keeps the installation, stores no system and asks for a system to be
		// chosen.
		assertEquals("seleccionSistema", ejecutar("/inicio/entradaDirecta.action", sesion, "param", enlace("DEFAULT", "NOEXISTE")));
		assertEquals("DEFAULT", ((IInstalacion) sesion.getAttribute("instalacionEscogida")).getNombre());
		assertNull(sesion.getAttribute("sistema"));

		sesion = new MockHttpSession();
		// An unknown installation stores nothing and goes to installation selection.
		assertEquals("seleccionInstalacion", ejecutar("/inicio/entradaDirecta.action", sesion, "param", enlace("NOEXISTE", "PLATAFORMA")));
		assertNull(sesion.getAttribute("instalacionEscogida"));
	}

	public void testMenuPersonalizadoAbreLosModulosDeInicioDeLaInstalacion() throws Exception {
		IInstalacionService instalaciones = (IInstalacionService) contexto().getBean("instalacionService");
		Long instalacion = instalacion("DEFAULT").getId();
		// Start modules are added only when DEFAULT has none, so reruns don't duplicate them. The
		// checks below expect buscador_generico first and estadisticas second.
		if (instalaciones.obtenerModulosInicio(instalacion).isEmpty()) {
			instalaciones.insertarModulosInstalacionInicio(new InstalacionModulosInicio(instalacion, modulo("buscador_generico").getId()));
			instalaciones.insertarModulosInstalacionInicio(new InstalacionModulosInicio(instalacion, modulo("estadisticas").getId()));
		}
		MockHttpSession sesion = entrar("87654321X", "tramita2", null);

		((Instalacion) sesion.getAttribute("instalacionEscogida")).setInicioClasico("F2");
		// Setting inicioClasico on the installation held in the session picks the start menu: F2
		// gives personalizado, and F1 gives personalizadoUno below.
		assertEquals("personalizado", ejecutar("/inicio/crearMenuList.action", sesion));
		// Run without its view, the action exposes the namespace and action name for each start
		// module.
		sinVista("/inicio/crearMenuPersonalizado.action", sesion);
		InicioAction menu = (InicioAction) accion;
		assertEquals("/modulos/buscador", menu.getNameSpace1());
		assertEquals("irABuscadorGenericoPersonalizado.action", menu.getUrlActionModulo1());
		assertEquals("/modulos/estadisticas", menu.getNameSpace2());
		assertEquals("accesoPersonalizado.action", menu.getUrlActionModulo2());

		((Instalacion) sesion.getAttribute("instalacionEscogida")).setInicioClasico("F1");
		// The single-module variant gives the same namespace but a different action name.
		assertEquals("personalizadoUno", ejecutar("/inicio/crearMenuList.action", sesion));
		sinVista("/inicio/crearMenuPersonalizadoUno.action", sesion);
		menu = (InicioAction) accion;
		assertEquals("/modulos/buscador", menu.getNameSpace1());
		assertEquals("irABuscadorGenerico", menu.getUrlActionModulo1());
	}

	/** Con la aplicacion en una ruta que nombra al buscador, un modulo no visible sigue dando acceso denegado. */
	public void testElModuloNoVisibleDaAccesoDenegadoAunqueLaRutaNombreAlBuscador() throws Exception {
		MockHttpSession sesion = entrar("87654321X", "tramita2", null);
		// Only buscador_generico is listed as visible, so estadisticas must be denied.
		sesion.setAttribute("listaModulosNoPortletVisibles", java.util.Collections.singletonMap("buscador_generico", "visible"));
		ActionProxy proxy = preparar("/modulos/estadisticas/acceso.action", sesion);
		// The context path and URI are set after preparing, so the action runs on a request for
		// the estadisticas action under /tramitacionSimple, and it must still answer AccessError.
		request.setContextPath("/tramitacionSimple");
		request.setRequestURI("/tramitacionSimple/modulos/estadisticas/acceso.action");
		assertEquals("AccessError", ejecutar(proxy));
	}

	/** Ejecuta la accion sin su resultado (la vista). */
	private void sinVista(String uri, MockHttpSession sesion) throws Exception {
		ActionProxy proxy = preparar(uri, sesion);
		// setExecuteResult(false) runs the action but skips its result, so no view is rendered.
		proxy.setExecuteResult(false);
		ejecutar(proxy);
	}

	/**
	 * Builds the direct-entry param by encrypting a map keyed by InicioAction's INSTALACION and
	 * SISTEMAS constants with the cifradoService bean.
	 */
	private static String enlace(String instalacion, String sistema) throws Exception {
		Map<String, String> datos = new HashMap<String, String>();
		datos.put(InicioAction.INSTALACION, instalacion);
		datos.put(InicioAction.SISTEMAS, sistema);
		return ((ICifradoService) contexto().getBean("cifradoService")).cifrar(datos);
	}

	@SuppressWarnings("unchecked")
	private static List<String> titulos(MockHttpSession sesion) {
		List<String> titulos = new java.util.ArrayList<String>();
		// The unchecked cast assumes menu_en_sesion holds a list of Item, and a missing attribute
		// would throw NullPointerException in the loop.
		for (Item item : (List<Item>) sesion.getAttribute("menu_en_sesion")) {
			titulos.add(item.getTitulo());
		}
		return titulos;
	}

	/** Anade al menu de DEFAULT una entrada del modulo, visible en el sistema y para el perfil dados (como la administracion de menus). */
	private static String entradaDeMenu(String modulo, String sistema, String perfil) throws Exception {
		// Looks up the system by code with the TrewaConexion property and takes the first match.
		// Both this lookup and the profile lookup throw if nothing is found.
		ISistema s = ((es.pelvovio.plataforma.service.sistema.ISistemaService) contexto().getBean("sistemasService"))
				.buscarSistemaPorCodigo(sistema, es.pelvovio.plataforma.util.Resources.getPropiedad("TrewaConexion")).get(0);
		Perfil p = ((IPerfilService) contexto().getBean("perfilService")).obtenerPerfilPorNombre(perfil, s).get(0);
		Entrada entrada = new Entrada();
		entrada.setDefModulo(modulo(modulo));
		// The entry is limited to exactly one system and one profile, which is what the menu
		// filter is tested against, and it is then added to the DEFAULT installation's menu as a
		// Seccion.
		entrada.setSistema(new HashSet<Sistema>(java.util.Collections.singleton((Sistema) s)));
		entrada.setPerfil(new HashSet<Perfil>(java.util.Collections.singleton(p)));
		((IGestionMenuService) contexto().getBean("gestionMenuService")).agregarItem((Seccion) instalacion("DEFAULT").getMenu(), entrada);
		// Returns the entry's title, which the login test looks for in the menu titles.
		return entrada.getTitulo();
	}
}
