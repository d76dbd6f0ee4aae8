// Stand-in for the @firma signature client: checks certificates and CMS (CAdES) signatures in process with
// the JDK and Bouncy Castle, and "upgrades" a signature by giving it an archive identifier and a time.
package es.pelvovio.afirma.client;

import es.pelvovio.afirma.client.beans.CertificateInfo;
import es.pelvovio.afirma.client.beans.VerifyCertificateResponse;
import es.pelvovio.afirma.client.beans.VerifySignatureResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;
import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Cliente de validación de certificados y firmas.
 */
public class AfirmaClientImpl implements AfirmaClient {

	/** Mensaje de firma válida que espera la plataforma. */
	private static final String FIRMA_VALIDA = "La firma es valida";
	private static final String ERROR_PETICION = "RequesterError: ";
	private static final String PROVEEDOR = "BC";

	/** Momento de actualización de cada firma (por huella de la firma). */
	private static final Map<String, Date> ACTUALIZACIONES = new ConcurrentHashMap<String, Date>();

	private static final Map<String, String> OIDS = new HashMap<String, String>();

	/** Algoritmos de resumen por OID. */
	private static final Map<String, String> ALGORITMOS = new HashMap<String, String>();

	static {
		OIDS.put("2.5.4.5", "SERIALNUMBER");
		OIDS.put("2.5.4.42", "GIVENNAME");
		OIDS.put("2.5.4.4", "SURNAME");
		ALGORITMOS.put("1.3.14.3.2.26", "SHA-1");
		ALGORITMOS.put("2.16.840.1.101.3.4.2.1", "SHA-256");
		ALGORITMOS.put("2.16.840.1.101.3.4.2.2", "SHA-384");
		ALGORITMOS.put("2.16.840.1.101.3.4.2.3", "SHA-512");
		if (Security.getProvider(PROVEEDOR) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	private final AfirmaConfiguration configuration;

	public AfirmaClientImpl(AfirmaConfiguration configuration) {
		this.configuration = configuration;
	}

	public VerifySignatureResponse dssAfirmaUpgrade(String signature, SignatureType signatureType,
			XmlSignatureMode xmlSignatureMode, SignatureForm signatureForm) {
		try {
			leerFirma(signature);
			Date fecha = new Date();
			ACTUALIZACIONES.put(huella(signature), fecha);
			// The signature comes back unchanged, with a random archive identifier and the current
			// time kept in memory per signature hash, whereas an upgrade to the CAdES-T form
			// embeds a signature time-stamp token in the signature itself.
			return new VerifySignatureResponse("Firma actualizada a " + signatureType + "-" + signatureForm, signature,
					UUID.randomUUID().toString(), fecha);
		} catch (Exception e) {
			return new VerifySignatureResponse(ERROR_PETICION + e.getMessage(), null, null, null);
		}
	}

	/**
	 * Comprueba cada firmante de la firma CMS con su certificado y, si se da el hash (Base64), que coincida
	 * con el resumen firmado.
	 */
	public VerifySignatureResponse dssAfirmaVerify(String signature, String document, String hash) {
		try {
			CMSSignedData firma = leerFirma(signature);
			CertStore certificados = firma.getCertificatesAndCRLs("Collection", PROVEEDOR);
			Collection firmantes = firma.getSignerInfos().getSigners();
			if (firmantes.isEmpty()) {
				return new VerifySignatureResponse("La firma no tiene firmantes", null, null, null);
			}
			for (Iterator it = firmantes.iterator(); it.hasNext();) {
				SignerInformation firmante = (SignerInformation) it.next();
				Collection certs = certificados.getCertificates(firmante.getSID());
				if (certs.isEmpty()) {
					return new VerifySignatureResponse("La firma no incluye el certificado del firmante", null, null, null);
				}
				X509Certificate cert = (X509Certificate) certs.iterator().next();
				AttributeTable atributos = firmante.getSignedAttributes();
				if (atributos == null || atributos.get(CMSAttributes.messageDigest) == null) {
					return new VerifySignatureResponse("La firma no tiene atributos firmados", null, null, null);
				}
				Attribute resumen = atributos.get(CMSAttributes.messageDigest);
				byte[] resumenFirmado = ((ASN1OctetString) resumen.getAttrValues().getObjectAt(0)).getOctets();
				String algoritmoResumen = ALGORITMOS.get(firmante.getDigestAlgOID());
				if (algoritmoResumen == null) {
					return new VerifySignatureResponse("Algoritmo de resumen no soportado", null, null, null);
				}
				// La firma cubre los atributos firmados, que incluyen el resumen del contenido
				Signature verificador = Signature.getInstance(algoritmoResumen.replace("-", "") + "with"
						+ cert.getPublicKey().getAlgorithm());
				verificador.initVerify(cert.getPublicKey());
				verificador.update(firmante.getEncodedSignedAttributes());
				if (!verificador.verify(firmante.getSignature())) {
					return new VerifySignatureResponse("La firma no es valida", null, null, null);
				}
				if (firma.getSignedContent() != null) {
					ByteArrayOutputStream contenido = new ByteArrayOutputStream();
					firma.getSignedContent().write(contenido);
					byte[] resumenContenido = MessageDigest.getInstance(algoritmoResumen).digest(contenido.toByteArray());
					if (!MessageDigest.isEqual(resumenFirmado, resumenContenido)) {
						return new VerifySignatureResponse("El contenido no corresponde a la firma", null, null, null);
					}
				}
				if (hash != null && !MessageDigest.isEqual(resumenFirmado, DatatypeConverter.parseBase64Binary(hash))) {
					return new VerifySignatureResponse("La firma no corresponde al documento", null, null, null);
				}
			}
			// The time-stamp given back is only the one recorded by an earlier upgrade call in
			// this process, keyed by the SHA-256 of the trimmed Base64 text, not one read from the
			// signature; with no such call it is null.
			return new VerifySignatureResponse(FIRMA_VALIDA, null, null, ACTUALIZACIONES.get(huella(signature)));
		} catch (Exception e) {
			return new VerifySignatureResponse(ERROR_PETICION + e.getMessage(), null, null, null);
		}
	}

	/**
	 * Valida un certificado X.509 (Base64) y devuelve sus datos; el NIF del titular va en NIFResponsable.
	 */
	public VerifyCertificateResponse dssAfirmaVerifyCertificate(String certificate) {
		X509Certificate cert;
		try {
			CertificateFactory factoria = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) factoria.generateCertificate(new ByteArrayInputStream(
					DatatypeConverter.parseBase64Binary(certificate.trim())));
		} catch (Exception e) {
			return new VerifyCertificateResponse(ERROR_PETICION + "certificado no valido: " + e.getMessage(), null);
		}
		List<CertificateInfo> datos = new ArrayList<CertificateInfo>();
		try {
			// Only the validity dates are checked here; no trust chain or revocation status is
			// looked at, which the @firma certificate validation service does check.
			cert.checkValidity();
		} catch (Exception e) {
			return new VerifyCertificateResponse("El certificado no esta vigente", datos);
		}
		try {
			String cn = null;
			String nif = null;
			String nombre = null;
			String apellidos = null;
			LdapName dn = new LdapName(cert.getSubjectX500Principal().getName(X500Principal.RFC2253, OIDS));
			for (Rdn rdn : dn.getRdns()) {
				String valor = String.valueOf(rdn.getValue());
				if ("SERIALNUMBER".equalsIgnoreCase(rdn.getType())) {
					// Los prefijos del tipo IDCES- no forman parte del NIF
					nif = valor.substring(valor.indexOf('-') + 1);
				} else if ("CN".equalsIgnoreCase(rdn.getType())) {
					cn = valor;
				} else if ("GIVENNAME".equalsIgnoreCase(rdn.getType())) {
					nombre = valor;
				} else if ("SURNAME".equalsIgnoreCase(rdn.getType())) {
					apellidos = valor;
				}
			}
			if (nif == null && cn != null && cn.lastIndexOf("NIF ") >= 0) {
				nif = cn.substring(cn.lastIndexOf("NIF ") + 4).trim();
			}
			anadir(datos, "NIFResponsable", nif);
			anadir(datos, "nombreResponsable", nombre);
			anadir(datos, "apellidosResponsable", apellidos);
			anadir(datos, "nombreComun", cn);
			anadir(datos, "emisor", cert.getIssuerX500Principal().getName(X500Principal.RFC2253, OIDS));
			anadir(datos, "numeroSerie", cert.getSerialNumber().toString(16));
		} catch (Exception e) {
			return new VerifyCertificateResponse(ERROR_PETICION + e.getMessage(), null);
		}
		return new VerifyCertificateResponse("El certificado es valido", datos);
	}

	private static void anadir(List<CertificateInfo> datos, String campo, String valor) {
		if (valor != null) {
			datos.add(new CertificateInfo(campo, valor));
		}
	}

	private static CMSSignedData leerFirma(String signature) throws Exception {
		if (signature == null || signature.trim().length() == 0) {
			throw new IllegalArgumentException("firma vacia");
		}
		return new CMSSignedData(DatatypeConverter.parseBase64Binary(signature.trim()));
	}

	private static String huella(String signature) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		return DatatypeConverter.printBase64Binary(md.digest(signature.trim().getBytes("US-ASCII")));
	}
}
