package es.pelvovio.plataforma.inicio.Afirma.webservices.firma.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utilidades para invocar los servicios web de la plataforma de firma.
 * <p>
 * Cada peticion es un documento XML
 * <code>&lt;mensajeEntrada&gt;&lt;peticion&gt;operacion&lt;/peticion&gt;&lt;parametros&gt;...&lt;/parametros&gt;&lt;/mensajeEntrada&gt;</code>
 * que se envia como texto en el unico parametro (<code>in0</code>) de una llamada SOAP 1.1 a
 * la URL del servicio. La respuesta es el texto XML que el servicio devuelve en el elemento de
 * retorno de la operacion.
 */
public final class UtilsWebService {

	protected static Logger logger = LogManager.getLogger(UtilsWebService.class);

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String CODIFICACION = "UTF-8";

	private UtilsWebService() {
	}

	/**
	 * Peticion de custodia de un documento (servicio AlmacenarDocumento).
	 */
	public static Document prepareCustodyDocumentRequest(String idAplicacion, String nombreDocumento,
			String tipoDocumento, String documentoB64) {
		Document peticion = crearPeticion("AlmacenarDocumento");
		if (peticion != null) {
			anadirParametro(peticion, "idAplicacion", idAplicacion);
			anadirParametro(peticion, "nombreDocumento", nombreDocumento);
			anadirParametro(peticion, "tipoDocumento", tipoDocumento);
			anadirParametro(peticion, "documento", documentoB64);
		}
		return peticion;
	}

	/**
	 * Peticion de las fases 1 y 2 de la firma de usuario en tres fases sobre un documento custodiado.
	 */
	public static Document prepareThreePhasesUserSignatureF1Request(String idAplicacion, String idDocumento,
			String algoritmoHash) {
		Document peticion = crearPeticion("FirmaUsuario3FasesF1");
		if (peticion != null) {
			anadirParametro(peticion, "idAplicacion", idAplicacion);
			anadirParametro(peticion, "idDocumento", idDocumento);
			anadirParametro(peticion, "algoritmoHash", algoritmoHash);
		}
		return peticion;
	}

	/**
	 * Peticion de la fase 3 de la firma de usuario: entrega la firma hecha en el cliente.
	 */
	public static Document prepareThreePhasesUserSignatureF3Request(String idAplicacion, String idTransaccion,
			String firmaElectronica, String certificado, String formatoFirma) {
		Document peticion = crearPeticion("FirmaUsuario3FasesF3");
		if (peticion != null) {
			anadirParametro(peticion, "idAplicacion", idAplicacion);
			anadirParametro(peticion, "idTransaccion", idTransaccion);
			anadirParametro(peticion, "firmaElectronica", firmaElectronica);
			anadirParametro(peticion, "certificado", certificado);
			anadirParametro(peticion, "formatoFirma", formatoFirma);
		}
		return peticion;
	}

	/**
	 * Peticion de firma en servidor de un documento custodiado con el certificado del alias dado.
	 */
	public static Document prepareServerSignatureRequest(String idAplicacion, String idDocumento,
			String firmante, String algoritmoHash, String formatoFirma) {
		Document peticion = crearPeticion("FirmaServidor");
		if (peticion != null) {
			anadirParametro(peticion, "idAplicacion", idAplicacion);
			anadirParametro(peticion, "idDocumento", idDocumento);
			anadirParametro(peticion, "firmante", firmante);
			anadirParametro(peticion, "algoritmoHash", algoritmoHash);
			anadirParametro(peticion, "formatoFirma", formatoFirma);
		}
		return peticion;
	}

	/**
	 * Peticion de validacion de una firma. El hash y los datos firmados van en Base64; los
	 * parametros nulos no se envian.
	 */
	public static Document prepareValidateSignatureRequest(String idAplicacion, String firmaElectronica,
			String formatoFirma, byte[] hash, String algoritmoHash, byte[] datos) {
		Document peticion = crearPeticion("ValidarFirma");
		if (peticion != null) {
			anadirParametro(peticion, "idAplicacion", idAplicacion);
			anadirParametro(peticion, "firmaElectronica", firmaElectronica);
			anadirParametro(peticion, "formatoFirma", formatoFirma);
			anadirParametro(peticion, "hash", hash == null ? null : Base64.getEncoder().encodeToString(hash));
			anadirParametro(peticion, "algoritmoHash", algoritmoHash);
			anadirParametro(peticion, "datos", datos == null ? null : Base64.getEncoder().encodeToString(datos));
		}
		return peticion;
	}

	/**
	 * Peticion de validacion de un certificado en Base64.
	 */
	public static Document prepareCertificateValidationRequest(String idAplicacion, String certificado,
			int modoValidacion, boolean obtenerInfo) {
		Document peticion = crearPeticion("ValidarCertificado");
		if (peticion != null) {
			anadirParametro(peticion, "idAplicacion", idAplicacion);
			anadirParametro(peticion, "certificado", certificado);
			anadirParametro(peticion, "modoValidacion", String.valueOf(modoValidacion));
			anadirParametro(peticion, "obtenerInfo", String.valueOf(obtenerInfo));
		}
		return peticion;
	}

	/**
	 * Peticion de los campos de un certificado en Base64.
	 */
	public static Document prepareGetCertificateInfoRequest(String idAplicacion, String certificado) {
		Document peticion = crearPeticion("ObtenerInfoCertificado");
		if (peticion != null) {
			anadirParametro(peticion, "idAplicacion", idAplicacion);
			anadirParametro(peticion, "certificado", certificado);
		}
		return peticion;
	}

	/**
	 * Peticion de un ticket de autenticacion para la sesion.
	 */
	public static Document prepareGenerarTicketRequest(String idAplicacion, String idSesion) {
		Document peticion = crearPeticion("GenerarTicket");
		if (peticion != null) {
			anadirParametro(peticion, "idAplicacion", idAplicacion);
			anadirParametro(peticion, "idSesion", idSesion);
		}
		return peticion;
	}

	/**
	 * Peticion del resultado de la validacion de un ticket de autenticacion.
	 */
	public static Document prepareObtenerValInfoTicketRequest(String idAplicacion, String idSesion,
			String idTicket) {
		Document peticion = crearPeticion("ObtenerInfoValidacionTicket");
		if (peticion != null) {
			anadirParametro(peticion, "idAplicacion", idAplicacion);
			anadirParametro(peticion, "idSesion", idSesion);
			anadirParametro(peticion, "idTicket", idTicket);
		}
		return peticion;
	}

	/**
	 * Invoca el servicio cuya operacion se llama igual que el servicio.
	 * 
	 * @see #launchRequest(String, String, String, Document, String, String)
	 */
	public static String launchRequest(String url, String servicio, Document peticion, String sistema,
			String procedimiento) {
		return launchRequest(url, servicio, servicio, peticion, sistema, procedimiento);
	}

	/**
	 * Envia la peticion a la operacion del servicio publicado en url + servicio.
	 * 
	 * @param url URL base de los servicios, terminada en "/"
	 * @param servicio nombre del servicio
	 * @param operacion nombre de la operacion
	 * @param peticion documento XML de la peticion
	 * @param sistema sistema para el que se invoca, solo para las trazas
	 * @param procedimiento procedimiento para el que se invoca, solo para las trazas
	 * @return el XML de respuesta, o null si la llamada falla o el servicio devuelve un fallo SOAP
	 */
	public static String launchRequest(String url, String servicio, String operacion, Document peticion,
			String sistema, String procedimiento) {
		String direccion = url + servicio;
		HttpURLConnection conexion = null;
		try {
			StringBuilder sobre = new StringBuilder();
			sobre.append("<?xml version=\"1.0\" encoding=\"").append(CODIFICACION).append("\"?>");
			sobre.append("<soapenv:Envelope xmlns:soapenv=\"").append(SOAP_ENV).append("\">");
			sobre.append("<soapenv:Body>");
			sobre.append("<ns:").append(operacion).append(" xmlns:ns=\"").append(StringEscapeUtils.escapeXml(direccion)).append("\">");
			sobre.append("<in0>").append(StringEscapeUtils.escapeXml(serializar(peticion))).append("</in0>");
			sobre.append("</ns:").append(operacion).append(">");
			sobre.append("</soapenv:Body>");
			sobre.append("</soapenv:Envelope>");

			conexion = (HttpURLConnection) new URL(direccion).openConnection();
			conexion.setRequestMethod("POST");
			conexion.setDoOutput(true);
			conexion.setRequestProperty("Content-Type", "text/xml; charset=" + CODIFICACION);
			conexion.setRequestProperty("SOAPAction", "\"\"");
			OutputStream salida = conexion.getOutputStream();
			try {
				salida.write(sobre.toString().getBytes(CODIFICACION));
			} finally {
				salida.close();
			}

			int estado = conexion.getResponseCode();
			InputStream entrada = estado >= HttpURLConnection.HTTP_BAD_REQUEST ? conexion.getErrorStream()
					: conexion.getInputStream();
			if (entrada == null) {
				logger.error("El servicio " + direccion + " respondio HTTP " + estado + " (sistema " + sistema
						+ ", procedimiento " + procedimiento + ")");
				return null;
			}
			byte[] respuesta;
			try {
				respuesta = IOUtils.toByteArray(entrada);
			} finally {
				entrada.close();
			}
			return leerRetorno(respuesta, direccion);
		} catch (Exception e) {
			logger.error("Error invocando el servicio " + direccion + " (sistema " + sistema + ", procedimiento "
					+ procedimiento + "): " + e.getMessage());
			return null;
		} finally {
			if (conexion != null) {
				conexion.disconnect();
			}
		}
	}

	/**
	 * Obtiene el texto del primer elemento con ese nombre en el XML dado.
	 * 
	 * @return el texto, o null si el XML no se puede leer o no tiene ese elemento
	 */
	public static String getInfoFromDocumentNode(String xml, String nombreNodo) {
		if (xml == null) {
			return null;
		}
		try {
			Document documento = parsear(xml.getBytes(CODIFICACION));
			NodeList nodos = documento.getElementsByTagName(nombreNodo);
			if (nodos.getLength() == 0) {
				return null;
			}
			return nodos.item(0).getTextContent();
		} catch (Exception e) {
			logger.error("No se ha podido leer el nodo " + nombreNodo + " de la respuesta: " + e.getMessage());
			return null;
		}
	}

	private static Document crearPeticion(String nombrePeticion) {
		try {
			Document documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element raiz = documento.createElement("mensajeEntrada");
			documento.appendChild(raiz);
			Element peticion = documento.createElement("peticion");
			peticion.setTextContent(nombrePeticion);
			raiz.appendChild(peticion);
			raiz.appendChild(documento.createElement("parametros"));
			return documento;
		} catch (ParserConfigurationException e) {
			logger.error("No se ha podido crear la peticion " + nombrePeticion + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Null values are left out.
	 */
	private static void anadirParametro(Document peticion, String nombre, String valor) {
		if (valor != null) {
			Element parametro = peticion.createElement(nombre);
			parametro.setTextContent(valor);
			peticion.getDocumentElement().getElementsByTagName("parametros").item(0).appendChild(parametro);
		}
	}

	private static String serializar(Document documento) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, CODIFICACION);
		StringWriter texto = new StringWriter();
		transformer.transform(new DOMSource(documento), new StreamResult(texto));
		return texto.toString();
	}

	private static Document parsear(byte[] xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setIgnoringComments(true);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		return db.parse(new ByteArrayInputStream(xml));
	}

	/**
	 * The text of the operation's return element. A return element holding XML elements instead
	 * of text is serialised as it is.
	 */
	private static String leerRetorno(byte[] respuesta, String direccion) throws Exception {
		Document documento = parsear(respuesta);
		NodeList fallos = documento.getElementsByTagNameNS(SOAP_ENV, "Fault");
		if (fallos.getLength() > 0) {
			NodeList mensaje = documento.getElementsByTagNameNS("*", "faultstring");
			logger.error("Fallo del servicio " + direccion + ": "
					+ (mensaje.getLength() > 0 ? mensaje.item(0).getTextContent() : ""));
			return null;
		}
		NodeList cuerpos = documento.getElementsByTagNameNS(SOAP_ENV, "Body");
		if (cuerpos.getLength() == 0) {
			logger.error("Respuesta sin cuerpo SOAP del servicio " + direccion);
			return null;
		}
		Element operacion = primerHijo(cuerpos.item(0));
		Element retorno = operacion == null ? null : primerHijo(operacion);
		if (retorno == null) {
			logger.error("Respuesta sin valor de retorno del servicio " + direccion);
			return null;
		}
		Element contenido = primerHijo(retorno);
		if (contenido == null) {
			return retorno.getTextContent();
		}
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		xml.appendChild(xml.importNode(contenido, true));
		return serializar(xml);
	}

	private static Element primerHijo(Node nodo) {
		for (Node hijo = nodo.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
			if (hijo.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) hijo;
			}
		}
		return null;
	}
}
