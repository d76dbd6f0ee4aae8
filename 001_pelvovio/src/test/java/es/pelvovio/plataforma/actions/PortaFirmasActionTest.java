/*
 * Drives the signature-tray flow for an attached PDF through the Struts actions: attaching it,
 * opening the tray form with its reference, sending it for signature and reading the reason it was
 * returned. Each test reuses the reference from adjuntarDocumento across its calls, so the opening
 * action runs before the send action.
 */
package es.pelvovio.plataforma.actions;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.documentosAsociados.PruebaDocumentosExpediente;

public class PortaFirmasActionTest extends PruebaDocumentosExpediente {

	public void testEnviarDocumentoAlPortafirmasYSeguirlo() throws Exception {
		String ref = adjuntarDocumento("oficio.pdf", pdf("Oficio")).getRefDocumento();
		ActionProxy apertura = preparar("/portaFirmas/abrirPortaFirmas.action", sesion, "refdoc", ref);
		assertEquals("success_incorporado", ejecutar(apertura));
		// The action instance is taken from the top of the prepared proxy's value stack, so its
		// form data can be checked after execution.
		PortaFirmasAction datos = (PortaFirmasAction) apertura.getInvocation().getStack().peek();
		assertEquals("false", datos.getErrorDatosDoc());
		assertEquals("Documento para firma", datos.getAsunt());
		assertEquals("Garcia Lopez, Ana", datos.getRemit());
		assertTrue(datos.getTipoDoc().containsKey("OFICIO"));

		assertEquals("success", ejecutar("/portaFirmas/enviarPortafirmasDocIncorporado.action", "selectmarcados", "TRAMITA1_TRAM01_DGT",
				"prioridadSeleccionada", "3", "tipoSeleccionado", "OFICIO", "asunt", "Firma del oficio", "petic", "Firme"));
		// After a successful send the stored document state changes to E, while in the failing
		// case below it stays at T.
		assertEquals("E", documento(ref).getEstado());
		assertEquals("PENDIENTE_FIRMA", listarDocumentos().get(0).getEstadoDocumento());

		assertEquals("success", ejecutar("/portaFirmas/motivoPortaFirmas.action", "refdoc", ref));
		// The reason view fills getMotivoDevuelto, and the test only checks how the text begins.
		assertTrue(((PortaFirmasAction) accion).getMotivoDevuelto().startsWith("El motivo de devoluci"));
	}

	public void testTipoDeDocumentoDelPortafirmasNoValido() throws Exception {
		String ref = adjuntarDocumento("oficio.pdf", pdf("Oficio")).getRefDocumento();
		ejecutar("/portaFirmas/abrirPortaFirmas.action", "refdoc", ref);
		// An unknown document type sent with no recipient selected yields error, and the document
		// is not sent.
		assertEquals("error", ejecutar("/portaFirmas/enviarPortafirmasDocIncorporado.action", "selectmarcados", "",
				"prioridadSeleccionada", "3", "tipoSeleccionado", "NO_EXISTE"));
		assertEquals("T", documento(ref).getEstado());
	}
}
