/*
 * Checks that the FAQ action sends the PDF at the configured RUTA_DOCUMENTO_FAQ as the response
 * body, returns error with the errorObtenerFichero flag set when that file does not exist, and
 * denies access when the FAQ module is not among those visible in the session.
 */
package es.pelvovio.plataforma.actions.modulos.faq;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.springframework.mock.web.MockHttpSession;

import es.pelvovio.plataforma.PruebaAccion;

/**
 * Documento de preguntas frecuentes (C11): la accion envia el PDF de RUTA_DOCUMENTO_FAQ.
 */
public class FaqActionTest extends PruebaAccion {

	public void testEnviaElPdfDeLaRutaConfiguradaYSinElDaError() throws Exception {
		File faq = new File("target/plataforma/documentos/faq.pdf");
		// The path is given as a file URI; the previous value comes back in the finally block.
		String anterior = configurar("RUTA_DOCUMENTO_FAQ", faq.toURI().toString());
		try {
			assertEquals("success", ejecutar("/modulos/faq/iniciarFaq.action", sesionTramitador()));
			assertEquals("application/pdf", response.getContentType());
			// The body must match the file byte for byte.
			assertTrue(Arrays.equals(FileUtils.readFileToByteArray(faq), response.getContentAsByteArray()));

			configurar("RUTA_DOCUMENTO_FAQ", new File("target/no-existe.pdf").toURI().toString());
			assertEquals("error", ejecutar("/modulos/faq/iniciarFaq.action", sesionTramitador()));
			// The flag is the string true, not a boolean.
			assertEquals("true", ((FaqAction) accion).getErrorObtenerFichero());
		} finally {
			configurar("RUTA_DOCUMENTO_FAQ", anterior);
		}
	}

	public void testLasPreguntasNoVisiblesParaElUsuarioDanAccesoDenegado() throws Exception {
		MockHttpSession sesion = new MockHttpSession();
		// The visible-modules map holds only mensajes, so the FAQ module is not visible and the
		// action answers AccessError.
		sesion.setAttribute("listaModulosNoPortletVisibles", Collections.singletonMap("mensajes", "visible"));
		assertEquals("AccessError", ejecutar("/modulos/faq/iniciarFaq.action", sesion));
	}
}
