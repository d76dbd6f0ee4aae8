package es.pelvovio.plataforma.inicio.Afirma;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.inicio.Afirma.webservices.firma.utils.Base64Coder;
import es.pelvovio.plataforma.inicio.Afirma.webservices.firma.utils.UtilsWebService;
import es.pelvovio.plataforma.util.Resources;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class FirmaServidor {

	protected static Logger logger = LogManager.getLogger(FirmaServidor.class);

	/**
	 * Registrar el documento de solicitud en la plataforma de firma
	 * 
	 * @param documentoSolicitud
	 *            Documento electronico a firmar
	 * @param sistema
	 *            Codigo del sistema.
	 * @param procedimiento
	 *            Codigo del procedimiento.
	 * @param refExpediente
	 *            Referencia del expediente al que pertenece el documento.
	 * @return 0 - hash del fichero. 1 - idTransaccion. 2 - contenido del
	 *         documento en base64 3 - id del fichero custodiado en @firma.
	 */
	public static String[] registrarSolicitud(InputStream documentoSolicitud, String sistema, String procedimiento,
			String refExpediente) throws ArchitectureException {
		String[] result = new String[4];
		// Lectura del fichero .properties
		String protocolo = "https://";
		if ("1".equals(Resources.getPropiedad("usar_firma", sistema, procedimiento, true))) {
			String idAplicacion = Resources.getPropiedad("ID_APLICACION_FIRMA", sistema, procedimiento, true);
			String servidorFirma = protocolo + Resources.getPropiedad("SERVIDOR_FIRMA", sistema, procedimiento, true)
					+ "/afirmaws/services/";

			String firma3FWebServiceName = "AlmacenarDocumento";

			String hashAlgorithm = "SHA256";

			try {
				// Nombre fichero
				String fileName = "PT_WAND@_" + refExpediente;
				// Tipo fichero
				String fileType = "application/pdf";
				// Se codifica el contenido del fichero en Base64
				Base64Coder contenidoB64 = new Base64Coder();
				byte[] contenidoFicheroSinCodificar = IOUtils.toByteArray(documentoSolicitud);
				byte[] contenidoFichero = contenidoB64.encodeBase64(contenidoFicheroSinCodificar);
				// Se obtiene la peticion para custodiar el documento
				Document custodyDocumentRequest = UtilsWebService.prepareCustodyDocumentRequest(idAplicacion, fileName,
						fileType, new String(contenidoFichero));
				if (custodyDocumentRequest != null) {
					// Llamada al Servicio Web de custodiar el documento
					String resultadoCustodia = UtilsWebService.launchRequest(servidorFirma, firma3FWebServiceName,
							custodyDocumentRequest, sistema, procedimiento);
					// Se comprueba si la llamada al Servicio Web de custodiar el documento se
					// ha realizado correctamente
					if (resultadoCustodia != null) {

						String docId = UtilsWebService.getInfoFromDocumentNode(resultadoCustodia, "idDocumento");

						// Se obtiene la peticion de FirmaFichero 3 Fases (Fases 1 y 2)
						Document threePhasesUserSignatureF1Request = UtilsWebService
								.prepareThreePhasesUserSignatureF1Request(idAplicacion, docId, hashAlgorithm);
						if (threePhasesUserSignatureF1Request != null) {
							// LLamada al Servicio Web de FirmaFichero 3 Fases (Fases 1 y 2)
							String firmaUsuario3FasesF1 = "FirmaUsuario3FasesF1";
							String resultadoFirmaFase1 = UtilsWebService.launchRequest(servidorFirma,
									firmaUsuario3FasesF1, threePhasesUserSignatureF1Request, sistema, procedimiento);

							// Se obtiene el hash
							result[0] = UtilsWebService.getInfoFromDocumentNode(resultadoFirmaFase1, "hash");
							// Se obtiene el idtransaccion
							result[1] = UtilsWebService.getInfoFromDocumentNode(resultadoFirmaFase1, "idTransaccion");
							// Documento codificado en Base64
							result[2] = new String(contenidoFichero);
							result[3] = docId;
						} else {
							// Mensaje de Error
							logger.error(
									"M.FirmarDocumento: " + "Error en la peticion al Servicio Web de Firma de Fichero 3 Fases (Fases 1 y 2)");
						}
					} else {
						logger.error("M.FirmarDocumento: " + "Error en la respuesta del Servicio Web de custodia de documento");
					}
				} else {
					logger.error("M.FirmarDocumento: " + "Error en la peticion al Servicio Web de custodia de documento");
				}
			} catch (Exception e) {
				logger.error("M.FirmarDocumento: " + "Error en el proceso de firma de documento", e);
				throw new ArchitectureException("M.FirmarDocumento: " + "Error en el proceso de firma de documento", e);
			}
		} else {
			String strNulo = null;
			result[0] = strNulo;
			result[1] = strNulo;
			result[2] = strNulo;
			result[3] = strNulo;
		}

		return result;

	}

	/**
	 * Firma en servidor el documento custodiado
	 * 
	 * @param idDocCustodia
	 *            Identificador del documento en custodia
	 * @param aliasCertificadoServidor
	 *            Alias del certificado usado para firmar
	 * @param sistema
	 *            Codigo del sistema de la aplicaci&oacute;n.
	 * @param procedimiento
	 *            Codigo del procedimiento de la aplicaci&oacute;n.
	 * @return Firma electronica devuelta por el WebService, o null si se ha
	 *         producido un error.
	 */
	public static String firmaServidor(String idDocCustodia, String aliasCertificadoServidor, String sistema,
			String procedimiento) {
		String result = null;
		String signatureFormat = "CMS";
		String hashAlgoritms = "SHA256";

		// Lectura del fichero .properties
		String protocolo = "https://";
		String nombrePeticion = "FirmaServidor";
		String idAplicacion = Resources.getPropiedad("ID_APLICACION_FIRMA", sistema, procedimiento, true);
		String servidorFirma = protocolo + Resources.getPropiedad("SERVIDOR_FIRMA", sistema, procedimiento, true)
				+ "/afirmaws/services/";

		Document firmaServidor = UtilsWebService.prepareServerSignatureRequest(idAplicacion, idDocCustodia,
				aliasCertificadoServidor, hashAlgoritms, signatureFormat);

		if (firmaServidor != null) {
			String resultadoFirmaServidor = UtilsWebService.launchRequest(servidorFirma, nombrePeticion, firmaServidor,
					sistema, procedimiento);
			if (resultadoFirmaServidor != null) {
				result = UtilsWebService.getInfoFromDocumentNode(resultadoFirmaServidor, "firmaElectronica");
			}
		} else {
			logger.error("Se ha producido un error en el Web Service de FirmaServidor");
		}

		return result;

	}

}
