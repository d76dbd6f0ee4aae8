package es.pelvovio.plataforma.comunes.excepciones;

/**
 * Clase ArchitectureException
 * 
 * Implementa las excepciones producidas desde la capa de los servicios hacia abajo. La caja de excepciones
 * de la plataforma son todas las de esta clase. Cada una de las capas (ver estereotipos) puede manejar el tipo
 * de error de distinta manera de forma que lo que por ejemplo la capa de modelo capta un error de trasformación
 * bajo una excepción SystemException, la capa de servicios puede tratarlo bajo  una excepcion BusinessException  
 */

public class ArchitectureException extends SystemException {

	/**
	 * Changing this serialVersionUID makes instances serialized with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -4416371156943400852L;

	/**
	 * Every constructor only forwards its arguments to the SystemException constructor with the
	 * same parameter list. This class adds no state of its own.
	 */
	public ArchitectureException(String texto, Throwable e, Long userID,
			int tipoMensaje) {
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

	public ArchitectureException(String texto, String textoLog, Throwable e,
			Long userID, int tipoMensaje) {
		super(texto, textoLog, e, userID, tipoMensaje);
	}

	public ArchitectureException(String texto, String textoLog, Throwable e,
			Long userID) {
		super(texto, textoLog, e, userID);
	}

	public ArchitectureException(String texto, String textoLog, Throwable e,
			int tipoMensaje) {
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

	public ArchitectureException(String texto, int tipoMensaje) {
		super(texto, tipoMensaje);
	}

	/**
	 * The componerMensaje flag is passed on unchanged. Its effect is decided by SystemException.
	 */
	public ArchitectureException(String texto, boolean componerMensaje) {
		super(texto, componerMensaje);
	}

	public ArchitectureException(String texto) {
		super(texto);
	}

	public ArchitectureException(String texto, String textoLog, Long userID,
			int tipoMensaje) {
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

	public ArchitectureException(String texto, int codExcepcion, Long userID,
			int tipoMensaje) {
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

	/*
	 * getMessage() Si el valor de mensaje es distinto de null se le devuelve
	 * este, y sino, se delega el getMessage en la clase padre.
	 */
	@Override
	public String getMessage() {
		// A non-null mensaje takes precedence over the superclass message, even when it is an
		// empty string.
		if (this.mensaje != null)
			return this.mensaje;
		else
			return super.getMessage();
	}

	/**
	 * Devuelve el código de la excepción <code>long</code>.
	 * @return codigo de la excepción <code>long</code>.
	 */
	@Override
	public long getCodExcepcion() {
		// This reads the inherited field. Unlike BusinessException, this class offers no setter
		// for it, so callers cannot replace the code after construction here.
		return this.codExcepcion;
	}

}
