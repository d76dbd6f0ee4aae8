/*
 * Tests the delivery made after processing a case file. setUp starts an in-process HTTP server on
 * a free port that passes each request to the ServicioProcesamientoEspecifico stub. It stores that
 * server's URL as URL_SERVICIO_PROCESAMIENTO_ESPECIFICO and reloads the properties. A GreenMail
 * SMTP server, reached through the ContextoCorreo JNDI factory, catches failure notices, and its
 * mailboxes are purged before each test. The tests process a case file with saved extra data, then
 * poll the stub's deliveries or wait for mail, because neither is checked straight after the
 * action returns.
 */
package es.pelvovio.plataforma.procesamientoEspecifico;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Session;
import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.springframework.mock.jndi.SimpleNamingContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.modulos.Config;
import es.pelvovio.plataforma.service.modulos.IConfigService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import stubs.procesamiento.ServicioProcesamientoEspecifico;

/**
 * Tras tramitar, el expediente con otros datos se envia al servicio de procesamiento especifico del
 * procedimiento; si falla, se avisa por correo al usuario.
 */
public class ThreadInvocacionProcesamientoTest extends PruebaAccion {

	private static final String OTROS_DATOS = "<datos><formularios><formulario nombre=\"SOLICITUD\"><campo nombre=\"IMPORTE\">1200</campo></formulario></formularios></datos>";

	private HttpServer satelite;

	/** Contexto JNDI de las pruebas, con la sesion de correo que lee el servicio de correo. */
	public static class ContextoCorreo implements InitialContextFactory {
		/**
		 * A static table shared by every context the factory creates. That is how the session
		 * bound in setUp reaches later lookups made by the mail service.
		 */
		static final Hashtable<String, Object> ENLACES = new Hashtable<String, Object>();

		public Context getInitialContext(Hashtable<?, ?> entorno) {
			// A new naming context on each call, always over the same bindings.
			return new SimpleNamingContext("", ENLACES, new Hashtable<String, Object>());
		}
	}

	/** Servidor de correo de las pruebas: uno por JVM, porque el servicio de correo guarda su sesion. */
	private static GreenMail correo;

	private Config url;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		final ServicioProcesamientoEspecifico servicio = new ServicioProcesamientoEspecifico();
		// Port 0 lets the system choose a free port, which is read back later with
		// getAddress().getPort().
		satelite = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		satelite.createContext("/", new HttpHandler() {
			public void handle(HttpExchange e) throws java.io.IOException {
				// Adapts the JDK exchange to Spring mock servlet objects so the stub servlet
				// answers real network calls. Only the path and body are copied; headers are not.
				MockHttpServletRequest peticion = new MockHttpServletRequest("POST", e.getRequestURI().getPath());
				peticion.setContent(IOUtils.toByteArray(e.getRequestBody()));
				MockHttpServletResponse respuesta = new MockHttpServletResponse();
				try {
					servicio.service(peticion, respuesta);
				} catch (javax.servlet.ServletException ex) {
					// handle may only throw IOException, so the ServletException is wrapped.
					throw new java.io.IOException(ex);
				}
				byte[] cuerpo = respuesta.getContentAsByteArray();
				// Always answers 200 with the stub's body, whatever status the stub set.
				e.sendResponseHeaders(200, cuerpo.length);
				OutputStream salida = e.getResponseBody();
				salida.write(cuerpo);
				salida.close();
			}
		});
		satelite.start();
		// Created only on the first setUp; the static field keeps it for later test instances.
		if (correo == null) {
			correo = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
			correo.start();
			Properties propiedades = new Properties();
			propiedades.put("mail.smtp.host", "localhost");
			propiedades.put("mail.smtp.port", String.valueOf(correo.getSmtp().getPort()));
			// The bound mail Session points at GreenMail's dynamically chosen SMTP port.
			ContextoCorreo.ENLACES.put("java:comp/env/mail/PlataformaSession", Session.getInstance(propiedades));
			// Proveedor JNDI por defecto de la JVM: quien pide otro (el LDAP del login) sigue teniendolo
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, ContextoCorreo.class.getName());
		}
		correo.purgeEmailFromAllMailboxes();
		// Points the application at this test's server.
		configurarServicio(satelite.getAddress().getPort());
	}

	/** Configura el servicio de procesamiento especifico, como lo hace el administrador, en el puerto dado. */
	private void configurarServicio(int puertoServicio) throws Exception {
		// Removes the previous parameter first so only one URL entry exists. obtenerProperties
		// reloads it so the change applies at once.
		if (url != null) {
			configuracion().eliminarParametro(url);
		}
		url = new Config("URL_SERVICIO_PROCESAMIENTO_ESPECIFICO", "http://localhost:" + puertoServicio
				+ "/procesamiento/services/ProcesarEntregaImplService", null, null);
		configuracion().agregarParametro(url);
		configuracion().obtenerProperties();
	}

	@Override
	protected void tearDown() throws Exception {
		// Removes the parameter and reloads so later tests do not inherit this server's URL.
		configuracion().eliminarParametro(url);
		configuracion().obtenerProperties();
		satelite.stop(0);
		super.tearDown();
	}

	private static IConfigService configuracion() {
		return (IConfigService) contexto().getBean("configService");
	}

	private IExpediente tramitarConOtrosDatos(MockHttpSession sesion, String otrosDatos) throws Exception {
		IExpediente exp = abrirExpediente(sesion);
		IConsultaExpedienteService consulta = servicio(sesion, "consultaExpedienteService");
		// The extra data must be saved before processing so it is part of what gets sent.
		consulta.guardarOtrosDatosExpediente(otrosDatos, exp.getRefExpediente());
		assertEquals("success", ejecutar("/modulos/tramitacion/tramita.action", sesion, "REFTRAMITE", "101"));
		return exp;
	}

	public void testEnviaLaEntregaDelExpedienteTramitado() throws Exception {
		IExpediente exp = tramitarConOtrosDatos(sesionTramitador(), OTROS_DATOS);

		String entrega = exp.getRefExpediente() + ";INSTRUCCION;ADMITIR";
		// Polls up to 100 times at 100 ms, about 10 seconds, for the entry
		// reference;INSTRUCCION;ADMITIR.
		for (int i = 0; i < 100 && !ServicioProcesamientoEspecifico.entregas().contains(entrega); i++) {
			Thread.sleep(100);
		}
		assertTrue(ServicioProcesamientoEspecifico.entregas().toString(), ServicioProcesamientoEspecifico.entregas().contains(entrega));
		// A successful delivery must send no failure mail within 500 ms.
		assertFalse(correo.waitForIncomingEmail(500, 1));
	}

	public void testAvisaPorCorreoSiFallaElServicio() throws Exception {
		// Binding and closing a socket yields a port where nothing listens, so the delivery call
		// fails.
		ServerSocket libre = new ServerSocket(0);
		libre.close();
		configurarServicio(libre.getLocalPort());

		tramitarConOtrosDatos(sesionTramitador(), OTROS_DATOS);

		// Waits up to 10 seconds for exactly the one failure notice.
		assertTrue(correo.waitForIncomingEmail(10000, 1));
		MimeMessage mensaje = correo.getReceivedMessages()[0];
		assertEquals("ana.garcia@pelvovio.invalid", mensaje.getAllRecipients()[0].toString());
		assertEquals("Error en el procesamiento espec\u00edfico.", mensaje.getSubject());
		assertEquals(ThreadInvocacionProcesamiento.MSG_ERROR_PROCESP, String.valueOf(mensaje.getContent()).trim());
	}
}
