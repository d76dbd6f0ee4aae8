package es.pelvovio.plataforma.ws;

import es.pelvovio.plataforma.busqueda.FactoriaSolrServer;
import es.pelvovio.plataforma.modulos.Config;
import es.pelvovio.plataforma.service.modulos.IConfigService;
import es.pelvovio.plataforma.service.modulos.IConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in del servidor Solr para las pruebas: guarda las peticiones de actualizacion que recibe
 * y contesta como Solr (respuesta XML con estado 0). SOLR_ENDPOINTS pasa a apuntar a el.
 */
final class SolrDePrueba {

	/** Peticiones recibidas: la ruta seguida del cuerpo. */
	static final List<String> PETICIONES = Collections.synchronizedList(new ArrayList<String>());

	private static HttpServer servidor;

	private SolrDePrueba() {
	}

	static synchronized void arrancar(ApplicationContext contexto) throws Exception {
		if (servidor != null) {
			return;
		}
		servidor = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		servidor.createContext("/solr", new HttpHandler() {
			public void handle(HttpExchange peticion) throws java.io.IOException {
				InputStream cuerpo = peticion.getRequestBody();
				ByteArrayOutputStream leido = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = cuerpo.read(buffer)) > 0;) {
					leido.write(buffer, 0, n);
				}
				PETICIONES.add(peticion.getRequestURI().getPath() + " " + leido.toString("UTF-8"));
				byte[] respuesta = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><lst name=\"responseHeader\">"
						+ "<int name=\"status\">0</int><int name=\"QTime\">1</int></lst></response>").getBytes("UTF-8");
				peticion.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
				peticion.sendResponseHeaders(200, respuesta.length);
				OutputStream salida = peticion.getResponseBody();
				salida.write(respuesta);
				salida.close();
			}
		});
		servidor.start();
		// El parametro se cambia en la base de datos y se recarga como lo hace ThreadActualizarConfig
		IConfigService configuracion = (IConfigService) contexto.getBean("configService");
		IConfig endpoints = configuracion.obtenerParametrosConfiguracion("SOLR_ENDPOINTS", null, null, true).get(0);
		endpoints.setValor("http://localhost:" + servidor.getAddress().getPort() + "/solr");
		((Config) endpoints).setFechaModificacion(new Date(System.currentTimeMillis() + 1000));
		configuracion.actualizarParametro(endpoints);
		configuracion.comprobarActualizacionProperties();
		// Los clientes Solr ya creados guardan la direccion anterior
		Field clientes = FactoriaSolrServer.class.getDeclaredField("solrServers");
		clientes.setAccessible(true);
		((Map<?, ?>) clientes.get(null)).clear();
	}
}
