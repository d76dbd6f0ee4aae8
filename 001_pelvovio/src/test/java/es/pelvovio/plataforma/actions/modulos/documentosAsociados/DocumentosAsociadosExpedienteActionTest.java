/*
 * Tests the module that manages the documents associated with an open expediente. Documents are
 * either attached directly or generated after moving the expediente to another phase. The module's
 * actions then list them, show their details, change their state, download them, convert them and
 * manage their interested parties. Other tests cover internal and remote signing and the
 * correction of registry data, with the results read back through the documentation service or
 * from the response body.
 */
package es.pelvovio.plataforma.actions.modulos.documentosAsociados;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

import es.pelvovio.plataforma.VOFirmantes;
import es.pelvovio.plataforma.dto.DocExpedienteDTO;
import es.pelvovio.plataforma.service.documentacion.IDocumento;

public class DocumentosAsociadosExpedienteActionTest extends PruebaDocumentosExpediente {

	/**
	 * Namespace prefix shared by every action of this module.
	 */
	private static final String NS = "/modulos/documentosAsociados/";

	/**
	 * Casts the action left by the latest ejecutar call. It must be called again after each run to
	 * see that run's action.
	 */
	private DocumentosAsociadosExpedienteAction accion() {
		return (DocumentosAsociadosExpedienteAction) accion;
	}

	/** Genera en la fase de instruccion el informe tecnico, que firma el puesto de TRAMITA1. */
	private String generarInformeTecnico() throws Exception {
		// The expediente is moved on by transition 101 and reopened before the document of type 33
		// is prepared and generated. The first listed document is returned, which relies on the
		// expediente having been opened new in setUp.
		tramitar("101");
		ejecutar("/modulos/documentosPermitidos/incorporaObservaciones.action", "refdoc", "33", "refTipoDoc", "33");
		ejecutar("/modulos/documentosPermitidos/generaDocumento.action", "comentario", "Informe");
		return listarDocumentos().get(0).getDocumento().getRefDocumento();
	}

	public void testListarDocumentosYSuDetalle() throws Exception {
		IDocumento doc = adjuntarDocumento("acta.pdf", pdf("Acta de replanteo"));
		List<DocExpedienteDTO> lista = listarDocumentos();
		assertEquals(1, lista.size());
		assertEquals(doc.getRefDocumento(), lista.get(0).getDocumento().getRefDocumento());
		// A directly attached document is listed as already finished, with its MIME type reported
		// in the extension field.
		assertEquals("TERMINADO", lista.get(0).getEstadoDocumento());
		assertEquals("application/pdf", lista.get(0).getExtension());

		ejecutar(NS + "mostrarObservaciones.action", "refdoc", doc.getRefDocumento());
		DocumentosAsociadosExpedienteAction detalle = accion();
		assertEquals("TERMINADO", detalle.getEstado());
		assertEquals("Documento incorporado", detalle.getTipoTarea());
		// The observations are the description that adjuntarDocumento gives every attachment.
		assertEquals("Adjunto de prueba", detalle.getObservaciones());
	}

	public void testTerminarReanudarYEliminar() throws Exception {
		String ref = adjuntarDocumento("acta.pdf", pdf("Acta")).getRefDocumento();
		// The states must follow this order: resumed R, finished T, pending signature E. After
		// that, deleting the document leaves the list empty.
		assertEquals("success", ejecutar(NS + "reanudardoc.action", "refdoc", ref));
		assertEquals("R", documento(ref).getEstado());
		assertEquals("success", ejecutar(NS + "terminadoc.action", "refdoc", ref));
		assertEquals("T", documento(ref).getEstado());
		assertEquals("success", ejecutar(NS + "ponerPendienteFirma.action", "refdoc", ref));
		assertEquals("E", documento(ref).getEstado());
		assertEquals("success", ejecutar(NS + "eliminadoc.action", "refdoc", ref));
		assertTrue(listarDocumentos().isEmpty());
	}

	public void testDescargarDocumento() throws Exception {
		byte[] contenido = pdf("Plano de situacion");
		String ref = adjuntarDocumento("plano.pdf", contenido).getRefDocumento();
		assertEquals("success", ejecutar(NS + "descargarDocumento.action", "refdoc", ref));
		// The response body must match the attached bytes exactly, together with the PDF content
		// type.
		assertTrue(Arrays.equals(contenido, response.getContentAsByteArray()));
		assertEquals("application/pdf", response.getContentType());
	}

	/** LibreOffice: un documento de plantilla con variables sin sustituir no se termina, pero se convierte a PDF. */
	public void testTerminarConVariablesSinSustituirYConvertirAPDF() throws Exception {
		tramitar("102");
		ejecutar("/modulos/documentosPermitidos/incorporaObservaciones.action", "refdoc", "32", "refTipoDoc", "32");
		ejecutar("/modulos/documentosPermitidos/generaDocumento.action", "comentario", "Sin sustituir");
		String ref = listarDocumentos().get(0).getDocumento().getRefDocumento();

		// The generated template document cannot be finished. The session records "noTerminado&"
		// followed by its reference, and its state stays R.
		assertEquals("error", ejecutar(NS + "terminadoc.action", "refdoc", ref));
		assertEquals("noTerminado&" + ref, sesion.getAttribute("noTerminado"));
		assertEquals("R", documento(ref).getEstado());

		// The same unfinished document can still be converted. Afterwards the stored MIME type is
		// PDF and the text holds the template's heading.
		assertEquals("success", ejecutar(NS + "convertirPDF.action", "refdoc", ref));
		IDocumento pdf = documento(ref);
		assertEquals("application/pdf", pdf.getTipoMime());
		assertTrue(textoPdf(IOUtils.toByteArray(pdf.getContenido())).contains("REQUERIMIENTO DE SUBSANACION"));
	}

	public void testInteresadosDelDocumento() throws Exception {
		String nif = nif();
		// A fresh NIF gives an interested party that no earlier test can have added.
		String interesado = interesado(sesion, nif, "Juan", "1");
		String ref = adjuntarDocumento("solicitud.pdf", pdf("Solicitud")).getRefDocumento();
		ejecutar(NS + "nuevoInteresadoDocumento.action", "refdoc", ref);
		DocumentosAsociadosExpedienteAction nuevo = accion();
		assertEquals(interesado, nuevo.getInteresados().get(0).getReferencia());

		// Adding the party succeeds once. The table then shows its NIF, and adding it a second
		// time returns "errorOtros".
		assertEquals("success", ejecutar(NS + "agregarInteresadoDocumento.action", "refdoc", ref, "codigoInteresadoMod", interesado));
		ejecutar(NS + "mostrarTablaInteresadosDocumento.action", "refdoc", ref);
		DocumentosAsociadosExpedienteAction tabla = accion();
		assertEquals(nif, tabla.getInteresadosDocumento().get(0).getIdentificador());
		assertEquals("errorOtros", ejecutar(NS + "agregarInteresadoDocumento.action", "refdoc", ref, "codigoInteresadoMod", interesado));

		assertEquals("success", ejecutar(NS + "eliminarInteresadoDocumento.action", "refdoc", ref, "codigoInteresadoElim", interesado));
		ejecutar(NS + "mostrarTablaInteresadosDocumento.action", "refdoc", ref);
		// After the only party is removed, the table is null rather than an empty list.
		assertNull(accion().getInteresadosDocumento());
	}

	/** El requerimiento admite un solo solicitante. */
	public void testSegundoSolicitanteDelDocumento() throws Exception {
		String solicitante = interesado(sesion, nif(), "Juan", "1");
		String otro = interesado(sesion, nif(), "Eva", "3");
		tramitar("102");
		ejecutar("/modulos/documentosPermitidos/incorporaObservaciones.action", "refdoc", "32", "refTipoDoc", "32");
		ejecutar("/modulos/documentosPermitidos/generaDocumento.action", "comentario", "Requerimiento");
		String ref = listarDocumentos().get(0).getDocumento().getRefDocumento();
		// Both parties are added with reason 1. The second is rejected with the cardinality error
		// because the document already has one party with that reason.
		assertEquals("success", ejecutar(NS + "agregarInteresadoDocumento.action", "refdoc", ref, "codigoInteresadoMod", solicitante,
				"selectRazonInteres", "1"));
		assertEquals("errorRazonCardinalidadMaxima", ejecutar(NS + "agregarInteresadoDocumento.action", "refdoc", ref,
				"codigoInteresadoMod", otro, "selectRazonInteres", "1"));
	}

	public void testFirmarDocumentoYVerloConElPieDeFirma() throws Exception {
		String ref = generarInformeTecnico();
		// The document must be finished before signing, and verFirma then lists the signer as able
		// to sign but not yet signed.
		ejecutar(NS + "terminadoc.action", "refdoc", ref);
		ejecutar(NS + "verFirma.action", "refdoc", ref);
		DocumentosAsociadosExpedienteAction firma = accion();
		VOFirmantes firmante = firma.getFirmantes().get(0);
		assertTrue(firmante.isPuedeFirmar());
		assertFalse(firmante.isFirmado());

		// The multiple flag reported by verFirma is sent back unchanged. After signing, the
		// document's state is F.
		assertEquals("success", ejecutar(NS + "firmarDocumento.action", "refdoc", ref, "refFirm", firmante.getRefFirmante(),
				"multiple", firma.getMultiple()));
		assertEquals("F", documento(ref).getEstado());
		ejecutar(NS + "verFirma.action", "refdoc", ref);
		assertTrue(accion().getFirmantes().get(0).isFirmado());
		ejecutar(NS + "mostrarObservaciones.action", "refdoc", ref);
		assertEquals(Arrays.asList("Ana Garcia Lopez"), accion().getListaFirmantes());

		// The signed view must carry a signature footer naming the signer.
		assertEquals("success", ejecutar(NS + "verDocumentoFirmado.action", "refdoc", ref));
		String texto = textoPdf(response.getContentAsByteArray());
		assertTrue(texto, texto.contains("FIRMADO POR: Ana Garcia Lopez"));
	}

	/** Sin numeros de registro se sirve el documento con su pie de firma, sin sellos. */
	public void testVerFirmadoYRegistradoSinRegistro() throws Exception {
		String ref = adjuntarDocumento("acta.pdf", pdf("Acta sin registrar")).getRefDocumento();
		// A document with no registry numbers is served with only the signature footer, which
		// contains the integrity check text.
		assertEquals("success", ejecutar(NS + "verDocumentoFirmadoYRegistrado.action", "refdoc", ref));
		String texto = textoPdf(response.getContentAsByteArray());
		assertTrue(texto, texto.contains("Puede verificar la integridad de este documento"));
	}

	public void testFirmaRemota() throws Exception {
		String ref = adjuntarDocumento("resolucion.pdf", pdf("Resolucion")).getRefDocumento();
		// Starting a remote signature must return a document hash and a transaction identifier for
		// the next step.
		assertEquals("success", ejecutar(NS + "iniciarFirmaSinPortaFirmas.action", "refdoc", ref));
		DocumentosAsociadosExpedienteAction peticion = accion();
		assertNotNull(peticion.getHashDoc());

		// certificadoYFirma returns the Base64 certificate at index 0 and the CMS signature at
		// index 1, which are sent as certificado64 and firma64.
		String[] certificadoYFirma = certificadoYFirma(pdf("Resolucion"));
		assertEquals("success", ejecutar(NS + "firmarDocumentoAFirma.action", "refdoc", ref, "idTransaccion", peticion.getIdTransaccion(),
				"certificado64", certificadoYFirma[0], "firma64", certificadoYFirma[1]));
		assertEquals("F", documento(ref).getEstado());

		// A text document cannot start a remote signature. The action returns "error" with a
		// message asking for PDF.
		String texto = adjuntarDocumento("nota.txt", "nota".getBytes()).getRefDocumento();
		assertEquals("error", ejecutar(NS + "iniciarFirmaSinPortaFirmas.action", "refdoc", texto));
		assertEquals("El formato del documento debe ser PDF.", accion().getMensajeErrorFirmaRemota());
	}

	public void testCorregirDatosDeRegistro() throws Exception {
		String ref = adjuntarDocumento("escrito.pdf", pdf("Escrito")).getRefDocumento();
		// The document is registered with destination type A, so the registry data read back show
		// it as an outgoing entry, "Salida".
		ejecutar("/registro/abrirRegistro.action", "refdoc", ref);
		ejecutar("/registro/enviarRegistro.action", "tipoDestinatario", "A", "codigoOrganismoDestino", "SRG01", "codigoOrganismoOrigen", "DGT01");
		ejecutar(NS + "mostrarDatosRegistro.action", "refdoc", ref);
		DocumentosAsociadosExpedienteAction datos = accion();
		assertEquals("Salida", datos.getTipoRegistro());

		// The correction stores an entry number and date and reports success.
		ejecutar(NS + "modificarRegistroDocumento.action", "refdoc", ref,
				"codigoRegistro", "E-2024-7", "fechaRegistro", "01/02/2024", "oficinaRegistro", "SRG01");
		DocumentosAsociadosExpedienteAction correccion = accion();
		assertTrue(correccion.isExitoModificacionRegistro());
		assertEquals("E-2024-7", documento(ref).getRegistroDocumento().getNumeroRegistroEntrada());

		// A registry date later than today is rejected with an error message. The previously
		// stored entry number must stay unchanged.
		ejecutar(NS + "modificarRegistroDocumento.action", "refdoc", ref,
				"codigoRegistro", "E-2099-1", "fechaRegistro", "01/02/2099", "oficinaRegistro", "SRG01");
		correccion = accion();
		assertEquals("LA FECHA DE REGISTRO DE ENTRADA NO PUEDE SER SUPERIOR A LA FEHCA ACTUAL.", correccion.getMensajeError());
		assertEquals("E-2024-7", documento(ref).getRegistroDocumento().getNumeroRegistroEntrada());
	}
}
