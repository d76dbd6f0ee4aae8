/*
 * Covers sending an attached document to the registry: opening the registry form, submitting it
 * with origin and destination bodies, and checking the resulting registration data and the stamped
 * PDF. Each test attaches a fresh document and reuses its reference across the open, send and view
 * calls. The registration is read back from the stored document through getRegistroDocumento.
 */
package es.pelvovio.plataforma.actions;

import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.actions.modulos.documentosAsociados.PruebaDocumentosExpediente;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;

public class RegistroActionTest extends PruebaDocumentosExpediente {

	public void testRegistrarDocumentoYVerloSellado() throws Exception {
		String ref = adjuntarDocumento("notificacion.pdf", pdf("Notificacion")).getRefDocumento();
		ActionProxy apertura = preparar("/registro/abrirRegistro.action", sesion, "refdoc", ref);
		assertEquals("success", ejecutar(apertura));
		// The form state is read from the prepared proxy's value stack, where the open action
		// itself is the object on top.
		RegistroAction datos = (RegistroAction) apertura.getInvocation().getStack().peek();
		assertEquals("GEN", datos.getAsunt());
		assertEquals("DGT01", datos.getListaOrganismosOrigen().get(0).getIDAries());

		assertEquals("success", ejecutar("/registro/enviarRegistro.action", "tipoDestinatario", "A",
				"codigoOrganismoDestino", "SRG01", "codigoOrganismoOrigen", "DGT01"));
		IRegistroDocumento registro = documento(ref).getRegistroDocumento();
		// The send step must have assigned an output registration number, which the stamped PDF is
		// checked against below.
		assertNotNull(registro.getNumeroRegistroSalida());
		assertEquals("SRG01", registro.getDestinatario());

		assertEquals("success", ejecutar("/modulos/documentosAsociados/verDocumentoFirmadoYRegistrado.action", "refdoc", ref));
		// The stamped PDF is taken from the mock response bytes, and its extracted text must
		// contain the output registration number from the send step.
		String texto = textoPdf(response.getContentAsByteArray());
		assertTrue(texto, texto.contains(registro.getNumeroRegistroSalida()));
	}

	public void testSinOrganismoDestinoLaAdministracionTomaElDestinoConfigurado() throws Exception {
		String ref = adjuntarDocumento("resolucion.pdf", pdf("Resolucion")).getRefDocumento();
		assertEquals("success", ejecutar("/registro/abrirRegistro.action", "refdoc", ref));
		// No codigoOrganismoDestino is sent here, yet the destination still ends up as SRG01, the
		// same body the first test passes explicitly.
		assertEquals("success", ejecutar("/registro/enviarRegistro.action", "tipoDestinatario", "A",
				"codigoOrganismoOrigen", "DGT01"));
		assertEquals("SRG01", documento(ref).getRegistroDocumento().getDestinatario());
	}

	public void testSiNoSeGuardanLosDatosDelRegistroEnElDocumentoNoSeDaPorRegistrado() throws Exception {
		String ref = adjuntarDocumento("oficio.pdf", pdf("Oficio")).getRefDocumento();
		assertEquals("success", ejecutar("/registro/abrirRegistro.action", "refdoc", ref));
		// Without tipoDestinatario the send returns error, which the test name ties to the
		// registry data not being saved on the document.
		assertEquals("error", ejecutar("/registro/enviarRegistro.action", "codigoOrganismoDestino", "SRG01",
				"codigoOrganismoOrigen", "DGT01"));
	}

	public void testDestinatarioDelRegistro() throws Exception {
		assertEquals("Interesados", ejecutar("/registro/actualizarDestinatario.action", "tipoDestinatario", "I"));
		assertEquals("Otro", ejecutar("/registro/actualizarDestinatario.action", "tipoDestinatario", "O"));
		assertEquals("success", ejecutar("/registro/actualizarDestinatario.action", "tipoDestinatario", "X"));
	}
}
