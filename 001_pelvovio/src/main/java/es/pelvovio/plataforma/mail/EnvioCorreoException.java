package es.pelvovio.plataforma.mail;

/**
 * Excepción lanzada durante el envio definitivo del correo.
 * 
 * 
 */
public class EnvioCorreoException extends CorreoException {

	private static final long serialVersionUID = 5828312725477221011L;

	/**
	 * Raised when the composed message cannot be sent. publicar stays false.
	 */
	public EnvioCorreoException(String mensaje) {
		super(mensaje);
	}

	public EnvioCorreoException(String mensaje, boolean publicar) {
		super(mensaje, publicar);
	}
}
