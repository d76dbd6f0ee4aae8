package es.pelvovio.plataforma.actions.modulos.busqueda;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.PruebaConsulta;
import es.pelvovio.plataforma.busqueda.ExpedienteSolrBean;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.visibilidad.fase.IFase;

/**
 * Busqueda generica y avanzada de expedientes (C3) en el Solr de la aplicacion.
 */
public class BusquedaActionTest extends PruebaConsulta {

	private List<ExpedienteSolrBean> encontrados() {
		return ((BusquedaAction) accion).getListaExpedientes();
	}

	public void testLaBusquedaGenericaEncuentraElExpedienteIndexadoPorSuTexto() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		String palabra = "tejado" + System.currentTimeMillis();
		IExpediente exp = crearExpediente(sesion, "Obra menor", "Reparacion del " + palabra);
		indexar(sesion, exp);

		assertEquals("success", ejecutar("/modulos/buscador/buscar.action", sesion, "generico", palabra,
				"procedimientoId", "-1", "archivadoExp", "true"));
		assertEquals(1, encontrados().size());
		assertEquals(exp.getNumeroExpediente(), encontrados().get(0).getNumeroExp());
		assertEquals("busquedaSimple", sesion.get("tipoBusqueda"));
	}

	public void testLaBusquedaAvanzadaFiltraPorProcedimientoYFase() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		IExpediente exp = crearExpediente(sesion, "Obra menor avanzada", "Prueba");
		indexar(sesion, exp);
		String[] criterios = { "generico", "", "numeroExp", exp.getNumeroExpediente(), "tituloExp", "", "desde", "01-01-2020",
				"hasta", "", "procedimientoId", "1", "unidadOrg", "-1", "archivadoExp", "true", "fase", "10" };

		assertEquals("success", ejecutar("/modulos/buscador/buscar.action", sesion, criterios));
		assertEquals("busquedaAvanzada", sesion.get("tipoBusqueda"));
		assertEquals(exp.getRefExpediente(), encontrados().get(0).getRefExp());
		criterios[criterios.length - 1] = "12";
		assertEquals("success", ejecutar("/modulos/buscador/buscar.action", sesion, criterios));
		assertTrue(encontrados().isEmpty());
	}

	public void testSinExpedienteSeleccionadoVuelveAlBuscadorConElMensaje() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		sesion.put("tipoBusqueda", "busquedaSimple");
		assertEquals("simple", ejecutar("/modulos/buscador/datosExpediente.action", sesion));
		assertEquals("Debe seleccionar un expediente", ((BusquedaAction) accion).getMensajeError());
		assertEquals("success", ejecutar("/modulos/buscador/datosExpediente.action", sesion, "expedienteSeleccionado", "1"));
	}

	public void testConElProcedimientoObligatorioLaBusquedaSinProcedimientoNoSeHace() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		String anterior = cambiarPropiedad("PROCEDIMIENTO_OBLIGATORIO_BUSQUEDA", "true");
		try {
			assertEquals("errorSimple", ejecutar("/modulos/buscador/buscar.action", sesion, "generico", "licencia",
					"procedimientoId", "-1"));
			assertEquals("SinProcedimiento", ((BusquedaAction) accion).getErrorProcedimiento());
			assertNull(encontrados());
		} finally {
			cambiarPropiedad("PROCEDIMIENTO_OBLIGATORIO_BUSQUEDA", anterior);
		}
	}

	public void testLasFasesDelProcedimientoSalenEnSuOrden() throws Exception {
		Map<String, Object> sesion = sesionTramitador();
		assertEquals("success", ejecutar("/modulos/buscador/actualizarFases.action", sesion, "procedimiento", "1"));
		List<IFase> fases = ((BusquedaAction) accion).getFases();
		assertEquals(7, fases.size());
		assertEquals("10", fases.get(0).getRefFase());
		assertEquals("16", fases.get(6).getRefFase());
	}

	public void testElBuscadorNoVisibleParaElUsuarioDaAccesoDenegado() throws Exception {
		initServletMockObjects();
		ActionProxy proxy = getActionProxy("/modulos/buscador/irABuscadorGenerico.action");
		Map<String, String> visibles = new HashMap<String, String>();
		visibles.put("buscador_avanzado", "visible");
		request.getSession().setAttribute("listaModulosNoPortletVisibles", visibles);
		assertEquals("AccessError", proxy.execute());
	}
}
