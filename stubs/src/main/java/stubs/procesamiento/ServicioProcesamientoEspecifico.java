// Stand-in for the "procesamiento especifico" satellite web service that a procedure names in
// URL_SERVICIO_PROCESAMIENTO_ESPECIFICO: the SOAP operation procesarEntrega receives the delivery
// XML (datos-vea) of an expediente after a transition and answers CORRECTO or ERROR.
package stubs.procesamiento;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Servicio de procesamiento de entregas: acepta la entrega que es un documento datos-vea bien formado
 * con numero de expediente y la anota (numero, fase y transicion); rechaza las demas con ERROR.
 * Por GET lista las entregas aceptadas.
 */
public class ServicioProcesamientoEspecifico extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public static final String CORRECTO = "CORRECTO";

	public static final String ERROR = "ERROR";

	private static final String NAMESPACE = "http://webservice.procesamientoEspecifico.plataforma.pelvovio.es";

	/** Entregas aceptadas, como "numero de expediente;fase;transicion". */
	private static final List<String> ENTREGAS = new ArrayList<String>();

	/** Copia de las entregas aceptadas hasta ahora. */
	public static List<String> entregas() {
		synchronized (ENTREGAS) {
			return new ArrayList<String>(ENTREGAS);
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String resultado;
		try {
			Document sobre = leer(request.getInputStream());
			NodeList entrega = sobre.getElementsByTagNameNS("*", "xmlEntrega");
			resultado = entrega.getLength() == 0 ? ERROR : procesar(entrega.item(0).getTextContent());
		} catch (Exception e) {
			resultado = ERROR;
		}
		response.setContentType("text/xml; charset=UTF-8");
		response.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ns:procesarEntregaResponse xmlns:ns=\"" + NAMESPACE + "\"><ns:procesarEntregaReturn>" + resultado
				+ "</ns:procesarEntregaReturn></ns:procesarEntregaResponse></soapenv:Body></soapenv:Envelope>");
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/plain; charset=UTF-8");
		for (String e : entregas()) {
			response.getWriter().println(e);
		}
	}

	private static String procesar(String xmlEntrega) {
		Document datos;
		try {
			datos = leer(new ByteArrayInputStream(xmlEntrega.trim().getBytes("UTF-8")));
		} catch (Exception e) {
			return ERROR;
		}
		String numero = texto(datos, "numero-expediente");
		if (!"datos-vea".equals(datos.getDocumentElement().getNodeName()) || numero.length() == 0) {
			return ERROR;
		}
		NodeList entrega = datos.getElementsByTagName("entrega");
		String fase = "";
		String transicion = "";
		if (entrega.getLength() > 0) {
			Element e = (Element) entrega.item(0);
			fase = e.getAttribute("id-fase-trewa");
			transicion = e.getAttribute("transicion");
		}
		synchronized (ENTREGAS) {
			ENTREGAS.add(numero + ";" + fase + ";" + transicion);
		}
		return CORRECTO;
	}

	private static String texto(Document documento, String elemento) {
		NodeList nodos = documento.getElementsByTagName(elemento);
		return nodos.getLength() == 0 ? "" : nodos.item(0).getTextContent().trim();
	}

	private static Document leer(InputStream entrada) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		return db.parse(entrada);
	}
}
