package es.pelvovio.plataforma.actions.modulos.adjuntarDocumento;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.documentosAsociados.DocumentosAsociadosExpedienteAction;
import es.pelvovio.plataforma.actions.modulos.documentosAsociados.PruebaDocumentosExpediente;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;

public class AdjuntarDocumentoActionTest extends PruebaDocumentosExpediente {

	private static final String NS = "/modulos/adjuntarDocumento/";

	private AdjuntarDocumentoAction accion(ActionProxy proxy) {
		return (AdjuntarDocumentoAction) proxy.getAction();
	}

	/** Sube un fichero como documento del tipo dado con los datos de registro de entrada. */
	private ActionProxy adjuntar(String tipo, byte[] contenido, String compulsa) throws Exception {
		File fichero = File.createTempFile("adjunto", ".pdf");
		FileUtils.writeByteArrayToFile(fichero, contenido);
		ActionProxy proxy = accion(NS + "adjuntarDocumento.action", "tipoDocumentoSeleccionado", tipo, "nombreDocumento", "escritura.pdf",
				"comentario", "Escritura", "fechaEntrada", "01/02/2024", "regEntrada", "E-1", "unidadOrg", "SRG01", "compulsa", compulsa);
		accion(proxy).setDocumento(fichero);
		return proxy;
	}

	public void testAdjuntarDocumentoConSuRegistroDeEntrada() throws Exception {
		AdjuntarDocumentoAction formulario = accion(ejecutar(NS + "mostrarFormularioSubida.action"));
		assertEquals("NO DEFINIDO", formulario.getListaTiposDocumentos().get("30"));
		assertEquals("Documentacion aportada", formulario.getListaTiposDocumentos().get("3"));

		assertEquals("success", adjuntar("30", pdf("Escritura de propiedad"), "false").execute());
		IDocumento doc = documento(listarDocumentos().get(0).getDocumento().getRefDocumento());
		assertEquals("escritura.pdf", doc.getNombreFichero());
		IRegistroDocumento registro = doc.getRegistroDocumento();
		assertEquals("E-1", registro.getNumeroRegistroEntrada());
		assertEquals("SRG01", registro.getOficinaEntrada());
	}

	public void testAdjuntarYCompulsar() throws Exception {
		byte[] contenido = pdf("Escritura de propiedad");
		ActionProxy adjunto = adjuntar("3", contenido, "true");
		assertEquals("compulsar", adjunto.execute());
		String ref = accion(adjunto).getRefdoc();

		ActionProxy inicio = accion("/modulos/documentosAsociados/iniciarCompulsa.action", "refdoc", ref);
		assertEquals("success", inicio.execute());
		String huella = ((DocumentosAsociadosExpedienteAction) inicio.getAction()).getHashDoc();
		String[] certificadoYFirma = certificadoYFirma(contenido);
		assertEquals("success", accion("/modulos/documentosAsociados/compulsarDocumento.action", "refdoc", ref, "hashDoc", huella,
				"certificado64", certificadoYFirma[0], "firma64", certificadoYFirma[1]).execute());
		assertEquals("F", documento(ref).getEstado());

		response.reset();
		assertEquals("success", accion("/modulos/documentosAsociados/verDocumentoIncorporadoYCompulsado.action", "refdoc", ref).execute());
		String texto = textoPdf(response.getContentAsByteArray());
		assertTrue(texto, texto.contains("FIRMADO POR: Ana Garcia Lopez"));
	}

	public void testCompulsaDeUnTipoSinFirmaYFirmaQueNoCorresponde() throws Exception {
		assertEquals("mensajeNoIncorpora", adjuntar("30", pdf("Nota"), "true").execute());
		assertTrue(listarDocumentos().isEmpty());

		ActionProxy adjunto = adjuntar("3", pdf("Escritura"), "true");
		assertEquals("compulsar", adjunto.execute());
		String ref = accion(adjunto).getRefdoc();
		ActionProxy inicio = accion("/modulos/documentosAsociados/iniciarCompulsa.action", "refdoc", ref);
		inicio.execute();
		String[] otraFirma = certificadoYFirma(pdf("Otro documento"));
		assertEquals("error", accion("/modulos/documentosAsociados/compulsarDocumento.action", "refdoc", ref,
				"hashDoc", ((DocumentosAsociadosExpedienteAction) inicio.getAction()).getHashDoc(),
				"certificado64", otraFirma[0], "firma64", otraFirma[1]).execute());
		assertEquals("T", documento(ref).getEstado());
	}
}
