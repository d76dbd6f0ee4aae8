// Stand-in for the @firma signature client bean: answer of a certificate check.
package es.pelvovio.afirma.client.beans;

import java.util.List;

/**
 * Respuesta de la validación de un certificado.
 */
public class VerifyCertificateResponse {

	private final String resultMessage;
	private final List<CertificateInfo> certificateInfoList;

	public VerifyCertificateResponse(String resultMessage, List<CertificateInfo> certificateInfoList) {
		this.resultMessage = resultMessage;
		this.certificateInfoList = certificateInfoList;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public List<CertificateInfo> getCertificateInfoList() {
		return certificateInfoList;
	}
}
