package es.pelvovio.plataforma.actions.modulos.expedientesEnFase;

import java.util.Map;

import es.pelvovio.plataforma.actions.expediente.PruebaExpediente;
import es.pelvovio.plataforma.service.expediente.IExpediente;

public class ExpedientesEnFaseActionTest extends PruebaExpediente {

	public void testListaLosDeLaFaseYPasaAOtroMoviendoLaReserva() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		IExpediente otro = crearExpediente(sesion);
		IExpediente exp = abrirExpedienteNuevo(sesion);

		assertEquals("success", ejecutar("/modulos/expedientesEnFase/listarExpedientesEnFase.action", sesion));
		boolean esta = false;
		for (IExpediente e : ((ExpedientesEnFaseAction) accion).getExpedientesEnFase()) {
			esta |= otro.getNumeroExpediente().equals(e.getNumeroExpediente());
		}
		assertTrue(esta);

		assertEquals("success", ejecutar("/modulos/expedientesEnFase/otroExpediente.action", sesion, "codExpediente", otro.getNumeroExpediente()));
		assertEquals(otro.getNumeroExpediente(), usuario(sesion).getExpediente().getNumeroExpediente());
		assertEquals("TRAMITA1", reservadoPor(sesion));
		usuario(sesion).setExpediente(exp);
		assertEquals("", reservadoPor(sesion));
	}

	public void testSeleccionaYQuitaExpedientesParaElLote() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		IExpediente otro = crearExpediente(sesion);
		abrirExpedienteNuevo(sesion);

		ejecutar("/modulos/expedientesEnFase/actualizarExpedientesEnFaseSeleccionados.action", sesion,
				"codExpediente", otro.getNumeroExpediente(), "seleccionado", "true");
		assertEquals(otro.getNumeroExpediente(), usuario(sesion).getExpedientesEnFaseSeleccionados().get(0).getNumeroExpediente());

		ejecutar("/modulos/expedientesEnFase/actualizarExpedientesEnFaseSeleccionados.action", sesion,
				"codExpediente", otro.getNumeroExpediente(), "seleccionado", "false");
		assertNull(usuario(sesion).getExpedientesEnFaseSeleccionados());
	}
}
