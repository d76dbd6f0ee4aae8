/*
 * Runs the case-file notes actions through a tramitador session: adding a note, listing it by
 * date, editing it, deleting it, and checking that another user cannot change it. Each flow first
 * sends realizarAccion with an opcion that picks the screen, then the action that does the work.
 * unicaNota reopens the notes list and requires exactly one note, so both tests expect the opened
 * file to hold only the note they add.
 */
package es.pelvovio.plataforma.actions.notas;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.notas.INotasExpediente;

public class NotasExpedienteActionTest extends PruebaAccion {

	/**
	 * Reopens the notes list and fails unless exactly one note is there.
	 */
	private INotasExpediente unicaNota(MockHttpSession sesion) throws Exception {
		assertEquals("success", ejecutar("/modulos/notas/accesoNotas.action", sesion));
		assertEquals(1, ((NotasExpedienteAction) accion).getNotas().size());
		return ((NotasExpedienteAction) accion).getNotas().get(0);
	}

	public void testAnadeEditaYEliminaUnaNota() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);

		// Choosing "aniadir" only routes to the add screen; the note is created by aniadirNota
		// below.
		assertEquals("aniadir", ejecutar("/modulos/notas/realizarAccion.action", sesion, "opcion", "aniadir", "dia", "15", "mes", "3", "anyo", "2030"));
		assertEquals("success", ejecutar("/modulos/notas/aniadirNota.action", sesion, "btnAniadir", "Anadir",
				"dia", "15", "mes", "3", "anyo", "2030", "texto", "Llamar al interesado"));
		INotasExpediente nota = unicaNota(sesion);
		assertEquals("Llamar al interesado", nota.getTextoNota());
		// The form's month 3 appears as 2 in the summary "#15-2", and the note is found again on
		// 15/02/2030, so both parts shift the month the same way.
		assertEquals("#15-2", ((NotasExpedienteAction) accion).getDatosNotas());

		assertEquals("success", ejecutar("/modulos/notas/mostrarNotas.action", sesion, "fechaSeleccionada", "15/02/2030"));
		assertEquals("Llamar al interesado", ((NotasExpedienteAction) accion).getNotasAmostrar().get(0).getTextoNota());

		assertEquals("editar", ejecutar("/modulos/notas/realizarAccion.action", sesion, "opcion", "editar", "notaSeleccionada", nota.getId().toString()));
		assertEquals("success", ejecutar("/modulos/notas/editarNota.action", sesion, "btnEditar", "Guardar",
				"notaSeleccionada", nota.getId().toString(), "texto", "Interesado avisado"));
		assertEquals("Interesado avisado", unicaNota(sesion).getTextoNota());

		assertEquals("success", ejecutar("/modulos/notas/eliminarNota.action", sesion, "btnEliminar", "Eliminar", "notaSeleccionada", nota.getId().toString()));
		ejecutar("/modulos/notas/accesoNotas.action", sesion);
		// After deletion the list must be empty.
		assertTrue(((NotasExpedienteAction) accion).getNotas().isEmpty());
	}

	public void testSoloElAutorCambiaLaNota() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		IExpediente exp = abrirExpediente(sesion);
		ejecutar("/modulos/notas/aniadirNota.action", sesion, "btnAniadir", "Anadir", "dia", "1", "mes", "6", "anyo", "2030", "texto", "Nota de Ana");
		String id = unicaNota(sesion).getId().toString();
		// A second session for another user, who then opens the same case file.
		MockHttpSession otra = entrar("11111111H", "admin", "ADM01&&1");
		ejecutar("/expediente/accesoExpediente.action", otra, "expediente", exp.getRefExpediente());

		// Editing someone else's note answers "recarga" with error "usuario".
		assertEquals("recarga", ejecutar("/modulos/notas/realizarAccion.action", otra, "opcion", "editar", "notaSeleccionada", id));
		assertEquals("usuario", ((NotasExpedienteAction) accion).getError());
		// Choosing "eliminar" with no selected note reports "radio" instead.
		assertEquals("recarga", ejecutar("/modulos/notas/realizarAccion.action", otra, "opcion", "eliminar"));
		assertEquals("radio", ((NotasExpedienteAction) accion).getError());
		// Calling the delete action directly is refused too, and the author still sees the text
		// unchanged.
		assertEquals("error", ejecutar("/modulos/notas/eliminarNota.action", otra, "btnEliminar", "Eliminar", "notaSeleccionada", id));
		assertEquals("Nota de Ana", unicaNota(sesion).getTextoNota());
	}
}
