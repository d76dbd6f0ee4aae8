// Stand-in for the signature-footer library type: the document and the data of its signature footer.
package es.pelvovio.pdf.pie.firma.DTO;

import java.io.Serializable;
import java.util.List;

/**
 * Datos del pie de firma de un documento.
 */
public class PieFirmaDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Tipos de cajetín distintos del pie de firma ordinario. */
	public enum TIPO_CAJETIN {
		COMPULSA
	}

	private byte[] documentoOriginal;
	private List<FirmanteDTO> firmantes;
	private String codVerificacionFirma;
	private String urlVerificacion;
	private boolean codigoBarras;
	private String tituloCabecera;
	private String consejeria;
	private String centro;
	private String lugarEmision;
	private TIPO_CAJETIN tipoCajetin;

	public byte[] getDocumentoOriginal() {
		return documentoOriginal;
	}

	public void setDocumentoOriginal(byte[] documentoOriginal) {
		this.documentoOriginal = documentoOriginal;
	}

	public List<FirmanteDTO> getFirmantes() {
		return firmantes;
	}

	public void setFirmantes(List<FirmanteDTO> firmantes) {
		this.firmantes = firmantes;
	}

	public String getCodVerificacionFirma() {
		return codVerificacionFirma;
	}

	public void setCodVerificacionFirma(String codVerificacionFirma) {
		this.codVerificacionFirma = codVerificacionFirma;
	}

	public String getUrlVerificacion() {
		return urlVerificacion;
	}

	public void setUrlVerificacion(String urlVerificacion) {
		this.urlVerificacion = urlVerificacion;
	}

	public boolean isCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(boolean codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public String getTituloCabecera() {
		return tituloCabecera;
	}

	public void setTituloCabecera(String tituloCabecera) {
		this.tituloCabecera = tituloCabecera;
	}

	public String getConsejeria() {
		return consejeria;
	}

	public void setConsejeria(String consejeria) {
		this.consejeria = consejeria;
	}

	public String getCentro() {
		return centro;
	}

	public void setCentro(String centro) {
		this.centro = centro;
	}

	public String getLugarEmision() {
		return lugarEmision;
	}

	public void setLugarEmision(String lugarEmision) {
		this.lugarEmision = lugarEmision;
	}

	public TIPO_CAJETIN getTipoCajetin() {
		return tipoCajetin;
	}

	public void setTipoCajetin(TIPO_CAJETIN tipoCajetin) {
		this.tipoCajetin = tipoCajetin;
	}
}
