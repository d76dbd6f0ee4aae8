package es.pelvovio.plataforma.actions.modulos.datosEspecificos;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.plataforma.actions.procesa.ProcesamientoOtrosDatosAction;
import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;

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
		IExpediente expediente = abrirExpedienteNuevo("2");
		ActionProxy datos = ejecutar("/modulos/gestionDatosExpediente/gestionDatosExpediente.action");
		assertEquals("success", resultado(datos));
		assertEquals(formulario.getId(), ((DatosEspecificosAction) datos.getAction()).getMapaTipoFormularios().get("Documentos normalizados")
				.get(0).getId());

		ActionProxy inicio = ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "gestion");
		assertEquals("externo", resultado(inicio));
		assertEquals("../modulos/gestionDatosExpediente/gestionDatosExpediente.action", ((ProcesamientoOtrosDatosAction) inicio.getAction()).getActionVolver());
		ejecutar("/procesa/finProcesa.action", "clienteProcesa.formulaHandler.variables['OBSERVACIONES']", "Valla de obra");

		ActionProxy segundo = ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "gestion");
		assertEquals("Valla de obra", ((ProcesamientoOtrosDatosAction) segundo.getAction()).getClienteProcesa().getFormulaHandler().getVariables()
				.get("OBSERVACIONES"));
		ejecutar("/procesa/finProcesa.action", "clienteProcesa.formulaHandler.variables['OBSERVACIONES']", "Valla y andamio");
		String otrosDatos = ((IConsultaExpedienteService) contexto().getBean("consultaExpedienteService"))
				.obtenerOtrosDatosExpedientesGestion(expediente.getRefExpediente()).getXmlOtrosDatos();
		assertTrue(otrosDatos, otrosDatos.contains("<valor>Valla y andamio</valor>"));
		assertEquals(otrosDatos.indexOf("<formulario "), otrosDatos.lastIndexOf("<formulario "));
	}

	public void testExpedienteDeOtraUnidadOrganica() throws Exception {
		abrirExpedienteNuevo("4");
		ActionProxy datos = ejecutar("/modulos/gestionDatosExpedienteUtilidad/gestionDatosExpediente.action");
		assertEquals("noPermitido", resultado(datos));
		assertEquals("true", ((DatosEspecificosAction) datos.getAction()).getNoPermitido());
	}

	public void testVueltaSegunDondeSeAbreElFormulario() throws Exception {
		abrirExpedienteNuevo("2");
		assertEquals("success", resultado(ejecutar("/modulos/gestionDatosExpedienteUtilidad/gestionDatosExpediente.action")));
		ActionProxy utilidad = ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString());
		assertEquals("success", resultado(utilidad));
		assertEquals("../modulos/gestionDatosExpedienteUtilidad/gestionDatosExpediente.action",
				((ProcesamientoOtrosDatosAction) utilidad.getAction()).getActionVolver());
		ActionProxy escritorio = ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "escritorio");
		assertEquals("success", resultado(escritorio));
		assertEquals("../accesoEscritorioPestana/entradaExpedientePestana.action", sesion.get("actionVolverProcesa"));
	}
}
