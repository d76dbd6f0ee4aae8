/*
 * Tests the tasks linked to a case file. iniciarTarea starts a task through the service, and
 * tareas runs the list action and returns its list, so each state check rereads the list after an
 * action. The first test moves one task through discard, resume and finish by state code. The
 * second test starts a local HTTP server for the delete callback, and the body that server returns
 * decides whether the deletion is kept or undone.
 */
package es.pelvovio.plataforma.actions.modulos.tareasAsociadas;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.springframework.mock.web.MockHttpSession;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.dto.TareasAsociadasDTO;
import es.pelvovio.plataforma.service.tareas.ITareaService;

public class TareasAsociadasExpedienteActionTest extends PruebaAccion {

	/** Inicia la tarea de datos de la solicitud (tarea de la fase SOLICITUD) y devuelve su referencia. */
	private String iniciarTarea(MockHttpSession sesion) throws Exception {
		ITareaService tareas = servicio(sesion, "tareaService");
		// Starts the task on the file held in the session for the session's user; the returned
		// reference is what the actions later take as idTarea.
		return tareas.iniciarTareaExpediente(usuario(sesion).getExpediente(), "1", "O", usuario(sesion).getUsuario());
	}

	@SuppressWarnings("unchecked")
	private List<TareasAsociadasDTO> tareas(MockHttpSession sesion) throws Exception {
		assertEquals("success", ejecutar("/modulos/tareasAsociadas/listarTareasExpediente.action", sesion));
		return ((TareasAsociadasExpedienteAction) accion).getListaTareasAsoc();
	}

	public void testDescartaReanudaYFinalizaLaTarea() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		String id = iniciarTarea(sesion);
		TareasAsociadasDTO tarea = tareas(sesion).get(0);
		assertEquals("Datos de la solicitud", tarea.getDescripcionTareaPermitida());
		// An unfinished task shows an empty end date, not null.
		assertEquals("", tarea.getFechaFin());

		ejecutar("/modulos/tareasAsociadas/descartartarea.action", sesion, "idTarea", id);
		assertEquals("D", tareas(sesion).get(0).getTarea().getEstado());
		ejecutar("/modulos/tareasAsociadas/reanudartarea.action", sesion, "idTarea", id);
		// Resuming only has to move the task out of state D; the test does not fix which state
		// follows.
		assertFalse("D".equals(tareas(sesion).get(0).getTarea().getEstado()));
		// Finishing also takes the task type, the same O the task was started with.
		ejecutar("/modulos/tareasAsociadas/finalizartarea.action", sesion, "idTarea", id, "tipoTarea", "O");
		assertEquals("F", tareas(sesion).get(0).getTarea().getEstado());
		assertFalse("".equals(tareas(sesion).get(0).getFechaFin()));
	}

	/**
	 * Al eliminar la tarea se llama a la accion de borrado de sus datos en la propia aplicacion: si no
	 * existe se confirma el borrado; si responde con error se deshace.
	 */
	public void testEliminaLaTareaSegunLaRespuestaDeLaAccionDeBorrado() throws Exception {
		// One-element arrays let the anonymous handler read the reply the test sets and record the
		// request it received, because locals captured by an inner class must be final.
		final String[] respuesta = new String[1];
		final String[] peticion = new String[1];
		// Port 0 lets the system pick a free port.
		HttpServer aplicacion = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		aplicacion.createContext("/", new HttpHandler() {
			public void handle(HttpExchange e) throws java.io.IOException {
				peticion[0] = e.getRequestURI().toString();
				byte[] cuerpo = respuesta[0].getBytes("UTF-8");
				// The declared length is the byte count of the UTF-8 body, so non-ASCII text would
				// still match.
				e.sendResponseHeaders(200, cuerpo.length);
				OutputStream salida = e.getResponseBody();
				salida.write(cuerpo);
				salida.close();
			}
		});
		aplicacion.start();
		try {
			// The chosen port is written to puerto; the recorded request below shows that the
			// delete action reached this server.
			puerto = aplicacion.getAddress().getPort();
			MockHttpSession sesion = sesionTramitador();
			abrirExpediente(sesion);
			String id = iniciarTarea(sesion);

			respuesta[0] = "Se ha producido un error en el action de borrado de la tarea";
			assertEquals("error", ejecutar("/modulos/tareasAsociadas/eliminatarea.action", sesion, "idTarea", id));
			// The callback path is built from the task's form name and its id, plus
			// eliminarTarea=eliminarTarea.
			assertEquals("/agenda/tareas/eliminarFORMSOLICITUD.action?idTarea=" + id + "&eliminarTarea=eliminarTarea", peticion[0]);
			// After an error reply the task is still listed.
			assertEquals(1, tareas(sesion).size());

			// A reply saying no action is mapped counts as success, and the task is gone
			// afterwards.
			respuesta[0] = "There is no Action mapped for namespace [/agenda/tareas] and action name [eliminarFORMSOLICITUD]";
			assertEquals("success", ejecutar("/modulos/tareasAsociadas/eliminatarea.action", sesion, "idTarea", id));
			assertTrue(tareas(sesion).isEmpty());
		} finally {
			// Stopping in finally releases the port even when an assertion fails.
			aplicacion.stop(0);
		}
	}
}
