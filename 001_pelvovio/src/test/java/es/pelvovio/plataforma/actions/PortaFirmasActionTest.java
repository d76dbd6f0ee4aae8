package es.pelvovio.plataforma.actions;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.documentosAsociados.PruebaDocumentosExpediente;

public class PortaFirmasActionTest extends PruebaDocumentosExpediente {

	private PortaFirmasAction accion(ActionProxy proxy) {
		return (PortaFirmasAction) proxy.getAction();
	}

	public void testEnviarDocumentoAlPortafirmasYSeguirlo() throws Exception {
		String ref = adjuntarDocumento("oficio.pdf", pdf("Oficio")).getRefDocumento();
		ActionProxy apertura = accion("/portaFirmas/abrirPortaFirmas.action", "refdoc", ref);
		assertEquals("success_incorporado", apertura.execute());
		PortaFirmasAction datos = (PortaFirmasAction) apertura.getInvocation().getStack().peek();
		assertEquals("false", datos.getErrorDatosDoc());
		assertEquals("Documento para firma", datos.getAsunt());
		assertEquals("Garcia Lopez, Ana", datos.getRemit());
		assertTrue(datos.getTipoDoc().containsKey("OFICIO"));

		assertEquals("success", accion("/portaFirmas/enviarPortafirmasDocIncorporado.action", "selectmarcados", "TRAMITA1_TRAM01_DGT",
				"prioridadSeleccionada", "3", "tipoSeleccionado", "OFICIO", "asunt", "Firma del oficio", "petic", "Firme").execute());
		assertEquals("E", documento(ref).getEstado());
		assertEquals("PENDIENTE_FIRMA", listarDocumentos().get(0).getEstadoDocumento());

		ActionProxy motivo = accion("/portaFirmas/motivoPortaFirmas.action", "refdoc", ref);
		assertEquals("success", motivo.execute());
		assertTrue(accion(motivo).getMotivoDevuelto().startsWith("El motivo de devoluci"));
	}

	public void testTipoDeDocumentoDelPortafirmasNoValido() throws Exception {
		String ref = adjuntarDocumento("oficio.pdf", pdf("Oficio")).getRefDocumento();
		ejecutar("/portaFirmas/abrirPortaFirmas.action", "refdoc", ref);
		assertEquals("error", accion("/portaFirmas/enviarPortafirmasDocIncorporado.action", "selectmarcados", "",
				"prioridadSeleccionada", "3", "tipoSeleccionado", "NO_EXISTE").execute());
		assertEquals("T", documento(ref).getEstado());
	}
}
