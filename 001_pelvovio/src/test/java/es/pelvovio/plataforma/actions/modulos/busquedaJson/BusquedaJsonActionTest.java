package es.pelvovio.plataforma.actions.modulos.busquedaJson;

import org.springframework.mock.web.MockHttpSession;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.expediente.IExpediente;

/**
 * Busqueda rapida del portlet de consulta (C4): los expedientes encontrados en Solr, en JSON.
 */
public class BusquedaJsonActionTest extends PruebaAccion {

	public void testDevuelveEnJsonLosExpedientesQueEmpiezanPorElTextoHastaElMaximo() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		String palabra = "fachada" + System.currentTimeMillis();
		IExpediente primero = crearExpediente(sesion, "Pintura de " + palabra, "Prueba");
		indexar(sesion, primero);
		indexar(sesion, crearExpediente(sesion, "Limpieza de " + palabra, "Prueba"));

		assertEquals("success", ejecutar("/modulos/busquedaJson/buscarJson.action", sesion,
				"name_startsWith", palabra.substring(0, 10), "maxRows", "10"));
		JsonArray lista = JsonParser.parseString(((BusquedaJsonAction) accion).getListaExp()).getAsJsonArray();
		assertEquals(2, lista.size());
		assertTrue(lista.toString().contains(primero.getNumeroExpediente()));

		assertEquals("success", ejecutar("/modulos/busquedaJson/buscarJson.action", sesion,
				"name_startsWith", palabra, "maxRows", "1"));
		assertEquals(1, JsonParser.parseString(((BusquedaJsonAction) accion).getListaExp()).getAsJsonArray().size());
	}
}
