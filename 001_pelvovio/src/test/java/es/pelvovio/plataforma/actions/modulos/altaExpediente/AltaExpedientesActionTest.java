/*
 * Tests the wizard that creates a case file: the case data, the alta form handled through the
 * Procesa actions, attached documents, and the return to the wizard. setUp registers a form of
 * visualization "A" for the procedure, and tearDown removes it, so each test sees exactly one such
 * form. The session carries state between requests. The first save puts the new case reference in
 * refExpedienteCreado, the Procesa steps and attachments act on that case, and a later save
 * replaces it. Case numbers include System.nanoTime so that no two saves collide unless a test
 * repeats a number on purpose.
 */
package es.pelvovio.plataforma.actions.modulos.altaExpediente;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.plataforma.actions.procesa.ProcesamientoOtrosDatosAction;
import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Alta de un expediente con el asistente: datos del expediente, formulario de alta del motor de
 * formularios a traves de Procesa (solicitante y otros datos), documentos y vuelta al asistente.
 */
public class AltaExpedientesActionTest extends PruebaTramitador {

	/**
	 * Namespace prefix for the wizard actions.
	 */
	private static final String ALTA = "/modulos/altaExpediente/";

	/** Formulario de alta del procedimiento de licencia de obra mientras dura la prueba. */
	private DatosExpedientePT formulario;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// super.setUp must run first, because it sets up the session used by every request.
		formulario = crearFormulario("A");
	}

	@Override
	protected void tearDown() throws Exception {
		// The form is removed before the base class tears down the context used to remove it.
		eliminarFormulario(formulario);
		super.tearDown();
	}

	public void testAltaConFormularioGuardaSolicitanteYOtrosDatos() throws Exception {
		String numero = "ALTA-" + System.nanoTime();
		// "formula" means the case was created and the wizard moves on to the form step. The
		// "Documentos normalizados" group holds only the form created in setUp.
		assertEquals("formula", ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente(numero)));
		assertEquals(1, ((AltaExpedientesAction) accion).getMapaTipoFormularios().get("Documentos normalizados").size());
		// The reference of the case just created is only available from the session.
		String referencia = (String) sesion.getAttribute("refExpedienteCreado");

		// externo "alta" marks the form as opened from the wizard, so Procesa's return action
		// points back to volverFormulario.
		assertEquals("externo", ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "alta"));
		assertEquals("../modulos/altaExpediente/volverFormulario.action", ((ProcesamientoOtrosDatosAction) accion).getActionVolver());

		// The extra OBSERVACIONES value contains <, > and &, to check that they are escaped in the
		// stored XML.
		assertEquals("success", ejecutar("/procesa/finProcesa.action", variables("12345678Z", "OBSERVACIONES", "Valla <2 m> & toldo")));
		assertEquals("true", ((ProcesamientoOtrosDatosAction) accion).getGuardado());
		List<IInteresadoExpediente> interesados = interesados(referencia);
		assertEquals(1, interesados.size());
		assertEquals("12345678Z", interesados.get(0).getIdentificador());
		// The form's applicant becomes the only interested party, with the abbreviation
		// SOLICITANT.
		assertEquals("SOLICITANT", interesados.get(0).getRazonInteres().getAbreviatura());
		String otrosDatos = consulta().obtenerOtrosDatosExpedientesGestion(referencia).getXmlOtrosDatos();
		assertTrue(otrosDatos, otrosDatos.contains("<numero-expediente>" + numero + "</numero-expediente>"));
		// Each special character must appear as its XML entity.
		assertTrue(otrosDatos, otrosDatos.contains("<valor>Valla &lt;2 m&gt; &amp; toldo</valor>"));

		assertEquals("success", ejecutar(ALTA + "volverFormulario.action"));
		// Returning to the wizard shows the title saved with the case, which is "Obra " followed
		// by the number.
		assertEquals("Obra " + numero, ((AltaExpedientesAction) accion).getTitulo());
	}

	public void testSinNumeroNiNumeradorNoSeCreaElExpediente() throws Exception {
		// An empty number, with no numerator to fall back on, returns "input" with the error on
		// the numero field and creates no case.
		assertEquals("input", ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente("")));
		assertEquals("No se ha establecido el número de expediente y no se ha podido invocar al componente Numer@.",
				((AltaExpedientesAction) accion).getFieldErrors().get("numero").get(0));
	}

	public void testNumeroRepetidoVuelveAlFormularioConSusDatos() throws Exception {
		String numero = "ALTA-" + System.nanoTime();
		assertEquals("formula", ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente(numero)));
		// Saving the same number again returns "input", and the message is stored in the session
		// rather than as a field error.
		assertEquals("input", ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente(numero)));
		assertEquals("Ya existe otro expediente con la misma referencia.", sesion.getAttribute("mensajeError"));

		// Reopening the form shows the data entered and removes the message from the session.
		ejecutar(ALTA + "irFormularioAlta.action");
		assertEquals("Obra " + numero, ((AltaExpedientesAction) accion).getTitulo());
		assertNull(sesion.getAttribute("mensajeError"));
	}

	public void testSolicitanteNoValidoBorraElExpedienteCreado() throws Exception {
		assertEquals("formula", ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente("ALTA-" + System.nanoTime())));
		String referencia = (String) sesion.getAttribute("refExpedienteCreado");
		ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "alta");

		// The identifier differs from the one accepted in the first test only in its final letter.
		// The result is "borrar", and the case created by the wizard is deleted.
		assertEquals("borrar", ejecutar("/procesa/finProcesa.action", variables("12345678A")));
		// The redirect carries motivo=borrar back to the wizard form.
		assertEquals("/modulos/altaExpediente/irFormularioAlta.action?motivo=borrar", response.getRedirectedUrl());
		assertTrue(consulta().obtenerExpedientes(referencia, null, null).isEmpty());
		// Once the case is gone, procesaAlta also ends in "borrar".
		assertEquals("borrar", ejecutar("/procesa/procesaAlta.action"));
	}

	public void testFormularioDesconocido() throws Exception {
		assertEquals("formula", ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente("ALTA-" + System.nanoTime())));
		String referencia = (String) sesion.getAttribute("refExpedienteCreado");

		// An unknown form outside the wizard only returns "error", and the case is kept.
		assertEquals("error", ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", "-1"));
		assertEquals(1, consulta().obtenerExpedientes(referencia, null, null).size());
		// The same unknown form with externo "alta" deletes the case just created.
		assertEquals("borrar", ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", "-1", "externo", "alta"));
		assertTrue(consulta().obtenerExpedientes(referencia, null, null).isEmpty());
	}

	public void testDocumentosAdjuntadosAlExpedienteNuevo() throws Exception {
		File plano = File.createTempFile("plano", ".pdf");
		// The file only needs a .pdf name and some content, and it is removed when the JVM exits.
		plano.deleteOnExit();
		FileWriter escritor = new FileWriter(plano);
		escritor.write("%PDF-1.4 plano de la obra");
		escritor.close();
		// el documento de un asistente dejado sin terminar no pasa al expediente siguiente
		assertEquals("formula", ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente("ALTA-" + System.nanoTime())));
		// This document belongs to a wizard that the next save abandons. The final count proves it
		// is not carried over to the new case.
		assertEquals("", adjuntar(plano, "borrador.pdf").getMensajeError());
		assertEquals("formula", ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente("ALTA-" + System.nanoTime())));
		String referencia = (String) sesion.getAttribute("refExpedienteCreado");

		assertEquals("", adjuntar(plano, "plano.pdf").getMensajeError());
		assertEquals("", adjuntar(plano, "alzado.pdf").getMensajeError());
		// The content is the same as the accepted files, so the .exe name alone causes the
		// rejection. The list keeps its 2 earlier documents.
		AltaExpedientesAction rechazado = adjuntar(plano, "plano.exe");
		assertEquals("EL FORMATO DEL DOCUMENTO ADJUNTADO NO ES UN FORMATO VÁLIDO.", rechazado.getMensajeError());
		assertEquals(2, rechazado.getListaDocumentosAdjuntados().size());

		// Documents are removed by file name.
		assertEquals("success", ejecutar(ALTA + "eliminarDocumentoAdjunto.action", "nombreDocumento", "alzado.pdf"));
		assertEquals(1, ((AltaExpedientesAction) accion).getListaDocumentosAdjuntados().size());

		// al final del asistente (tambien si se repite) el expediente esta en su fase inicial, con el documento que queda
		assertEquals("interesado", ejecutar(ALTA + "finalizarAlta.action"));
		// Running finalizarAlta a second time must also return "interesado" without altering the
		// case.
		assertEquals("interesado", ejecutar(ALTA + "finalizarAlta.action"));
		// Opening the case loads it into the user's session, which the phase and document checks
		// below read.
		assertEquals("success", ejecutar("/expediente/accesoExpediente.action", "expediente", referencia));
		assertEquals("SOLICITUD", usuario().getFaseActual().getFase().getNombre());
		List<IDocumento> documentos = ((IDocumentacionService) servicio(sesion, "documentacionService"))
				.obtenerDocumentosAsociadosExpediente(usuario().getExpediente(), null, null, null, null);
		assertEquals(1, documentos.size());
		assertEquals("plano.pdf", documentos.get(0).getNombre());
	}

	/** La hora de alta es la del reloj de 24 horas: un alta a las 12:30 queda a mediodia, no a medianoche. */
	public void testAltaAMediodiaGuardaLaHora() throws Exception {
		ITramitacionService tramitacion = servicio(sesion, "tramitacionService");
		String unidad = usuario().getIdUnidadOrganica();
		// The creation time is passed as text with 12:30:00. Both creation methods are checked
		// because each stores the time.
		IExpediente alta = tramitacion.crearExpediente("1", "1", "17/12/2026 12:30:00", null, "ALTA-" + System.nanoTime(), "Obra",
				null, unidad, unidad, "TRAMITA1");
		IExpediente sinTramitar = tramitacion.crearExpedienteSinTramitar("1", "1", "17/12/2026 12:30:00", null,
				"ALTA-" + System.nanoTime(), "Obra", null, unidad, unidad, "TRAMITA1");
		// HH formats in 24-hour style, so a time stored as 00:30 would print 00:30 and fail the
		// assertion.
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		assertEquals("17/12/2026 12:30", formato.format(alta.getFechaCreacion()));
		assertEquals("17/12/2026 12:30", formato.format(sinTramitar.getFechaCreacion()));
	}

	private AltaExpedientesAction adjuntar(File fichero, String nombre) throws Exception {
		// Type 3 is the document type for the upload. The file is then put straight on the
		// prepared action, not sent as multipart.
		ActionProxy proxy = preparar(ALTA + "adjuntaDocumentos.action", sesion, "tipoDocumentosSeleccionado", "3");
		// The action is taken from the proxy so the file is set on the instance that will run.
		AltaExpedientesAction accion = (AltaExpedientesAction) proxy.getAction();
		accion.setDocumentoSeleccionado(fichero);
		accion.setDocumentoSeleccionadoFileName(nombre);
		assertEquals("success", ejecutar(proxy));
		return accion;
	}

	/** Campos del formulario de alta para un expediente de licencia de obra con el numero dado. */
	private static String[] datosExpediente(String numero) {
		// Name and value pairs for a licence-of-works case. The title is "Obra " plus the number,
		// which is what later tests compare against.
		return new String[] { "selTipoExpediente", "1", "selProcVersion", "1", "procSeleccionado", "1", "selTransicionInicio", "100",
				"fecha", "17/12/2026", "numero", numero, "titulo", "Obra " + numero, "selUnidadOrganica", "2", "selUnidadOrganicaQueEnvia", "2" };
	}

	/** Campos del formulario de alta: el solicitante con el NIF dado, con domicilio en Sevilla, y los extra. */
	private static String[] variables(String nif, String... extra) {
		// Fixed applicant fields as 11 name and value pairs, 22 entries in all.
		String[] campos = { "SOLI1_TIPOIDENT", "NIF", "SOLI1_NUMIDENT", nif, "SOLI1_NOMBRE", "Maria", "SOLI1_APELLIDO1", "Ruiz",
				"SOLI1_SEXO", "M", "SOLI1_TIPOVIA", "CL", "SOLI1_NOMBREVIA", "Feria", "SOLI1_NUMERO", "3", "SOLI1_CP", "41003",
				"SOLI1_CODPROV", "41", "SOLI1_CODMUNICIPIO", "41091" };
		List<String> parametros = new ArrayList<String>();
		// Walks through both arrays as one sequence in steps of 2. With one extra pair, i = 22
		// reads extra[0] and extra[1]. extra must therefore hold whole pairs; an odd count would
		// read past its end.
		for (int i = 0; i < campos.length + extra.length; i += 2) {
			String[] origen = i < campos.length ? campos : extra;
			int j = i < campos.length ? i : i - campos.length;
			// Each field name becomes an entry key of the form handler's variables map in the
			// request parameter.
			parametros.add("clienteProcesa.formulaHandler.variables['" + origen[j] + "']");
			parametros.add(origen[j + 1]);
		}
		return parametros.toArray(new String[parametros.size()]);
	}

	private List<IInteresadoExpediente> interesados(String referencia) throws Exception {
		// Takes the first case with this reference and fails if there is none.
		IExpediente expediente = consulta().obtenerExpedientes(referencia, null, null).get(0);
		return ((IGestionInteresadosService) contexto().getBean("gestionInteresadosService")).obtenerInteresadosExpediente(expediente, null, null);
	}

	private static IConsultaExpedienteService consulta() {
		return (IConsultaExpedienteService) contexto().getBean("consultaExpedienteService");
	}
}
