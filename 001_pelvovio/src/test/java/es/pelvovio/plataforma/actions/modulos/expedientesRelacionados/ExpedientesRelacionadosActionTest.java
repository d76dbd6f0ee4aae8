package es.pelvovio.plataforma.actions.modulos.expedientesRelacionados;

import java.util.Map;

import es.pelvovio.plataforma.actions.expediente.PruebaExpediente;
import es.pelvovio.plataforma.service.expediente.IExpediente;

public class ExpedientesRelacionadosActionTest extends PruebaExpediente {

	public void testSinRelacionadosYSaltoAOtroExpediente() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		IExpediente otro = crearExpediente(sesion);
		abrirExpedienteNuevo(sesion);

		assertEquals("success", ejecutar("/modulos/expedientesRelacionados/expedientesRelacionados.action", sesion));
		ExpedientesRelacionadosAction rel = (ExpedientesRelacionadosAction) accion;
		assertNull(rel.getRelacionadosPadre());
		assertNull(rel.getRelacionadosHijos());
		assertNull(rel.getRelacionadosHermanos());

		assertEquals("success", ejecutar("/modulos/expedientesRelacionados/otroExpediente.action", sesion, "codExpediente", otro.getNumeroExpediente()));
		assertEquals(otro.getNumeroExpediente(), usuario(sesion).getExpediente().getNumeroExpediente());
		assertEquals("SOLICITUD", usuario(sesion).getFaseActual().getFase().getNombre());
	}
}
