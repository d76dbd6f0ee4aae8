/*
 * Exercises the notification of a document of the current case file to its interested parties.
 * setUp opens a file, creates a party, adds a text document and links that party to the document,
 * so each test starts with one document and one linked party. The main test lists the parties,
 * loads the document's parties, sends the notification and counts the stored notifications through
 * the service. Another test checks that a blank subject and text return input with both messages.
 * The last test attaches a stream as an undefined document and reads its content back.
 */
package es.pelvovio.plataforma.actions.modulos.notificaciones;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.plataforma.documentacion.DocumentoFichero;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.notificacion.INotificacionService;

import java.io.ByteArrayInputStream;

import org.apache.commons.io.IOUtils;

import trewa.bd.trapi.trapiui.tpo.TrNotificacionInteresado;

/**
 * Notificacion de un documento del expediente en curso a sus interesados.
 */
public class NotificacionesActionTest extends PruebaTramitador {

	/**
	 * Namespace prefix shared by the notification actions used below.
	 */
	private static final String NOTIFICACIONES = "/modulos/notificaciones/";

	private IExpediente expediente;
	private IDocumento documento;
	/**
	 * Identifier of the party created in setUp; the tests use it as the key of the party map and
	 * expect it in the success message.
	 */
	private String nif;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		expediente = abrirExpediente(sesion);
		nif = nif();
		String interesado = interesado(sesion, nif, "Rosa", "1");
		IDocumentacionService documentacion = servicio(sesion, "documentacionService");
		// The document is built from an in-memory stream and a file name, so no file on disk is
		// involved.
		documento = documentacion.incorporarDocumento(expediente,
				new DocumentoFichero(new ByteArrayInputStream("Solicitud de licencia".getBytes()), "solicitud.txt"), "3", "Solicitud");
		// The party is looked up by the value interesado returned, and its first match is linked
		// to the document; notificarDocumentoInteresado later lists this link.
		IGestionInteresadosService interesados = (IGestionInteresadosService) contexto().getBean("gestionInteresadosService");
		((IGestionInteresadosDocumentoService) contexto().getBean("gestionInteresadosDocumentosService")).insertarInteresadosDocumento(
				expediente, documento.getRefDocumento(), interesados.obtenerInteresados(interesado).get(0));
	}

	public void testNotificarElDocumentoASusInteresados() throws Exception {
		ejecutar(NOTIFICACIONES + "mostrarInteresados.action");
		// The party map is keyed by identifier.
		assertEquals("Rosa Lopez (Vega)", ((NotificacionesAction) accion).getListaInteresados().get(nif));
		ejecutar(NOTIFICACIONES + "notificarDocumentoInteresado.action", "refdoc", documento.getRefDocumento());
		assertEquals(nif, ((IInteresadoDocumento) ((NotificacionesAction) accion).getListaInteresadosDocumento().get(0))
				.getIdentificador());

		assertEquals("success", ejecutar(NOTIFICACIONES + "enviarNotificacion.action", "refdoc", documento.getRefDocumento(), "asunto",
				"Licencia de obra", "texto", "Se le notifica la solicitud"));
		assertEquals("Se ha realizado la notificación para el usuario: " + nif, ((NotificacionesAction) accion).getMensajeError());
		// Queries the service directly with a null third argument and expects exactly one
		// notification for the document after the single send above.
		TrNotificacionInteresado[] notificaciones = ((INotificacionService) contexto().getBean("notificacionService"))
				.obtenerNotificacionesInteresados(documento, expediente, null);
		assertEquals(1, notificaciones.length);
	}

	public void testAsuntoYTextoObligatorios() throws Exception {
		// A subject that is only a space is rejected just like the empty text.
		assertEquals("input", ejecutar(NOTIFICACIONES + "enviarNotificacion.action", "refdoc", documento.getRefDocumento(), "asunto", " ",
				"texto", ""));
		NotificacionesAction accion = (NotificacionesAction) this.accion;
		// Both messages come in one string joined by a newline, subject first.
		assertEquals("El campo asunto es obligatorio.\nEl campo texto es obligatorio.", accion.getMensajeError());
		// Even when validation fails, the document's party list is loaded and holds the one party
		// linked in setUp.
		assertEquals(1, accion.getListaInteresadosDocumento().size());
	}

	/** Un documento recibido como stream se adjunta al expediente como documento no definido, con su contenido. */
	public void testAdjuntarDocumentoRecibidoComoStream() throws Exception {
		IDocumentacionService documentacion = servicio(sesion, "documentacionService");
		IDocumento adjunto = documentacion.adjuntarDocumentoExistenteNoDef(expediente,
				new DocumentoFichero(new ByteArrayInputStream("Plano de la obra".getBytes()), "plano.txt"), "Plano", usuario().getFaseActual(), false);
		// Reads the stored content back as bytes and compares it with the original text; both
		// conversions use the platform default charset.
		assertEquals("Plano de la obra", new String(IOUtils.toByteArray(adjunto.getContenido())));
	}
}
