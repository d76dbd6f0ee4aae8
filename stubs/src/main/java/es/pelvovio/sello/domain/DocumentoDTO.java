// Stand-in for the stamping service type: the PDF to stamp.
package es.pelvovio.sello.domain;

import java.io.Serializable;

/**
 * Documento PDF que se sella.
 */
public class DocumentoDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final byte[] contenido;

	public DocumentoDTO(byte[] contenido) {
		this.contenido = contenido;
	}

	public byte[] getContenido() {
		return contenido;
	}
}
