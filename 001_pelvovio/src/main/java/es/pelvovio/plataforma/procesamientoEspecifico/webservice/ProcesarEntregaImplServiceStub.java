/*
 * Calls the procesarEntrega operation of a SOAP 1.1 service by hand. crearSobre escapes the
 * delivery XML and wraps it in an envelope, procesarEntrega posts that envelope and reads the
 * whole reply body, and leerRespuesta parses the body, turns a SOAP Fault or an HTTP error status
 * into RemoteException and extracts the procesarEntregaReturn text. The only state is the final
 * URL, so one instance can serve repeated calls.
 */
package es.pelvovio.plataforma.procesamientoEspecifico.webservice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client of the specific-processing web service: sends the delivery XML in a document/literal
 * SOAP 1.1 request over HTTP POST to the URL given at construction and reads back the text the
 * service returns.
 */
public class ProcesarEntregaImplServiceStub {

    /**
     * Namespace of the request elements.
     */
    public static final String NAMESPACE = "http://webservice.procesamientoEspecifico.plataforma.pelvovio.es";

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private static final String CODIFICACION = "UTF-8";

    private final URL url;

    /**
     * A malformed URL throws MalformedURLException, which is an IOException, so it comes out as
     * RemoteException carrying the bad text; no connection is opened here.
     */
    public ProcesarEntregaImplServiceStub(String url) throws RemoteException {
        try {
            this.url = new URL(url);
        } catch (IOException e) {
            throw new RemoteException("URL del servicio de procesamiento no valida: " + url, e);
        }
    }

    /**
     * Sends the request and returns the service's reply. A SOAP fault, an HTTP error or an
     * unreadable reply is raised as RemoteException.
     */
    public ProcesarEntregaResponse procesarEntrega(ProcesarEntrega procesarEntrega) throws RemoteException {
        // Encoded in the same UTF-8 that the XML prolog and the Content-Type header declare, so
        // all three agree.
        byte[] peticion = crearSobre(procesarEntrega).getBytes(Charset.forName(CODIFICACION));
        HttpURLConnection conexion = null;
        try {
            conexion = (HttpURLConnection) url.openConnection();
            conexion.setRequestMethod("POST");
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "text/xml; charset=" + CODIFICACION);
            // SOAP 1.1 over HTTP requires a SOAPAction header; the empty quoted value means the
            // request URL alone identifies the intent.
            conexion.setRequestProperty("SOAPAction", "\"\"");
            OutputStream salida = conexion.getOutputStream();
            try {
                salida.write(peticion);
            } finally {
                salida.close();
            }

            // Asking for the response code sends the request, once the body has been written and
            // its stream closed.
            int estado = conexion.getResponseCode();
            // For status 400 or above getInputStream throws, so the error stream is read instead;
            // this keeps a fault body sent with HTTP 500 available for parsing.
            InputStream entrada = estado >= HttpURLConnection.HTTP_BAD_REQUEST ? conexion.getErrorStream() : conexion.getInputStream();
            // getErrorStream returns null when the error response has no body, so only the status
            // number can be reported.
            if (entrada == null) {
                throw new RemoteException("El servicio de procesamiento respondio HTTP " + estado);
            }
            byte[] respuesta;
            try {
                respuesta = IOUtils.toByteArray(entrada);
            } finally {
                entrada.close();
            }
            // The status is passed on so leerRespuesta can report a fault message ahead of a bare
            // HTTP error.
            return leerRespuesta(respuesta, estado);
        } catch (IOException e) {
            // RemoteException is a subclass of IOException, so the exceptions thrown at the
            // null-stream check and by leerRespuesta are also caught here and come out wrapped in
            // this message, with the original as cause.
            throw new RemoteException("Error de comunicacion con el servicio de procesamiento", e);
        } finally {
            // Runs on every path, success or exception, and releases the connection.
            if (conexion != null) {
                conexion.disconnect();
            }
        }
    }

    private String crearSobre(ProcesarEntrega procesarEntrega) {
        StringBuilder sobre = new StringBuilder();
        sobre.append("<?xml version=\"1.0\" encoding=\"").append(CODIFICACION).append("\"?>");
        sobre.append("<soapenv:Envelope xmlns:soapenv=\"").append(SOAP_ENV).append("\">");
        sobre.append("<soapenv:Body>");
        sobre.append("<ns:procesarEntrega xmlns:ns=\"").append(NAMESPACE).append("\">");
        // escapeXml turns the delivery XML into character data, so "<a>" is sent as "&lt;a&gt;"
        // and the service receives a string, not nested elements; a null delivery sends an empty
        // element.
        sobre.append("<ns:xmlEntrega>").append(procesarEntrega.getXmlEntrega() == null ? "" : StringEscapeUtils.escapeXml(procesarEntrega.getXmlEntrega())).append("</ns:xmlEntrega>");
        sobre.append("</ns:procesarEntrega>");
        sobre.append("</soapenv:Body>");
        sobre.append("</soapenv:Envelope>");
        return sobre.toString();
    }

    private ProcesarEntregaResponse leerRespuesta(byte[] respuesta, int estado) throws RemoteException {
        Document documento;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getElementsByTagNameNS; without it the Fault and
            // "*" lookups would match nothing.
            dbf.setNamespaceAware(true);
            // Forbidding DOCTYPE makes a reply that carries a DTD fail to parse, so no entities it
            // declares are expanded; a parser without this feature fails in setFeature, and either
            // case ends as the RemoteException below.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            documento = db.parse(new ByteArrayInputStream(respuesta));
        } catch (Exception e) {
            throw new RemoteException("Respuesta no valida del servicio de procesamiento (HTTP " + estado + ")", e);
        }

        // Faults are checked before the status so that an HTTP 500 carrying a fault reports its
        // faultstring, which is looked up in any namespace.
        NodeList fallos = documento.getElementsByTagNameNS(SOAP_ENV, "Fault");
        if (fallos.getLength() > 0) {
            Node mensaje = primerElemento(documento, "faultstring");
            throw new RemoteException("Fallo del servicio de procesamiento: "
                    + (mensaje != null ? mensaje.getTextContent() : "sin descripcion"));
        }
        // Reached for an error status whose body parsed as XML but held no Fault.
        if (estado >= HttpURLConnection.HTTP_BAD_REQUEST) {
            throw new RemoteException("El servicio de procesamiento respondio HTTP " + estado);
        }

        ProcesarEntregaResponse resultado = new ProcesarEntregaResponse();
        // A missing return element is not an error: the response comes back with a null value.
        Node retorno = primerElemento(documento, "procesarEntregaReturn");
        if (retorno != null) {
            resultado.setProcesarEntregaReturn(retorno.getTextContent());
        }
        return resultado;
    }

    /**
     * First element with that local name, whatever its namespace.
     */
    private Node primerElemento(Document documento, String nombre) {
        // "*" matches any namespace, including none, so both prefixed and unqualified elements
        // count; the first in document order wins.
        NodeList nodos = documento.getElementsByTagNameNS("*", nombre);
        return nodos.getLength() > 0 ? nodos.item(0) : null;
    }

    /**
     * Peticion de la operacion procesarEntrega.
     */
    public static class ProcesarEntrega {

        private String xmlEntrega;

        public String getXmlEntrega() {
            return xmlEntrega;
        }

        public void setXmlEntrega(String xmlEntrega) {
            this.xmlEntrega = xmlEntrega;
        }
    }

    /**
     * Respuesta de la operacion procesarEntrega.
     */
    public static class ProcesarEntregaResponse {

        private String procesarEntregaReturn;

        public String getProcesarEntregaReturn() {
            return procesarEntregaReturn;
        }

        public void setProcesarEntregaReturn(String procesarEntregaReturn) {
            this.procesarEntregaReturn = procesarEntregaReturn;
        }
    }
}
