// Stand-in for the trewa workflow engine API: checked exception raised by engine calls, with the engine's error code.
package trewa.exception;

public class TrException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public TrException(String mensaje) {
		this(mensaje, 0);
	}

	/**
	 * @param errorCode código negativo del motor, como -20103 (el interesado ya está en el expediente
	 *        con esa razón de interés), -20418 (documento a la espera de firma) o -20420 (documento
	 *        rechazado)
	 */
	public TrException(String mensaje, int errorCode) {
		super(mensaje);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
