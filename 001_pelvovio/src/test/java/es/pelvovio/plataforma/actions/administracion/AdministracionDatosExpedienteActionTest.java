/*
 * Exercises the administration of expedient-data forms on installation PRUEBA_B5 through its
 * action URLs. It reads results from the action left in accion and checks what is stored through
 * the administracionDatosExpedienteService bean. The first test must keep its order: list
 * procedures, create a form, find its id in the returned table, reject the duplicate, open and
 * save an edit, then delete. The second test submits only -1 selections and counts the field
 * errors.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.datosExpediente.DatosExpedienteTabla;
import es.pelvovio.plataforma.service.datosExpediente.IAdministracionDatosExpedienteService;
import es.pelvovio.plataforma.service.modulos.IDatosExpedientePT;

import java.util.Map;

/**
 * Formularios de datos de expediente por procedimiento (/administracion/datosExpediente), sobre
 * una instalacion con los sistemas del tramitador.
 */
public class AdministracionDatosExpedienteActionTest extends PruebaAdministracion {

	private static final String NS = "/administracion/datosExpediente/";

	public void testLosDatosDeUnProcedimientoSeDanDeAltaSeModificanYSeBorran() throws Exception {
		instalacion("PRUEBA_B5");
		assertEquals("success", ejecutar(NS + "datosExpediente.action", "instalacion", "PRUEBA_B5"));
		String procedimiento = null;
		// The procedure key is found by its description prefix; if several match, the last one
		// wins, and if none matches procedimiento stays null.
		for (Map.Entry<String, String> p : ((AdministracionDatosExpedienteAction) accion).getListaProcedimientos().entrySet()) {
			if (p.getValue().startsWith("Licencia de obra menor")) {
				procedimiento = p.getKey();
			}
		}
		// Any form type serves, so the first key offered is taken.
		String tipo = ((AdministracionDatosExpedienteAction) accion).getListaTipoFormulario().keySet().iterator().next();
		String[] alta = { "selProcedimiento", procedimiento, "codigoProcesa", "B5_OBRA", "nombreFormulario", "Datos de la obra",
				"tipoFormulario", tipo, "visualizacion", "G", "permitirEdicion", "false", "selProcesamiento", "N",
				"namespace", "/datosObra" };
		assertEquals("success", ejecutar(NS + "altaNuevoDatosExpediente.action", alta));
		assertEquals("true", ((AdministracionDatosExpedienteAction) accion).getAltaOk());
		Long id = null;
		// The id of the new form is not returned directly, so it is picked from the listing by its
		// code B5_OBRA.
		for (DatosExpedienteTabla fila : ((AdministracionDatosExpedienteAction) accion).getListaDatosExpedienteTabla()) {
			if ("B5_OBRA".equals(fila.getCodigoFormulario())) {
				id = fila.getId();
			}
		}
		assertNotNull(id);
		// Resubmitting the same parameters must answer existe instead of creating a second row.
		assertEquals("existe", ejecutar(NS + "altaNuevoDatosExpediente.action", alta));

		assertEquals("success", ejecutar(NS + "irEdicionDatosExpediente.action", "idDatoSeleccionado", id.toString()));
		assertEquals("N", ((AdministracionDatosExpedienteAction) accion).getSelProcesamiento());
		// An edit sends the old procedure, code and display values next to the new ones, together
		// with edicion true and the selected id.
		assertEquals("success", ejecutar(NS + "altaNuevoDatosExpediente.action", "edicion", "true", "idDatoSeleccionado",
				id.toString(), "selProcedimientoAntiguo", procedimiento, "codigoProcesaAntiguo", "B5_OBRA",
				"visualizacionAntiguo", "G", "selProcedimiento", procedimiento, "codigoProcesa", "B5_OBRA",
				"nombreFormulario", "Alta de la obra", "tipoFormulario", tipo, "visualizacion", "A", "permitirEdicion",
				"false", "selProcesamiento", "E", "namespace", "/procesamientoEspecificoOtrosDatos"));
		assertEquals("true", ((AdministracionDatosExpedienteAction) accion).getEdicionOk());
		IAdministracionDatosExpedienteService datos = (IAdministracionDatosExpedienteService) contexto()
				.getBean("administracionDatosExpedienteService");
		IDatosExpedientePT guardado = datos.obtenerDatosFormulaPorId(id.toString()).get(0);
		assertEquals("Alta de la obra", guardado.getNombreFormulario());
		assertEquals("true", guardado.getPermisoEdicion());

		assertEquals("success", ejecutar(NS + "borrarDatosExpediente.action", "idDatoSeleccionado", id.toString()));
		// After deletion the lookup by id returns an empty list rather than failing.
		assertTrue(datos.obtenerDatosFormulaPorId(id.toString()).isEmpty());
	}

	public void testSinDatosSeMarcanTodosLosCamposObligatorios() throws Exception {
		instalacion("PRUEBA_B5");
		assertEquals("success", ejecutar(NS + "datosExpediente.action", "instalacion", "PRUEBA_B5"));
		assertEquals("obligatorios", ejecutar(NS + "altaNuevoDatosExpediente.action", "selProcedimiento", "-1",
				"tipoFormulario", "-1", "visualizacion", "-1", "selProcesamiento", "-1"));
		// Six field errors are expected when only the four -1 selections are sent and every text
		// field is left out.
		assertEquals(6, ((AdministracionDatosExpedienteAction) accion).getFieldErrors().size());
	}
}
