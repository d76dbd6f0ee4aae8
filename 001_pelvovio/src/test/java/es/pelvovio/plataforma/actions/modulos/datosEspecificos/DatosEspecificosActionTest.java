package es.pelvovio.plataforma.actions.modulos.datosEspecificos;

import java.text.SimpleDateFormat;
import java.util.Date;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.plataforma.actions.procesa.ProcesamientoOtrosDatosAction;
import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;

/**
 * Formularios de datos especificos del expediente en curso, rellenados con el motor de formularios a
 * traves de Procesa y guardados en los otros datos del expediente.
 */
public class DatosEspecificosActionTest extends PruebaTramitador {

	private DatosExpedientePT formulario;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		formulario = crearFormulario("G");
	}

	@Override
	protected void tearDown() throws Exception {
		eliminarFormulario(formulario);
		super.tearDown();
	}

	public void testRellenarYCorregirLosDatosDelExpediente() throws Exception {
		IExpediente expediente = abrirExpediente(sesion);
		assertEquals("success", ejecutar("/modulos/gestionDatosExpediente/gestionDatosExpediente.action"));
		assertEquals(formulario.getId(), ((DatosEspecificosAction) accion).getMapaTipoFormularios().get("Documentos normalizados")
				.get(0).getId());

		assertEquals("externo", ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "gestion"));
		assertEquals("../modulos/gestionDatosExpediente/gestionDatosExpediente.action", ((ProcesamientoOtrosDatosAction) accion).getActionVolver());
		ejecutar("/procesa/finProcesa.action", "clienteProcesa.formulaHandler.variables['OBSERVACIONES']", "Valla de obra");

		ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "gestion");
		assertEquals("Valla de obra", ((ProcesamientoOtrosDatosAction) accion).getClienteProcesa().getFormulaHandler().getVariables()
				.get("OBSERVACIONES"));
		ejecutar("/procesa/finProcesa.action", "clienteProcesa.formulaHandler.variables['OBSERVACIONES']", "Valla y andamio");
		String otrosDatos = ((IConsultaExpedienteService) contexto().getBean("consultaExpedienteService"))
				.obtenerOtrosDatosExpedientesGestion(expediente.getRefExpediente()).getXmlOtrosDatos();
		assertTrue(otrosDatos, otrosDatos.contains("<valor>Valla y andamio</valor>"));
		assertEquals(otrosDatos.indexOf("<formulario "), otrosDatos.lastIndexOf("<formulario "));
	}

	/** Un expediente de la unidad 4, que no es la de la tramitadora, en curso sin haber entrado por la consulta. */
	public void testExpedienteDeOtraUnidadOrganica() throws Exception {
		String numero = "PRU-" + System.nanoTime();
		((ITramitacionService) servicio(sesion, "tramitacionService")).crearExpediente("1", "1",
				new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(new Date()), null, numero, "Obra menor " + numero, null, "4", "4", "TRAMITA1");
		IExpediente expediente = ((IConsultaExpedienteService) servicio(sesion, "consultaExpedienteService")).obtenerExpediente(numero);
		expediente.setProcedimientoPT(((IProcedimientoService) contexto().getBean("procedimientoService"))
				.buscarProcedimientoPorIDTramitador("1", plataforma()));
		usuario().setExpediente(expediente);
		usuario().setFaseActual(expediente.getFaseActual().iterator().next());
		assertEquals("noPermitido", ejecutar("/modulos/gestionDatosExpedienteUtilidad/gestionDatosExpediente.action"));
		assertEquals("true", ((DatosEspecificosAction) accion).getNoPermitido());
	}

	public void testVueltaSegunDondeSeAbreElFormulario() throws Exception {
		abrirExpediente(sesion);
		assertEquals("success", ejecutar("/modulos/gestionDatosExpedienteUtilidad/gestionDatosExpediente.action"));
		assertEquals("success", ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString()));
		assertEquals("../modulos/gestionDatosExpedienteUtilidad/gestionDatosExpediente.action",
				((ProcesamientoOtrosDatosAction) accion).getActionVolver());
		assertEquals("success", ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "escritorio"));
		assertEquals("../accesoEscritorioPestana/entradaExpedientePestana.action", sesion.getAttribute("actionVolverProcesa"));
	}
}
