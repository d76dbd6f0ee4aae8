// Stand-in for the signing-workflow (port@firmas) web-service type: the signature of one document by one signer.
package pfirma.ws;

import java.io.Serializable;
import java.util.Date;

/**
 * Entrega (firma) de un documento de una petición por uno de sus destinatarios.
 */
public class EntregaWS implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String cTRANSACTIONID;
	private final String dOCCHASH;
	private final String cDNI;
	private final Date fEntrega;
	private final byte[] pkcs7;

	public EntregaWS(String cTRANSACTIONID, String dOCCHASH, String cDNI, Date fEntrega, byte[] pkcs7) {
		this.cTRANSACTIONID = cTRANSACTIONID;
		this.dOCCHASH = dOCCHASH;
		this.cDNI = cDNI;
		this.fEntrega = fEntrega;
		this.pkcs7 = pkcs7;
	}

	public String getCTRANSACTIONID() {
		return cTRANSACTIONID;
	}

	public String getDOCCHASH() {
		return dOCCHASH;
	}

	public String getCDNI() {
		return cDNI;
	}

	public Date getFEntrega() {
		return fEntrega;
	}

	public byte[] getPkcs7() {
		return pkcs7;
	}
}
