/*
 * Checks the web map actions on one signed-in session. The first test makes the module visible and
 * builds the start menu. It then runs the three tree-building actions in turn and reads each tree
 * back from a session attribute. The second test empties the visible-module map and expects the
 * access error result. Tree contents are compared only by the names of the root's direct children,
 * which nombres gathers.
 */
package es.pelvovio.plataforma.actions.modulos.mapaWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.mock.web.MockHttpSession;

import com.jenkov.prizetags.tree.itf.ITree;
import com.jenkov.prizetags.tree.itf.ITreeNode;

import es.pelvovio.plataforma.PruebaAccion;

/**
 * Mapa web (C12): arboles del menu de inicio, de los portlets y de las utilidades de la instalacion,
 * solo para quien tiene visible el modulo.
 */
public class MapaWebActionTest extends PruebaAccion {

	public void testConstruyeLosArbolesDelMenuDeLosPortletsYDeLasUtilidades() throws Exception {
		hacerVisible("mapaWeb");
		MockHttpSession sesion = entrar("87654321X", "tramita2", null);
		// The start menu action runs on the same session before any map action.
		ejecutar("/inicio/crearMenuList.action", sesion);

		assertEquals("success", ejecutar("/modulos/mapaWeb/mapaWeb.action", sesion));
		assertEquals("success", ejecutar("/modulos/mapaWeb/construirArbolMapaWebInicio.action", sesion));
		ITree inicio = (ITree) sesion.getAttribute("tree.model.inicio");
		assertEquals("INICIO", inicio.getRoot().getId());
		// The root tooltip must end with the start menu link carrying invalidarSession=false
		// followed by a single quote, so the check is a suffix match on that fragment.
		assertTrue(inicio.getRoot().getToolTip().endsWith("/inicio/crearMenuList.action?invalidarSession=false'"));
		assertTrue(nombres(inicio).containsAll(java.util.Arrays.asList("Contacto", "Mapa Web", "Preguntas frecuentes", "Ayuda")));

		assertEquals("success", ejecutar("/modulos/mapaWeb/construirArbolMapaWebPortlet.action", sesion));
		ITree portlets = (ITree) sesion.getAttribute("tree.model.portlet");
		assertEquals("PORTLET", portlets.getRoot().getId());
		// Each module title is expected in just one of the two trees: capa_funciones under
		// portlets and not under utilities, and mapaWeb the other way round.
		assertTrue(nombres(portlets).contains(modulo("capa_funciones").getTitulo()));
		assertFalse(nombres(portlets).contains(modulo("mapaWeb").getTitulo()));

		assertEquals("success", ejecutar("/modulos/mapaWeb/construirArbolMapaWebUtilidades.action", sesion));
		ITree utilidades = (ITree) sesion.getAttribute("tree.model.utilidades");
		assertTrue(nombres(utilidades).contains(modulo("mapaWeb").getTitulo()));
		assertFalse(nombres(utilidades).contains(modulo("capa_funciones").getTitulo()));
	}

	public void testSinElModuloVisibleElAccesoEstaDenegado() throws Exception {
		MockHttpSession sesion = entrar("87654321X", "tramita2", null);
		// An empty visible-module map leaves mapaWeb out, so the action returns AccessError for
		// the same user who passes in the first test.
		sesion.setAttribute("listaModulosNoPortletVisibles", new HashMap<String, String>());
		assertEquals("AccessError", ejecutar("/modulos/mapaWeb/mapaWeb.action", sesion));
	}

	/**
	 * Collects only the names of the root's immediate children, in the tree's order; deeper nodes
	 * are never looked at.
	 */
	private static List<String> nombres(ITree arbol) {
		List<String> nombres = new ArrayList<String>();
		for (ITreeNode nodo : arbol.getRoot().getChildren()) {
			nombres.add(nodo.getName());
		}
		return nombres;
	}
}
