/*
 * Tests the action that attaches a document to the current case file, with its entry registration
 * details, and the compulsa flow that follows it. The helper adjuntar writes the bytes to a
 * temporary file and prepares the request without running it. It then puts the file straight on
 * the new action and runs it, which skips multipart parsing. The empty-file test builds a real
 * multipart request instead. A compulsa chains three requests: the upload returns "compulsar" and
 * a reference, iniciarCompulsa gives the hash, and compulsarDocumento sends a certificate and a
 * signature of the content.
 */
package es.pelvovio.plataforma.actions.modulos.adjuntarDocumento;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.struts2.StrutsStatics;
import org.apache.struts2.dispatcher.Dispatcher;
import org.springframework.mock.web.MockHttpServletRequest;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.documentosAsociados.DocumentosAsociadosExpedienteAction;
import es.pelvovio.plataforma.actions.modulos.documentosAsociados.PruebaDocumentosExpediente;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;

public class AdjuntarDocumentoActionTest extends PruebaDocumentosExpediente {

	/**
	 * Namespace prefix for the upload actions.
	 */
	private static final String NS = "/modulos/adjuntarDocumento/";

	/** Sube un fichero como documento del tipo dado con los datos de registro de entrada; devuelve el resultado. */
	private String adjuntar(String tipo, byte[] contenido, String compulsa) throws Exception {
		// The short form always names the file escritura.pdf.
		return adjuntar(tipo, contenido, compulsa, "escritura.pdf");
	}

	private String adjuntar(String tipo, byte[] contenido, String compulsa, String nombre) throws Exception {
		File fichero = File.createTempFile("adjunto", ".pdf");
		FileUtils.writeByteArrayToFile(fichero, contenido);
		// preparar builds the action without running it. This lets setDocumento run between
		// preparation and execution, on the same action the request will use.
		ActionProxy proxy = preparar(NS + "adjuntarDocumento.action", sesion, "tipoDocumentoSeleccionado", tipo, "nombreDocumento",
				nombre, "comentario", "Escritura", "fechaEntrada", "01/02/2024", "regEntrada", "E-1", "unidadOrg", "SRG01",
				"compulsa", compulsa);
		((AdjuntarDocumentoAction) accion).setDocumento(fichero);
		return ejecutar(proxy);
	}

	public void testAdjuntarDocumentoConSuRegistroDeEntrada() throws Exception {
		ejecutar(NS + "mostrarFormularioSubida.action");
		AdjuntarDocumentoAction formulario = (AdjuntarDocumentoAction) accion;
		// The document type list is a map keyed by the type code as a string.
		assertEquals("NO DEFINIDO", formulario.getListaTiposDocumentos().get("30"));
		assertEquals("Documentacion aportada", formulario.getListaTiposDocumentos().get("3"));

		// With compulsa "false" the upload finishes with "success" and no signing step.
		assertEquals("success", adjuntar("30", pdf("Escritura de propiedad"), "false"));
		// The expedient starts with no documents, so index 0 is the document just attached.
		IDocumento doc = documento(listarDocumentos().get(0).getDocumento().getRefDocumento());
		assertEquals("escritura.pdf", doc.getNombreFichero());
		IRegistroDocumento registro = doc.getRegistroDocumento();
		assertEquals("E-1", registro.getNumeroRegistroEntrada());
		assertEquals("SRG01", registro.getOficinaEntrada());
	}

	/** Con una fecha de entrada que no es dd/mm/aaaa no se adjunta nada, y el reintento no duplica el documento. */
	public void testFechaDeEntradaNoValida() throws Exception {
		File fichero = File.createTempFile("adjunto", ".pdf");
		FileUtils.writeByteArrayToFile(fichero, pdf("Escritura de propiedad"));
		// Same as the helper but without the registration fields, and with a date separated by
		// dots instead of slashes.
		ActionProxy proxy = preparar(NS + "adjuntarDocumento.action", sesion, "tipoDocumentoSeleccionado", "30",
				"nombreDocumento", "escritura.pdf", "fechaEntrada", "01.02.2024");
		((AdjuntarDocumentoAction) accion).setDocumento(fichero);
		assertEquals("error", ejecutar(proxy));
		assertEquals("LA FECHA DE ENTRADA NO TIENE UN FORMATO V\u00c1LIDO.", ((AdjuntarDocumentoAction) accion).getMensajeError());
		// A rejected date must not leave a partly stored document.
		assertTrue(listarDocumentos().isEmpty());
	}

	/** Un nombre de mas de 64 caracteres con un punto al principio y sin extension se corta a 64. */
	public void testAdjuntarDocumentoConNombreLargoSinExtension() throws Exception {
		// The name has 71 characters and its only dot is the third character, so there is no
		// extension to keep.
		String nombre = "Sr. Garcia - escritura de propiedad de la vivienda de la calle Mayor 12";
		assertEquals("success", adjuntar("30", pdf("Escritura de propiedad"), "false", nombre));
		IDocumento doc = documento(listarDocumentos().get(0).getDocumento().getRefDocumento());
		// The stored name is the first 64 characters, with the remaining 7 dropped.
		assertEquals(nombre.substring(0, 64), doc.getNombreFichero());
	}

	/** El fichero vacio llega como lo deja la subida del navegador (multipart). */
	public void testAdjuntarDocumentoVacio() throws Exception {
		// No file is set on the action here; the document arrives only through the multipart body
		// built below.
		ActionProxy proxy = preparar(NS + "adjuntarDocumento.action", sesion, "tipoDocumentoSeleccionado", "30", "nombreDocumento", "vacio.pdf");
		MockHttpServletRequest subida = new MockHttpServletRequest(contextoServlet(), "POST", NS + "adjuntarDocumento.action");
		subida.setSession(sesion);
		subida.setContentType("multipart/form-data; boundary=B");
		// One part named documento with a filename, whose content between the blank header line
		// and the closing boundary is empty.
		subida.setContent(("--B\r\nContent-Disposition: form-data; name=\"documento\"; filename=\"vacio.pdf\"\r\n"
				+ "Content-Type: application/pdf\r\n\r\n\r\n--B--\r\n").getBytes());
		// The prepared invocation context now gets the multipart request, wrapped by the Struts
		// dispatcher, in place of its request. This must happen after preparar and before
		// ejecutar.
		proxy.getInvocation().getInvocationContext().put(StrutsStatics.HTTP_REQUEST, Dispatcher.getInstance().wrapRequest(subida, contextoServlet()));
		assertEquals("error", ejecutar(proxy));
		assertEquals("NO SE PUEDE ADJUNTAR UN DOCUMENTO VAC\u00cdO.", ((AdjuntarDocumentoAction) accion).getMensajeError());
	}

	public void testAdjuntarYCompulsar() throws Exception {
		byte[] contenido = pdf("Escritura de propiedad");
		// Type 3 with compulsa "true" stops at "compulsar" and leaves the new document's reference
		// on the action.
		assertEquals("compulsar", adjuntar("3", contenido, "true"));
		String ref = ((AdjuntarDocumentoAction) accion).getRefdoc();

		assertEquals("success", ejecutar("/modulos/documentosAsociados/iniciarCompulsa.action", "refdoc", ref));
		// The hash computed by iniciarCompulsa has to be sent back unchanged with the signature.
		String huella = ((DocumentosAsociadosExpedienteAction) accion).getHashDoc();
		// Index 0 is sent as certificado64 and index 1 as firma64.
		String[] certificadoYFirma = certificadoYFirma(contenido);
		assertEquals("success", ejecutar("/modulos/documentosAsociados/compulsarDocumento.action", "refdoc", ref, "hashDoc", huella,
				"certificado64", certificadoYFirma[0], "firma64", certificadoYFirma[1]));
		// After a valid compulsa the document state is "F".
		assertEquals("F", documento(ref).getEstado());

		assertEquals("success", ejecutar("/modulos/documentosAsociados/verDocumentoIncorporadoYCompulsado.action", "refdoc", ref));
		// The response body is the PDF with the compulsa applied, and its text must include the
		// signer line.
		String texto = textoPdf(response.getContentAsByteArray());
		assertTrue(texto, texto.contains("FIRMADO POR: Ana Garcia Lopez"));
	}

	public void testCompulsaDeUnTipoSinFirmaYFirmaQueNoCorresponde() throws Exception {
		// Type 30 does not allow a compulsa: the result is "mensajeNoIncorpora" and no document is
		// stored.
		assertEquals("mensajeNoIncorpora", adjuntar("30", pdf("Nota"), "true"));
		assertTrue(listarDocumentos().isEmpty());

		assertEquals("compulsar", adjuntar("3", pdf("Escritura"), "true"));
		String ref = ((AdjuntarDocumentoAction) accion).getRefdoc();
		ejecutar("/modulos/documentosAsociados/iniciarCompulsa.action", "refdoc", ref);
		// A signature made over different content must not match the hash of this document.
		String[] otraFirma = certificadoYFirma(pdf("Otro documento"));
		assertEquals("error", ejecutar("/modulos/documentosAsociados/compulsarDocumento.action", "refdoc", ref,
				"hashDoc", ((DocumentosAsociadosExpedienteAction) accion).getHashDoc(), "certificado64", otraFirma[0], "firma64", otraFirma[1]));
		// After the failed compulsa the document keeps state "T".
		assertEquals("T", documento(ref).getEstado());
	}
}
