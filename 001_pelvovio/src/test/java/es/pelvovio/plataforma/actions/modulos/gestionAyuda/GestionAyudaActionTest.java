/*
 * Checks the online help: a topic and a help entry are inserted through the help service, and the
 * tree, the title search and the node description must all reflect them. The tree is read from the
 * session under tree.model, and the search term is unique to each run.
 */
package es.pelvovio.plataforma.actions.modulos.gestionAyuda;

import java.util.Date;

import javax.sql.rowset.serial.SerialClob;

import org.springframework.mock.web.MockHttpSession;

import com.jenkov.prizetags.tree.itf.ITree;
import com.jenkov.prizetags.tree.itf.ITreeNode;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.modulos.Ayuda;
import es.pelvovio.plataforma.modulos.TemaAyuda;
import es.pelvovio.plataforma.service.modulos.IAyudaService;

/**
 * Ayuda en linea (C10): arbol de temas y ayudas, su descripcion y la busqueda por titulo.
 */
public class GestionAyudaActionTest extends PruebaAccion {

	public void testArbolDescripcionYBusquedaDeLaAyuda() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		// The time suffix makes titles unique, so the search matches only this run's data even if
		// earlier runs left entries behind.
		String clave = "Buscador" + System.currentTimeMillis();
		IAyudaService ayudas = (IAyudaService) contexto().getBean("ayudaService");
		TemaAyuda tema = new TemaAyuda("Consultas " + clave, "Como consultar expedientes", null, "buscador_generico",
				"ADMIN", new Date(), null, null);
		ayudas.insertarTemaAyuda(tema);
		// The body is stored as a Clob with a line break, which must come back unchanged.
		Ayuda ayuda = new Ayuda("Uso del " + clave, "Busqueda por texto", new SerialClob("Escriba el texto\ny pulse Buscar".toCharArray()),
				null, "buscador_generico", tema, "ADMIN", new Date(), null, null);
		ayudas.insertarAyuda(ayuda);

		// temaSel names the topic to show expanded in the tree.
		assertEquals("success", ejecutar("/modulos/gestionAyuda/construirArbolAyuda.action", sesion, "temaSel", tema.getId().toString()));
		ITree arbol = (ITree) sesion.getAttribute("tree.model");
		ITreeNode nodo = null;
		// Searches only the root's children for the new topic; if nothing matches, nodo stays null
		// and the next line fails.
		for (ITreeNode n : arbol.getRoot().getChildren()) {
			if (n.getId().equals(tema.getId().toString())) {
				nodo = n;
			}
		}
		assertEquals(tema.getTitulo(), nodo.getName());
		// The new help entry is expected as the topic's last child.
		assertEquals(ayuda.getTitulo(), nodo.getChildren().get(nodo.getChildren().size() - 1).getName());
		assertTrue(arbol.isExpanded(tema.getId().toString()));

		// The title search uses the unique key, with nombreModulo given as a single space.
		assertEquals("success", ejecutar("/modulos/gestionAyuda/buscarAyuda.action", sesion, "busqueda", clave, "nombreModulo", " "));
		assertFalse(((GestionAyudaAction) accion).getListaAyudas().isEmpty());

		// selTema here carries the help entry's id, not the topic's.
		assertEquals("success", ejecutar("/modulos/gestionAyuda/mostrarDescripcionNodo.action", sesion,
				"selTema", ayuda.getId().toString()));
		assertEquals(ayuda.getTitulo(), ((GestionAyudaAction) accion).getTitulo());
		assertEquals("Escriba el texto\ny pulse Buscar", ((GestionAyudaAction) accion).getContenido());
	}

	/**
	 * An id with no matching topic or help entry makes the description action return error.
	 */
	public void testUnNodoQueNoExisteDaError() throws Exception {
		assertEquals("error", ejecutar("/modulos/gestionAyuda/mostrarDescripcionNodo.action", sesionTramitador(),
				"selTema", "987654321"));
	}
}
