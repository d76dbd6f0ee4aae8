/*
 * Tests opening a case file through accesoExpediente. Opening sets the file and its SOLICITUD
 * phase on the session's user and reserves the file for that user. A later user opening the same
 * file leaves the first reservation in place. Unknown files, and files of an organism the user is
 * not assigned to, are refused with their own result and message.
 */
package es.pelvovio.plataforma.actions.expediente;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.web.UsuarioWeb;

public class ConsultaExpedienteActionTest extends PruebaAccion {

	public void testAbreElExpedienteEnSuFaseYLoReserva() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		IExpediente exp = crearExpediente(sesion, null, "Prueba");

		assertEquals("success", ejecutar("/expediente/accesoExpediente.action", sesion, "expediente", exp.getRefExpediente()));

		UsuarioWeb usu = usuario(sesion);
		assertEquals(exp.getNumeroExpediente(), usu.getExpediente().getNumeroExpediente());
		assertEquals("SOLICITUD", usu.getFaseActual().getFase().getNombre());
		// The reservation belongs to TRAMITA1, the user of sesionTramitador.
		assertEquals("TRAMITA1", reservadoPor(sesion));
	}

	public void testElQueEntraDespuesNoQuitaLaReservaDelPrimero() throws Exception {
		MockHttpSession primera = sesionTramitador();
		IExpediente exp = abrirExpediente(primera);
		// The second session logs in with the administrator's credentials and an explicit post
		// passed as the third argument.
		MockHttpSession segunda = entrar("11111111H", "admin", "ADM01&&1");

		assertEquals("success", ejecutar("/expediente/accesoExpediente.action", segunda, "expediente", exp.getRefExpediente()));

		// Opening succeeds for the second user, but the reservation still names TRAMITA1.
		assertEquals("TRAMITA1", reservadoPor(segunda));
	}

	public void testRechazaElExpedienteInexistenteODeOtroOrganismo() throws Exception {
		// An unknown reference gives error with the message that the file does not exist.
		assertEquals("error", ejecutar("/expediente/accesoExpediente.action", sesionTramitador(), "expediente", "987654321"));
		assertEquals("El expediente indicado no existe", ((ConsultaExpedienteAction) accion).getMensajeError());

		IExpediente exp = crearExpediente(sesionTramitador(), null, "Prueba");
		// The REG01 user is not assigned to the file's organism, so access answers errorOrganismo
		// rather than error.
		MockHttpSession registro = entrar("87654321X", "tramita2", "REG01&&3");
		assertEquals("errorOrganismo", ejecutar("/expediente/accesoExpediente.action", registro, "expediente", exp.getRefExpediente()));
		assertEquals("No est\u00e1s asignado al organismo al que pertenece el expediente", ((ConsultaExpedienteAction) accion).getMensajeError());
	}
}
