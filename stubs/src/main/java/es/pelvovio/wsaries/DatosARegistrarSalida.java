// Stand-in for the @ries registry web-service type: data of an outgoing registry entry.
package es.pelvovio.wsaries;

import java.io.Serializable;

/**
 * Datos de un asiento de salida.
 */
public class DatosARegistrarSalida implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigoAsunto;
	private String codigoOrigen;
	private String codigoDestino;
	private String destinatario;
	private String extracto;
	private Documento[] documentos;
	private SelladoDeTiempo selladoDeTiempo;

	public String getCodigoAsunto() {
		return codigoAsunto;
	}

	public void setCodigoAsunto(String codigoAsunto) {
		this.codigoAsunto = codigoAsunto;
	}

	public String getCodigoOrigen() {
		return codigoOrigen;
	}

	public void setCodigoOrigen(String codigoOrigen) {
		this.codigoOrigen = codigoOrigen;
	}

	public String getCodigoDestino() {
		return codigoDestino;
	}

	public void setCodigoDestino(String codigoDestino) {
		this.codigoDestino = codigoDestino;
	}

	public String getDestinatario() {
		return destinatario;
	}

	public void setDestinatario(String destinatario) {
		this.destinatario = destinatario;
	}

	public String getExtracto() {
		return extracto;
	}

	public void setExtracto(String extracto) {
		this.extracto = extracto;
	}

	public Documento[] getDocumentos() {
		return documentos;
	}

	public void setDocumentos(Documento[] documentos) {
		this.documentos = documentos;
	}

	public SelladoDeTiempo getSelladoDeTiempo() {
		return selladoDeTiempo;
	}

	public void setSelladoDeTiempo(SelladoDeTiempo selladoDeTiempo) {
		this.selladoDeTiempo = selladoDeTiempo;
	}
}
