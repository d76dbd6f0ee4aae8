/*
 * Checks the undo action on a case file. After a transition moves the file from SOLICITUD to
 * INSTRUCCION, undo returns it to SOLICITUD. Undo is refused once another session has moved the
 * file on from the phase the first session holds. Each test opens the file through inherited
 * helpers and drives transitions with tramita.action and a REFTRAMITE value.
 */
package es.pelvovio.plataforma.actions.deshacer;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.expediente.IExpediente;

public class DeshacerActionTest extends PruebaAccion {

	public void testDeshaceLaUltimaTransicion() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		ejecutar("/modulos/tramitacion/tramita.action", sesion, "REFTRAMITE", "101");
		assertEquals("INSTRUCCION", usuario(sesion).getFaseActual().getFase().getNombre());

		assertEquals("success", ejecutar("/modulos/deshacer/pantallaDeshacer.action", sesion));
		// pantallaDeshacer reports whether the file is in its first phase: false before undo and
		// true after it.
		assertFalse(((DeshacerAction) accion).getPrimeraFase());
		assertEquals("success", ejecutar("/modulos/deshacer/deshacer.action", sesion));
		assertEquals("SOLICITUD", usuario(sesion).getFaseActual().getFase().getNombre());
		assertTrue(((DeshacerAction) accion).getPrimeraFase());
	}

	public void testNoSeDeshaceUnaFaseQueYaNoEsLaActual() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		IExpediente exp = abrirExpediente(sesion);
		ejecutar("/modulos/tramitacion/tramita.action", sesion, "REFTRAMITE", "101");
		// A second session opens the same file and applies another transition, so the phase held
		// by the first session is no longer current.
		MockHttpSession otra = sesionTramitador();
		ejecutar("/expediente/accesoExpediente.action", otra, "expediente", exp.getRefExpediente());
		ejecutar("/modulos/tramitacion/tramita.action", otra, "REFTRAMITE", "104");

		// Undo from the first session must then fail with error and the message about finished
		// tasks.
		assertEquals("error", ejecutar("/modulos/deshacer/deshacer.action", sesion));
		assertEquals("Existen tareas finalizas asociadas a la situaci\u00f3n del expediente indicado.", ((DeshacerAction) accion).getMensajeError());
	}
}
