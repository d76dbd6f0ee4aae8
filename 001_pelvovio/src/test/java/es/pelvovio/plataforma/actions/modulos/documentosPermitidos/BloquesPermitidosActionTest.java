/*
 * Tests for the allowed-documents module, run against the real actions and services: a requirement
 * generated from its template with variables replaced and converted to PDF, variable and image
 * substitution inside ODT packages, bringing in a document from another case, interested-party
 * consent for a consultation, the offered signers, the signature-portal default, rejection of an
 * empty upload, a task that cannot start, and substitution refused for a discarded document. Each
 * action is reached through its URL under NS with name/value parameter pairs, and accion() casts
 * the action that the last call left in the inherited field. Every configuration change is
 * restored in a finally block, so later tests see the original values.
 */
package es.pelvovio.plataforma.actions.modulos.documentosPermitidos;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.adjuntarDocumento.DocumentoExterno;
import es.pelvovio.plataforma.actions.modulos.documentosAsociados.PruebaDocumentosExpediente;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.DocExpedienteDTO;
import es.pelvovio.plataforma.dto.IBloquePermitido;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.tramitacion.IMensaje;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.services.sustitucionAutomatica.SustituyeVariables;

public class BloquesPermitidosActionTest extends PruebaDocumentosExpediente {

	/**
	 * Namespace prefix that every action URL in these tests is built from.
	 */
	private static final String NS = "/modulos/documentosPermitidos/";

	private BloquesPermitidosAction accion() {
		// Valid only after ejecutar or preparar has filled the inherited field, and only when the
		// action under that URL is a BloquesPermitidosAction.
		return (BloquesPermitidosAction) accion;
	}

	/** LibreOffice: el requerimiento se genera de su plantilla con las variables sustituidas y pasa a PDF. */
	public void testGenerarDocumentoDePlantilla() throws Exception {
		// Processing step 102 is what makes the block whose document comes from template 32 appear
		// in the allowed list.
		tramitar("102");
		boolean permitido = false;
		ejecutar(NS + "listarBloquesPermitidos.action");
		for (IBloquePermitido bloque : accion().getBloquesPermitidos()) {
			// The OR accumulates over every block, so the assertion passes when any one block uses
			// template 32, and blocks with no document are skipped.
			permitido |= bloque.getDocumento() != null && "32".equals(bloque.getDocumento().getRefDocumentoPlantilla());
		}
		assertTrue(permitido);
		ejecutar(NS + "incorporaObservaciones.action", "refdoc", "32", "refTipoDoc", "32");
		// The observations step for type 32 must report PDF generation before the document is
		// generated.
		assertTrue(accion().isGeneracionPdf());

		assertEquals("success", ejecutar(NS + "generaDocumento.action", "comentario", "Falta el plano", "sustitucionAutomatica", "true"));
		List<DocExpedienteDTO> documentos = listarDocumentos();
		assertEquals(1, documentos.size());
		IDocumento doc = documento(documentos.get(0).getDocumento().getRefDocumento());
		// A freshly generated case has no other documents, so the single listed one is the new
		// requirement, stored in state T as a PDF.
		assertEquals("T", doc.getEstado());
		assertEquals("application/pdf", doc.getTipoMime());
		String texto = textoPdf(IOUtils.toByteArray(doc.getContenido()));
		assertTrue(texto, texto.contains(usuario().getExpediente().getNumeroExpediente()));
		// No remaining $$ marker in the PDF text shows that no template variable was left
		// unreplaced.
		assertFalse(texto, texto.contains("$$"));
	}

	/** Un .odt cuyo content.xml es el texto dado. */
	private static byte[] odt(String contenido) throws Exception {
		// Builds a minimal package holding only content.xml, with no mimetype or manifest entry,
		// which is enough for the service-level substitution tests.
		ByteArrayOutputStream odt = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(odt);
		zip.putNextEntry(new ZipEntry("content.xml"));
		zip.write(contenido.getBytes("UTF-8"));
		// Closing the zip stream writes the central directory; without it toByteArray would return
		// an unreadable archive.
		zip.close();
		return odt.toByteArray();
	}

	/** Plantilla con una variable que el sistema no conoce: se sustituyen las conocidas y la otra queda marcada. */
	public void testSustituirVariablesConUnaVariableDesconocida() throws Exception {
		// The package mixes a variable the system fills with one it has no value for.
		IDocumento doc = adjuntarDocumento("requerimiento.odt", odt("<text:p>Expediente $$NUM_EXPEDIENTE$$: aporte el plano antes del $$FECHA_LIMITE$$.</text:p>"));

		assertTrue(((IDocumentacionService) servicio(sesion, "documentacionService")).sustituirVariablesDocumento(doc, null, null,
				usuario().getUsuario()));
		ZipInputStream resultado = new ZipInputStream(documento(doc.getRefDocumento()).getContenido());
		// Skips entries until content.xml; the empty loop body only advances the stream, which is
		// then positioned at that entry's bytes.
		while (!"content.xml".equals(resultado.getNextEntry().getName())) {
		}
		// NUM_EXPEDIENTE becomes the case number, while FECHA_LIMITE stays exactly as written,
		// delimiters included.
		assertEquals("<text:p>Expediente " + usuario().getExpediente().getNumeroExpediente()
				+ ": aporte el plano antes del $$FECHA_LIMITE$$.</text:p>", new String(IOUtils.toByteArray(resultado), "UTF-8"));
	}

	/** LibreOffice: una variable de imagen (prefijo IMG_) se sustituye por la imagen a la que apunta su valor. */
	public void testSustituirUnaVariableDeImagen() throws Exception {
		File dir = Files.createTempDirectory("imagen").toFile();
		File png = new File(dir, "sello.png");
		// A 4x4 black PNG written to a temporary folder gives the image variable a real file to
		// point at.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		File odt = new File(dir, "plantilla.odt");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(odt));
		// Unlike odt(), this package carries mimetype, a manifest and namespace-qualified content,
		// making it a complete text document for SustituyeVariables.
		zip.putNextEntry(new ZipEntry("mimetype"));
		zip.write("application/vnd.oasis.opendocument.text".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
		zip.write(("<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\">"
				+ "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.oasis.opendocument.text\"/>"
				+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/></manifest:manifest>").getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("content.xml"));
		zip.write(("<office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
				+ " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\"><office:body><office:text>"
				+ "<text:p>Sello: $$IMG_SELLO$$</text:p></office:text></office:body></office:document-content>").getBytes("UTF-8"));
		zip.close();

		// Names and values are parallel lists: the value at index 0 is the file URL of the PNG for
		// IMG_SELLO. The package is rewritten in place at the given path.
		SustituyeVariables.replace(odt.getPath(), new ArrayList<String>(Arrays.asList("IMG_SELLO")),
				new ArrayList<String>(Arrays.asList("file://" + png.getAbsolutePath())));
		ZipFile resultado = new ZipFile(odt);
		String contenido = new String(IOUtils.toByteArray(resultado.getInputStream(resultado.getEntry("content.xml"))), "UTF-8");
		resultado.close();
		// A draw:image element in content.xml shows that the marker was turned into an embedded
		// image rather than plain text.
		assertTrue(contenido, contenido.contains("<draw:image"));
	}

	/**
	 * Checks the search-and-attach path: a document stored on one case is found by that case's
	 * number and copied into the case that the later abrirExpediente call leaves current.
	 */
	public void testIncorporarDocumentoDeOtroExpediente() throws Exception {
		IDocumento otro = adjuntarDocumento("licencia-anterior.pdf", pdf("Licencia anterior"));
		// The number is read before abrirExpediente, while the PDF's case is still the current
		// one.
		String numOtro = usuario().getExpediente().getNumeroExpediente();
		abrirExpediente(sesion);

		assertEquals("success", ejecutar(NS + "incorporaDocumento.action", "refdoc", "3", "refTipoDoc", "3"));
		// Choosing the search path for document type 3 returns the buscar result, which leads to
		// the case search.
		assertEquals("buscar", ejecutar(NS + "seleccionBuscar.action", "refdoc", "3"));
		ejecutar(NS + "buscarDocumento.action", "refdoc", "3", "expedienteBuscado", numOtro);
		List<DocumentoExterno> encontrados = accion().getListaDocumentos();
		assertEquals(Long.valueOf(otro.getRefDocumento()), encontrados.get(0).getRefDocumento());

		// The selected document is sent as a parameter named after its own reference, with
		// Adjuntar as its value; this action answers SUCCESS in upper case.
		assertEquals("SUCCESS", ejecutar(NS + "incorporarDocumento.action", "refdoc", "3", otro.getRefDocumento(), "Adjuntar"));
		List<DocExpedienteDTO> documentos = listarDocumentos();
		assertEquals(1, documentos.size());
		// The copied document gets this fixed description rather than its file name.
		assertEquals("Documentacion aportada por el interesado", documentos.get(0).getDescripcion());
	}

	/**
	 * Document type 34 first returns interesado, meaning it needs an interested party. Once one is
	 * added with consent 1, both that call and a fresh start go to consultaSCSP, and the stored
	 * party is listed. A second party added with consent 0 is answered with noConsentimiento.
	 */
	public void testConsentimientoDelInteresadoParaUnaConsulta() throws Exception {
		String nif = nif();
		String interesado = interesado(sesion, nif, "Juan", "1");
		assertEquals("interesado", ejecutar(NS + "incorporaDocumento.action", "refdoc", "34", "refTipoDoc", "34"));
		assertEquals("consultaSCSP", ejecutar(NS + "agregarInteresadoDocumento.action", "refdoc", "34",
				"codigoInteresadoMod", interesado, "consentimiento", "1"));
		assertEquals("consultaSCSP", ejecutar(NS + "incorporaDocumento.action", "refdoc", "34", "refTipoDoc", "34"));
		assertEquals(nif, accion().getInteresadosDocumento().get(0).getIdentificador());

		String otro = interesado(sesion, nif(), "Eva", "2");
		assertEquals("noConsentimiento", ejecutar(NS + "agregarInteresadoDocumento.action", "refdoc", "34",
				"codigoInteresadoMod", otro, "consentimiento", "0"));
	}

	/**
	 * Con los firmantes de la unidad que tramita y sus superiores, el tipo 4 ofrece los suyos; del tipo 43 solo
	 * alcanza la Administradora, cuya vigencia acabo en 2019, y no se ofrece.
	 */
	public void testNoSeOfrecenFirmantesNoVigentes() throws Exception {
		// configurar returns the previous value, which the finally block puts back.
		String anterior = configurar("OBTENCION_FIRMANTES_POR_UO_TRAMITA", "true");
		try {
			ejecutar(NS + "incorporaObservaciones.action", "refdoc", "4", "refTipoDoc", "4");
			// With signers taken from the processing unit and its superiors, type 4 offers
			// TRAMITA1_TRAM01 first.
			assertEquals("TRAMITA1_TRAM01", accion().getListaMostrarFirmantes().get(0).getCodigoFirmante());
			ejecutar(NS + "incorporaObservaciones.action", "refdoc", "43", "refTipoDoc", "43");
			assertEquals(0, accion().getListaMostrarFirmantes().size());
		} finally {
			configurar("OBTENCION_FIRMANTES_POR_UO_TRAMITA", anterior);
		}
	}

	/** Sin valor para ENVIO_PORTAFIRMAS_AUTOMATICA_DOCUMENTOS el envio automatico al portafirmas queda activado. */
	public void testSinConfigurarElEnvioAutomaticoAlPortafirmasQuedaActivado() throws Exception {
		// Passing null leaves the parameter without a value, which is the case under test.
		String anterior = configurar("ENVIO_PORTAFIRMAS_AUTOMATICA_DOCUMENTOS", null);
		try {
			ejecutar(NS + "incorporaObservaciones.action", "refdoc", "4", "refTipoDoc", "4");
			assertTrue(accion().isEnvioPfirma());
		} finally {
			configurar("ENVIO_PORTAFIRMAS_AUTOMATICA_DOCUMENTOS", anterior);
		}
	}

	public void testAdjuntarDocumentoVacio() throws Exception {
		// preparar builds the proxy without running it, so the uploaded file can be set on the
		// action before ejecutar.
		ActionProxy proxy = preparar(NS + "adjuntarDocumento.action", sesion, "refdoc", "3", "tipoDocumentoSeleccionado", "3",
				"nombreDocumento", "vacio.pdf");
		// createTempFile makes a zero-byte file, which is the empty upload that must be rejected.
		accion().setDocumento(File.createTempFile("vacio", ".pdf"));
		assertEquals("error", ejecutar(proxy));
		assertEquals("NO SE PUEDE ADJUNTAR UN DOCUMENTO VAC\u00cdO.", accion().getMensajeError());
		// The rejected upload must leave the case without documents.
		assertTrue(listarDocumentos().isEmpty());
	}

	/** Si el tramitador no deja iniciar la tarea (ya hay otra iniciada en la fase), no se devuelve una tarea iniciada. */
	public void testLaTareaQueNoSePuedeIniciarNoSeDaPorIniciada() throws Exception {
		// Steps 101 and 104 move the case to a phase where task 5 can be started.
		tramitar("101");
		tramitar("104");
		ITareaService tareas = servicio(sesion, "tareaService");
		List<IMensaje> avisos = new ArrayList<IMensaje>();
		// The first start succeeds and leaves a started task in the phase, so a second start of
		// the same task must be refused.
		tareas.iniciarTareaExpediente(usuario().getExpediente(), "5", "G", usuario().getUsuario(), avisos);
		try {
			// fail sits inside the try because AssertionFailedError is not a BusinessException: if
			// the call returns a task, the failure escapes the catch. Only the expected refusal is
			// swallowed.
			fail("Tarea iniciada: " + tareas.iniciarTareaExpediente(usuario().getExpediente(), "5", "G", usuario().getUsuario(), avisos));
		} catch (BusinessException e) {
			// la tarea no se ha iniciado
		}
	}

	/** Si el tramitador no admite el fichero (el documento esta descartado), la sustitucion no se da por hecha. */
	public void testSustituirVariablesSinPoderGuardarElFichero() throws Exception {
		IDocumento doc = adjuntarDocumento("requerimiento.odt", odt("<text:p>Expediente $$NUM_EXPEDIENTE$$.</text:p>"));
		IDocumentacionService servicio = servicio(sesion, "documentacionService");
		// Moving the document to state D comes before the substitution, which must then report
		// false.
		servicio.modificarEstadoDocumento(doc, "D", usuario().getUsuario());

		assertFalse(servicio.sustituirVariablesDocumento(doc, null, null, usuario().getUsuario()));
	}
}
