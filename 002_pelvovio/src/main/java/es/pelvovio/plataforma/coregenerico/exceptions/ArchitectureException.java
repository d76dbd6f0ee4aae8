/*
 * Exception type that adds no state of its own: each constructor hands its arguments unchanged to
 * the SystemException constructor with the same parameter list, so display text, log text, cause,
 * user id, message type and exception code are all kept by the parent. The two methods only read
 * fields inherited from it.
 */
package es.pelvovio.plataforma.coregenerico.exceptions;

public class ArchitectureException extends SystemException {
	/**
	 * Left at 0; changing it makes instances serialized before the change fail to deserialize.
	 */
	static final long serialVersionUID = 0;

	public ArchitectureException(String texto, Throwable e, Long userID, int tipoMensaje) {
		super(texto, e, userID, tipoMensaje);
	}

	public ArchitectureException(String texto, Throwable e, Long userID) {
		super(texto, e, userID);
	}

	public ArchitectureException(String texto, Throwable e, int tipoMensaje) {
		super(texto, e, tipoMensaje);
	}

	public ArchitectureException(String texto, Throwable e) {
		super(texto, e);
	}

	public ArchitectureException(String texto, String textoLog, Throwable e, Long userID, int tipoMensaje) {
		super(texto, textoLog, e, userID, tipoMensaje);
	}

	public ArchitectureException(String texto, String textoLog, Throwable e, Long userID) {
		super(texto, textoLog, e, userID);
	}

	public ArchitectureException(String texto, String textoLog, Throwable e, int tipoMensaje) {
		super(texto, textoLog, e, tipoMensaje);
	}

	public ArchitectureException(String texto, String textoLog, Throwable e) {
		super(texto, textoLog, e);
	}

	public ArchitectureException(String texto, Long userID, int tipoMensaje) {
		super(texto, userID, tipoMensaje);
	}

	public ArchitectureException(String texto, Long userID) {
		super(texto, userID);
	}

	/**
	 * With just a text and one int, the int is taken as tipoMensaje; an int exception code needs a
	 * userID or tipoMensaje after it, as in (texto, codExcepcion, tipoMensaje), or must be passed
	 * alone.
	 */
	public ArchitectureException(String texto, int tipoMensaje) {
		super(texto, tipoMensaje);
	}

	public ArchitectureException(String texto, boolean componerMensaje) {
		super(texto, componerMensaje);
	}

	public ArchitectureException(String texto) {
		super(texto);
	}

	public ArchitectureException(String texto, String textoLog, Long userID, int tipoMensaje) {
		super(texto, textoLog, userID, tipoMensaje);
	}

	public ArchitectureException(String texto, String textoLog, Long userID) {
		super(texto, textoLog, userID);
	}

	public ArchitectureException(String texto, String textoLog, int tipoMensaje) {
		super(texto, textoLog, tipoMensaje);
	}

	public ArchitectureException(String texto, String textoLog) {
		super(texto, textoLog);
	}

	public ArchitectureException(String texto, int codExcepcion, Long userID, int tipoMensaje) {
		super(texto, codExcepcion, userID, tipoMensaje);
	}

	public ArchitectureException(String texto, int codExcepcion, Long userID) {
		super(texto, codExcepcion, userID);
	}

	public ArchitectureException(String texto, int codExcepcion, int tipoMensaje) {
		super(texto, codExcepcion, tipoMensaje);
	}

	public ArchitectureException(int codExcepcion, Long userID, int tipoMensaje) {
		super(codExcepcion, userID, tipoMensaje);
	}

	public ArchitectureException(int codExcepcion, Long userID) {
		super(codExcepcion, userID);
	}

	public ArchitectureException(int codExcepcion, int tipoMensaje) {
		super(codExcepcion, tipoMensaje);
	}

	public ArchitectureException(int codExcepcion) {
		super(codExcepcion);
	}

	/**
	 * Returns the inherited mensaje field when it is set, for instance by a subclass after
	 * construction, and only otherwise the text stored in Throwable.
	 */
	public String getMessage() {
		if (mensaje != null)
			return mensaje;
		else
			return super.getMessage();
	}

	/**
	 * Returns the inherited codExcepcion field as a long.
	 */
	public long getCodExcepcion() {
		return codExcepcion;
	}

}
