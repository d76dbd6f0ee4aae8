/*
 * Drives the platform's SOAP services end to end from tests. Each helper builds a request body,
 * and soap() wraps it in an envelope and passes it through the Struts filter and the
 * MessageDispatcherServlet. That filter and servlet are built on the first call and shared by
 * every later test. Responses are read as raw text with regular expressions (valor, tiene, veces),
 * not parsed. Tests first create fresh expedientes and interesados with nanoTime-based identifiers
 * so runs don't collide, then check result codes, names, Solr index counts and the specific error
 * code each operation returns for missing data.
 */
package es.pelvovio.plataforma.ws;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.struts2.dispatcher.Dispatcher;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.ws.transport.http.MessageDispatcherServlet;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.service.sistema.IGestionSistemasService;
import es.pelvovio.plataforma.util.Resources;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.TrAPIUIFactory;

/**
 * Servicios web SOAP: cada peticion pasa por el filtro de Struts de web.xml al MessageDispatcherServlet
 * "WebServices" de web.xml (WEB-INF/WebServices-servlet.xml sobre el contexto raiz) y se lee la respuesta que devuelve.
 */
public class ServiciosWebTest extends PruebaAccion {

	/**
	 * Shared by every test in the class; null until the first soap() call creates it under the
	 * class lock, and never reset afterwards.
	 */
	private static MessageDispatcherServlet servlet;

	/**
	 * Taken from web.xml in the same locked block as the servlet, so the servlet's null check also
	 * guards this field.
	 */
	private static Filter filtroStruts;

	/**
	 * Appended right after an opening tag name such as "<pl:firma" to close it as a nil element;
	 * it declares the xsi namespace itself because the envelope built in soap() does not.
	 */
	private static final String NIL = " xsi:nil=\"true\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"/>";

	/** Envia el cuerpo SOAP al servlet de los servicios web y devuelve el mensaje de respuesta. */
	static String soap(String cuerpo) throws Exception {
		// Class-wide lock so concurrent first calls initialise the servlet and filter only once.
		synchronized (ServiciosWebTest.class) {
			if (servlet == null) {
				// Uses the servlet name "WebServices" and the same servlet context as the rest of
				// the tests; contextConfigLocation points the dispatcher at its own XML file.
				MockServletConfig config = new MockServletConfig(contextoServlet(), "WebServices");
				config.addInitParameter("contextConfigLocation", "/WEB-INF/WebServices-servlet.xml");
				servlet = new MessageDispatcherServlet();
				servlet.init(config);
				filtroStruts = filtroDeWebXml("struts2");
			}
		}
		// The envelope declares only the soapenv and pl prefixes, so cuerpo must use pl: and be
		// well-formed; any XML carried as a value must already be escaped as &lt; and &gt;, as the
		// callers do.
		String sobre = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:pl=\"http://es.pelvovio.plataforma/plataforma-tramitacion/schemas\"><soapenv:Body>"
				+ cuerpo + "</soapenv:Body></soapenv:Envelope>";
		// URI and servlet path are set apart so the dispatcher sees "/plataforma" as the path
		// below "/WebServices".
		MockHttpServletRequest peticion = new MockHttpServletRequest(contextoServlet(), "POST", "/WebServices/plataforma");
		peticion.setServletPath("/WebServices");
		peticion.setContentType("text/xml; charset=UTF-8");
		// Encoded as UTF-8 to match the charset declared in the content type.
		peticion.setContent(sobre.getBytes("UTF-8"));
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		// Como en el servidor, por el filtro de Struts de web.xml, que deja su propio ActionContext en el hilo
		ActionContext contexto = ActionContext.getContext();
		// The Dispatcher singleton is saved too, because the filter may install its own; both are
		// put back in the finally block so the test's own Struts state survives the call.
		Dispatcher dispatcher = Dispatcher.getInstance();
		// Cleared so the filter starts from an empty thread, as on a fresh request thread.
		ActionContext.setContext(null);
		try {
			// The mock chain runs the Struts filter first and then hands the request on to the
			// servlet.
			new MockFilterChain(servlet, filtroStruts).doFilter(peticion, respuesta);
		} finally {
			ActionContext.setContext(contexto);
			Dispatcher.setInstance(dispatcher);
		}
		// Returns the whole envelope as text; the HTTP status is not checked here, so callers
		// judge success from the codigo elements.
		return respuesta.getContentAsString();
	}

	/** Texto del primer elemento con ese nombre en la respuesta (null si no lo hay). */
	static String valor(String xml, String elemento) {
		// Accepts any namespace prefix and attributes; group 3 is the text up to the next '<'. An
		// element holding child elements has no such text, so the search moves on to a later
		// match. Because "\s" or ">" must follow the name, "nombre" never matches "nombre-proc".
		// For example, "<ns2:codigo>0</ns2:codigo>" with elemento "codigo" gives "0".
		Matcher m = Pattern.compile("<(\\w+:)?" + elemento + "(\\s[^>]*)?>([^<]*)</").matcher(xml);
		return m.find() ? m.group(3) : null;
	}

	/** El elemento, con el prefijo que ponga el mensaje, tiene ese texto. */
	private static boolean tiene(String xml, String elemento, String texto) {
		// Unlike valor, this allows no attributes but checks every occurrence, not just the first.
		// The text is quoted so it matches literally.
		return Pattern.compile("<(\\w+:)?" + elemento + ">" + Pattern.quote(texto) + "</").matcher(xml).find();
	}

	/** El texto del mensaje con los caracteres que escapa el XML ya leidos. */
	private static String leido(String xml) {
		// Only &lt; and &gt; are decoded; that is enough to read XML that the services echo back
		// as escaped text, such as otros-datos.
		return xml.replace("&lt;", "<").replace("&gt;", ">");
	}

	private static int veces(String xml, String elemento) {
		// Counts opening tags without attributes. The -1 limit keeps trailing empty pieces:
		// "a<x>b<x>" splits into "a", "b" and "", so 3 - 1 = 2; without it the result would be 1.
		return xml.split("<(\\w+:)?" + elemento + ">", -1).length - 1;
	}

	private static String unico(String prefijo) {
		// Gives values such as "WS-" followed by the current nanoTime, used as expediente numbers
		// that don't repeat within a run.
		return prefijo + "-" + System.nanoTime();
	}

	/** Alta de un expediente de LICOBRA (procedimiento 1) por el servicio. */
	private static String altaExpediente(String numero, String procedimiento) throws Exception {
		// Always sends the title "Obra " plus the number, an escaped otros-datos holding IMPORTE
		// 100, and unit 2 for both unit fields; the tests on title and IMPORTE rely on these fixed
		// values.
		return soap("<pl:AltaExpedienteRequest><pl:num-exp>" + numero + "</pl:num-exp><pl:titulo>Obra " + numero
				+ "</pl:titulo><pl:id-proc>" + procedimiento + "</pl:id-proc><pl:observaciones>alta por servicio</pl:observaciones>"
				+ "<pl:otros-datos>&lt;datos&gt;&lt;IMPORTE&gt;100&lt;/IMPORTE&gt;&lt;/datos&gt;</pl:otros-datos>"
				+ "<pl:unidadOrganicaPertenece>2</pl:unidadOrganicaPertenece><pl:unidadOrganicaEnvia>2</pl:unidadOrganicaEnvia></pl:AltaExpedienteRequest>");
	}

	/** Referencia de un expediente nuevo dado de alta por el servicio. */
	private static String expedienteNuevo() throws Exception {
		// If the alta fails, valor returns null, and that null is then sent on in later requests.
		return valor(altaExpediente(unico("WS"), "1"), "ref-exp");
	}

	private static String interesado(String nif) {
		// A complete interesado with contact data, used both for alta and for asociar; the tests
		// expect Rosa, 01/02/1980, "Mayor" and 41001 back.
		return "<pl:interesado><pl:nombre>Rosa</pl:nombre><pl:apellido1>Diaz</pl:apellido1><pl:apellido2>Mora</pl:apellido2>"
				+ "<pl:tipo-identificador>NIF</pl:tipo-identificador><pl:numero-identificador>" + nif + "</pl:numero-identificador>"
				+ "<pl:sexo>M</pl:sexo><pl:fecha-nacimiento>01/02/1980</pl:fecha-nacimiento><pl:datos-contacto>"
				+ "<pl:cod-tipo-via>CL</pl:cod-tipo-via><pl:nombre-via>Mayor</pl:nombre-via><pl:cod-municipio>41091</pl:cod-municipio>"
				+ "<pl:cod-provincia>41</pl:cod-provincia><pl:numero-via>3</pl:numero-via><pl:codigo-postal>41001</pl:codigo-postal>"
				+ "</pl:datos-contacto></pl:interesado>";
	}

	/** NIF de un interesado nuevo dado de alta por el servicio. */
	private static String interesadoNuevo() throws Exception {
		// The remainder of nanoTime modulo 100000000 gives up to eight digits with no zero
		// padding, followed by a fixed letter.
		String nif = String.valueOf(System.nanoTime() % 100000000) + "Q";
		// Asserting here makes a test stop at the alta of its interesado, rather than failing
		// later with a less clear code.
		assertEquals("0", valor(soap("<pl:AltaInteresadoRequest>" + interesado(nif) + "</pl:AltaInteresadoRequest>"), "codigo"));
		return nif;
	}

	/** Adjunta un documento del tipo dado (sin tipo: documento no definido informable). */
	private static String adjuntar(String refExpediente, String tipo, String interesado) throws Exception {
		// The content is a fixed base64 text and tipo may be empty. The interesado argument is a
		// raw fragment: either a full interesado or "<pl:interesado" plus NIL. ref-documento,
		// registro-documento and firma are always sent as nil.
		return soap("<pl:AdjuntarDocumentoRequest><pl:documento><pl:nombre>solicitud.txt</pl:nombre><pl:tipo-documento>" + tipo + "</pl:tipo-documento>"
				+ "<pl:tipo-mime>text/plain</pl:tipo-mime><pl:contenido>SG9sYQ==</pl:contenido><pl:observaciones>solicitud</pl:observaciones>"
				+ "<pl:ref-documento" + NIL + "<pl:registro-documento" + NIL + "<pl:firma" + NIL + "<pl:tipoComunicacion/><pl:urlValidacion/>"
				+ "</pl:documento><pl:ref-expediente>" + refExpediente + "</pl:ref-expediente>" + interesado + "</pl:AdjuntarDocumentoRequest>");
	}

	private static String porExpediente(String peticion, String refExpediente) throws Exception {
		// Builds a request whose only content is the expediente reference, using the request name
		// given.
		return soap("<pl:" + peticion + "><pl:ref-expediente>" + refExpediente + "</pl:ref-expediente></pl:" + peticion + ">");
	}

	private static String porInteresado(String peticion, String nif) throws Exception {
		// Builds a request whose only content is the NIF as the identifier, using the request name
		// given.
		return soap("<pl:" + peticion + "><pl:num-ident>" + nif + "</pl:num-ident><pl:tipo-ident>NIF</pl:tipo-ident></pl:" + peticion + ">");
	}

	public void testAltaExpediente() throws Exception {
		String numero = unico("WS");
		String r = altaExpediente(numero, "1");
		// Passing r as the message makes a failure print the whole response.
		assertEquals(r, numero, valor(r, "num-exp"));
		assertEquals("Licencia de obra menor", valor(r, "nombre"));
		// tiene is used because the first "nombre" in the response is the procedure's name;
		// SOLICITUD appears later, as the name of the phase.
		assertTrue(r, tiene(r, "nombre", "SOLICITUD"));
		// The otros-datos come back escaped, so they are decoded before looking for the tag.
		assertTrue(r, leido(r).contains("<IMPORTE>100</IMPORTE>"));
		// indexado en el Solr de la aplicacion
		assertEquals(1, indexados("collection1", "numeroExp", numero));
	}

	public void testAltaExpedienteInformableConSuInteresado() throws Exception {
		String nif = interesadoNuevo();
		String numero = unico("WSI");
		String r = soap("<pl:AltaExpedienteInformableRequest><pl:num-exp>" + numero + "</pl:num-exp><pl:titulo>Informable</pl:titulo>"
				+ "<pl:id-proc>1</pl:id-proc><pl:tipo-id-proc>REF_PROC</pl:tipo-id-proc><pl:observaciones>o</pl:observaciones>"
				+ "<pl:otros-datos>&lt;datos/&gt;</pl:otros-datos><pl:unidadOrganicaPertenece>2</pl:unidadOrganicaPertenece>"
				+ "<pl:unidadOrganicaEnvia>2</pl:unidadOrganicaEnvia><pl:num-ident>" + nif + "</pl:num-ident><pl:tipo-ident>NIF</pl:tipo-ident>"
				+ "<pl:id-razon-interes>1</pl:id-razon-interes></pl:AltaExpedienteInformableRequest>");
		assertEquals(r, "0", valor(r, "codigo"));
		assertTrue(r, tiene(r, "nombre", "SOLICITUD"));
		// A second service confirms that the expediente was linked to this interesado.
		assertTrue(tiene(porInteresado("ConsultarExpedientesInteresadoRequest", nif), "num-exp", numero));
	}

	public void testActualizarDatosDelExpediente() throws Exception {
		String ref = expedienteNuevo();
		String r = soap("<pl:ActualizarDatosExpedienteRequest><pl:ref-expediente>" + ref + "</pl:ref-expediente>"
				+ "<pl:datos>&lt;datos&gt;&lt;SUPERFICIE&gt;80&lt;/SUPERFICIE&gt;&lt;/datos&gt;</pl:datos></pl:ActualizarDatosExpedienteRequest>");
		assertEquals(r, "0", valor(r, "codigo"));
		assertTrue(r, leido(r).contains("<SUPERFICIE>80</SUPERFICIE>"));
	}

	public void testAdjuntarYDescargarDocumento() throws Exception {
		// Document type 3 with a nil interesado.
		String r = adjuntar(expedienteNuevo(), "3", "<pl:interesado" + NIL);
		assertEquals(r, "0", valor(r, "codigo"));
		// The ref-doc returned by the attachment feeds the download request.
		r = soap("<pl:DescargarDocumentoRequest><pl:refDocumento>" + valor(r, "ref-doc") + "</pl:refDocumento></pl:DescargarDocumentoRequest>");
		assertEquals(r, "0", valor(r, "codigo"));
		assertEquals("solicitud.txt", valor(r, "nombre"));
		// The content comes back as the same base64 that was sent.
		assertEquals("SG9sYQ==", valor(r, "contenido"));
	}

	/** El documento incorporado y firmado se descarga con el sello, que nombra la consejeria del organismo del firmante. */
	public void testDescargarDocumentoIncorporadoFirmadoConSuConsejeria() throws Exception {
		// A one-page PDF is built in memory with iText, so the download has a file that can be
		// stamped and read.
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document documento = new Document();
		PdfWriter.getInstance(documento, pdf);
		documento.open();
		documento.add(new Paragraph("Escritura"));
		documento.close();
		String ref = valor(adjuntar(expedienteNuevo(), "3", "<pl:interesado" + NIL), "ref-doc");
		// el fichero del documento es el PDF y la tramitadora TRAMITA1 lo firma en su puesto de la Direccion General de Tramitacion
		TrAPIUI tramitador = TrAPIUIFactory.crearAPIUI(Resources.getPropiedad("TrewaConexion"), "PLATAFORMA");
		// Replaces the document's file with the PDF, giving its length as the size.
		tramitador.adjuntarFicheroDocumento(new TpoPK(ref), new ByteArrayInputStream(pdf.toByteArray()), "escritura.pdf", "application/pdf", pdf.size());
		tramitador.firmarDocumento(new TpoPK(ref), null, "TRAM01", new TpoPK(2), "TRAMITA1", "S", null, "huella");
		String r = soap("<pl:DescargarDocumentoRequest><pl:refDocumento>" + ref + "</pl:refDocumento></pl:DescargarDocumentoRequest>");
		assertEquals(r, "0", valor(r, "codigo"));
		// Decodes the base64 content and extracts the text of page 1 of the stamped PDF.
		String texto = new PdfTextExtractor(new PdfReader(DatatypeConverter.parseBase64Binary(valor(r, "contenido")))).getTextFromPage(1);
		assertTrue(texto, texto.contains("Consejeria de la Presidencia"));
	}

	public void testAltaYConsultaDeInteresado() throws Exception {
		String nif = interesadoNuevo();
		String r = porInteresado("ConsultarInteresadoRequest", nif);
		assertEquals(r, "0", valor(r, "codigo"));
		assertEquals("Rosa", valor(r, "nombre"));
		assertEquals("01/02/1980", valor(r, "fecha-nacimiento"));
	}

	public void testInteresadoAsociadoConSusExpedientesYDocumentos() throws Exception {
		String nif = interesadoNuevo();
		String ref = expedienteNuevo();
		String r = soap("<pl:AsociarInteresadoExpedienteRequest>" + interesado(nif) + "<pl:id-razon-interes>1</pl:id-razon-interes>"
				+ "<pl:tipo-identificacion>NIF</pl:tipo-identificacion><pl:ref-expediente>" + ref + "</pl:ref-expediente></pl:AsociarInteresadoExpedienteRequest>");
		assertEquals(r, "0", valor(r, "codigo"));
		r = adjuntar(ref, "", interesado(nif));
		assertEquals(r, "0", valor(r, "codigo"));

		r = porInteresado("ConsultarExpedientesInteresadoRequest", nif);
		assertEquals(r, "0", valor(r, "codigo"));
		// A fresh interesado has only this one expediente, so the result count attribute must be
		// 1.
		assertTrue(r, r.contains("num-result=\"1\"") && tiene(r, "ref-exp", ref));

		r = soap("<pl:ConsultarDocumentosInteresadoRequest><pl:num-ident>" + nif + "</pl:num-ident><pl:tipo-ident>NIF</pl:tipo-ident>"
				+ "<pl:sistema>PLATAFORMA</pl:sistema></pl:ConsultarDocumentosInteresadoRequest>");
		assertEquals(r, "0", valor(r, "codigo"));
		assertEquals("Licencia de obra menor", valor(r, "nombre"));
		// The document attached with an empty type is listed by its file name.
		assertTrue(r, r.contains("solicitud.txt"));
	}

	public void testConsultarExpedientePorSuNumero() throws Exception {
		String numero = unico("WS");
		altaExpediente(numero, "1");
		String r = porExpediente("ConsultarExpedienteRequest", numero);
		assertEquals(r, "0", valor(r, "codigo"));
		assertEquals("Obra " + numero, valor(r, "titulo"));
		assertTrue(r, tiene(r, "nombre", "SOLICITUD"));
	}

	public void testFaseActualHistoricoYTransiciones() throws Exception {
		String ref = expedienteNuevo();
		String r = porExpediente("ConsultarFaseActualExpedienteRequest", ref);
		assertEquals(r, "0", valor(r, "codigo"));
		assertEquals("SOLICITUD", valor(r, "nombre"));

		r = porExpediente("ConsultarHistoricoRequest", ref);
		assertEquals(r, "0", valor(r, "codigo"));
		// A new expediente has exactly one history entry, its initial phase.
		assertEquals(1, veces(r, "InfoFasesHistorico"));
		assertEquals("SOLICITUD", valor(r, "nombre"));

		r = soap("<pl:ConsultarTransicionesRequest><pl:ref-expediente>" + ref + "</pl:ref-expediente><pl:id-fase>10</pl:id-fase></pl:ConsultarTransicionesRequest>");
		assertEquals(r, "0", valor(r, "codigo"));
		// veces counts the Transicion elements, and this phase offers two of them.
		assertEquals(2, veces(r, "Transicion"));
		assertTrue(r, r.contains("Admitir a tramite") && r.contains("Requerir subsanacion"));
	}

	public void testConsultarProcedimiento() throws Exception {
		String r = soap("<pl:ConsultarProcedimientoRequest><pl:id-proc>1</pl:id-proc><pl:sistema>PLATAFORMA</pl:sistema></pl:ConsultarProcedimientoRequest>");
		assertEquals(r, "Licencia de obra menor", valor(r, "nombre-proc"));
		// This endpoint reports its result in codOperacion, not in codigo.
		assertEquals("0", valor(r, "codOperacion"));
		// la respuesta del endpoint JDOM es XML bien formado
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(r.getBytes("UTF-8")));
	}

	public void testAltaExpedienteDeUnProcedimientoDeOtroSistema() throws Exception {
		String numero = unico("WS");
		// Procedure 2 belongs to another system; the alta still succeeds and is indexed in the
		// same Solr core.
		String r = altaExpediente(numero, "2");
		assertEquals(r, "Ayudas a la contratacion", valor(r, "nombre"));
		assertEquals(1, indexados("collection1", "numeroExp", numero));
	}

	public void testIndexacionSolr() throws Exception {
		String numero = unico("IDX");
		// Only crearIndice is true, and the indexed field "id" carries the number, which the count
		// then looks up.
		String r = soap("<pl:IndexacionSolrRequest><pl:crearIndice>true</pl:crearIndice><pl:actualizarIndice>false</pl:actualizarIndice>"
				+ "<pl:eliminarIndice>false</pl:eliminarIndice><pl:numeroExpediente>" + numero + "</pl:numeroExpediente>"
				+ "<pl:informacionIndexable><pl:campoIndexar>id</pl:campoIndexar><pl:valorIndexar>" + numero + "</pl:valorIndexar></pl:informacionIndexable>"
				+ "<pl:usuarioSolr>u</pl:usuarioSolr><pl:passwordSolr>p</pl:passwordSolr><pl:coreSolr>collection1</pl:coreSolr></pl:IndexacionSolrRequest>");
		assertEquals(r, "success", valor(r, "resultado"));
		assertEquals(r, "0", valor(r, "codigo"));
		assertEquals(1, indexados("collection1", "id", numero));

		// With all three operation flags false, the service answers with an error and a message.
		r = soap("<pl:IndexacionSolrRequest><pl:crearIndice>false</pl:crearIndice><pl:actualizarIndice>false</pl:actualizarIndice>"
				+ "<pl:eliminarIndice>false</pl:eliminarIndice><pl:numeroExpediente>" + numero + "</pl:numeroExpediente>"
				+ "<pl:usuarioSolr>u</pl:usuarioSolr><pl:passwordSolr>p</pl:passwordSolr><pl:coreSolr>collection1</pl:coreSolr></pl:IndexacionSolrRequest>");
		assertEquals(r, "error", valor(r, "resultado"));
		assertTrue(r, r.contains("Debe seleccionar alguna operacion"));
	}

	public void testExpedienteQueNoExiste() throws Exception {
		// Each operation has its own code for a missing expediente: 102, 142, 143, 147, 156 and
		// 159 here.
		String r = soap("<pl:ActualizarDatosExpedienteRequest><pl:ref-expediente>999999</pl:ref-expediente><pl:datos>&lt;d/&gt;</pl:datos></pl:ActualizarDatosExpedienteRequest>");
		assertEquals(r, "102", valor(r, "codigo"));
		// ConsultarExpediente looks up by expediente number, so a non-numeric number is used here.
		assertEquals("142", valor(porExpediente("ConsultarExpedienteRequest", "NO-EXISTE"), "codigo"));
		assertEquals("143", valor(porExpediente("ConsultarFaseActualExpedienteRequest", "999999"), "codigo"));
		assertEquals("147", valor(porExpediente("ConsultarHistoricoRequest", "999999"), "codigo"));
		r = soap("<pl:ConsultarTransicionesRequest><pl:ref-expediente>999999</pl:ref-expediente><pl:id-fase>10</pl:id-fase></pl:ConsultarTransicionesRequest>");
		assertEquals(r, "156", valor(r, "codigo"));
		r = soap("<pl:DescargarDocumentoRequest><pl:refDocumento>999999</pl:refDocumento></pl:DescargarDocumentoRequest>");
		assertEquals(r, "159", valor(r, "codigo"));
		// ni se adjunta ni se asocia con exito a un expediente que no existe
		r = adjuntar("999999", "3", "<pl:interesado" + NIL);
		assertEquals(r, "109", valor(r, "codigo"));
		// The interesado is created first so that only the expediente is missing, which yields
		// 128.
		r = soap("<pl:AsociarInteresadoExpedienteRequest>" + interesado(interesadoNuevo()) + "<pl:id-razon-interes>1</pl:id-razon-interes>"
				+ "<pl:tipo-identificacion>NIF</pl:tipo-identificacion><pl:ref-expediente>999999</pl:ref-expediente></pl:AsociarInteresadoExpedienteRequest>");
		assertEquals(r, "128", valor(r, "codigo"));
	}

	public void testInteresadoQueNoExisteODatosIncompletos() throws Exception {
		// 00000000T is an unregistered NIF, so the informable alta returns 116.
		String r = soap("<pl:AltaExpedienteInformableRequest><pl:num-exp>" + unico("WSI") + "</pl:num-exp><pl:titulo>t</pl:titulo>"
				+ "<pl:id-proc>1</pl:id-proc><pl:tipo-id-proc>REF_PROC</pl:tipo-id-proc><pl:observaciones>o</pl:observaciones>"
				+ "<pl:otros-datos>&lt;datos/&gt;</pl:otros-datos><pl:unidadOrganicaPertenece>2</pl:unidadOrganicaPertenece>"
				+ "<pl:unidadOrganicaEnvia>2</pl:unidadOrganicaEnvia><pl:num-ident>00000000T</pl:num-ident><pl:tipo-ident>NIF</pl:tipo-ident>"
				+ "<pl:id-razon-interes>1</pl:id-razon-interes></pl:AltaExpedienteInformableRequest>");
		assertEquals(r, "116", valor(r, "codigo"));
		assertEquals("Interesado no existe", valor(r, "descripcion"));
		assertEquals("132", valor(porInteresado("ConsultarExpedientesInteresadoRequest", "00000000T"), "codigo"));
		assertEquals("154", valor(porInteresado("ConsultarInteresadoRequest", "00000000T"), "codigo"));
		// No fecha-nacimiento gives 130; with a date but no contact data the result is still 130.
		r = soap("<pl:AltaInteresadoRequest><pl:interesado><pl:nombre>Sin fecha</pl:nombre><pl:tipo-identificador>NIF</pl:tipo-identificador>"
				+ "<pl:numero-identificador>00000001R</pl:numero-identificador></pl:interesado></pl:AltaInteresadoRequest>");
		assertEquals(r, "130", valor(r, "codigo"));
		// con fecha de nacimiento y sin datos de contacto
		String sinContacto = "<pl:interesado><pl:nombre>Sin contacto</pl:nombre><pl:tipo-identificador>NIF</pl:tipo-identificador>"
				+ "<pl:numero-identificador>00000002W</pl:numero-identificador><pl:fecha-nacimiento>01/02/1980</pl:fecha-nacimiento></pl:interesado>";
		r = soap("<pl:AltaInteresadoRequest>" + sinContacto + "</pl:AltaInteresadoRequest>");
		assertEquals(r, "130", valor(r, "codigo"));
		// The expediente 999999 is also missing, but the response reports 127 for the incomplete
		// interesado, not the 128 of a missing expediente.
		r = soap("<pl:AsociarInteresadoExpedienteRequest>" + sinContacto + "<pl:id-razon-interes>1</pl:id-razon-interes>"
				+ "<pl:tipo-identificacion>NIF</pl:tipo-identificacion><pl:ref-expediente>999999</pl:ref-expediente></pl:AsociarInteresadoExpedienteRequest>");
		assertEquals(r, "127", valor(r, "codigo"));
	}

	/** Alta informable de un expediente del procedimiento en la unidad, con el interesado y la razon de interes. */
	private static String altaInformable(String numero, String procedimiento, String unidad, String nif, String razon) throws Exception {
		return soap("<pl:AltaExpedienteInformableRequest><pl:num-exp>" + numero + "</pl:num-exp><pl:titulo>Informable</pl:titulo>"
				+ "<pl:id-proc>" + procedimiento + "</pl:id-proc><pl:tipo-id-proc>REF_PROC</pl:tipo-id-proc><pl:observaciones>o</pl:observaciones>"
				+ "<pl:otros-datos>&lt;datos/&gt;</pl:otros-datos><pl:unidadOrganicaPertenece>" + unidad + "</pl:unidadOrganicaPertenece>"
				+ "<pl:unidadOrganicaEnvia>" + unidad + "</pl:unidadOrganicaEnvia><pl:num-ident>" + nif + "</pl:num-ident><pl:tipo-ident>NIF</pl:tipo-ident>"
				+ "<pl:id-razon-interes>" + razon + "</pl:id-razon-interes></pl:AltaExpedienteInformableRequest>");
	}

	public void testAltaExpedienteInformableDeUnProcedimientoDeOtroSistema() throws Exception {
		String numero = unico("WSA");
		// Procedure 2 in unit 4 with a new interesado.
		String r = altaInformable(numero, "2", "4", interesadoNuevo(), "1");
		assertEquals(r, "0", valor(r, "codigo"));
		assertEquals("Ayudas a la contratacion", valor(r, "nombre"));
		assertEquals(1, indexados("collection1", "numeroExp", numero));
	}

	public void testRazonDeInteresQueNoExiste() throws Exception {
		String nif = interesadoNuevo();
		// An unknown razon de interes gives the same 116 as an unknown interesado in the
		// informable alta.
		String r = altaInformable(unico("WSI"), "1", "2", nif, "99");
		assertEquals(r, "116", valor(r, "codigo"));
		r = soap("<pl:AsociarInteresadoExpedienteRequest>" + interesado(nif) + "<pl:id-razon-interes>99</pl:id-razon-interes>"
				+ "<pl:tipo-identificacion>NIF</pl:tipo-identificacion><pl:ref-expediente>" + expedienteNuevo() + "</pl:ref-expediente></pl:AsociarInteresadoExpedienteRequest>");
		assertEquals(r, "129", valor(r, "codigo"));
	}

	public void testConsultaDeInteresadoConSusDatosDeContacto() throws Exception {
		String r = porInteresado("ConsultarInteresadoRequest", interesadoNuevo());
		assertEquals(r, "Mayor", valor(r, "nombre-via"));
		assertEquals("41001", valor(r, "codigo-postal"));
	}

	public void testConexionConElSistemaEstablecidoEnElServicio() throws Exception {
		// Calls the endpoint class directly, without SOAP, to check that setSistema sets the
		// system on its API connection.
		BaseEndPoint servicio = new BaseEndPoint();
		servicio.setSistema(((IGestionSistemasService) contexto().getBean("gestionSistemasService")).obtenerSistemaPorCodigo("SUBVENCIONES"));
		assertEquals("SUBVENCIONES", servicio.getApiUI().obtenerSistemaEstablecido().getCODSTMA());
	}

	public void testProcedimientoQueNoExiste() throws Exception {
		// An unknown procedure gives 121 on alta, while ConsultarProcedimiento reports it as
		// codOperacion 3.
		String r = altaExpediente(unico("WS"), "999");
		assertEquals(r, "121", valor(r, "codigo"));
		r = soap("<pl:ConsultarProcedimientoRequest><pl:id-proc>999</pl:id-proc><pl:sistema>PLATAFORMA</pl:sistema></pl:ConsultarProcedimientoRequest>");
		assertEquals(r, "3", valor(r, "codOperacion"));
	}
}
