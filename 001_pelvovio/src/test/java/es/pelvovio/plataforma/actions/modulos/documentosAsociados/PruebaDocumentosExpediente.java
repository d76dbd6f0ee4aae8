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
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import es.pelvovio.plataforma.actions.modulos.PruebaTramitador;
import es.pelvovio.plataforma.documentacion.DocumentoFichero;
import es.pelvovio.plataforma.dto.DocExpedienteDTO;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;

/**
 * Base de las pruebas de los documentos del expediente: TRAMITA1 entra en el escritorio y abre un
 * expediente nuevo de licencia de obra (LICOBRA).
 */
public abstract class PruebaDocumentosExpediente extends PruebaTramitador {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		abrirExpediente(sesion);
	}

	/** Tramita el expediente abierto por la transicion dada y lo vuelve a abrir en su nueva fase. */
	protected void tramitar(String transicion) throws Exception {
		IExpediente exp = usuario().getExpediente();
		((ITramitacionService) servicio(sesion, "tramitacionService")).tramitar(exp, usuario().getFaseActual(), transicion,
				exp.getProcedimiento(), new Timestamp(System.currentTimeMillis()), null, null, null);
		assertEquals("success", ejecutar("/expediente/accesoExpediente.action", "expediente", exp.getRefExpediente()));
	}

	/** Adjunta al expediente abierto un documento "no definido" con el contenido dado. */
	protected IDocumento adjuntarDocumento(String nombre, byte[] contenido) throws Exception {
		return ((IDocumentacionService) servicio(sesion, "documentacionService")).adjuntarDocumento(usuario().getExpediente(),
				new DocumentoFichero(new ByteArrayInputStream(contenido), nombre), "Adjunto de prueba", usuario().getFaseActual(), false);
	}

	/** El documento, tal como lo guarda el tramitador. */
	protected IDocumento documento(String ref) throws Exception {
		return ((IDocumentacionService) servicio(sesion, "documentacionService")).obtenerDocumento(ref);
	}

	/** Los documentos que lista el modulo de documentos del expediente. */
	protected List<DocExpedienteDTO> listarDocumentos() throws Exception {
		ejecutar("/modulos/documentosAsociados/listarDocumentos.action");
		return ((DocumentosAsociadosExpedienteAction) accion).getListaDocumentos();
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
