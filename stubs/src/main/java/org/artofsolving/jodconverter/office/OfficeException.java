// Stand-in for the JODConverter 3 office error (unchecked), wrapping the errors of JODConverter 4.
package org.artofsolving.jodconverter.office;

/**
 * Error del servicio de oficina.
 */
public class OfficeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public OfficeException(String message, Throwable cause) {
		super(message, cause);
	}
}
