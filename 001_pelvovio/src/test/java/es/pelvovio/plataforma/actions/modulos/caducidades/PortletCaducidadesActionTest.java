/*
 * Tests the deadline portlet of an open expediente. Each test logs in and opens an expediente. It
 * then uses a helper that runs the portlet's entry action and picks out the maximum resolution
 * deadline. It calls the extend or reduce, change-date, suspend and resume actions on that
 * deadline, and re-runs the helper to read the stored result. It also checks the result strings
 * returned for an empty date, a past date and a non-numeric number of days.
 */
package es.pelvovio.plataforma.actions.modulos.caducidades;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.caducidad.ICaducidadExpediente;

public class PortletCaducidadesActionTest extends PruebaAccion {

	/**
	 * Runs the portlet's entry action on every call, so each lookup returns freshly loaded values
	 * instead of a stale object. The deadline is found by its description, and the test fails if
	 * it is missing.
	 */
	private ICaducidadExpediente plazoDeResolucion(MockHttpSession sesion) throws Exception {
		assertEquals("success", ejecutar("/modulos/caducidades/acceso.action", sesion));
		for (ICaducidadExpediente c : ((PortletCaducidadesAction) accion).getCaducidadesExpediente()) {
			if ("Plazo maximo de resolucion".equals(c.getCaducidad().getDescripcion())) {
				return c;
			}
		}
		throw new AssertionError("Sin plazo de resolucion");
	}

	public void testAmpliaElPlazoYGuardaLaModificacion() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		ICaducidadExpediente plazo = plazoDeResolucion(sesion);
		// The limit is captured before extending so that the change can be measured.
		long antes = plazo.getFechaLimite().getTime();

		assertEquals("success", ejecutar("/modulos/caducidades/ampliarReducir.action", sesion,
				"caducidadActual", plazo.getRefCadExp(), "ampRed", "A", "numDias", "10"));

		// The extension with ten days must move the limit by at least 10 × 86,400,000 =
		// 864,000,000 ms. Using greater-or-equal accepts a later result.
		assertTrue(plazoDeResolucion(sesion).getFechaLimite().getTime() - antes >= 10 * 86400000L);
		assertEquals("success", ejecutar("/modulos/caducidades/mostrarModificaciones.action", sesion, "caducidadActual",
				plazo.getRefCadExp(), "historico", "true", "expedienteActual", usuario(sesion).getExpediente().getRefExpediente()));
		// The history is requested with historico and the open expediente. Its first modification
		// must carry the same type, A, as the extension.
		assertEquals("A", ((PortletCaducidadesAction) accion).getModificacionesCad().get(0).getTipo());
	}

	public void testCambiaLaFechaLimite() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		ICaducidadExpediente plazo = plazoDeResolucion(sesion);
		Calendar nueva = Calendar.getInstance();
		nueva.setTime(plazo.getFechaLimite());
		// The new date is one month after the current limit. It is moved forward a day at a time
		// while it falls on a Sunday, so a Sunday becomes the following Monday.
		nueva.add(Calendar.MONTH, 1);
		while (nueva.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			nueva.add(Calendar.DAY_OF_MONTH, 1);
		}

		assertEquals("success", ejecutar("/modulos/caducidades/modificarFecha.action", sesion, "caducidadActual",
				plazo.getRefCadExp(), "nuevaFecha", new SimpleDateFormat("dd/MM/yyyy").format(nueva.getTime())));

		// Only the day, month and year are compared, so the time of day in the stored limit does
		// not matter.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(nueva.getTime()),
				new SimpleDateFormat("dd/MM/yyyy").format(plazoDeResolucion(sesion).getFechaLimite()));
	}

	public void testFechasYNumerosNoValidos() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		String ref = plazoDeResolucion(sesion).getRefCadExp();

		// Each invalid input has its own result string: an empty date, a date before today, and
		// days that are not a number.
		assertEquals("fecha_vacia", ejecutar("/modulos/caducidades/modificarFecha.action", sesion, "caducidadActual", ref, "nuevaFecha", ""));
		assertEquals("fecha_anterior_actual", ejecutar("/modulos/caducidades/modificarFecha.action", sesion, "caducidadActual", ref, "nuevaFecha", "02/01/2020"));
		assertEquals("NotANumber", ejecutar("/modulos/caducidades/ampliarReducir.action", sesion, "caducidadActual", ref, "ampRed", "A", "numDias", "diez"));
	}

	public void testSuspendeYReanudaElPlazo() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		abrirExpediente(sesion);
		String ref = plazoDeResolucion(sesion).getRefCadExp();

		assertEquals("success", ejecutar("/modulos/caducidades/suspenderCad.action", sesion, "caducidadActual", ref));
		// Re-reading through the helper checks the stored suspension flag, not a value cached in
		// the action.
		assertTrue(plazoDeResolucion(sesion).getEstaSuspendida());
		assertEquals("success", ejecutar("/modulos/caducidades/reanudarCad.action", sesion, "caducidadActual", ref));
		assertFalse(plazoDeResolucion(sesion).getEstaSuspendida());
	}
}
