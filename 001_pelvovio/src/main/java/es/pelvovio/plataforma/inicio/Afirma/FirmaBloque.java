package es.pelvovio.plataforma.inicio.Afirma;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.inicio.Afirma.webservices.firma.utils.Base64Coder;
import es.pelvovio.plataforma.inicio.Afirma.webservices.firma.utils.UtilsWebService;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.util.Resources;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;

/**
 * Stores a document in the Afirma custody service and runs phase 1 of the three-phase signature.
 * The result is a four-string array: hash, transaction id, Base64 content, custodied document id.
 */
public class FirmaBloque {

	
	private ILogService logService;

	
	/**
	 * Constructor
	 * 
	 * @param logService
	 */
	public FirmaBloque(ILogService logService){

		setLogService(logService);

	}

	/**
	 * Método que realiza la operación de custodiar un fichero en el servicio de Afirma
	 * 
	 * @param documentoSolicitud
	 * @return
	 * @throws ArchitectureException
	 */
	public String[] registrarSolicitud(IDocumento documentoSolicitud, String sistema, String procedimiento) throws ArchitectureException {
		
		
		//Se inicializa el vector que se devolverá con el resultado de la operación
		String[] result = new String[4];
		String protocolo = "https://";

		// Comprobamos si se debe firmar o no
	    if("1".equals(Resources.getPropiedad("usar_firma", sistema, procedimiento, false))){
	    	
			String idAplicacion = Resources.getPropiedad("ID_APLICACION_FIRMA", sistema, procedimiento, false);
			String servidorFirma = protocolo + Resources.getPropiedad("SERVIDOR_FIRMA", sistema, procedimiento, false) + "/afirmaws/services/"; 
			String firma3FWebServiceName = "AlmacenarDocumento";
			String hashAlgorithm = "SHA256";
			
			
			//Se leen las properties necesarias y, con ellas, se realiza la firma
			//De esta operación se devuelven 4 datos (hash, id de la transacción, contenido en Base64 e id del documento)
			try {
				//Propiedades fichero
				String fileName = "PT_WAND@_" + documentoSolicitud.getRefDocumento();
				String fileType = documentoSolicitud.getTipoMime();
				
				//Transformar el fichero front a fileContent
				Base64Coder contenidoB64 = new Base64Coder();
				InputStream contenido = documentoSolicitud.getContenido();
				byte[] contenidoFicheroSinCodificar;
				try {
					contenidoFicheroSinCodificar = IOUtils.toByteArray(contenido);
				} finally {
					IOUtils.closeQuietly(contenido);
				}
				// The same Base64 text goes into the custody request and into position 2 of the
				// result.
				byte[] contenidoFichero = contenidoB64.encodeBase64(contenidoFicheroSinCodificar);
				
				//Primera llamada: Servicio Web custodia de documento					
				Document custodyDocumentRequest = UtilsWebService.prepareCustodyDocumentRequest(idAplicacion, fileName, fileType, new String(contenidoFichero));
				
				// Each failed step is only logged. Positions not yet filled stay null and the
				// array is still returned.
				if (custodyDocumentRequest != null){
					String resultadoCustodia = UtilsWebService.launchRequest(servidorFirma, firma3FWebServiceName, custodyDocumentRequest,sistema,procedimiento);					
						
					if (resultadoCustodia != null){
						// The custody id feeds the phase 1 request and is returned in position 3.
						String docId = UtilsWebService.getInfoFromDocumentNode(resultadoCustodia, "idDocumento");

						//Segunda llamada: Servicio Web de Firma 3 Fases - Fases 1 y 2
						Document threePhasesUserSignatureF1Request = UtilsWebService.prepareThreePhasesUserSignatureF1Request(idAplicacion, docId, hashAlgorithm);
						
						if (threePhasesUserSignatureF1Request != null){
							String firmaUsuario3FasesF1 = "FirmaUsuario3FasesF1";
							String resultadoFirmaFase1 = UtilsWebService.launchRequest(servidorFirma, firmaUsuario3FasesF1, threePhasesUserSignatureF1Request,sistema,procedimiento);
							// The hash and transaction id come from the phase 1 response, not from
							// the custody call.
							result[0] = UtilsWebService.getInfoFromDocumentNode(resultadoFirmaFase1, "hash");
							result[1] = UtilsWebService.getInfoFromDocumentNode(resultadoFirmaFase1, "idTransaccion");																														
							result[2] = new String(contenidoFichero);
							result[3] = docId;
							
						}else{
							logService.crearLog("M.FirmarDocumento: Error en la peticion al Servicio Web de Firma de Fichero 3 Fases (Fases 1 y 2)");
						}
					}else{
						logService.crearLog("M.FirmarDocumento: Error en la respuesta del Servicio Web de custodia de documento");
					}
				}else{
					logService.crearLog("M.FirmarDocumento: Error en la peticion al Servicio Web de custodia de documento");
				}
				
			} catch(Exception e) {
				// An error reading the document or building the requests is logged and reaches the
				// caller as an ArchitectureException.
				logService.crearLog("M.FirmarDocumento: Error en el proceso de firma de documento");
				throw new ArchitectureException("M.FirmarDocumento: Error en el proceso de firma de documento", e);
			}
			
			
	    }else{
	    	//Si la propiedad que indica que se debe firmar no tiene el valor correcto
	    	//no se genera la firma
	    	String strNulo = null;
	    	result[0] = strNulo;
	    	result[1] = strNulo;
	    	result[2] = strNulo;
	    	result[3] = strNulo;
	    }
	    
		//Se devuelve el vector con el resultado de la operación
		//Posición 0: hash, 1: id de la transacción, 2: contenido en Base64, 3: id del documento custodiado
		return result;
	}
	
	/**
	 * @return el servicio de log
	 */
	public ILogService getLogService() {
	
		return logService;
	}
	
	/**
	 * @param logService el servicio de log a establecer
	 */
	public void setLogService(ILogService logService) {
	
		this.logService = logService;
	}
	
}
