package es.pelvovio.plataforma.actions.modulos.busqueda;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import es.pelvovio.plataforma.actions.modulos.PruebaConsulta;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;

/**
 * Expedientes por caducidad (C5): en modo pendientes solo los asignados al usuario.
 */
public class BusquedaCaducidadActionTest extends PruebaConsulta {

	private List<String> numeros() {
		List<String> numeros = new ArrayList<String>();
		for (IExpediente exp : ((BusquedaCaducidadAction) accion).getExpedientes()) {
			numeros.add(exp.getNumeroExpediente());
		}
		return numeros;
	}

	public void testEnModoPendientesSoloSalenLosAsignadosAlUsuario() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		IExpediente asignado = crearExpediente(sesion, "Asignado", "Prueba");
		IExpediente otro = crearExpediente(sesion, "Sin asignar", "Prueba");
		IGestionUsuariosService usuarios = (IGestionUsuariosService) contexto().getBean("gestionUsuariosService");
		usuarios.setSistema(usuario(sesion).getSistema());
		usuarios.setUsuario(usuario(sesion).getUsuario());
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
