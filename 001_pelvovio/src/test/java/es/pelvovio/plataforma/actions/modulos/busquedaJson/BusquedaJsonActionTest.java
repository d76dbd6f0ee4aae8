/*
 * Tests the quick JSON search of the consultation portlet. Expedientes whose titles share a unique
 * word are indexed in Solr. The action is called with a name prefix and a maximum row count, and
 * its JSON string is parsed with Gson to check how many entries come back and which ones. It also
 * checks that lowering the maximum keeps the leading entries of the unlimited search in the same
 * order.
 */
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
		// The word is unique to this run, so only this test's expedientes can match it.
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

	/** Con mas expedientes que el maximo, se dan los primeros en el orden de la busqueda. */
	public void testLaListaCortadaConservaElOrdenDeLaBusqueda() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		String palabra = "alero" + System.currentTimeMillis();
		for (int i = 0; i < 3; i++) {
			indexar(sesion, crearExpediente(sesion, "Obra " + i + " de " + palabra, "Prueba"));
		}
		ejecutar("/modulos/busquedaJson/buscarJson.action", sesion, "name_startsWith", palabra, "maxRows", "10");
		JsonArray todos = JsonParser.parseString(((BusquedaJsonAction) accion).getListaExp()).getAsJsonArray();
		// The same search with a lower maximum. The first two entries must equal those of the full
		// result, so the cut keeps the search order.
		ejecutar("/modulos/busquedaJson/buscarJson.action", sesion, "name_startsWith", palabra, "maxRows", "2");
		JsonArray primeros = JsonParser.parseString(((BusquedaJsonAction) accion).getListaExp()).getAsJsonArray();
		assertEquals(3, todos.size());
		assertEquals(todos.get(0), primeros.get(0));
		assertEquals(todos.get(1), primeros.get(1));
	}
}
