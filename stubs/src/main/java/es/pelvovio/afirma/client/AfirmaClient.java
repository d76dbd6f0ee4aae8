// Stand-in for the @firma signature client interface: certificate and CAdES signature checks.
package es.pelvovio.afirma.client;

import es.pelvovio.afirma.client.beans.VerifyCertificateResponse;
import es.pelvovio.afirma.client.beans.VerifySignatureResponse;

/**
 * Operaciones de validación de certificados y firmas.
 */
public interface AfirmaClient {

	/** Tipos de firma. */
	enum SignatureType {
		CAdES
	}

	/** Modos de firma XML. */
	enum XmlSignatureMode {
		ENVELOPING
	}

	/** Formas de firma a las que se actualiza. */
	enum SignatureForm {
		T
	}

	VerifySignatureResponse dssAfirmaUpgrade(String signature, SignatureType signatureType, XmlSignatureMode xmlSignatureMode,
			SignatureForm signatureForm);

	VerifySignatureResponse dssAfirmaVerify(String signature, String document, String hash);

	VerifyCertificateResponse dssAfirmaVerifyCertificate(String certificate);
}
