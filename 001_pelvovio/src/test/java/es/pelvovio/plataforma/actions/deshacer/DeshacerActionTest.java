package es.pelvovio.plataforma.actions.deshacer;

import java.util.Map;

import es.pelvovio.plataforma.actions.expediente.PruebaExpediente;
import es.pelvovio.plataforma.service.expediente.IExpediente;

public class DeshacerActionTest extends PruebaExpediente {

	public void testDeshaceLaUltimaTransicion() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		abrirExpedienteNuevo(sesion);
		ejecutar("/modulos/tramitacion/tramita.action", sesion, "REFTRAMITE", "101");
		assertEquals("INSTRUCCION", usuario(sesion).getFaseActual().getFase().getNombre());

		assertEquals("success", ejecutar("/modulos/deshacer/pantallaDeshacer.action", sesion));
		assertFalse(((DeshacerAction) accion).getPrimeraFase());
		assertEquals("success", ejecutar("/modulos/deshacer/deshacer.action", sesion));
		assertEquals("SOLICITUD", usuario(sesion).getFaseActual().getFase().getNombre());
		assertTrue(((DeshacerAction) accion).getPrimeraFase());
	}

	public void testNoSeDeshaceUnaFaseQueYaNoEsLaActual() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		IExpediente exp = abrirExpedienteNuevo(sesion);
		ejecutar("/modulos/tramitacion/tramita.action", sesion, "REFTRAMITE", "101");
		Map<String, Object> otra = sesionTramitador();
		ejecutar("/expediente/accesoExpediente.action", otra, "expediente", exp.getRefExpediente());
		ejecutar("/modulos/tramitacion/tramita.action", otra, "REFTRAMITE", "104");

		assertEquals("error", ejecutar("/modulos/deshacer/deshacer.action", sesion));
		assertEquals("Existen tareas finalizas asociadas a la situaci\u00f3n del expediente indicado.", ((DeshacerAction) accion).getMensajeError());
	}
}
