/*
 * Mutable bean holding five string fields: file number, phase code, document identifier, response
 * code and description. It exposes them through plain getters and setters. No value is validated
 * or defaulted, so any field never set reads as null.
 */
package es.pelvovio.plataforma.ws.cliente;

public class IncorporarDocumentacionResponse {
	
	private String numExp;
	
	private String codFase;
	
	private String idDocumento;

	private String codigoRespuesta;

	private String descripcion;

	public String getNumExp() {
		return numExp;
	}

	public void setNumExp(String numExp) {
		this.numExp = numExp;
	}

	public String getCodFase() {
		return codFase;
	}

	public void setCodFase(String codFase) {
		this.codFase = codFase;
	}

	public String getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(String idDocumento) {
		this.idDocumento = idDocumento;
	}

	public String getCodigoRespuesta() {
		return codigoRespuesta;
	}

	public void setCodigoRespuesta(String codigoRespuesta) {
		this.codigoRespuesta = codigoRespuesta;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	

}
