// Stand-in for the signature-footer library exception.
package es.pelvovio.pdf.pie.firma.excepcion;

/**
 * Error al generar el pie de firma.
 */
public class PieFirmaException extends Exception {

	private static final long serialVersionUID = 1L;

	public PieFirmaException(String message, Throwable cause) {
		super(message, cause);
	}

	public PieFirmaException(String message) {
		super(message);
	}
}
