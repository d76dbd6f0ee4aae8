package es.pelvovio.plataforma.actions.modulos.documentosAsociados;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import org.apache.struts2.dispatcher.RequestMap;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

import es.pelvovio.plataforma.PruebaAccion;
import es.pelvovio.plataforma.actions.expediente.ConsultaExpedienteAction;
import es.pelvovio.plataforma.actions.inicio.InicioAction;
import es.pelvovio.plataforma.documentacion.DocumentoFichero;
import es.pelvovio.plataforma.dto.DocExpedienteDTO;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.tramitacion.InteresadoImpl;
import es.pelvovio.plataforma.web.UsuarioWeb;

/**
 * Base de las pruebas de los documentos del expediente: entra como TRAMITA1 por la accion de
 * inicio, crea un expediente de licencia de obra (LICOBRA) y lo abre por la accion de consulta,
 * como el escritorio. Las acciones se ejecutan por el struts.xml con la sesion del usuario.
 */
public abstract class PruebaDocumentosExpediente extends PruebaAccion {

	/** Sesion del usuario con el expediente abierto. */
	protected Map<String, Object> sesion;

	/** Sesion HTTP que se conserva entre las acciones de una prueba. */
	protected MockHttpSession sesionHttp;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sesion = new HashMap<String, Object>();
		sesionHttp = new MockHttpSession(contextoServlet());
		ISistemaService sistemas = (ISistemaService) contexto().getBean("sistemasService");
		sesion.put("definicionSistema", sistemas.buscarSistemaPorCodigo("PLATAFORMA").get(0));
		InicioAction inicio = (InicioAction) contexto().getBean(InicioAction.class.getName());
		inicio.setSession(sesion);
		inicio.setServletRequest(new MockHttpServletRequest(contextoServlet()));
		inicio.setSistema("PLATAFORMA");
		inicio.setTxtDni("12345678Z");
		inicio.setTxtPassword("tramita1");
		inicio.setUsuarioSeleccionado("TRAM01&&2");
		assertEquals("success", inicio.indicarProcedimiento());
		if (ActionContext.getContext() == null) {
			ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		}
		ActionContext.getContext().setSession(sesion);
		abrirExpediente(crearExpediente());
	}

	/** Crea un expediente de LICOBRA en su fase inicial y devuelve su referencia. */
	protected String crearExpediente() throws Exception {
		ITramitacionService tramitacion = servicio("tramitacionService");
		String fecha = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(new Date());
		IExpediente exp = tramitacion.crearExpediente(null, "1", fecha, null, "LIC-" + System.nanoTime(),
				"Obra menor", null, "2", null, usuario().getUsuario().getCodUsuario());
		return exp.getRefExpediente();
	}

	/** Abre el expediente como lo abre el escritorio. */
	protected void abrirExpediente(String refExpediente) {
		ConsultaExpedienteAction consulta = (ConsultaExpedienteAction) contexto().getBean(ConsultaExpedienteAction.class.getName());
		consulta.setSession(sesion);
		consulta.setExpediente(refExpediente);
		assertEquals("success", consulta.accesoExpediente());
	}

	/** Tramita el expediente abierto por la transicion dada y lo vuelve a abrir en su nueva fase. */
	protected void tramitar(String transicion) throws Exception {
		IExpediente exp = usuario().getExpediente();
		ITramitacionService tramitacion = servicio("tramitacionService");
		tramitacion.tramitar(exp, usuario().getFaseActual(), transicion, exp.getProcedimiento(),
				new Timestamp(System.currentTimeMillis()), null, null, null);
		abrirExpediente(exp.getRefExpediente());
	}

	/** Adjunta al expediente abierto un documento "no definido" con el contenido dado. */
	protected IDocumento adjuntarDocumento(String nombre, byte[] contenido) throws Exception {
		IDocumentacionService documentacion = servicio("documentacionService");
		return documentacion.adjuntarDocumento(usuario().getExpediente(),
				new DocumentoFichero(new ByteArrayInputStream(contenido), nombre), "Adjunto de prueba", usuario().getFaseActual(), false);
	}

	/** Da de alta un interesado y lo asocia al expediente abierto con la razon de interes dada. */
	protected String agregarInteresado(String nif, String nombre, String razon) throws Exception {
		IGestionInteresadosService interesados = servicio("gestionInteresadosService");
		String ref = interesados.guardarInteresado(new InteresadoImpl("Perez", "Gil", null, nif, nombre, "H", "NIF", null, null));
		interesados.guardarInteresadoExpediente(usuario().getExpediente(), interesados.obtenerInteresados(ref).get(0), null, razon);
		return ref;
	}

	/** Un NIF que no tiene ningun interesado (el almacen del tramitador es de todas las pruebas). */
	protected static String nifNuevo() {
		int numero = (int) (System.nanoTime() % 100000000L);
		return String.format("%08d", numero) + "TRWAGMYFPDXBNJZSQVHLCKE".charAt(numero % 23);
	}

	/** El documento, tal como lo guarda el tramitador. */
	protected IDocumento documento(String ref) throws Exception {
		IDocumentacionService documentacion = servicio("documentacionService");
		return documentacion.obtenerDocumento(ref);
	}

	/** Los documentos que lista el modulo de documentos del expediente. */
	@SuppressWarnings("unchecked")
	protected List<DocExpedienteDTO> listarDocumentos() throws Exception {
		ActionProxy proxy = ejecutar("/modulos/documentosAsociados/listarDocumentos.action");
		return ((DocumentosAsociadosExpedienteAction) proxy.getAction()).getListaDocumentos();
	}

	/** Un servicio de la aplicacion configurado con el usuario en sesion. */
	@SuppressWarnings("unchecked")
	protected <T> T servicio(String nombre) throws Exception {
		IConfigurableService servicio = (IConfigurableService) contexto().getBean(nombre);
		servicio.setSistema(usuario().getSistema());
		servicio.setUsuario(usuario().getUsuario());
		return (T) servicio;
	}

	protected UsuarioWeb usuario() {
		return (UsuarioWeb) sesion.get("usuario_en_sesion");
	}

	/** Prepara la accion del uri con la sesion del usuario y los parametros dados (nombre, valor...). */
	protected ActionProxy accion(String uri, String... parametros) {
		request.removeAllParameters();
		for (int i = 0; i < parametros.length; i += 2) {
			request.setParameter(parametros[i], parametros[i + 1]);
		}
		ActionProxy proxy = getActionProxy(uri);
		request.setSession(sesionHttp);
		proxy.getInvocation().getInvocationContext().setSession(sesion);
		proxy.getInvocation().getInvocationContext().put("request", new RequestMap(request));
		return proxy;
	}

	/** Ejecuta la accion del uri con los parametros dados. */
	protected ActionProxy ejecutar(String uri, String... parametros) throws Exception {
		ActionProxy proxy = accion(uri, parametros);
		proxy.execute();
		return proxy;
	}

	/** Texto de un PDF. */
	protected static String textoPdf(byte[] pdf) throws Exception {
		PdfReader lector = new PdfReader(pdf);
		StringBuilder texto = new StringBuilder();
		for (int i = 1; i <= lector.getNumberOfPages(); i++) {
			texto.append(new PdfTextExtractor(lector).getTextFromPage(i));
		}
		return texto.toString();
	}

	/** Un PDF de una pagina con el texto dado. */
	protected static byte[] pdf(String texto) throws Exception {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		Document documento = new Document();
		PdfWriter.getInstance(documento, salida);
		documento.open();
		documento.add(new Paragraph(texto));
		documento.close();
		return salida.toByteArray();
	}

	/**
	 * Certificado de TRAMITA1 (NIF 12345678Z) y firma CMS del contenido dado, en Base64: lo que
	 * entrega el cliente de firma del navegador.
	 */
	protected static String[] certificadoYFirma(byte[] contenido) throws Exception {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		KeyPairGenerator claves = KeyPairGenerator.getInstance("RSA");
		claves.initialize(1024);
		KeyPair par = claves.generateKeyPair();
		X509Name titular = new X509Name("CN=ANA GARCIA - NIF 12345678Z, SERIALNUMBER=12345678Z");
		X509V3CertificateGenerator generador = new X509V3CertificateGenerator();
		generador.setSerialNumber(BigInteger.ONE);
		generador.setIssuerDN(titular);
		generador.setSubjectDN(titular);
		generador.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		generador.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		generador.setPublicKey(par.getPublic());
		generador.setSignatureAlgorithm("SHA256WithRSAEncryption");
		X509Certificate certificado = generador.generate(par.getPrivate(), "BC");
		CMSSignedDataGenerator cms = new CMSSignedDataGenerator();
		cms.addSigner(par.getPrivate(), certificado, CMSSignedDataGenerator.DIGEST_SHA256);
		cms.addCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Collections.singletonList(certificado)), "BC"));
		byte[] firma = cms.generate(new CMSProcessableByteArray(contenido), true, "BC").getEncoded();
		return new String[] {DatatypeConverter.printBase64Binary(certificado.getEncoded()),
				DatatypeConverter.printBase64Binary(firma)};
	}
}
