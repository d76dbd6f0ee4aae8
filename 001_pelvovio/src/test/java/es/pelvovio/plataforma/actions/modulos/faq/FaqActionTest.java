package es.pelvovio.plataforma.actions.modulos.faq;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.PruebaConsulta;

/**
 * Documento de preguntas frecuentes (C11): la accion envia el PDF de RUTA_DOCUMENTO_FAQ.
 */
public class FaqActionTest extends PruebaConsulta {

	public void testEnviaElPdfDeLaRutaConfiguradaYSinElDaError() throws Exception {
		File faq = new File("target/plataforma/documentos/faq.pdf");
		String anterior = cambiarPropiedad("RUTA_DOCUMENTO_FAQ", faq.toURI().toString());
		try {
			assertEquals("success", ejecutar("/modulos/faq/iniciarFaq.action", sesionTramitador()));
			assertEquals("application/pdf", response.getContentType());
			assertTrue(Arrays.equals(FileUtils.readFileToByteArray(faq), response.getContentAsByteArray()));

			cambiarPropiedad("RUTA_DOCUMENTO_FAQ", new File("target/no-existe.pdf").toURI().toString());
			assertEquals("error", ejecutar("/modulos/faq/iniciarFaq.action", sesionTramitador()));
			assertEquals("true", ((FaqAction) accion).getErrorObtenerFichero());
		} finally {
			cambiarPropiedad("RUTA_DOCUMENTO_FAQ", anterior);
		}
	}

	public void testLasPreguntasNoVisiblesParaElUsuarioDanAccesoDenegado() throws Exception {
		initServletMockObjects();
		ActionProxy proxy = getActionProxy("/modulos/faq/iniciarFaq.action");
		Map<String, String> visibles = new HashMap<String, String>();
		visibles.put("mensajes", "visible");
		request.getSession().setAttribute("listaModulosNoPortletVisibles", visibles);
		assertEquals("AccessError", proxy.execute());
	}
}
