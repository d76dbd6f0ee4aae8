package es.pelvovio.plataforma.actions;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.documentosAsociados.PruebaDocumentosExpediente;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;

public class RegistroActionTest extends PruebaDocumentosExpediente {

	public void testRegistrarDocumentoYVerloSellado() throws Exception {
		String ref = adjuntarDocumento("notificacion.pdf", pdf("Notificacion")).getRefDocumento();
		ActionProxy apertura = accion("/registro/abrirRegistro.action", "refdoc", ref);
		assertEquals("success", apertura.execute());
		RegistroAction datos = (RegistroAction) apertura.getInvocation().getStack().peek();
		assertEquals("GEN", datos.getAsunt());
		assertEquals("DGT01", datos.getListaOrganismosOrigen().get(0).getIDAries());

		assertEquals("success", accion("/registro/enviarRegistro.action", "tipoDestinatario", "A",
				"codigoOrganismoDestino", "SRG01", "codigoOrganismoOrigen", "DGT01").execute());
		IRegistroDocumento registro = documento(ref).getRegistroDocumento();
		assertNotNull(registro.getNumeroRegistroSalida());
		assertEquals("SRG01", registro.getDestinatario());

		response.reset();
		assertEquals("success", accion("/modulos/documentosAsociados/verDocumentoFirmadoYRegistrado.action", "refdoc", ref).execute());
		String texto = textoPdf(response.getContentAsByteArray());
		assertTrue(texto, texto.contains(registro.getNumeroRegistroSalida()));
	}

	public void testDestinatarioDelRegistro() throws Exception {
		assertEquals("Interesados", accion("/registro/actualizarDestinatario.action", "tipoDestinatario", "I").execute());
		assertEquals("Otro", accion("/registro/actualizarDestinatario.action", "tipoDestinatario", "O").execute());
		assertEquals("success", accion("/registro/actualizarDestinatario.action", "tipoDestinatario", "X").execute());
	}
}
