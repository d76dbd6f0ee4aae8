/*
 * Exception for the presentation layer, built on SystemException; it keeps its own copy of the
 * exception code, which getCodExcepcion returns, so constructors that take no code leave it at 0.
 */
package es.pelvovio.plataforma.comunes.excepciones;

public class PresentationException extends SystemException{

	static final long serialVersionUID = 0L;
	/**
	 * Hides the inherited codExcepcion; only the two constructors taking a code assign it.
	 */
	int codExcepcion;
	String mensaje;

	public PresentationException(String texto, Throwable e) {
		super(texto,e);
	}

	public PresentationException(String texto) {
		super(texto);
	}

	public PresentationException(String texto, int codExcepcion, Long userID,
			int tipoMensaje) {
		super(texto,codExcepcion,userID,tipoMensaje);
		this.codExcepcion = codExcepcion;
	}
	
	public PresentationException(int codExcepcion) {
		super(codExcepcion);
		this.codExcepcion = codExcepcion;
	}

	@Override
	public String getMessage() {
		// Reads the mensaje field declared in this class, not the inherited one.
		if (this.mensaje != null)
			return this.mensaje;
		else
			return super.getMessage();
	}

	@Override
	public long getCodExcepcion() {
		return this.codExcepcion;
	}
	
}
