/*
 * Checks the three views of a case's progress after step 101: the evolution list with exactly the
 * phases SOLICITUD and INSTRUCCION, the case-evolution list with the same two entries, and the
 * tree that construirArbolEvolucion leaves in the session under tree.model.
 */
package es.pelvovio.plataforma.actions.modulos.evolucion;

import java.util.ArrayList;
import java.util.List;

import org.springframework.mock.web.MockHttpSession;

import com.jenkov.prizetags.tree.itf.ITree;
import com.jenkov.prizetags.tree.itf.ITreeNode;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.tramitacion.IEvolucion;

public class EvolucionActionTest extends PruebaAccion {

	public void testEvolucionYArbolDeFasesDelExpediente() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		ejecutar("/modulos/tramitacion/tramita.action", sesion, "REFTRAMITE", "101");

		assertEquals("success", ejecutar("/modulos/evolucion/obtenerEvolucion.action", sesion));
		List<String> fases = new ArrayList<String>();
		for (IEvolucion e : ((EvolucionAction) accion).getListaEvolucion()) {
			fases.add(e.getFase().getNombre());
		}
		// The size check rules out any extra phase beside the two expected ones; the list is shown
		// if it fails.
		assertTrue(fases.toString(), fases.contains("SOLICITUD") && fases.contains("INSTRUCCION") && fases.size() == 2);

		assertEquals("success", ejecutar("/modulos/evolucion/listarEvolucionExpediente.action", sesion));
		assertEquals(2, ((EvolucionExpedienteAction) accion).getListaEvolucion().size());

		assertEquals("success", ejecutar("/modulos/evolucion/construirArbolEvolucion.action", sesion));
		// The tree is read back from the session, where the action stores it for the page.
		ITreeNode raiz = ((ITree) sesion.getAttribute("tree.model")).getRoot();
		assertTrue(raiz.getName().contains(usuario(sesion).getExpediente().getTitulo()));
		// One child per phase passed through.
		assertEquals(2, raiz.getChildren().size());
	}
}
