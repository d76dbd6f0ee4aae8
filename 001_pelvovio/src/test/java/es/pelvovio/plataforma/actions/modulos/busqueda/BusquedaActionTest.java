/*
 * Exercises the expediente search actions end to end against the application's Solr index. Each
 * test opens a tramitador session and usually creates and indexes an expediente first. It then
 * runs a search action with its request parameters given as alternating name and value strings,
 * and checks the result string, the list the action holds and the session attributes the search
 * leaves behind. Tests that change configuration or the static Solr client cache restore them in a
 * finally block, so later tests see the original setup.
 */
package es.pelvovio.plataforma.actions.modulos.busqueda;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.busqueda.ExpedienteSolrBean;
import es.pelvovio.plataforma.busqueda.FactoriaSolrServer;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.visibilidad.fase.IFase;

/**
 * Busqueda generica y avanzada de expedientes (C3) en el Solr de la aplicacion.
 */
public class BusquedaActionTest extends PruebaAccion {

	/**
	 * Reads the result list from the action left by the latest ejecutar call, so each assertion
	 * sees the most recent search. It is null when the action returned before searching, as the
	 * mandatory-procedure test shows.
	 */
	private List<ExpedienteSolrBean> encontrados() {
		return ((BusquedaAction) accion).getListaExpedientes();
	}

	public void testLaBusquedaGenericaEncuentraElExpedienteIndexadoPorSuTexto() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		// The millisecond suffix makes the search word unique to this run, so exactly one indexed
		// expediente can match it even if earlier runs left documents in the index.
		String palabra = "tejado" + System.currentTimeMillis();
		IExpediente exp = crearExpediente(sesion, "Obra menor", "Reparacion del " + palabra);
		// The expediente must be indexed before searching, because the search reads Solr rather
		// than the database.
		indexar(sesion, exp);

		assertEquals("success", ejecutar("/modulos/buscador/buscar.action", sesion, "generico", palabra,
				"procedimientoId", "-1", "archivadoExp", "true"));
		assertEquals(1, encontrados().size());
		assertEquals(exp.getNumeroExpediente(), encontrados().get(0).getNumeroExp());
		// Only the generic criteria were sent, so the search is recorded in the session as a
		// simple one, unlike the advanced case that asserts "busquedaAvanzada".
		assertEquals("busquedaSimple", sesion.getAttribute("tipoBusqueda"));
	}

	/** La busqueda simple mira en todas las unidades organizativas del usuario, no solo en la ultima. */
	public void testLaBusquedaSimpleBuscaEnTodasLasUnidadesDelUsuario() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		// This is a precondition. With a single unit the test could not tell a search over all
		// units from one over the last unit only.
		assertTrue(((List<?>) sesion.getAttribute("unidades_organizativas")).size() > 1);
		String palabra = "cubierta" + System.currentTimeMillis();
		IExpediente exp = crearExpediente(sesion, "Obra menor", "Reparacion de la " + palabra);
		indexar(sesion, exp);

		assertEquals("success", ejecutar("/modulos/buscador/busquedaSimple.action", sesion, "generico", palabra));
		assertEquals(1, encontrados().size());
		assertEquals(exp.getNumeroExpediente(), encontrados().get(0).getNumeroExp());
	}

	public void testUnTextoDeDosLetrasConElNumeroEncuentraElExpediente() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		// The description carries the two-letter text so that it can be found together with the
		// expediente number sent below.
		IExpediente exp = crearExpediente(sesion, "Obra menor", "Reparacion del tejado qz");
		indexar(sesion, exp);

		assertEquals("success", ejecutar("/modulos/buscador/buscar.action", sesion, "generico", "qz",
				"numeroExp", exp.getNumeroExpediente(), "procedimientoId", "-1", "archivadoExp", "true"));
		assertEquals(1, encontrados().size());
		assertEquals(exp.getNumeroExpediente(), encontrados().get(0).getNumeroExp());
	}

	public void testLaBusquedaAvanzadaFiltraPorProcedimientoYFase() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		IExpediente exp = crearExpediente(sesion, "Obra menor avanzada", "Prueba");
		indexar(sesion, exp);
		// The array is reused by both searches. Its last element is the fase value, so the second
		// run changes only the phase.
		String[] criterios = { "generico", "", "numeroExp", exp.getNumeroExpediente(), "tituloExp", "", "desde", "01-01-2020",
				"hasta", "", "procedimientoId", "1", "unidadOrg", "-1", "archivadoExp", "true", "fase", "10" };

		assertEquals("success", ejecutar("/modulos/buscador/buscar.action", sesion, criterios));
		assertEquals("busquedaAvanzada", sesion.getAttribute("tipoBusqueda"));
		assertEquals(exp.getRefExpediente(), encontrados().get(0).getRefExp());
		criterios[criterios.length - 1] = "12";
		assertEquals("success", ejecutar("/modulos/buscador/buscar.action", sesion, criterios));
		// The same criteria with another phase find nothing, which shows that the phase filter is
		// applied and is not ignored.
		assertTrue(encontrados().isEmpty());
	}

	/** Si el Solr no responde, la busqueda falla en lugar de darse por hecha sin expedientes. */
	public void testSinRespuestaDelSolrLaBusquedaNoSeDaPorHecha() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		// Reflection reaches the static map of cached Solr clients in FactoriaSolrServer.
		Field clientes = FactoriaSolrServer.class.getDeclaredField("solrServers");
		clientes.setAccessible(true);
		// configurar returns the previous value, which the finally block writes back.
		String anterior = configurar("SOLR_ENDPOINTS", "http://localhost:1/solr");
		((Map<?, ?>) clientes.get(null)).clear();
		// Clearing the cached clients makes this search build a new client for the new endpoint,
		// where the test expects no Solr to answer. The search must then fail with a
		// ServletException wrapping ArchitectureException. If it returns, the failure message
		// shows the list it produced.
		try {
			ejecutar("/modulos/buscador/buscar.action", sesion, "generico", "tejado", "procedimientoId", "-1", "archivadoExp", "true");
			fail("Sin Solr la busqueda da " + encontrados());
		} catch (ServletException e) {
			assertTrue(e.getCause() instanceof ArchitectureException);
		} finally {
			// Restoring the endpoint and clearing the cache again makes later tests build clients
			// for the original endpoint rather than reuse the unreachable one.
			configurar("SOLR_ENDPOINTS", anterior);
			((Map<?, ?>) clientes.get(null)).clear();
		}
	}

	public void testSinExpedienteSeleccionadoVuelveAlBuscadorConElMensaje() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		// The stored search type decides the page to return to, here "simple", when no expediente
		// has been selected.
		sesion.setAttribute("tipoBusqueda", "busquedaSimple");
		assertEquals("simple", ejecutar("/modulos/buscador/datosExpediente.action", sesion));
		assertEquals("Debe seleccionar un expediente", ((BusquedaAction) accion).getMensajeError());
		// Once an expediente is selected, the same action succeeds.
		assertEquals("success", ejecutar("/modulos/buscador/datosExpediente.action", sesion, "expedienteSeleccionado", "1"));
	}

	public void testConElProcedimientoObligatorioLaBusquedaSinProcedimientoNoSeHace() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		String anterior = configurar("PROCEDIMIENTO_OBLIGATORIO_BUSQUEDA", "true");
		try {
			assertEquals("errorSimple", ejecutar("/modulos/buscador/buscar.action", sesion, "generico", "licencia",
					"procedimientoId", "-1"));
			assertEquals("SinProcedimiento", ((BusquedaAction) accion).getErrorProcedimiento());
			// A null list, rather than an empty one, shows that the search was never run.
			assertNull(encontrados());
		} finally {
			configurar("PROCEDIMIENTO_OBLIGATORIO_BUSQUEDA", anterior);
		}
	}

	public void testLasFasesDelProcedimientoSalenEnSuOrden() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		assertEquals("success", ejecutar("/modulos/buscador/actualizarFases.action", sesion, "procedimiento", "1"));
		List<IFase> fases = ((BusquedaAction) accion).getFases();
		// The phases must come back in order, which the test checks through the first and last
		// references of the seven.
		assertEquals(7, fases.size());
		assertEquals("10", fases.get(0).getRefFase());
		assertEquals("16", fases.get(6).getRefFase());
	}

	public void testElBuscadorNoVisibleParaElUsuarioDaAccesoDenegado() throws Exception {
		// This is a fresh session with no tramitador login, holding only the map of visible
		// modules. The generic search page is refused with AccessError.
		MockHttpSession sesion = new MockHttpSession();
		sesion.setAttribute("listaModulosNoPortletVisibles", Collections.singletonMap("buscador_avanzado", "visible"));
		assertEquals("AccessError", ejecutar("/modulos/buscador/irABuscadorGenerico.action", sesion));
	}
}
