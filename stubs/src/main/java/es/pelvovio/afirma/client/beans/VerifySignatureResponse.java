// Stand-in for the @firma signature client bean: answer of a signature check or upgrade.
package es.pelvovio.afirma.client.beans;

import java.util.Date;

/**
 * Respuesta de la validación o actualización de una firma.
 */
public class VerifySignatureResponse {

	private final String resultMessage;
	private final String upgradedSignature;
	private final String archiveIdentifier;
	private final Date signatureTimeStamp;

	public VerifySignatureResponse(String resultMessage, String upgradedSignature, String archiveIdentifier,
			Date signatureTimeStamp) {
		this.resultMessage = resultMessage;
		this.upgradedSignature = upgradedSignature;
		this.archiveIdentifier = archiveIdentifier;
		this.signatureTimeStamp = signatureTimeStamp;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getUpgradedSignature() {
		return upgradedSignature;
	}

	public String getArchiveIdentifier() {
		return archiveIdentifier;
	}

	public Date getSignatureTimeStamp() {
		return signatureTimeStamp;
	}
}
