// Stand-in for the stamping service exception.
package es.pelvovio.sello.exception;

/**
 * Error al sellar un documento.
 */
public class SelloException extends Exception {

	private static final long serialVersionUID = 1L;

	public SelloException(String message) {
		super(message);
	}

	public SelloException(String message, Throwable cause) {
		super(message, cause);
	}
}
