package es.pelvovio.plataforma.inicio.Afirma;

import es.pelvovio.afirma.client.AfirmaClient;
import es.pelvovio.afirma.client.AfirmaClientImpl;
import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.beans.VerifyCertificateResponse;
import es.pelvovio.afirma.client.beans.VerifySignatureResponse;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Wraps AfirmaClient operations for a system. Each call builds a new client from that system's
 * properties.
 */
public class FirmaDSSClient {

    static private Logger logger = LogManager.getLogger(FirmaDSSClient.class);

    /**
     *
     * @param hash
     * @param sign
     * @param sistema
     * @return
     * @throws BusinessException
     */
    public Object[] dssAfirmaUpgrade(String hash, String sign, ISistema sistema) throws BusinessException {
        // Variable para almacenar la respuesta (sellado de tiempo, ID de transacción, firma actualizada).
        Object[] response = null;

        // Every exception below, including the BusinessExceptions thrown on purpose, ends in the
        // catch at the end. It is rethrown wrapped, with the specific message kept as the cause.
        try {
            //Se obtiene un cliente afirma configurado
            Properties afirmaProperties = IntegracionAfirma.inicializarClienteFirma(sistema);      							
            // The configuration depends on the system, so the client is built per call rather than
            // shared.
            AfirmaClient afirmaClient = new AfirmaClientImpl(new AfirmaConfiguration().configure(afirmaProperties));

            //Llamada al método del cliente de la plataforma
            VerifySignatureResponse vsr = afirmaClient.dssAfirmaUpgrade(sign, AfirmaClient.SignatureType.CAdES, AfirmaClient.XmlSignatureMode.ENVELOPING, AfirmaClient.SignatureForm.T);

            //Si no se recibe respuesta
            if (vsr == null) {
                logger.error("registrarFirma - Se ha recibido una respuesta nula en el registro de la firma.");
                throw new BusinessException("registrarFirma - Se ha recibido una respuesta nula en el registro de la firma.");
            } else if (vsr.getResultMessage().contains("RequesterError")) {
                //Si el mensaje de resultado indica un error en la petición
                String msg = "registrarFirma - Se ha producido un error en el proceso de actualización de firma. " + vsr.getResultMessage();
                // Only a result message containing "RequesterError" counts as a failed upgrade. A
                // null result message also ends in the catch below.
                logger.error(msg);
                throw new BusinessException(msg);
            } else {
                //Se recupera y valida la firma generada.
                VerifySignatureResponse verifyResponse = afirmaClient.dssAfirmaVerify(vsr.getUpgradedSignature(), null, hash);

                //Se recupera el resultado de la validación de la firma update para realizar comprobaciones
                if (!"La firma es valida".equals(verifyResponse.getResultMessage())) {
                    // Only this exact message text is accepted. Any other wording fails, even a
                    // positive one. The upgraded signature is checked against the caller's hash.
                    logger.error("registrarFirma - No se ha podido validar la firma del documento.");
                    throw new BusinessException("registrarFirma - No se ha podido validar la firma del documento.");
                }

                // Layout: 0 time stamp (may be null), 1 archive identifier, 2 upgraded signature
                // bytes. getBytes() uses the platform default charset.
                response = new Object[3];

                //Si la firma update es correcta se guardan los datos de la misma
                response[0] = verifyResponse.getSignatureTimeStamp(); //Date Time Stamp
                response[1] = vsr.getArchiveIdentifier(); //ID de transaccion
                response[2] = vsr.getUpgradedSignature().getBytes();  //Firma de update en sí
                //Se comprueba el dato sobre el ID de la transacción (para guardar el registro de firma).

            if(StringUtils.isBlank((String)response[1])){
                // Blank covers null, empty and whitespace-only ids. Without an id the signature
                // record cannot be saved, so the call fails.
                logger.error("registrarFirma - No se ha podido recuperar el ID de transacción de la firma.");
                throw new BusinessException("registrarFirma - No se ha podido recuperar el ID de transacción de la firma.");
            }

            //Se comprueba la validez del sellado de tiempo. Si no se ha recuperado el sellado de tiempo, se deja "en blanco"
            if (response[0] == null) {
                // A missing time stamp does not fail the call. The array is returned with null in
                // position 0.
                logger.warn("registrarFirma - No se ha podido recuperar el sellado de tiempo de la firma.");
            }
        }

        } catch (Exception ex) {
            logger.error(ex);
            throw new BusinessException("Error en la operación dssAfirmaUpgrade", ex);
        }

        //Se devuelve el vector con la respuesta de la operación.
        return response;
    }

    /**
    *
    * @param certificate
    * @param sistema
    * @return
    * @throws BusinessException
    */
   public String dssAfirmaVerifyCertificate(String certificate, ISistema sistema) throws BusinessException {
       // Variable para almacenar la respuesta.
       String nifResponsable = null;

       try {
           //Se obtiene un cliente afirma configurado
           Properties afirmaProperties = IntegracionAfirma.inicializarClienteFirma(sistema);
           AfirmaClient afirmaClient = new AfirmaClientImpl(new AfirmaConfiguration().configure(afirmaProperties));

           //Llamada al método del cliente de la plataforma
           VerifyCertificateResponse vcr = afirmaClient.dssAfirmaVerifyCertificate(certificate);

           //Si no se recibe respuesta
           if (vcr == null) {
               // A null response or a "RequesterError" message fails. Otherwise the value returned
               // is whatever mapearDatosCertificadoFirma derives from the certificate info list.
               logger.error("Se ha recibido una respuesta nula en el proceso de validación de certificado.");
               throw new BusinessException("Se ha recibido una respuesta nula en el proceso de validación de certificado.");
           } else if (vcr.getResultMessage().contains("RequesterError")) {
               //Si el mensaje de resultado indica un error en la petición
               String msg = "registrarFirma - Se ha producido un error en el proceso de validación de certificado." + vcr.getResultMessage();
               logger.error(msg);
               throw new BusinessException(msg);
           } else {
               //Se devuelven los datos del certificado de firma. DATOS MAPEADOS
               nifResponsable = IntegracionAfirma.mapearDatosCertificadoFirma(vcr.getCertificateInfoList());
           }

       } catch (Exception ex) {
           logger.error(ex);
           // Every failure, including the checks above, reaches the caller as this generic message
           // with the original exception as its cause.
           throw new BusinessException("Error en la validación del certificado.", ex);
       }

       //Se devuelve el dato mapeado del certificado.
       return nifResponsable;
   }

}
