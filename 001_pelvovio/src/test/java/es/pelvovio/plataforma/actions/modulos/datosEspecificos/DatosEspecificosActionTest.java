/*
 * Tests the specific data forms of the open expediente. A form created in setUp and deleted in
 * tearDown is listed by the data action. It is then filled in through the Procesa start and finish
 * actions, reopened to show the saved value, and corrected. The stored XML must hold the corrected
 * value in a single form element. Other tests check that an expediente from another organisational
 * unit is refused, and where Procesa sends the user back depending on where the form was opened.
 */
package es.pelvovio.plataforma.actions.modulos.datosEspecificos;

import org.springframework.mock.web.MockHttpSession;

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

	/**
	 * The form exists for the whole test. It is created after the base setup and removed before
	 * the base teardown, in reverse order.
	 */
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
		// The new form must be listed first under its group of normalised documents.
		assertEquals("success", ejecutar("/modulos/gestionDatosExpediente/gestionDatosExpediente.action"));
		assertEquals(formulario.getId(), ((DatosEspecificosAction) accion).getMapaTipoFormularios().get("Documentos normalizados")
				.get(0).getId());

		// When opened with externo set to gestion, Procesa answers "externo" and returns to the
		// management data action.
		assertEquals("externo", ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "gestion"));
		assertEquals("../modulos/gestionDatosExpediente/gestionDatosExpediente.action", ((ProcesamientoOtrosDatosAction) accion).getActionVolver());
		// Finishing Procesa with the OBSERVACIONES variable saves it into the expediente's other
		// data.
		ejecutar("/procesa/finProcesa.action", "clienteProcesa.formulaHandler.variables['OBSERVACIONES']", "Valla de obra");

		// Reopening the form must load the value saved before, which proves it was stored.
		ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "gestion");
		assertEquals("Valla de obra", ((ProcesamientoOtrosDatosAction) accion).getClienteProcesa().getFormulaHandler().getVariables()
				.get("OBSERVACIONES"));
		ejecutar("/procesa/finProcesa.action", "clienteProcesa.formulaHandler.variables['OBSERVACIONES']", "Valla y andamio");
		String otrosDatos = ((IConsultaExpedienteService) contexto().getBean("consultaExpedienteService"))
				.obtenerOtrosDatosExpedientesGestion(expediente.getRefExpediente()).getXmlOtrosDatos();
		assertTrue(otrosDatos, otrosDatos.contains("<valor>Valla y andamio</valor>"));
		// The first and last positions of the form element are equal, so the XML holds exactly one
		// form element. The correction replaced the saved data rather than adding a second copy.
		assertEquals(otrosDatos.indexOf("<formulario "), otrosDatos.lastIndexOf("<formulario "));
	}

	/** En curso, un expediente de la unidad 4 (abierto desde el otro puesto de TRAMITA1), que no es la de su puesto. */
	public void testExpedienteDeOtraUnidadOrganica() throws Exception {
		MockHttpSession subvenciones = entrar("12345678Z", "tramita1", "SUBV01&&4");
		abrirExpediente(subvenciones);
		// The main session takes over the expediente and phase opened by the other session, so its
		// user works on an expediente outside its own unit.
		usuario().setExpediente(usuario(subvenciones).getExpediente());
		usuario().setFaseActual(usuario(subvenciones).getFaseActual());
		// The utility path refuses it with "noPermitido" and also exposes the flag as the string
		// "true".
		assertEquals("noPermitido", ejecutar("/modulos/gestionDatosExpedienteUtilidad/gestionDatosExpediente.action"));
		assertEquals("true", ((DatosEspecificosAction) accion).getNoPermitido());
	}

	public void testVueltaSegunDondeSeAbreElFormulario() throws Exception {
		abrirExpediente(sesion);
		assertEquals("success", ejecutar("/modulos/gestionDatosExpedienteUtilidad/gestionDatosExpediente.action"));
		// Opened from the utility path without externo, Procesa returns to that same utility
		// action.
		assertEquals("success", ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString()));
		assertEquals("../modulos/gestionDatosExpedienteUtilidad/gestionDatosExpediente.action",
				((ProcesamientoOtrosDatosAction) accion).getActionVolver());
		// When opened from the desk, the return action is stored in the session attribute rather
		// than checked on the action.
		assertEquals("success", ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "escritorio"));
		assertEquals("../accesoEscritorioPestana/entradaExpedientePestana.action", sesion.getAttribute("actionVolverProcesa"));
	}
}
