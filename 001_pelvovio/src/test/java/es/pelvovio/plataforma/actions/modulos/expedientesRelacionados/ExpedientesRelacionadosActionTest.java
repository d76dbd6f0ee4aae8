/*
 * Checks the related-cases module: a new case has no parent, child or sibling cases, and jumping
 * to another case from this module changes the session's case and its current phase.
 */
package es.pelvovio.plataforma.actions.modulos.expedientesRelacionados;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.expediente.IExpediente;

public class ExpedientesRelacionadosActionTest extends PruebaAccion {

	public void testSinRelacionadosYSaltoAOtroExpediente() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		IExpediente otro = crearExpediente(sesion, null, "Prueba");
		abrirExpediente(sesion);

		assertEquals("success", ejecutar("/modulos/expedientesRelacionados/expedientesRelacionados.action", sesion));
		ExpedientesRelacionadosAction rel = (ExpedientesRelacionadosAction) accion;
		// With no relations the three lists are null rather than empty.
		assertNull(rel.getRelacionadosPadre());
		assertNull(rel.getRelacionadosHijos());
		assertNull(rel.getRelacionadosHermanos());

		assertEquals("success", ejecutar("/modulos/expedientesRelacionados/otroExpediente.action", sesion, "codExpediente", otro.getNumeroExpediente()));
		assertEquals(otro.getNumeroExpediente(), usuario(sesion).getExpediente().getNumeroExpediente());
		// The jump also sets the current phase to that of the target case, which is still in
		// SOLICITUD.
		assertEquals("SOLICITUD", usuario(sesion).getFaseActual().getFase().getNombre());
	}
}
