package es.pelvovio.plataforma.mail;

/**
 * Excepción lanzada durante el uso del Servicio de Correo
 * 
 *         
 */
public class CorreoException extends Exception {

	private static final long serialVersionUID = 7372698140207083565L;

	/**
	 * Mensaje de error.
	 */
	protected final String mensaje;

	/**
	 * Indicador de publicación de datos.
	 */
	protected final boolean publicar;

	/**
	 * The text is kept only in mensaje. The Exception superclass gets none, so getMessage()
	 * returns null and callers must use getMensaje().
	 */
	public CorreoException(String mensaje) {
		this.mensaje = mensaje;
		this.publicar = false;
	}

	public CorreoException(String mensaje, boolean publicar) {
		this.mensaje = mensaje;
		this.publicar = publicar;
	}

	public final String getMensaje() {
		return this.mensaje;
	}

	public final boolean isPublicar() {
		return this.publicar;
	}
}
