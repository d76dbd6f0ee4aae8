package es.pelvovio.plataforma.inicio.Afirma.fachadaTickets;

import es.pelvovio.plataforma.inicio.Afirma.webservices.firma.utils.UtilsWebService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Clase Fachada que ofrece un conjunto de métodos
 * para la interaccion con la fachada de Tickets
 * de @firma, usando los servicios web codificados
 * en la clase utilsWebService de la plataforma.
 *
 */
public class FachadaTickets {

	/**
	 * Constante de logging.
	 */
	private static Logger logger = LogManager.getLogger(FachadaTickets.class);

	/**
	 * Obtención del Ticket.
	 * @param idSession id de sesión.
	 * @return String con identificador del ticket.
	 */
	public static String generarTicket(final String idSession, ISistema sistema) {

		// Returns null when the request document cannot be built or the service gives no response,
		// so callers must check the result.
		String idTicket = null;
		final String protocolo = "https://";
		String idAplicacion;
		final Document generarTicketRequest;
		String resultadoTicket;
		String servidorFirma;

        idAplicacion = Resources.getPropiedad("ID_APLICACION_FIRMA", sistema.getId().toString(), null, true);
		servidorFirma = protocolo + Resources.getPropiedad("SERVIDOR_FIRMA") + "/authentication/services/";

		generarTicketRequest = UtilsWebService.prepareGenerarTicketRequest(idAplicacion, idSession);

		if (generarTicketRequest != null) {
			resultadoTicket = UtilsWebService.launchRequest(servidorFirma, "GenerarTicket",
					"generateTicket", generarTicketRequest, null, null);
			if (resultadoTicket != null) {
				// The ticket id is read from the idTicket node of the response.
				idTicket = UtilsWebService.getInfoFromDocumentNode(resultadoTicket, "idTicket");
			} else {
				logger.error("Error en la respuesta del servicio web de obtención de ticket");
			}

		} else {
			logger.error("Error al invocar al servicio de obtención de ticket");
		}

		return idTicket;
	}


	/**
	 *
	 * @param request HttpServletRequest
	 * @return path completo.
	 */
	public static String getContextPathCompleto(final HttpServletRequest request) {
		final StringBuffer path = new StringBuffer(request.getScheme());
		path.append("://");
		path.append(request.getServerName());
		path.append(':');
		path.append(request.getServerPort());
		path.append(request.getContextPath());
		path.append('/');
		return path.toString();
	}

	/**
	 * Obtiene información de la validación del Ticket.
	 * @param idSession id de la sesión de la aplicación.
	 * @param idTicket id del ticket.
	 * @return String con información de la validación del Ticket. (valInfo).
	 */
	public static String obtenerInfoValidacionTicket(String idSession, String idTicket, ISistema sistema) {

		// Follows the same null-on-failure contract as generarTicket, using the same https
		// authentication endpoint.
		String valInfo = null;
		final String protocolo = "https://";
		String idAplicacion;
		final Document infoTicketRequest;
		String resultadoValidacionTicket;
		String servidorFirma;

		idAplicacion = Resources.getPropiedad("ID_APLICACION_FIRMA", sistema.getId().toString(), null, true);
		servidorFirma = protocolo + Resources.getPropiedad("SERVIDOR_FIRMA") + "/authentication/services/";

		infoTicketRequest = UtilsWebService.prepareObtenerValInfoTicketRequest(idAplicacion, idSession, idTicket);

		if (infoTicketRequest != null) {
			resultadoValidacionTicket = UtilsWebService.launchRequest(servidorFirma, "ObtenerInfoValidacionTicket",
					"getTicketValInfo", infoTicketRequest, null, null);
			if (resultadoValidacionTicket != null) {
				// The validation information is read from the valInfo node of the response.
				valInfo = UtilsWebService.getInfoFromDocumentNode(resultadoValidacionTicket, "valInfo");
			} else {
				logger.error("Error en la respuesta del servicio web de validacion de ticket");
			}

		} else {
			logger.error("Error al invocar al servicio de validacion de ticket");
		}

		return valInfo;

	}
}
