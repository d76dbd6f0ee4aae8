package es.pelvovio.plataforma.mail;

/**
 * Excepción relista a la hora de componer el correo.
 * 
 *         
 */
public class ComponerCorreoException extends CorreoException {

	private static final long serialVersionUID = -631545449393238558L;

	/**
	 * Raised while building the message. This form leaves publicar false.
	 */
	public ComponerCorreoException(String mensaje) {
		super(mensaje);
	}

	public ComponerCorreoException(String mensaje, boolean publicar) {
		super(mensaje, publicar);
	}

}
