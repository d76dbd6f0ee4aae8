package es.pelvovio.plataforma.actions.modulos.documentosAsociados;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.VOFirmantes;
import es.pelvovio.plataforma.dto.DocExpedienteDTO;
import es.pelvovio.plataforma.service.documentacion.IDocumento;

public class DocumentosAsociadosExpedienteActionTest extends PruebaDocumentosExpediente {

	private static final String NS = "/modulos/documentosAsociados/";

	private DocumentosAsociadosExpedienteAction accion(ActionProxy proxy) {
		return (DocumentosAsociadosExpedienteAction) proxy.getAction();
	}

	/** Genera en la fase de instruccion el informe tecnico, que firma el puesto de TRAMITA1. */
	private String generarInformeTecnico() throws Exception {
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
		assertEquals("TERMINADO", lista.get(0).getEstadoDocumento());
		assertEquals("application/pdf", lista.get(0).getExtension());

		DocumentosAsociadosExpedienteAction detalle = accion(ejecutar(NS + "mostrarObservaciones.action", "refdoc", doc.getRefDocumento()));
		assertEquals("TERMINADO", detalle.getEstado());
		assertEquals("Documento incorporado", detalle.getTipoTarea());
		assertEquals("Adjunto de prueba", detalle.getObservaciones());
	}

	public void testTerminarReanudarYEliminar() throws Exception {
		String ref = adjuntarDocumento("acta.pdf", pdf("Acta")).getRefDocumento();
		assertEquals("success", accion(NS + "reanudardoc.action", "refdoc", ref).execute());
		assertEquals("R", documento(ref).getEstado());
		assertEquals("success", accion(NS + "terminadoc.action", "refdoc", ref).execute());
		assertEquals("T", documento(ref).getEstado());
		assertEquals("success", accion(NS + "ponerPendienteFirma.action", "refdoc", ref).execute());
		assertEquals("E", documento(ref).getEstado());
		assertEquals("success", accion(NS + "eliminadoc.action", "refdoc", ref).execute());
		assertTrue(listarDocumentos().isEmpty());
	}

	public void testDescargarDocumento() throws Exception {
		byte[] contenido = pdf("Plano de situacion");
		String ref = adjuntarDocumento("plano.pdf", contenido).getRefDocumento();
		assertEquals("success", accion(NS + "descargarDocumento.action", "refdoc", ref).execute());
		assertTrue(Arrays.equals(contenido, response.getContentAsByteArray()));
		assertEquals("application/pdf", response.getContentType());
	}

	/** LibreOffice: un documento de plantilla con variables sin sustituir no se termina, pero se convierte a PDF. */
	public void testTerminarConVariablesSinSustituirYConvertirAPDF() throws Exception {
		tramitar("102");
		ejecutar("/modulos/documentosPermitidos/incorporaObservaciones.action", "refdoc", "32", "refTipoDoc", "32");
		ejecutar("/modulos/documentosPermitidos/generaDocumento.action", "comentario", "Sin sustituir");
		String ref = listarDocumentos().get(0).getDocumento().getRefDocumento();

		assertEquals("error", accion(NS + "terminadoc.action", "refdoc", ref).execute());
		assertEquals("noTerminado&" + ref, sesion.get("noTerminado"));
		assertEquals("R", documento(ref).getEstado());

		assertEquals("success", accion(NS + "convertirPDF.action", "refdoc", ref).execute());
		IDocumento pdf = documento(ref);
		assertEquals("application/pdf", pdf.getTipoMime());
		assertTrue(textoPdf(IOUtils.toByteArray(pdf.getContenido())).contains("REQUERIMIENTO DE SUBSANACION"));
	}

	public void testInteresadosDelDocumento() throws Exception {
		String nif = nifNuevo();
		String interesado = agregarInteresado(nif, "Juan", "1");
		String ref = adjuntarDocumento("solicitud.pdf", pdf("Solicitud")).getRefDocumento();
		DocumentosAsociadosExpedienteAction nuevo = accion(ejecutar(NS + "nuevoInteresadoDocumento.action", "refdoc", ref));
		assertEquals(interesado, nuevo.getInteresados().get(0).getReferencia());

		assertEquals("success", accion(NS + "agregarInteresadoDocumento.action", "refdoc", ref, "codigoInteresadoMod", interesado).execute());
		DocumentosAsociadosExpedienteAction tabla = accion(ejecutar(NS + "mostrarTablaInteresadosDocumento.action", "refdoc", ref));
		assertEquals(nif, tabla.getInteresadosDocumento().get(0).getIdentificador());
		assertEquals("errorOtros", accion(NS + "agregarInteresadoDocumento.action", "refdoc", ref, "codigoInteresadoMod", interesado).execute());

		assertEquals("success", accion(NS + "eliminarInteresadoDocumento.action", "refdoc", ref, "codigoInteresadoElim", interesado).execute());
		assertNull(accion(ejecutar(NS + "mostrarTablaInteresadosDocumento.action", "refdoc", ref)).getInteresadosDocumento());
	}

	public void testFirmarDocumentoYVerloConElPieDeFirma() throws Exception {
		String ref = generarInformeTecnico();
		ejecutar(NS + "terminadoc.action", "refdoc", ref);
		DocumentosAsociadosExpedienteAction firma = accion(ejecutar(NS + "verFirma.action", "refdoc", ref));
		VOFirmantes firmante = firma.getFirmantes().get(0);
		assertTrue(firmante.isPuedeFirmar());
		assertFalse(firmante.isFirmado());

		assertEquals("success", accion(NS + "firmarDocumento.action", "refdoc", ref, "refFirm", firmante.getRefFirmante(),
				"multiple", firma.getMultiple()).execute());
		assertEquals("F", documento(ref).getEstado());
		assertTrue(accion(ejecutar(NS + "verFirma.action", "refdoc", ref)).getFirmantes().get(0).isFirmado());
		assertEquals(Arrays.asList("Ana Garcia Lopez"), accion(ejecutar(NS + "mostrarObservaciones.action", "refdoc", ref)).getListaFirmantes());

		response.reset();
		assertEquals("success", accion(NS + "verDocumentoFirmado.action", "refdoc", ref).execute());
		String texto = textoPdf(response.getContentAsByteArray());
		assertTrue(texto, texto.contains("FIRMADO POR: Ana Garcia Lopez"));
	}

	public void testFirmaRemota() throws Exception {
		String ref = adjuntarDocumento("resolucion.pdf", pdf("Resolucion")).getRefDocumento();
		ActionProxy inicio = accion(NS + "iniciarFirmaSinPortaFirmas.action", "refdoc", ref);
		assertEquals("success", inicio.execute());
		DocumentosAsociadosExpedienteAction peticion = accion(inicio);
		assertNotNull(peticion.getHashDoc());

		String[] certificadoYFirma = certificadoYFirma(pdf("Resolucion"));
		assertEquals("success", accion(NS + "firmarDocumentoAFirma.action", "refdoc", ref, "idTransaccion", peticion.getIdTransaccion(),
				"certificado64", certificadoYFirma[0], "firma64", certificadoYFirma[1]).execute());
		assertEquals("F", documento(ref).getEstado());

		String texto = adjuntarDocumento("nota.txt", "nota".getBytes()).getRefDocumento();
		ActionProxy noPdf = accion(NS + "iniciarFirmaSinPortaFirmas.action", "refdoc", texto);
		assertEquals("error", noPdf.execute());
		assertEquals("El formato del documento debe ser PDF.", accion(noPdf).getMensajeErrorFirmaRemota());
	}

	public void testCorregirDatosDeRegistro() throws Exception {
		String ref = adjuntarDocumento("escrito.pdf", pdf("Escrito")).getRefDocumento();
		ejecutar("/registro/abrirRegistro.action", "refdoc", ref);
		ejecutar("/registro/enviarRegistro.action", "tipoDestinatario", "A", "codigoOrganismoDestino", "SRG01", "codigoOrganismoOrigen", "DGT01");
		DocumentosAsociadosExpedienteAction datos = accion(ejecutar(NS + "mostrarDatosRegistro.action", "refdoc", ref));
		assertEquals("Salida", datos.getTipoRegistro());

		DocumentosAsociadosExpedienteAction correccion = accion(ejecutar(NS + "modificarRegistroDocumento.action", "refdoc", ref,
				"codigoRegistro", "E-2024-7", "fechaRegistro", "01/02/2024", "oficinaRegistro", "SRG01"));
		assertTrue(correccion.isExitoModificacionRegistro());
		assertEquals("E-2024-7", documento(ref).getRegistroDocumento().getNumeroRegistroEntrada());

		correccion = accion(ejecutar(NS + "modificarRegistroDocumento.action", "refdoc", ref,
				"codigoRegistro", "E-2099-1", "fechaRegistro", "01/02/2099", "oficinaRegistro", "SRG01"));
		assertEquals("LA FECHA DE REGISTRO DE ENTRADA NO PUEDE SER SUPERIOR A LA FEHCA ACTUAL.", correccion.getMensajeError());
	}
}
