package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.service.modulos.IConexionesService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

import trewa.bd.tpo.TpoPK;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Reconstruccion del indice de busqueda y eliminacion de un expediente del indice
 * (/administracion/reconstruirIndice, /administracion/eliminarExpedienteIndice). Las peticiones de
 * indexacion llegan a un servidor HTTP de la prueba que contesta como Solr.
 */
public class AdministracionBuscadorActionTest extends PruebaAdministracion {

	private static final String TREWA = "TrewaPlataforma";

	private final List<String> peticiones = new ArrayList<String>();

	private HttpServer solr;

	private String endpoints;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		solr = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		solr.createContext("/", new HttpHandler() {
			public void handle(HttpExchange intercambio) throws IOException {
				synchronized (peticiones) {
					peticiones.add(intercambio.getRequestURI() + " " + IOUtils.toString(intercambio.getRequestBody(), "UTF-8"));
				}
				byte[] respuesta = "<response><lst name=\"responseHeader\"><int name=\"status\">0</int></lst></response>"
						.getBytes("UTF-8");
				intercambio.getResponseHeaders().add("Content-Type", "application/xml; charset=UTF-8");
				intercambio.sendResponseHeaders(200, respuesta.length);
				OutputStream salida = intercambio.getResponseBody();
				salida.write(respuesta);
				salida.close();
			}
		});
		solr.start();
		endpoints = cambiarParametro("SOLR_ENDPOINTS", "http://localhost:" + solr.getAddress().getPort() + "/solr");
	}

	@Override
	protected void tearDown() throws Exception {
		solr.stop(0);
		cambiarParametro("SOLR_ENDPOINTS", endpoints);
		super.tearDown();
	}

	public void testReconstruirIndexaLosExpedientesDelTramitadorYEliminarLosQuita() throws Exception {
		String numero = "B2-" + System.currentTimeMillis();
		IConexionesService conexion = (IConexionesService) contexto().getBean("conexionTramitaService");
		conexion.getObtenerApiUI(TREWA).crearExpediente(null, new TpoPK("1"), null, numero, "Obra menor", null, null, null);

		assertEquals("parado", ejecutar("/administracion/reconstruirIndice/comprobarReconstruccionIndice.action"));
		assertEquals("success", ejecutar("/administracion/reconstruirIndice/reconstruir.action", "jndiTrewa", TREWA));
		Thread hilo = AdministracionBuscadorAction.mapaThreads.get("indexacionRun");
		if (hilo != null) {
			hilo.join(60000);
		}
		assertEquals("parado", ejecutar("/administracion/reconstruirIndice/comprobarReconstruccionIndice.action"));
		assertTrue(peticiones.toString(), recibida("/solr/trewaplataforma/update", numero));

		assertEquals("success", ejecutar("/administracion/eliminarExpedienteIndice/eliminar.action", "numero", numero,
				"jndiTrewa", TREWA));
		assertTrue(peticiones.toString(), recibida("<delete>", "<id>" + numero + "</id>"));
	}

	public void testEliminarSinServidorDevuelveElErrorDeSolr() throws Exception {
		solr.stop(0);
		assertEquals("error", ejecutar("/administracion/eliminarExpedienteIndice/eliminar.action", "numero", "X-1",
				"jndiTrewa", "TrewaSinSolr"));
		assertNotNull(((AdministracionBuscadorAction) accion).getMensajeError());
	}

	private boolean recibida(String parte, String otraParte) {
		synchronized (peticiones) {
			for (String peticion : peticiones) {
				if (peticion.contains(parte) && peticion.contains(otraParte)) {
					return true;
				}
			}
		}
		return false;
	}
}
