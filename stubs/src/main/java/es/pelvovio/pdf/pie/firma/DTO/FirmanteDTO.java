// Stand-in for the signature-footer library type: one signer shown in the footer.
package es.pelvovio.pdf.pie.firma.DTO;

import java.io.Serializable;
import java.util.Date;

/**
 * Firmante de un documento.
 */
public class FirmanteDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombreCompleto;
	private Date fechaFirma;
	private String codVerificacionFirma;

	public String getNombreCompleto() {
		return nombreCompleto;
	}

	public void setNombreCompleto(String nombreCompleto) {
		this.nombreCompleto = nombreCompleto;
	}

	public Date getFechaFirma() {
		return fechaFirma;
	}

	public void setFechaFirma(Date fechaFirma) {
		this.fechaFirma = fechaFirma;
	}

	public String getCodVerificacionFirma() {
		return codVerificacionFirma;
	}

	public void setCodVerificacionFirma(String codVerificacionFirma) {
		this.codVerificacionFirma = codVerificacionFirma;
	}
}
