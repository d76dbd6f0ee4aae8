/*
 * Checks the case summary action: after a case is opened, verExpediente fills the data map with
 * its number, procedure and organisational unit, reports who holds the reservation and its type E,
 * and marks the case as not expired.
 */
package es.pelvovio.plataforma.actions.modulos.estadoExpediente;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.expediente.IExpediente;

public class InformacionExpedienteActionTest extends PruebaAccion {

	public void testResumenDelExpedienteYDeSuReserva() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		IExpediente exp = abrirExpediente(sesion);

		assertEquals("success", ejecutar("/modulos/estadoExpediente/verExpediente.action", sesion));

		InformacionExpedienteAction info = (InformacionExpedienteAction) accion;
		// The map is keyed by the labels shown on screen, accents included, so a change of label
		// breaks these lookups.
		assertEquals(exp.getNumeroExpediente(), info.getDatosExpediente().get("Número de expediente"));
		assertEquals("Licencia de obra menor", info.getDatosExpediente().get("Procedimiento"));
		assertEquals("Direccion General de Tramitacion", info.getDatosExpediente().get("Unidad orgánica"));
		assertEquals("Ana Garcia Lopez", info.getNombreUsuarioBloqueo());
		assertEquals("E", info.getTipoBloqueo());
		assertFalse(info.getEstaCaducado());
	}
}
