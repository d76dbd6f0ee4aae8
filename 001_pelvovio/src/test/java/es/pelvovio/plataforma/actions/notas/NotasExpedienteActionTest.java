package es.pelvovio.plataforma.actions.notas;

import java.util.Map;

import es.pelvovio.plataforma.actions.expediente.PruebaExpediente;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.notas.INotasExpediente;

public class NotasExpedienteActionTest extends PruebaExpediente {

	private INotasExpediente unicaNota(Map<String, Object> sesion) throws Exception {
		assertEquals("success", ejecutar("/modulos/notas/accesoNotas.action", sesion));
		assertEquals(1, ((NotasExpedienteAction) accion).getNotas().size());
		return ((NotasExpedienteAction) accion).getNotas().get(0);
	}

	public void testAnadeEditaYEliminaUnaNota() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		abrirExpedienteNuevo(sesion);

		assertEquals("aniadir", ejecutar("/modulos/notas/realizarAccion.action", sesion, "opcion", "aniadir", "dia", "15", "mes", "3", "anyo", "2030"));
		assertEquals("success", ejecutar("/modulos/notas/aniadirNota.action", sesion, "btnAniadir", "Anadir",
				"dia", "15", "mes", "3", "anyo", "2030", "texto", "Llamar al interesado"));
		INotasExpediente nota = unicaNota(sesion);
		assertEquals("Llamar al interesado", nota.getTextoNota());
		assertEquals("#15-2", ((NotasExpedienteAction) accion).getDatosNotas());

		assertEquals("success", ejecutar("/modulos/notas/mostrarNotas.action", sesion, "fechaSeleccionada", "15/02/2030"));
		assertEquals("Llamar al interesado", ((NotasExpedienteAction) accion).getNotasAmostrar().get(0).getTextoNota());

		assertEquals("editar", ejecutar("/modulos/notas/realizarAccion.action", sesion, "opcion", "editar", "notaSeleccionada", nota.getId().toString()));
		assertEquals("success", ejecutar("/modulos/notas/editarNota.action", sesion, "btnEditar", "Guardar",
				"notaSeleccionada", nota.getId().toString(), "texto", "Interesado avisado"));
		assertEquals("Interesado avisado", unicaNota(sesion).getTextoNota());

		assertEquals("success", ejecutar("/modulos/notas/eliminarNota.action", sesion, "btnEliminar", "Eliminar", "notaSeleccionada", nota.getId().toString()));
		ejecutar("/modulos/notas/accesoNotas.action", sesion);
		assertTrue(((NotasExpedienteAction) accion).getNotas().isEmpty());
	}

	public void testSoloElAutorCambiaLaNota() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		IExpediente exp = abrirExpedienteNuevo(sesion);
		ejecutar("/modulos/notas/aniadirNota.action", sesion, "btnAniadir", "Anadir", "dia", "1", "mes", "6", "anyo", "2030", "texto", "Nota de Ana");
		String id = unicaNota(sesion).getId().toString();
		Map<String, Object> otra = sesionAdministradora();
		ejecutar("/expediente/accesoExpediente.action", otra, "expediente", exp.getRefExpediente());

		assertEquals("recarga", ejecutar("/modulos/notas/realizarAccion.action", otra, "opcion", "editar", "notaSeleccionada", id));
		assertEquals("usuario", ((NotasExpedienteAction) accion).getError());
		assertEquals("recarga", ejecutar("/modulos/notas/realizarAccion.action", otra, "opcion", "eliminar"));
		assertEquals("radio", ((NotasExpedienteAction) accion).getError());
		assertEquals("error", ejecutar("/modulos/notas/eliminarNota.action", otra, "btnEliminar", "Eliminar", "notaSeleccionada", id));
		assertEquals("Nota de Ana", unicaNota(sesion).getTextoNota());
	}
}
