// Stand-in for the process-engine (Procesa) client exception.
package es.pelvovio.procesa.cliente;

/**
 * Error del cliente de Procesa.
 */
public class ProcesaException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProcesaException(String message) {
		super(message);
	}
}
