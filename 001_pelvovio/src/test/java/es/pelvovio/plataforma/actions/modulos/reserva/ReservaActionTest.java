/*
 * Tests the reservation of the current phase of a case file. Opening a file as the tramitador
 * leaves TRAMITA1 as its holder, and reservarExp changes it according to optSeleccion. The tests
 * read the holder back through reservadoPor. A second user signed in on the same file can neither
 * reserve nor reassign it, and ending that second session leaves the reservation alone. The last
 * test releases the phase, searches for a user by surname and assigns the phase to that user.
 */
package es.pelvovio.plataforma.actions.modulos.reserva;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.expediente.IExpediente;

public class ReservaActionTest extends PruebaAccion {

	public void testAnulaYVuelveAReservarLaFase() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);

		assertEquals("success", ejecutar("/modulos/reserva/entradaReservaExp.action", sesion));
		assertEquals("TRAMITA1", ((ReservaAction) accion).getNombreUsuarioBloqueo());

		// Option 2 leaves the phase with no holder, shown as an empty string, and option 1
		// reserves it again for the signed-in user.
		ejecutar("/modulos/reserva/reservarExp.action", sesion, "optSeleccion", "2");
		assertNull(((ReservaAction) accion).getMensajeError());
		assertEquals("", reservadoPor(sesion));

		ejecutar("/modulos/reserva/reservarExp.action", sesion, "optSeleccion", "1");
		assertNull(((ReservaAction) accion).getMensajeError());
		assertEquals("TRAMITA1", reservadoPor(sesion));
	}

	public void testNoSeReservaLoQueTieneOtro() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		IExpediente exp = abrirExpediente(sesion);
		// A second session, signed in as another user, opens the same file while the first session
		// still holds it.
		MockHttpSession otra = entrar("11111111H", "admin", "ADM01&&1");
		ejecutar("/expediente/accesoExpediente.action", otra, "expediente", exp.getRefExpediente());

		ejecutar("/modulos/reserva/reservarExp.action", otra, "optSeleccion", "0");
		assertTrue(((ReservaAction) accion).getMensajeError().startsWith("NO SE PUEDE RESERVAR."));
		// A caller who does not hold the phase gets error when assigning it to someone else, and
		// the holder stays TRAMITA1.
		assertEquals("error", ejecutar("/modulos/reserva/asignarOtroUsuario.action", otra, "opcionReserva", "3", "usuariosReservaSelect", "ADMIN"));
		assertEquals("TRAMITA1", reservadoPor(otra));
	}

	public void testElFinDeLaSesionDeOtroNoAnulaLaReserva() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		IExpediente exp = abrirExpediente(sesion);
		MockHttpSession otra = entrar("11111111H", "admin", "ADM01&&1");
		ejecutar("/expediente/accesoExpediente.action", otra, "expediente", exp.getRefExpediente());

		// Invalidating only the second session must not clear a reservation that session never
		// held.
		otra.invalidate();
		assertEquals("TRAMITA1", reservadoPor(sesion));
	}

	public void testReservaParaOtroUsuario() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		// The phase is released first so that it can then be given to another user.
		ejecutar("/modulos/reserva/reservarExp.action", sesion, "optSeleccion", "2");

		assertEquals("success", ejecutar("/modulos/reserva/buscarUsuarioParaReserva.action", sesion, "apellido1Reserva", "Martin"));
		assertEquals("Luis Martin Ruiz (87654321X)", ((ReservaAction) accion).getListaUsuariosReserva().get("TRAMITA2"));

		assertEquals("success", ejecutar("/modulos/reserva/asignarOtroUsuario.action", sesion, "opcionReserva", "1", "usuariosReservaSelect", "TRAMITA2"));
		assertEquals("TRAMITA2", reservadoPor(sesion));
		// Without opcionReserva the same assignment is rejected with errorSeleccion.
		assertEquals("errorSeleccion", ejecutar("/modulos/reserva/asignarOtroUsuario.action", sesion, "usuariosReservaSelect", "TRAMITA2"));
	}
}
