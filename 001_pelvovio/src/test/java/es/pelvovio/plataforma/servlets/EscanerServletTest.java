/*
 * Drives EscanerServlet the way the scanning client does. A CTRL_INICIO_PDF control message
 * carrying a file name opens a document in the session, and each following body is a page image.
 * CTRL_FIN_PDF closes the document into a PDF and leaves its reference in refDocAdjuntado for the
 * attach action. Tests count pages with PdfReader and check that an image with no open document,
 * or a document with no pages, gives status 500. They also check that two sessions scanning
 * same-named documents keep their pages apart.
 */
package es.pelvovio.plataforma.servlets;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import es.pelvovio.plataforma.actions.modulos.documentosAsociados.PruebaDocumentosExpediente;
import es.pelvovio.plataforma.service.documentacion.IDocumento;

public class EscanerServletTest extends PruebaDocumentosExpediente {

	private EscanerServlet servlet;

	private int enviar(byte[] cuerpo) throws Exception {
		// Uses the session inherited from PruebaDocumentosExpediente.
		return enviar(sesion, cuerpo);
	}

	private int enviar(MockHttpSession sesion, byte[] cuerpo) throws Exception {
		// Built on the shared servlet context, the one the servlet was initialised with.
		MockHttpServletRequest peticion = new MockHttpServletRequest(contextoServlet(), "POST", "/EscanerServlet");
		peticion.setSession(sesion);
		peticion.setContent(cuerpo);
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		servlet.service(peticion, respuesta);
		// Only the status is returned: 200 when the servlet accepted the part, 500 when it failed.
		return respuesta.getStatus();
	}

	private static byte[] pagina() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 200x100 RGB image encoded as PNG is enough to make a valid page.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		servlet = new EscanerServlet();
		servlet.init(new MockServletConfig(contextoServlet(), "EscanerServlet"));
	}

	public void testPaginasEscaneadasSonUnPdfDelExpediente() throws Exception {
		// divEscanear must run first so the session holds document type 3. The scanned PDF then
		// gets that type's name, Documentacion aportada.
		ejecutar("/modulos/adjuntarDocumento/divEscanear.action", "tipoDocumentoSeleccionado", "3");
		assertEquals(200, enviar("CTRL_INICIO_PDF:escritura:4".getBytes()));
		assertEquals(200, enviar(pagina()));
		assertEquals(200, enviar(pagina()));
		assertEquals(200, enviar("CTRL_FIN_PDF".getBytes()));

		String ref = (String) sesion.getAttribute("refDocAdjuntado");
		IDocumento doc = documento(ref);
		// The file name from the control message gets a .pdf extension.
		assertEquals("escritura.pdf", doc.getNombreFichero());
		assertEquals("Documentacion aportada", doc.getTipoDocumento().getNombre());
		assertEquals(2, new com.lowagie.text.pdf.PdfReader(IOUtils.toByteArray(doc.getContenido())).getNumberOfPages());

		// Attaching consumes the scanned reference: the action returns compulsar and the attribute
		// is removed.
		assertEquals("compulsar", ejecutar("/modulos/adjuntarDocumento/adjuntarDocumento.action", "tipoDocumentoSeleccionado", "3"));
		assertNull(sesion.getAttribute("refDocAdjuntado"));
	}

	public void testEscaneoDelBloqueEsUnSoloDocumento() throws Exception {
		ejecutar("/modulos/documentosPermitidos/divEscanear.action", "refdoc", "3", "tipoDocumentoSeleccionado", "3");
		assertEquals(200, enviar("CTRL_INICIO_PDF:bloque:4".getBytes()));
		assertEquals(200, enviar(pagina()));
		assertEquals(200, enviar("CTRL_FIN_PDF".getBytes()));
		assertEquals("compulsar", ejecutar("/modulos/documentosPermitidos/adjuntarDocumento.action", "refdoc", "3", "tipoDocumentoSeleccionado", "3"));
		assertEquals(1, listarDocumentos().size());
	}

	public void testImagenSinDocumentoAbiertoYFicheroVacio() throws Exception {
		// Text with no open document fails. Opening and at once closing a document with no pages
		// also fails and leaves no reference.
		assertEquals(500, enviar("no es una imagen".getBytes()));
		assertEquals(200, enviar("CTRL_INICIO_PDF:vacio:4".getBytes()));
		assertEquals(500, enviar("CTRL_FIN_PDF".getBytes()));
		assertNull(sesion.getAttribute("refDocAdjuntado"));
	}

	/** Dos usuarios escanean a la vez un documento del mismo nombre: cada uno adjunta solo sus paginas. */
	public void testDosEscaneosALaVez() throws Exception {
		MockHttpSession otra = sesionTramitador();
		abrirExpediente(otra);
		ejecutar("/modulos/adjuntarDocumento/divEscanear.action", "tipoDocumentoSeleccionado", "3");
		ejecutar("/modulos/adjuntarDocumento/divEscanear.action", otra, "tipoDocumentoSeleccionado", "3");
		// Messages from the two sessions are interleaved: one page for the first session and two
		// for the other.
		assertEquals(200, enviar("CTRL_INICIO_PDF:escritura:4".getBytes()));
		assertEquals(200, enviar(otra, "CTRL_INICIO_PDF:escritura:4".getBytes()));
		assertEquals(200, enviar(pagina()));
		assertEquals(200, enviar(otra, pagina()));
		assertEquals(200, enviar(otra, pagina()));
		assertEquals(200, enviar("CTRL_FIN_PDF".getBytes()));
		assertEquals(200, enviar(otra, "CTRL_FIN_PDF".getBytes()));

		IDocumento doc = documento((String) sesion.getAttribute("refDocAdjuntado"));
		assertEquals(1, new com.lowagie.text.pdf.PdfReader(IOUtils.toByteArray(doc.getContenido())).getNumberOfPages());
		doc = documento((String) otra.getAttribute("refDocAdjuntado"));
		assertEquals(2, new com.lowagie.text.pdf.PdfReader(IOUtils.toByteArray(doc.getContenido())).getNumberOfPages());
	}
}
