/*
 * Tests moving a case file between phases with the tramitacion actions. Each test opens a file in
 * phase SOLICITUD, and tramitar posts a transition reference with today's date and fixed remarks.
 * The outcome is read from the current phase of the session's user. Applying 101, then 104, then
 * 105 ends in ARCHIVO. Other tests cover the limit date, saved data that is used once, deadline
 * recalculation, an unknown transition, conditions and actions, a failing condition and undoing a
 * move.
 */
package es.pelvovio.plataforma.actions.modulos.tramitacion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.dto.TransicionDTO;
import es.pelvovio.plataforma.service.caducidad.ICaducidadExpediente;
import es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.service.tramitacion.IAccion;
import es.pelvovio.plataforma.service.tramitacion.ICondicion;

public class TramitacionActionTest extends PruebaAccion {

	/**
	 * Today's date in dd/MM/yyyy, computed once when the class loads and posted as fechaTra by
	 * every transition.
	 */
	private static final String HOY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

	private String tramitar(MockHttpSession sesion, String transicion) throws Exception {
		return ejecutar("/modulos/tramitacion/tramita.action", sesion, "REFTRAMITE", transicion, "fechaTra", HOY,
				"observaciones", "Prueba de tramitacion");
	}

	public void testListaLasTransicionesYTramitaLaElegida() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);

		assertEquals("success", ejecutar("/modulos/tramitacion/listarTransicionesExpediente.action", sesion));
		List<String> etiquetas = new ArrayList<String>();
		for (Object t : ((TramitacionAction) accion).getListaTransiciones()) {
			etiquetas.add(((TransicionDTO) t).getTransicion().getETIQUETA());
		}
		// The labels are compared as one string, so their order matters as well as their presence.
		assertEquals("[ADMITIR, SUBSANAR]", etiquetas.toString());

		assertEquals("success", tramitar(sesion, "101"));
		assertEquals("INSTRUCCION", usuario(sesion).getFaseActual().getFase().getNombre());
	}

	public void testLaFaseDestinoLlevaLaFechaLimiteIndicada() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);

		// fechaLim becomes the limit date of the destination phase; mapping a null date to null
		// makes a missing date fail as a mismatch instead of throwing.
		assertEquals("success", ejecutar("/modulos/tramitacion/tramita.action", sesion, "REFTRAMITE", "101", "fechaTra", HOY,
				"fechaLim", "31/12/2030"));
		Date limite = usuario(sesion).getFaseActual().getFechaLimite();
		assertEquals("31/12/2030", limite == null ? null : new SimpleDateFormat("dd/MM/yyyy").format(limite));
	}

	public void testLosDatosGuardadosSirvenSoloALaTramitacionSiguiente() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		// The remarks saved in the session are used by the next transition in place of the posted
		// ones, then discarded, so the transition after that shows its own remarks.
		ejecutar("/modulos/tramitacion/guardarDatosTransicionSesion.action", sesion, "observaciones", "Datos guardados");

		tramitar(sesion, "101");
		assertEquals("Datos guardados", ((TramitacionAction) accion).getObservaciones());
		tramitar(sesion, "104");
		assertEquals("Prueba de tramitacion", ((TramitacionAction) accion).getObservaciones());
	}

	public void testElPlazoQueEmpiezaSeRecalculaConLosFestivos() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		// Transition 102 starts the deadline checked below.
		tramitar(sesion, "102");

		IGestionCaducidadesService caducidades = servicio(sesion, "gestionCaducidadesService");
		List<String> modificadas = new ArrayList<String>();
		String limite = null;
		for (ICaducidadExpediente c : caducidades.obtenerCaducidadesExpediente(usuario(sesion).getExpediente())) {
			// A deadline counts as recalculated when it has at least one modification; if several
			// do, the last one's limit is kept.
			if (!caducidades.obtenerModificacionesCaducidadExpediente(c.getRefCadExp()).isEmpty()) {
				modificadas.add(c.getCaducidad().getDescripcion());
				limite = new SimpleDateFormat("dd/MM/yyyy").format(c.getFechaLimite());
			}
		}
		assertEquals("[Plazo de subsanacion]", modificadas.toString());
		// 10 dias sin contar los domingos desde hoy; un fin en domingo pasa al lunes.
		Calendar fin = caducidades.calculaFechaLimiteCaducidadConDiasHabiles(Calendar.getInstance(), 10);
		fin.add(Calendar.DATE, fin.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 1 : 0);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(fin.getTime()), limite);
	}

	public void testUnaTransicionQueNoExisteNoSeTramita() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);

		// An unknown reference does not throw: the action returns success_con_avisos and the phase
		// stays SOLICITUD.
		assertEquals("success_con_avisos", tramitar(sesion, "999"));
		assertEquals("SOLICITUD", usuario(sesion).getFaseActual().getFase().getNombre());
	}

	public void testCondicionesYAccionesDeLaTransicion() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);

		// For 102 the action reports one condition and a first notice of type W.
		assertEquals("success", ejecutar("/modulos/tramitacion/mostrarEstadoTramita.action", sesion, "REFTRANSICION", "102"));
		TramitacionAction tramitacion = (TramitacionAction) accion;
		List<String> condiciones = new ArrayList<String>();
		for (ICondicion c : tramitacion.getCondiciones()) {
			condiciones.add(c.getDescripcion());
		}
		assertEquals("[Se han indicado los documentos que hay que subsanar]", condiciones.toString());
		assertEquals("W", tramitacion.getAvisosCondAcc().get(0).getTipo());

		// Only the action list of 105 is checked here, not the result of this call.
		ejecutar("/modulos/tramitacion/mostrarEstadoTramita.action", sesion, "REFTRANSICION", "105");
		List<String> acciones = new ArrayList<String>();
		for (IAccion a : ((TramitacionAction) accion).getAcciones()) {
			acciones.add(a.getDescripcion());
		}
		assertEquals("[Archivar el expediente]", acciones.toString());
	}

	public void testLaCondicionQueFallaImpideTramitar() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		tramitar(sesion, "101");
		ITareaService tareas = servicio(sesion, "tareaService");
		// With this task started in INSTRUCCION, transition 104 returns success_con_avisos and the
		// phase does not change.
		tareas.iniciarTareaExpediente(usuario(sesion).getExpediente(), "3", "O", usuario(sesion).getUsuario());

		assertEquals("success_con_avisos", tramitar(sesion, "104"));
		assertEquals("INSTRUCCION", usuario(sesion).getFaseActual().getFase().getNombre());
	}

	public void testLaUltimaTransicionArchivaElExpediente() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		tramitar(sesion, "101");
		tramitar(sesion, "104");

		assertEquals("success", tramitar(sesion, "105"));
		assertEquals("ARCHIVO", usuario(sesion).getFaseActual().getFase().getNombre());
		IConsultaExpedienteService consulta = (IConsultaExpedienteService) contexto().getBean("consultaExpedienteService");
		// The archived flag is checked on a copy reloaded by file number, not on the session's
		// copy.
		assertTrue(consulta.obtenerExpediente(usuario(sesion).getExpediente().getNumeroExpediente()).esExpedienteArchivado());
	}

	public void testDeshaceLaTramitacion() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		tramitar(sesion, "101");

		assertEquals("success", ejecutar("/modulos/tramitacion/deshacerTramitacion.action", sesion));
		// The phase is read from the first element of the file's own set of current phases.
		assertEquals("SOLICITUD", usuario(sesion).getExpediente().getFaseActual().iterator().next().getFase().getNombre());
	}
}
