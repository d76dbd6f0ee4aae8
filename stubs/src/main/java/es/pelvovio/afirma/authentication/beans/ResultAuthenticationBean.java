// Stand-in for the @firma authentication client bean: result of a certificate sign-in.
package es.pelvovio.afirma.authentication.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Resultado de una autenticación con certificado.
 */
public class ResultAuthenticationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean validTicket;
	private final String resultDescription;
	private final List<CertificateInfo> certificateData;

	public ResultAuthenticationBean(boolean validTicket, String resultDescription, List<CertificateInfo> certificateData) {
		this.validTicket = validTicket;
		this.resultDescription = resultDescription;
		this.certificateData = certificateData;
	}

	public boolean isValidTicket() {
		return validTicket;
	}

	public String getResultDescription() {
		return resultDescription;
	}

	public List<CertificateInfo> getCertificateData() {
		return certificateData;
	}
}
