package es.pelvovio.plataforma.actions.modulos.altaExpediente;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.plataforma.actions.procesa.ProcesamientoOtrosDatosAction;
import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Alta de un expediente con el asistente: datos del expediente, formulario de alta del motor de
 * formularios a traves de Procesa (solicitante y otros datos), documentos y vuelta al asistente.
 */
public class AltaExpedientesActionTest extends PruebaTramitador {

	private static final String ALTA = "/modulos/altaExpediente/";

	/** Formulario de alta del procedimiento de licencia de obra mientras dura la prueba. */
	private DatosExpedientePT formulario;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		formulario = crearFormulario("A");
	}

	@Override
	protected void tearDown() throws Exception {
		eliminarFormulario(formulario);
		super.tearDown();
	}

	public void testAltaConFormularioGuardaSolicitanteYOtrosDatos() throws Exception {
		String numero = "ALTA-" + System.nanoTime();
		ActionProxy alta = ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente(numero));
		assertEquals("formula", resultado(alta));
		assertEquals(1, ((AltaExpedientesAction) alta.getAction()).getMapaTipoFormularios().get("Documentos normalizados").size());
		String referencia = (String) sesion.get("refExpedienteCreado");

		ActionProxy inicio = ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "alta");
		assertEquals("externo", resultado(inicio));
		assertEquals("../modulos/altaExpediente/volverFormulario.action", ((ProcesamientoOtrosDatosAction) inicio.getAction()).getActionVolver());

		ActionProxy fin = ejecutar("/procesa/finProcesa.action", variables("12345678Z", "OBSERVACIONES", "Valla <2 m> & toldo"));
		assertEquals("success", resultado(fin));
		assertEquals("true", ((ProcesamientoOtrosDatosAction) fin.getAction()).getGuardado());
		List<IInteresadoExpediente> interesados = interesados(referencia);
		assertEquals(1, interesados.size());
		assertEquals("12345678Z", interesados.get(0).getIdentificador());
		assertEquals("SOLICITANT", interesados.get(0).getRazonInteres().getAbreviatura());
		String otrosDatos = consulta().obtenerOtrosDatosExpedientesGestion(referencia).getXmlOtrosDatos();
		assertTrue(otrosDatos, otrosDatos.contains("<numero-expediente>" + numero + "</numero-expediente>"));
		assertTrue(otrosDatos, otrosDatos.contains("<valor>Valla &lt;2 m&gt; &amp; toldo</valor>"));

		ActionProxy volver = ejecutar(ALTA + "volverFormulario.action");
		assertEquals("success", resultado(volver));
		assertEquals("Obra " + numero, ((AltaExpedientesAction) volver.getAction()).getTitulo());
	}

	public void testSinNumeroNiNumeradorNoSeCreaElExpediente() throws Exception {
		ActionProxy alta = ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente(""));
		assertEquals("input", resultado(alta));
		assertEquals("No se ha establecido el número de expediente y no se ha podido invocar al componente Numer@.",
				((AltaExpedientesAction) alta.getAction()).getFieldErrors().get("numero").get(0));
	}

	public void testNumeroRepetidoVuelveAlFormularioConSusDatos() throws Exception {
		String numero = "ALTA-" + System.nanoTime();
		assertEquals("formula", resultado(ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente(numero))));
		ActionProxy repetido = ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente(numero));
		assertEquals("input", resultado(repetido));
		assertEquals("Ya existe otro expediente con la misma referencia.", sesion.get("mensajeError"));

		ActionProxy formulario = ejecutar(ALTA + "irFormularioAlta.action");
		assertEquals("Obra " + numero, ((AltaExpedientesAction) formulario.getAction()).getTitulo());
		assertNull(sesion.get("mensajeError"));
	}

	public void testSolicitanteNoValidoBorraElExpedienteCreado() throws Exception {
		assertEquals("formula", resultado(ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente("ALTA-" + System.nanoTime()))));
		String referencia = (String) sesion.get("refExpedienteCreado");
		ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", formulario.getId().toString(), "externo", "alta");

		assertEquals("borrar", resultado(ejecutar("/procesa/finProcesa.action", variables("12345678A"))));
		assertTrue(consulta().obtenerExpedientes(referencia, null, null).isEmpty());
		assertEquals("borrar", resultado(ejecutar("/procesa/procesaAlta.action")));
	}

	public void testFormularioDesconocido() throws Exception {
		assertEquals("formula", resultado(ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente("ALTA-" + System.nanoTime()))));
		String referencia = (String) sesion.get("refExpedienteCreado");

		assertEquals("error", resultado(ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", "-1")));
		assertEquals(1, consulta().obtenerExpedientes(referencia, null, null).size());
		assertEquals("borrar", resultado(ejecutar("/procesa/inicio.action", "idFormularioSeleccionado", "-1", "externo", "alta")));
		assertTrue(consulta().obtenerExpedientes(referencia, null, null).isEmpty());
	}

	public void testDocumentosAdjuntadosAlExpedienteNuevo() throws Exception {
		assertEquals("formula", resultado(ejecutar(ALTA + "guardaExpedienteMapeoMunicipio.action", datosExpediente("ALTA-" + System.nanoTime()))));
		File plano = File.createTempFile("plano", ".pdf");
		plano.deleteOnExit();
		FileWriter escritor = new FileWriter(plano);
		escritor.write("%PDF-1.4 plano de la obra");
		escritor.close();

		ActionProxy adjunto = adjuntar(plano, "plano.pdf");
		assertEquals("", ((AltaExpedientesAction) adjunto.getAction()).getMensajeError());
		ActionProxy rechazado = adjuntar(plano, "plano.exe");
		assertEquals("EL FORMATO DEL DOCUMENTO ADJUNTADO NO ES UN FORMATO VÁLIDO.", ((AltaExpedientesAction) rechazado.getAction()).getMensajeError());
		assertEquals(1, ((AltaExpedientesAction) rechazado.getAction()).getListaDocumentosAdjuntados().size());

		ActionProxy quitado = ejecutar(ALTA + "eliminarDocumentoAdjunto.action", "nombreDocumento", "plano.pdf");
		assertEquals("success", resultado(quitado));
		assertTrue(((AltaExpedientesAction) quitado.getAction()).getListaDocumentosAdjuntados().isEmpty());
	}

	private ActionProxy adjuntar(File fichero, String nombre) throws Exception {
		initServletMockObjects();
		request.setParameter("tipoDocumentosSeleccionado", "3");
		ActionProxy proxy = getActionProxy(ALTA + "adjuntaDocumentos.action");
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		AltaExpedientesAction accion = (AltaExpedientesAction) proxy.getAction();
		accion.setDocumentoSeleccionado(fichero);
		accion.setDocumentoSeleccionadoFileName(nombre);
		assertEquals("success", proxy.execute());
		return proxy;
	}

	/** Campos del formulario de alta para un expediente de licencia de obra con el numero dado. */
	private static String[] datosExpediente(String numero) {
		return new String[] { "selTipoExpediente", "1", "selProcVersion", "1", "procSeleccionado", "1", "selTransicionInicio", "100",
				"fecha", "17/12/2026", "numero", numero, "titulo", "Obra " + numero, "selUnidadOrganica", "2", "selUnidadOrganicaQueEnvia", "2" };
	}

	/** Campos del formulario de alta: el solicitante con el NIF dado, con domicilio en Sevilla, y los extra. */
	private static String[] variables(String nif, String... extra) {
		String[] campos = { "SOLI1_TIPOIDENT", "NIF", "SOLI1_NUMIDENT", nif, "SOLI1_NOMBRE", "Maria", "SOLI1_APELLIDO1", "Ruiz",
				"SOLI1_SEXO", "M", "SOLI1_TIPOVIA", "CL", "SOLI1_NOMBREVIA", "Feria", "SOLI1_NUMERO", "3", "SOLI1_CP", "41003",
				"SOLI1_CODPROV", "41", "SOLI1_CODMUNICIPIO", "41091" };
		List<String> parametros = new ArrayList<String>();
		for (int i = 0; i < campos.length + extra.length; i += 2) {
			String[] origen = i < campos.length ? campos : extra;
			int j = i < campos.length ? i : i - campos.length;
			parametros.add("clienteProcesa.formulaHandler.variables['" + origen[j] + "']");
			parametros.add(origen[j + 1]);
		}
		return parametros.toArray(new String[parametros.size()]);
	}

	private List<IInteresadoExpediente> interesados(String referencia) throws Exception {
		IExpediente expediente = consulta().obtenerExpedientes(referencia, null, null).get(0);
		return ((IGestionInteresadosService) contexto().getBean("gestionInteresadosService")).obtenerInteresadosExpediente(expediente, null, null);
	}

	private static IConsultaExpedienteService consulta() {
		return (IConsultaExpedienteService) contexto().getBean("consultaExpedienteService");
	}
}
