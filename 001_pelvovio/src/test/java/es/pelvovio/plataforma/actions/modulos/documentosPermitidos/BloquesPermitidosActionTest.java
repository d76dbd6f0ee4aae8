package es.pelvovio.plataforma.actions.modulos.documentosPermitidos;

import java.io.File;
import java.util.List;

import org.apache.commons.io.IOUtils;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.adjuntarDocumento.DocumentoExterno;
import es.pelvovio.plataforma.actions.modulos.documentosAsociados.PruebaDocumentosExpediente;
import es.pelvovio.plataforma.dto.DocExpedienteDTO;
import es.pelvovio.plataforma.dto.IBloquePermitido;
import es.pelvovio.plataforma.service.documentacion.IDocumento;

public class BloquesPermitidosActionTest extends PruebaDocumentosExpediente {

	private static final String NS = "/modulos/documentosPermitidos/";

	private BloquesPermitidosAction accion(ActionProxy proxy) {
		return (BloquesPermitidosAction) proxy.getAction();
	}

	/** LibreOffice: el requerimiento se genera de su plantilla con las variables sustituidas y pasa a PDF. */
	public void testGenerarDocumentoDePlantilla() throws Exception {
		tramitar("102");
		boolean permitido = false;
		for (IBloquePermitido bloque : accion(ejecutar(NS + "listarBloquesPermitidos.action")).getBloquesPermitidos()) {
			permitido |= bloque.getDocumento() != null && "32".equals(bloque.getDocumento().getRefDocumentoPlantilla());
		}
		assertTrue(permitido);
		assertTrue(accion(ejecutar(NS + "incorporaObservaciones.action", "refdoc", "32", "refTipoDoc", "32")).isGeneracionPdf());

		ActionProxy generacion = accion(NS + "generaDocumento.action", "comentario", "Falta el plano", "sustitucionAutomatica", "true");
		assertEquals("success", generacion.execute());
		List<DocExpedienteDTO> documentos = listarDocumentos();
		assertEquals(1, documentos.size());
		IDocumento doc = documento(documentos.get(0).getDocumento().getRefDocumento());
		assertEquals("T", doc.getEstado());
		assertEquals("application/pdf", doc.getTipoMime());
		String texto = textoPdf(IOUtils.toByteArray(doc.getContenido()));
		assertTrue(texto, texto.contains(usuario().getExpediente().getNumeroExpediente()));
		assertFalse(texto, texto.contains("$$"));
	}

	public void testIncorporarDocumentoDeOtroExpediente() throws Exception {
		IDocumento otro = adjuntarDocumento("licencia-anterior.pdf", pdf("Licencia anterior"));
		String numOtro = usuario().getExpediente().getNumeroExpediente();
		abrirExpediente(crearExpediente());

		assertEquals("success", accion(NS + "incorporaDocumento.action", "refdoc", "3", "refTipoDoc", "3").execute());
		assertEquals("buscar", accion(NS + "seleccionBuscar.action", "refdoc", "3").execute());
		List<DocumentoExterno> encontrados = accion(ejecutar(NS + "buscarDocumento.action", "refdoc", "3", "expedienteBuscado", numOtro)).getListaDocumentos();
		assertEquals(Long.valueOf(otro.getRefDocumento()), encontrados.get(0).getRefDocumento());

		assertEquals("SUCCESS", accion(NS + "incorporarDocumento.action", "refdoc", "3", otro.getRefDocumento(), "Adjuntar").execute());
		List<DocExpedienteDTO> documentos = listarDocumentos();
		assertEquals(1, documentos.size());
		assertEquals("Documentacion aportada por el interesado", documentos.get(0).getDescripcion());
	}

	public void testConsentimientoDelInteresadoParaUnaConsulta() throws Exception {
		String nif = nifNuevo();
		String interesado = agregarInteresado(nif, "Juan", "1");
		assertEquals("interesado", accion(NS + "incorporaDocumento.action", "refdoc", "34", "refTipoDoc", "34").execute());
		assertEquals("consultaSCSP", accion(NS + "agregarInteresadoDocumento.action", "refdoc", "34",
				"codigoInteresadoMod", interesado, "consentimiento", "1").execute());
		ActionProxy consulta = accion(NS + "incorporaDocumento.action", "refdoc", "34", "refTipoDoc", "34");
		assertEquals("consultaSCSP", consulta.execute());
		assertEquals(nif, accion(consulta).getInteresadosDocumento().get(0).getIdentificador());

		String otro = agregarInteresado(nifNuevo(), "Eva", "2");
		assertEquals("noConsentimiento", accion(NS + "agregarInteresadoDocumento.action", "refdoc", "34",
				"codigoInteresadoMod", otro, "consentimiento", "0").execute());
	}

	public void testAdjuntarDocumentoVacio() throws Exception {
		ActionProxy proxy = accion(NS + "adjuntarDocumento.action", "refdoc", "3", "tipoDocumentoSeleccionado", "3", "nombreDocumento", "vacio.pdf");
		accion(proxy).setDocumento(File.createTempFile("vacio", ".pdf"));
		assertEquals("error", proxy.execute());
		assertEquals("NO SE PUEDE ADJUNTAR UN DOCUMENTO VAC\u00cdO.", accion(proxy).getMensajeError());
		assertTrue(listarDocumentos().isEmpty());
	}
}
