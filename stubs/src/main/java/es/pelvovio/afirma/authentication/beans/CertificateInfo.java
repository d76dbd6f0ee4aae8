// Stand-in for the @firma authentication client bean: one field of the certificate (identity and value).
package es.pelvovio.afirma.authentication.beans;

import java.io.Serializable;

/**
 * Campo de un certificado devuelto por la autenticación.
 */
public class CertificateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String fieldIdentity;
	private final String fieldValue;

	public CertificateInfo(String fieldIdentity, String fieldValue) {
		this.fieldIdentity = fieldIdentity;
		this.fieldValue = fieldValue;
	}

	public String getFieldIdentity() {
		return fieldIdentity;
	}

	public String getFieldValue() {
		return fieldValue;
	}
}
