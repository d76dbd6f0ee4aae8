/*
 * Tests sending and reading internal messages about a case file. Each test opens a tramitador
 * session, creates a file and enters it through entrarEn, so the message actions find the file in
 * the session. The main test sends from one session, signs the recipient into a second session and
 * enters the same file there. It then finds the message by its unique text and opens it by
 * reference. The other two tests show that a missing or unknown recipient code gives
 * errorParametros.
 */
package es.pelvovio.plataforma.actions.modulos.mensajes;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.actions.expediente.ConsultaExpedienteAction;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.mensajes.IMensajeUsuario;

/**
 * Mensajes internos (C8): un tramitador envia un mensaje sobre el expediente en el que esta y el
 * destinatario lo lee.
 */
public class MensajesActionTest extends PruebaAccion {

	/** Deja el expediente en la sesion como al entrar en el. */
	private static void entrarEn(MockHttpSession sesion, IExpediente exp) {
		// The consultation action gets the session's attribute map, so setting the file reference
		// acts on this mock session.
		ConsultaExpedienteAction consulta = (ConsultaExpedienteAction) contexto().getBean(ConsultaExpedienteAction.class.getName());
		consulta.setSession(mapa(sesion));
		consulta.setExpediente(exp.getRefExpediente());
	}

	public void testElMensajeEnviadoLoLeeElDestinatario() throws Exception {
		MockHttpSession remitente = sesionTramitador();
		IExpediente exp = crearExpediente(remitente, "Mensajes", "Prueba");
		entrarEn(remitente, exp);
		// The current time makes the text unique, so the search below can tell this message apart
		// from messages left by earlier runs.
		String texto = "Revise la documentacion " + System.currentTimeMillis();

		assertEquals("success", ejecutar("/modulos/mensajes/enviarMensaje.action", remitente,
				"codigo", "TRAMITA2", "prioridad", "A", "texto", texto));
		// The recipient's display name is resolved from the code TRAMITA2 during the send and read
		// from the action left by that call.
		assertEquals("Luis Martin Ruiz", ((MensajesAction) accion).getNombreDestinatario());

		MockHttpSession destinatario = entrar("87654321X", "tramita2", "REG01&&3");
		entrarEn(destinatario, exp);
		assertEquals("success", ejecutar("/modulos/mensajes/mostrarMensajes.action", destinatario));
		IMensajeUsuario recibido = null;
		// Scans every received message and keeps the last one whose text matches; the not-null
		// assertion after the loop fails the test if none did.
		for (IMensajeUsuario m : ((MensajesAction) accion).getMensajesRecibidos()) {
			if (texto.equals(m.getTexto())) {
				recibido = m;
			}
		}
		assertNotNull(recibido);
		assertEquals("success", ejecutar("/modulos/mensajes/verMensaje.action", destinatario, "refMensaje", recibido.getReferencia()));
		assertEquals(texto, ((MensajesAction) accion).getMensaje().getTexto());
		// The priority code A sent earlier comes back as the label Alta.
		assertEquals("Alta", ((MensajesAction) accion).getMensaje().getPrioridad());
	}

	public void testSinDestinatarioNoSeEnvia() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		entrarEn(sesion, crearExpediente(sesion, "Mensajes", "Prueba"));
		assertEquals("errorParametros", ejecutar("/modulos/mensajes/enviarMensaje.action", sesion, "texto", "Hola"));
	}

	public void testAUnDestinatarioQueNoExisteNoSeDaPorEnviado() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		entrarEn(sesion, crearExpediente(sesion, "Mensajes", "Prueba"));
		assertEquals("errorParametros", ejecutar("/modulos/mensajes/enviarMensaje.action", sesion,
				"codigo", "NOEXISTE", "prioridad", "A", "texto", "Hola"));
	}
}
