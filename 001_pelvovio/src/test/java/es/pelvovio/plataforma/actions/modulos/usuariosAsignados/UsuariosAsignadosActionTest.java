/*
 * Tests assigning users to the open case file. The first test searches by first surname, assigns
 * the found user with type P and a reason, lists the assignments and removes the user by
 * identifier. The second test checks the message given when the user or the type is missing, and
 * that nuevoUsuarioAsignar leaves no message.
 */
package es.pelvovio.plataforma.actions.modulos.usuariosAsignados;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.usuarios.IUsuarioAsignado;

public class UsuariosAsignadosActionTest extends PruebaAccion {

	public void testBuscaAsignaYQuitaUnUsuario() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);

		// The lower-case accented surname still finds a name stored without the accent, so the
		// search ignores both case and accents.
		assertEquals("success", ejecutar("/modulos/usuariosAsignados/buscarUsuarios.action", sesion, "apellido1", "mart\u00edn"));
		assertEquals("Luis Martin Ruiz (87654321X)", ((UsuariosAsignadosAction) accion).getListaUsuariosSistema().get("TRAMITA2"));

		assertEquals("success", ejecutar("/modulos/usuariosAsignados/asignar.action", sesion, "usuariosSelect", "TRAMITA2", "tipo", "P", "razon", "Apoyo"));
		assertEquals("Usuario asignado correctamente", ((UsuariosAsignadosAction) accion).getMensaje());
		assertEquals("success", ejecutar("/modulos/usuariosAsignados/inicio.action", sesion));
		// The new assignment is expected first in the list, with its code and reason intact.
		IUsuarioAsignado asignado = ((UsuariosAsignadosAction) accion).getUsuariosAsignados().get(0);
		assertEquals("TRAMITA2", asignado.getUsuario().getCodUsuario());
		assertEquals("Apoyo", asignado.getRazonAsignacion());

		assertEquals("success", ejecutar("/modulos/usuariosAsignados/eliminarUsuario.action", sesion, "identificador", asignado.getIdentificador()));
		// The removal action's own list is already empty, so that action reloads the assignments
		// after deleting.
		assertTrue(((UsuariosAsignadosAction) accion).getUsuariosAsignados().isEmpty());
	}

	public void testAsignarSinUsuarioOSinTipo() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);

		ejecutar("/modulos/usuariosAsignados/asignar.action", sesion);
		assertEquals("No se ha seleccionado ning\u00fan ususario", ((UsuariosAsignadosAction) accion).getMensaje());
		// Type -1 counts as no type chosen even when a user is selected.
		ejecutar("/modulos/usuariosAsignados/asignar.action", sesion, "usuariosSelect", "TRAMITA2", "tipo", "-1");
		assertEquals("No se ha seleccionado un tipo", ((UsuariosAsignadosAction) accion).getMensaje());
		ejecutar("/modulos/usuariosAsignados/nuevoUsuarioAsignar.action", sesion);
		assertNull(((UsuariosAsignadosAction) accion).getMensaje());
	}
}
