/*
 * Checks the in-phase case list: a second case created alongside the open one is listed, switching
 * to it moves the session and its reservation, and ticking or unticking it updates the batch
 * selection held by the session user.
 */
package es.pelvovio.plataforma.actions.modulos.expedientesEnFase;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.expediente.IExpediente;

public class ExpedientesEnFaseActionTest extends PruebaAccion {

	public void testListaLosDeLaFaseYPasaAOtroMoviendoLaReserva() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		// The other case is created before the one opened, so both are in the same phase when
		// listed.
		IExpediente otro = crearExpediente(sesion, null, "Prueba");
		IExpediente exp = abrirExpediente(sesion);

		assertEquals("success", ejecutar("/modulos/expedientesEnFase/listarExpedientesEnFase.action", sesion));
		boolean esta = false;
		for (IExpediente e : ((ExpedientesEnFaseAction) accion).getExpedientesEnFase()) {
			esta |= otro.getNumeroExpediente().equals(e.getNumeroExpediente());
		}
		assertTrue(esta);

		assertEquals("success", ejecutar("/modulos/expedientesEnFase/otroExpediente.action", sesion, "codExpediente", otro.getNumeroExpediente()));
		assertEquals(otro.getNumeroExpediente(), usuario(sesion).getExpediente().getNumeroExpediente());
		// The switched-to case is now reserved by the user TRAMITA1.
		assertEquals("TRAMITA1", reservadoPor(sesion));
		// Pointing the session back at the first case shows that its reservation was released,
		// leaving an empty holder.
		usuario(sesion).setExpediente(exp);
		assertEquals("", reservadoPor(sesion));
	}

	public void testSeleccionaYQuitaExpedientesParaElLote() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		IExpediente otro = crearExpediente(sesion, null, "Prueba");
		abrirExpediente(sesion);

		ejecutar("/modulos/expedientesEnFase/actualizarExpedientesEnFaseSeleccionados.action", sesion,
				"codExpediente", otro.getNumeroExpediente(), "seleccionado", "true");
		assertEquals(otro.getNumeroExpediente(), usuario(sesion).getExpedientesEnFaseSeleccionados().get(0).getNumeroExpediente());

		ejecutar("/modulos/expedientesEnFase/actualizarExpedientesEnFaseSeleccionados.action", sesion,
				"codExpediente", otro.getNumeroExpediente(), "seleccionado", "false");
		// Unticking the only selected case leaves null, not an empty list.
		assertNull(usuario(sesion).getExpedientesEnFaseSeleccionados());
	}
}
