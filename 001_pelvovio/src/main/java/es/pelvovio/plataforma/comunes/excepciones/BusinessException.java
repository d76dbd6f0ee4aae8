package es.pelvovio.plataforma.comunes.excepciones;

/** 
 * Clase BusinessException.
 * 
 * <p>Implementa las excepciones producidas desde la capa de los servicios hacia abajo. La caja de excepciones
 * de la plataforma son todas las de esta clase. Cada una de las capas (ver estereotipos) puede manejar el tipo
 * de error de distinta manera de forma que lo que por ejemplo la capa de modelo capta un error de trasformación
 * bajo una excepción <code>SystemException</code>, la capa de servicios puede tratarlo bajo  una excepcion de negocios 
 * (<code>BusinessException</code>) para posteriormente se propague a la capa de presentación para cambiar la navegación por 
 * ejemplo y mostrar el mesnaje adecuado.</p> 
 */
public class BusinessException extends SystemException {
	/**
	 * Changing this serialVersionUID makes instances serialized with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -1386904829265219904L;

	/**
	 * Constructors only forward to the SystemException constructor with the same parameter list
	 * and add no state.
	 */
	public BusinessException(String texto, String textoLog, Throwable e, Long userID, int tipoMensaje) {
		super(texto, textoLog, e, userID, tipoMensaje);
	}

	public BusinessException(String texto, String textoLog, Throwable e, Long userID) {
		super(texto, textoLog, e, userID);
	}

	public BusinessException(String texto, String textoLog, Throwable e, int tipoMensaje) {
		super(texto, textoLog, e, tipoMensaje);
	}

	public BusinessException(String texto, String textoLog, Throwable e) {
		super(texto, textoLog, e);
	}

	public BusinessException(String texto, String textoLog) {
		super(texto, textoLog);
	}

	public BusinessException(String texto, Throwable e, Long userID, int tipoMensaje) {
		super(texto, e, userID, tipoMensaje);
	}

	public BusinessException(String texto, Throwable e, int tipoMensaje) {
		super(texto, e, tipoMensaje);
	}

	public BusinessException(String texto, Throwable e, Long userID) {
		super(texto, e, userID);
	}

	public BusinessException(String texto, Throwable e) {
		super(texto, e);
	}

	public BusinessException(String texto, Long userID, int tipoMensaje) {
		super(texto, userID, tipoMensaje);
	}

	public BusinessException(String texto, Long userID) {
		super(texto, userID);
	}

	public BusinessException(String texto, int tipoMensaje) {
		super(texto, tipoMensaje);
	}

	public BusinessException(String texto) {
		super(texto);
	}

	public BusinessException(String texto, String textoLog, Long userID, int tipoMensaje) {
		super(texto, textoLog, userID, tipoMensaje);
	}

	public BusinessException(String texto, int codExcepcion, Long userID, int tipoMensaje) {
		super(texto, codExcepcion, userID, tipoMensaje);

	}

	public BusinessException(String texto, int codExcepcion, Long userID) {
		super(texto, codExcepcion, userID);

	}

	public BusinessException(String texto, int codExcepcion, int tipoMensaje) {
		super(texto, codExcepcion, tipoMensaje);

	}

	public BusinessException(int codExcepcion, Long userID, int tipoMensaje) {
		super(codExcepcion, userID, tipoMensaje);

	}

	public BusinessException(int codExcepcion, Long userID) {
		super(codExcepcion, userID);

	}

	public BusinessException(int codExcepcion, int tipoMensaje) {
		super(codExcepcion, tipoMensaje);
	}

	public BusinessException(String texto, boolean componerMensaje) {
		super(texto, componerMensaje);
	}

	@Override
	public long getCodExcepcion() {
		return this.codExcepcion;
	}

	/*
	 * getMessage() Si el valor de mensaje es distinto de null se le devuelve
	 * este, y sino, se delega el getMessage en la clase padre.
	 */
	@Override
	public String getMessage() {
		// A non-null mensaje wins over the superclass message, including an empty string.
		if (this.mensaje != null)
			return this.mensaje;
		else
			return super.getMessage();
	}
	
	/**
	 * Asigna el código de excepción.
	 * 
	 * @param codExcepcion
	 *            El código de excepción.
	 */
	public void setCodExcepcion(long codExcepcion) {
		// The inherited field is a long, since it is both assigned from and returned as one. This
		// setter can therefore store codes outside the int range the constructors accept, and
		// getCodExcepcion returns the new value afterwards.
		this.codExcepcion = codExcepcion;
	}
	
}
