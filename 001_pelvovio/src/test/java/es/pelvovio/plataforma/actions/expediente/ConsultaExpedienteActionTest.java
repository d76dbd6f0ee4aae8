package es.pelvovio.plataforma.actions.expediente;

import java.util.Map;

import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.web.UsuarioWeb;

public class ConsultaExpedienteActionTest extends PruebaExpediente {

	public void testAbreElExpedienteEnSuFaseYLoReserva() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		IExpediente exp = crearExpediente(sesion);

		assertEquals("success", ejecutar("/expediente/accesoExpediente.action", sesion, "expediente", exp.getRefExpediente()));

		UsuarioWeb usu = usuario(sesion);
		assertEquals(exp.getNumeroExpediente(), usu.getExpediente().getNumeroExpediente());
		assertEquals("SOLICITUD", usu.getFaseActual().getFase().getNombre());
		assertEquals("TRAMITA1", reservadoPor(sesion));
	}

	public void testElQueEntraDespuesNoQuitaLaReservaDelPrimero() throws Exception {
		Map<String, Object> primera = sesionTramitador();
		IExpediente exp = abrirExpedienteNuevo(primera);
		Map<String, Object> segunda = sesionAdministradora();

		assertEquals("success", ejecutar("/expediente/accesoExpediente.action", segunda, "expediente", exp.getRefExpediente()));

		assertEquals("TRAMITA1", reservadoPor(segunda));
	}

	public void testRechazaElExpedienteInexistenteODeOtroOrganismo() throws Exception {
		assertEquals("error", ejecutar("/expediente/accesoExpediente.action", sesionTramitador(), "expediente", "987654321"));
		assertEquals("El expediente indicado no existe", ((ConsultaExpedienteAction) accion).getMensajeError());

		IExpediente exp = crearExpediente(sesionTramitador());
		Map<String, Object> registro = sesion("87654321X", "tramita2", "REG01&&3");
		assertEquals("errorOrganismo", ejecutar("/expediente/accesoExpediente.action", registro, "expediente", exp.getRefExpediente()));
		assertEquals("No est\u00e1s asignado al organismo al que pertenece el expediente", ((ConsultaExpedienteAction) accion).getMensajeError());
	}
}
