/*
 * Builds the configuration Properties for the @firma authentication and signature clients, and
 * offers helpers for the login callback and for signing. Each initializer first adds its own keys,
 * then calls obtenerPropiedadesClienteDSS for the shared application id, user, password, endpoints
 * and, in production, the JVM truststore. The authentication variant also hands the result to
 * TicketClientBuilder. Any failure reaches the caller as a BusinessException carrying only the
 * message. The remaining helpers build the absolute context URL, pull the NIFResponsable field out
 * of certificate data and compute a Base64 document digest.
 */
package es.pelvovio.plataforma.inicio.Afirma;

import es.pelvovio.afirma.authentication.TicketClientBuilder;
import es.pelvovio.afirma.authentication.beans.CertificateInfo;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Clase de utilidades para la integración con @firma.
 */
public class IntegracionAfirma {

    /** Log. */
    private static Logger logger = LogManager.getLogger(IntegracionAfirma.class);


    /** Propiedades de inicio de @firma. */
    public static final String DSS_ID_APP = "afirma.idapp";
    /**
     * These are the keys of the Properties built below; their values come from Resources, the
     * request URL or the JVM system properties.
     */
    public static final String DSS_ENDPOINT = "afirma.host";
    public static final String DSS_USER = "afirma.user";
    public static final String DSS_PASSWORD = "afirma.password";
    public static final String DSS_PATH_TRUSTSTORE = "afirma.truststore";
    public static final String DSS_CLAVE_TRUSTSTORE = "afirma.truststorePassword";
    public static final String DSS_ENDPOINT_FACHADA = "afirma.tickets.auth.host";
    public static final String DSS_URL_SERVLET_RETORNO = "afirma.tickets.url.servlet";
    public static final String DSS_COME_BACK_URL = "afirma.tickets.url.app";
    public static final String DSS_SIGNATURE_TYPE = "afirma.signaturetype";
    public static final String DSS_SIGNATURE_FORM = "afirma.signatureform";
    public static final String DSS_HASH_ALGORITHM = "afirma.hashalgorithm";
    public static final String DSS_XML_SIGNATURE_MODE = "afirma.xmlsignaturemode";
    public static final String DSS_XML_SIGNATURE_MODE_DEFAULT = "ENVELOPING";
    public static final String DSS_KEY_NAME = "afirma.keyname";

    /**
     * Session attribute holding the authentication outcome; DatosTicketServlet reads it back as a
     * ResultAuthenticationBean.
     */
    public static final String SESION_RESPUESTA_AUTH = "afirma_authentication_client_response";

    /** Valor devuelto de validar firma como OK. */
    public static final String VAL_OK="La firma es valida";

    /** Algoritmos de hashing soportados por la integración ofrecida por la plataforma. */
    public static final String ALGORITMO_SHA_1 = "SHA1";
    public static final String ALGORITMO_SHA_256 = "SHA256";
    public static final String ALGORITMO_SHA_384 = "SHA384";
    public static final String ALGORITMO_SHA_512 = "SHA512";
    /** Algoritmos de firma soportados por la integración ofrecida por la plataforma. */
    public static final String ALGORITMO_FIRMA_SHA_1 = "SHA1withRSA";
    public static final String ALGORITMO_FIRMA_SHA_256 = "SHA256withRSA";
    public static final String ALGORITMO_FIRMA_SHA_384 = "SHA384withRSA";
    public static final String ALGORITMO_FIRMA_SHA_512 = "SHA512withRSA";
    /** Tipo de firma por defecto. */
    public static final String FORMATO_FIRMA_DEFAULT = "CAdES";

    /** Obtención del NIF del responsable a partir del certificado. */
    public static final String NIF_RESPONSABLE = "NIFResponsable";

    /** Alias por defecto de la firma de servidor. */
    public static final String ALIAS_FIRMA_SERVIDOR_DEFAULT = "default";


    /** Propiedades de sistema relativas a la definición del truststore. */
    private static final String SSL_TRUSTSTORE = "javax.net.ssl.trustStore";
    /**
     * Read only when esEstadoProduccion returns true; outside production the truststore keys are
     * left out of the client properties.
     */
    private static final String SSL_TRUSTSTORE_PASSWORD = "javax.net.ssl.trustStorePassword";


    /**
     * Inicialización del cliente de autenticación de @firma.
     * @param sistema
     */
    public static final Properties inicializarClienteAutenticacion(ISistema sistema, String contextoCompleto) throws BusinessException {

        try{
        Properties afirmaProperties = new Properties();

        afirmaProperties.put(DSS_URL_SERVLET_RETORNO, contextoCompleto+"ReturnAuthenticationServlet");
        afirmaProperties.put(DSS_COME_BACK_URL, contextoCompleto+"DatosTicket");

        obtenerPropiedadesClienteDSS(afirmaProperties, sistema);

        // The builder receives the properties only after every shared key is in place, so a
        // failure above leaves it unconfigured by this call.
        TicketClientBuilder.setConfiguration(afirmaProperties);
        return afirmaProperties;
        }catch(Exception e){
            logger.error("Error en la inicialización del fichero de propiedades", e);
            // Only the message survives in the BusinessException; the full stack trace is in the
            // log line above.
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * Unlike inicializarClienteAutenticacion, the result is only returned to the caller and is not
     * passed to TicketClientBuilder.
     */
    public static final Properties inicializarClienteFirma(ISistema sistema) throws BusinessException {
        try{
            Properties afirmaProperties = new Properties();

            // These defaults go in first; obtenerPropiedadesClienteDSS writes neither of these two
            // keys, so they reach the caller unchanged.
            afirmaProperties.put(DSS_SIGNATURE_TYPE, FORMATO_FIRMA_DEFAULT);
            afirmaProperties.put(DSS_HASH_ALGORITHM, ALGORITMO_SHA_256);

            obtenerPropiedadesClienteDSS(afirmaProperties, sistema);

            return afirmaProperties;
        }catch(Exception e){
            logger.error("Error en la inicialización del fichero de propiedades", e);
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * Adds the keys shared by both clients. The system's id, when there is one (the administration
     * zone has none), selects the per-system application id, user and password.
     */
    public static final void obtenerPropiedadesClienteDSS(Properties afirmaProperties, ISistema sistema) throws Exception {

        // A null system yields a null id, which is passed on to Resources for all three per-system
        // lookups.
        String idSistema = sistema != null ? sistema.getId().toString() : null;
        String idAplicacion = Resources.getPropiedad("ID_APLICACION_FIRMA", idSistema, null, true);
        // Properties is a Hashtable, so a null value here or in any put below throws
        // NullPointerException, which the initializers turn into a BusinessException.
        afirmaProperties.put(DSS_ID_APP, idAplicacion);

        String usuario = Resources.getPropiedad("USUARIO_FIRMA", idSistema, null, true);
        String password = Resources.getPropiedad("LOGIN_FIRMA", idSistema, null, true);
        afirmaProperties.put(DSS_USER, usuario);
        afirmaProperties.put(DSS_PASSWORD, password);

        afirmaProperties.put(DSS_ENDPOINT, Resources.getPropiedad("SERVIDOR_FIRMA"));

        //Obtener el truststore definido por el sistema, según el estado del proyecto
        if(esEstadoProduccion()){
            // If either property is missing, initialization stops with a message naming the
            // variable; development runs skip both checks.
            String ssltruststore = System.getProperty(SSL_TRUSTSTORE);
            if(ssltruststore==null){
                throw new Exception("LA VARIABLE DE SISTEMA "+SSL_TRUSTSTORE+" DEBE CONFIGURARSE. REVISE EL MANUAL DE INSTALACIÓN.");
            }

            String ssltruststorePassword = System.getProperty(SSL_TRUSTSTORE_PASSWORD);
            if(ssltruststorePassword==null){
                throw new Exception("LA VARIABLE DE SISTEMA "+SSL_TRUSTSTORE_PASSWORD+" DEBE CONFIGURARSE. REVISE EL MANUAL DE INSTALACIÓN.");
            }
            afirmaProperties.put(DSS_PATH_TRUSTSTORE, ssltruststore);
            afirmaProperties.put(DSS_CLAVE_TRUSTSTORE, ssltruststorePassword);
        }


        // Added in every environment, but after the truststore step, so a truststore failure in
        // production means this key is never set.
        afirmaProperties.put(DSS_ENDPOINT_FACHADA,Resources.getPropiedad("SERVIDOR_FACHADA_TICKETS"));

    }

    /**
     * Indica si la ejecucion se esta realizando en produccion o desarrollo
     *
     * El resultado se determina comprobando el valor devuelto
     * por la variable de sistema estadoProyecto: el valor "desarrollo"
     * indica un entorno de desarrollo; cualquier otro, produccion.
     *
     * @return TRUE si es produccion, FALSE de lo contrario.
     */
    private static final boolean esEstadoProduccion() {

        boolean esProduccion = Boolean.TRUE;

        // A SecurityException from reading the property lands in the catch and keeps the
        // production default.
        try {

            final String propiedad = System.getProperty("estadoProyecto");

            // Only the exact, case-sensitive value "desarrollo" means development; unset, empty or
            // "Desarrollo" all count as production.
            if (propiedad != null && !propiedad.equals("") && propiedad.equals("desarrollo")) {
                esProduccion = Boolean.FALSE;
            }

        } catch (final Exception e) {
            esProduccion = Boolean.TRUE;
        }

        return esProduccion;

    }

    public static final String getContextPathCompleto(final HttpServletRequest request) {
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
     * Returns the value of the first entry whose identity is NIFResponsable, or null if the list
     * is empty or lacks that entry; a null list is an error.
     */
    public static final String mapearDatosCertificado(final List<CertificateInfo> certificateData) throws Exception {

        String result = null;
        String clave, value;

        try {
            if (certificateData != null) {
                final Iterator i = certificateData.iterator();
                while (i.hasNext()) {
                    final CertificateInfo certinf = (CertificateInfo) i.next();

                    clave = certinf.getFieldIdentity();
                    value = certinf.getFieldValue();

                    if (NIF_RESPONSABLE.equals(clave)) {
                        result = value;
                        break;
                    }
                }

            } else {
                throw new Exception("No se han recibido datos del certificado.");
            }

        } catch (Exception e) {
            // Every failure, including the null-list one, reaches the caller wrapped once more,
            // with the original as its cause.
            throw new Exception(e);
        }

        return result;
    }

    /**
     * Same lookup as mapearDatosCertificado, for the signature client's CertificateInfo type,
     * which is a distinct class from the authentication one.
     */
    public static final String mapearDatosCertificadoFirma(final List<es.pelvovio.afirma.client.beans.CertificateInfo> certificateData) throws Exception {

        String result = null;
        String clave, value;

        try {
            if (certificateData != null) {
                final Iterator i = certificateData.iterator();
                while (i.hasNext()) {
                    final es.pelvovio.afirma.client.beans.CertificateInfo certinf = (es.pelvovio.afirma.client.beans.CertificateInfo) i.next();

                    clave = certinf.getFieldIdentity();
                    value = certinf.getFieldValue();

                    if (NIF_RESPONSABLE.equals(clave)) {
                        result = value;
                        break;
                    }
                }

            } else {
                throw new Exception("No se han recibido datos del certificado.");
            }

        } catch (Exception e) {
            throw new Exception(e);
        }

        return result;
    }
    /**
	 * Obtiene el Hash del documento.
	 *
	 * @param documento
	 * @param algoritmoHash
	 * @return
	 * @throws BusinessException
	 */
	public static final String obtenerHashDocumento(IDocumento documento, String algoritmoHash) throws BusinessException {
		// An empty string, not null, is returned when there is no document or the algorithm name
		// is blank.
		String hash = "";

		try {

			if (documento != null && StringUtils.isNotBlank(algoritmoHash)) {
				InputStream contenido = documento.getContenido();
				byte[] contenidoFicheroSinCodificar;
				try {
					// Obteniendo los bytes del fichero
					contenidoFicheroSinCodificar = IOUtils.toByteArray(contenido);
				} finally {
					// The stream is closed even if reading fails, and before any digest work
					// starts.
					IOUtils.closeQuietly(contenido);
				}
				//Obtener el código hash del documento con el algoritmo seleccionado
				MessageDigest cript = MessageDigest.getInstance(algoritmoHash);
				//Convertimos a base64
				hash = DatatypeConverter.printBase64Binary(cript.digest(contenidoFicheroSinCodificar));
			}
			// The algorithm name goes to MessageDigest.getInstance as given; with SHA-256, the
			// 32-byte digest becomes a 44-character Base64 string.
			return hash;
		} catch (Exception e) {
			String msg = "obtenerHashDocumento - Ha ocurrido un error al obtener el código hash del documento.";
			logger.error(msg);
			// An unknown algorithm name, a read error or any other failure becomes this fixed
			// message; the cause is neither logged nor attached.
			throw new BusinessException(msg);
		}

	}
}
