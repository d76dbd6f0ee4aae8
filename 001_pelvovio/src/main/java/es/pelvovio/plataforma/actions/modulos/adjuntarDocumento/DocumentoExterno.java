/*
 * Serializable pair of a document reference and its title, exposed through plain getters and
 * setters with no checks.
 */
package es.pelvovio.plataforma.actions.modulos.adjuntarDocumento;

import java.io.Serializable;

/**
 * Documento de un expediente que se puede adjuntar a otro.
 */
public class DocumentoExterno implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so it may be null when no reference has been set.
	 */
	private Long refDocumento;

	private String titulo;

	public Long getRefDocumento() {
		return refDocumento;
	}

	public void setRefDocumento(Long refDocumento) {
		this.refDocumento = refDocumento;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

}
