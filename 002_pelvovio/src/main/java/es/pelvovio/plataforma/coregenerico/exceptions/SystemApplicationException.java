package es.pelvovio.plataforma.coregenerico.exceptions;

/**
 * 
 * <p>
 * Excepción que vincula una única excepcion que ha producido el error
 * </p>
 * <p>
 * SystemApplicationException debe decorar el error que se há capturado.
 * </p>
 * 
 */
public class SystemApplicationException extends SystemException {

	/**
	 * Fixed so that serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = -6646790442580751599L;

	/**
	 * Constructor con los parámetros que se utilizan para decorar el error que
	 * ha capturado
	 *  
	 * @param texto
	 *            El texto de logs con el que se re lanza el error
	 * @param e
	 *            La excepción que se ha capturado y se quiere vincular 
	 */
	public SystemApplicationException(String texto, Throwable e) {
		super(texto, e);
	}
	   
	/**
	 * Constructor utilizado para componer una excepción sin una causa conocida 
	 * @param mensage Mensaje a mostrar al Usuario mostrando la causa detectada
	 */
	public SystemApplicationException(String mensage) {
			super();
			// The parent's no-argument constructor receives no text, so the user message is stored
			// straight into the inherited mensaje field.
			this.mensaje = mensage;
	}	
}
