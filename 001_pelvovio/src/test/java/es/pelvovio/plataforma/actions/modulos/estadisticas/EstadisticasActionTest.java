/*
 * Tests the per-phase statistics: the chart action counts the cases of each phase for procedure 1
 * and leaves the list in the session under grafica_numExps, and the GWT RPC service then serves
 * that list to the chart. The test adds one indexed case and checks that only the count of the
 * first phase grows by one.
 */
package es.pelvovio.plataforma.actions.modulos.estadisticas;

import java.io.File;
import java.util.List;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.gchart.server.ObtenerDatosGraficaServiceImpl;

/**
 * Estadisticas por fase (C6): numero de expedientes de cada fase en Solr, que la grafica GWT pide
 * al servicio RPC desde la sesion.
 */
public class EstadisticasActionTest extends PruebaAccion {

	/**
	 * Runs the chart action for procedure 1 and returns the list it stored in the session; the
	 * cast is unchecked because session attributes are untyped.
	 */
	@SuppressWarnings("unchecked")
	private List<Integer> expedientesPorFase(MockHttpSession sesion) throws Exception {
		assertEquals("success", ejecutar("/modulos/estadisticas/mostrarGrafica.action", sesion, "procedimientoActual", "1"));
		assertEquals("Licencia de obra menor", ((EstadisticasAction) accion).getNombreProcedimientoActual());
		return (List<Integer>) sesion.getAttribute("grafica_numExps");
	}

	public void testCuentaLosExpedientesDeCadaFaseYLosDaALaGrafica() throws Exception {
		MockHttpSession sesion = sesionTramitador();
		// A baseline count is taken first, so the check holds whatever cases already exist in the
		// index.
		int antes = expedientesPorFase(sesion).get(0);
		// The new case must be indexed, or the Solr count would not change.
		indexar(sesion, crearExpediente(sesion, "Estadistica", "Prueba"));
		List<Integer> porFase = expedientesPorFase(sesion);
		// One entry per phase of the procedure, 7 in all; the new case adds to the first.
		assertEquals(7, porFase.size());
		assertEquals(antes + 1, porFase.get(0).intValue());

		// La grafica pide los datos al servicio RPC con la sesion del usuario
		File gwt = new File("target/gwt");
		// The policy name is the base name of the first .gwt.rpc file under
		// target/gwt/Estadisticas, so the GWT compile output must be there before this test runs.
		String politica = new File(gwt, "Estadisticas").list((d, n) -> n.endsWith(".gwt.rpc"))[0].replace(".gwt.rpc", "");
		ObtenerDatosGraficaServiceImpl servicio = new ObtenerDatosGraficaServiceImpl();
		// The servlet context is rooted at target/gwt so the service can load that serialization
		// policy.
		MockServletContext web = new MockServletContext(gwt.getPath(), new FileSystemResourceLoader());
		// The servlet must be initialised before service is called.
		servicio.init(new MockServletConfig(web));
		MockHttpServletRequest peticion = new MockHttpServletRequest(web, "POST", "/Estadisticas/servicioGChart");
		peticion.setContentType("text/x-gwt-rpc; charset=utf-8");
		peticion.setCharacterEncoding("UTF-8");
		// The GWT RPC servlet refuses requests that lack this permutation header; any value
		// passes.
		peticion.addHeader("X-GWT-Permutation", "PRUEBA");
		// The body names the policy found above, the service interface and its listaNumExps
		// method.
		peticion.setContent(("7|0|4|http://localhost/Estadisticas/|" + politica
				+ "|es.pelvovio.plataforma.gchart.client.ObtenerDatosGraficaService|listaNumExps|1|2|3|4|0|").getBytes("UTF-8"));
		peticion.getSession().setAttribute("grafica_numExps", porFase);
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		servicio.service(peticion, respuesta);
		// //OK is the prefix of a successful GWT RPC reply; the reply text is shown if it fails.
		assertTrue(respuesta.getContentAsString(), respuesta.getContentAsString().startsWith("//OK"));
		assertTrue(respuesta.getContentAsString().contains("java.util.ArrayList"));
	}
}
