package es.pelvovio.plataforma.actions.modulos.estadoExpediente;

import java.util.Map;

import es.pelvovio.plataforma.actions.expediente.PruebaExpediente;
import es.pelvovio.plataforma.service.expediente.IExpediente;

public class InformacionExpedienteActionTest extends PruebaExpediente {

	public void testResumenDelExpedienteYDeSuReserva() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		IExpediente exp = abrirExpedienteNuevo(sesion);

		assertEquals("success", ejecutar("/modulos/estadoExpediente/verExpediente.action", sesion));

		InformacionExpedienteAction info = (InformacionExpedienteAction) accion;
		assertEquals(exp.getNumeroExpediente(), info.getDatosExpediente().get("Número de expediente"));
		assertEquals("Licencia de obra menor", info.getDatosExpediente().get("Procedimiento"));
		assertEquals("Direccion General de Tramitacion", info.getDatosExpediente().get("Unidad orgánica"));
		assertEquals("Ana Garcia Lopez", info.getNombreUsuarioBloqueo());
		assertEquals("E", info.getTipoBloqueo());
		assertFalse(info.getEstaCaducado());
	}
}
