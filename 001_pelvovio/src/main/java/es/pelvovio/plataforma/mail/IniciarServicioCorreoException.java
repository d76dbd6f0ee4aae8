package es.pelvovio.plataforma.mail;

/**
 * Excepción lanzada durante la autenticación de la conexión.
 * 
 *
 */
public class IniciarServicioCorreoException extends CorreoException {
	private static final long serialVersionUID = -151664315600133856L;

	/**
	 * This form leaves publicar false. The two-argument form sets it explicitly.
	 */
	public IniciarServicioCorreoException(String mensaje) {
		super(mensaje);
	}

	public IniciarServicioCorreoException(String mensaje, boolean publicar) {
		super(mensaje, publicar);
	}
}
