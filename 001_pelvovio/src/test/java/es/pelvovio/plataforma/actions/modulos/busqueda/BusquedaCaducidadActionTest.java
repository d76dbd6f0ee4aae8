/*
 * Checks that the expiry-based expediente listing depends on its mode. Two expedientes are created
 * but only one is assigned to the logged-in user. The same listing is then run in modes 01 and 02
 * with identical days and expiry filters. Mode 01 must contain only the assigned expediente, while
 * mode 02 must contain both.
 */
package es.pelvovio.plataforma.actions.modulos.busqueda;

import java.util.ArrayList;
import java.util.List;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;

/**
 * Expedientes por caducidad (C5): en modo pendientes solo los asignados al usuario.
 */
public class BusquedaCaducidadActionTest extends PruebaAccion {

	/**
	 * Collects the expediente numbers from the action of the latest run, so the assertions compare
	 * numbers rather than objects.
	 */
	private List<String> numeros() {
		List<String> numeros = new ArrayList<String>();
		for (IExpediente exp : ((BusquedaCaducidadAction) accion).getExpedientes()) {
			numeros.add(exp.getNumeroExpediente());
		}
		return numeros;
	}

	public void testEnModoPendientesSoloSalenLosAsignadosAlUsuario() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		IExpediente asignado = crearExpediente(sesion, "Asignado", "Prueba");
		IExpediente otro = crearExpediente(sesion, "Sin asignar", "Prueba");
		IGestionUsuariosService usuarios = servicio(sesion, "gestionUsuariosService");
		// Only the first expediente is assigned to the session's user. The second stays unassigned
		// so it can serve as the control.
		usuarios.insertarUsuarioAsignado(usuario(sesion).getUsuario(), asignado, "Tramitadora", "T");

		assertEquals("success", ejecutar("/modulos/busquedaCaducidad/mostrarResultadosCaducidad.action", sesion,
				"modo", "01", "dias", "0", "caducados", "false"));
		assertTrue(numeros().contains(asignado.getNumeroExpediente()));
		assertFalse(numeros().contains(otro.getNumeroExpediente()));

		assertEquals("success", ejecutar("/modulos/busquedaCaducidad/mostrarResultadosCaducidad.action", sesion,
				"modo", "02", "dias", "0", "caducados", "false"));
		assertTrue(numeros().contains(asignado.getNumeroExpediente()));
		assertTrue(numeros().contains(otro.getNumeroExpediente()));
	}
}
