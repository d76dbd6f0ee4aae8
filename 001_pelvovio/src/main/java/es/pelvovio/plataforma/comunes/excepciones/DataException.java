package es.pelvovio.plataforma.comunes.excepciones;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Clase DataException.
 * 
 * <p>Implementa las excepciones producidas desde la capa de los servicios hacia abajo. La caja de excepciones
 * de la plataforma son todas las de esta clase. Cada una de las capas (ver estereotipos) puede manejar el tipo
 * de error de distinta manera de forma que lo que por ejemplo la capa de modelo capta un error de trasformación
 * bajo una excepción <code>SystemException</code>, la capa de servicios puede tratarlo bajo una excepción de datos
 * (<code>DataException</code>) y así posteriormnete se propague a la capa de presentación para cambiar la navegación por 
 * ejemplo y mostrar el mesnaje adecuado.</p>
 * 
 * @see SystemException
 * 
 */
public class DataException extends SystemException {

	/**
	 * This serialVersionUID is package-private and fixed at 0.
	 */
	static final long serialVersionUID = 0L;
	/**
	 * The fixed Spanish (Spain) locale keeps strMsg independent of the JVM default locale, unlike
	 * ObtenerBundle, which uses the default.
	 */
	private static Locale sgiLocale = new Locale("es", "ES");
	/**
	 * This initializer runs for every new instance, after the superclass constructor has returned.
	 * If the bundle cannot be found, getBundle throws MissingResourceException and the exception
	 * itself cannot be constructed. ResourceBundle caches loaded bundles, so later instances do
	 * not reread the file.
	 */
	private transient ResourceBundle resBund = ResourceBundle
			.getBundle(
					"es.pelvovio.plataforma.resources.mensajes",
					sgiLocale);
	/**
	 * This field hides the inherited codExcepcion. The constructors hand their code to the
	 * superclass, and getCodExcepcion reads it from there.
	 */
	int codExcepcion;
	/**
	 * getString throws MissingResourceException if the key is absent. getMessage never uses this
	 * text; only getStrMsg exposes it.
	 */
	String strMsg = resBund.getString("MENS_0010_EXCEPCION_DATAEXCEPTION");

	/**
	 * Crea el objeto DataException.
	 * 
	 * @param texto
	 *            Mensaje de error.
	 * @param problema
	 *            Mensaje de error a loguear.
	 * @param userID
	 *            Identificador del usuario.
	 * @param tipoMensaje
	 *            Tipo de mensaje.
	 */
	public DataException(String texto, String problema, Long userID, int tipoMensaje) {
		super(texto, problema, userID, tipoMensaje);
	}

	/**
	 * Crea el objeto DataException.
	 * 
	 * @param texto
	 *            Mensaje de error.
	 * @param problema
	 *            Mensaje de error a loguear.
	 * @param userID
	 *            Identificador del usuario.
	 */
	public DataException(String texto, String problema, Long userID) {
		super(texto, problema, userID);
	}

	/**
	 * Crea el objeto DataException.
	 * 
	 * @param texto
	 *            Mensaje de error.
	 * @param problema
	 *            Mensaje de error a loguear.
	 * @param tipoMensaje
	 *            Tipo de mensaje.
	 */
	public DataException(String texto, String problema, int tipoMensaje) {
		super(texto, problema, tipoMensaje);
	}

	/**
	 * Crea el objeto DataException.
	 * 
	 * @param texto
	 *            Mensaje de error.
	 * @param problema
	 *            Mensaje de error a loguear.
	 */
	public DataException(String texto, String problema) {
		super(texto, problema);
	}

	/**
	 * Crea el objeto DataException.
	 * 
	 * @param texto
	 *            Mensaje de error.
	 */
	public DataException(String texto) {
		super(texto);
	}

	/**
	 * Crea el objeto DataException.
	 * 
	 * @param texto
	 *            Mensaje de error.
	 * @param userID
	 *            Identificador del usuario.
	 * @param tipoMensaje
	 *            Tipo de mensaje.
	 */
	public DataException(String texto, Long userID, int tipoMensaje) {
		super(texto, userID, tipoMensaje);
	}

	/**
	 * Crea el objeto DataException.
	 * 
	 * @param texto
	 *            Mensaje de error.
	 * @param userID
	 *            Identificador del usuario.
	 */
	public DataException(String texto, Long userID) {
		super(texto, userID);
	}

	/**
	 * Crea el objeto DataException.
	 * 
	 * @param texto
	 *            Mensaje de error.
	 * @param tipoMensaje
	 *            Tipo de mensaje.
	 */
	public DataException(String texto, int tipoMensaje) {
		super(texto, tipoMensaje);
	}

	/**
	 * Crea el objeto DataException.
	 * 
	 * @param texto
	 *            Mensaje de error.
	 * @param codExcepcion
	 *            Código de excepción.
	 * @param userID
	 *            Identificador del usuario.
	 * @param tipoMensaje
	 *            Tipo de mensaje.
	 */
	public DataException(String texto, int codExcepcion, Long userID, int tipoMensaje) {
		super(texto, codExcepcion, userID, tipoMensaje);
	}

	/**
	 * Crea el objeto DataException.
	 * 
	 * @param texto
	 *            Mensaje de error.
	 * @param codExcepcion
	 *            Código de excepción.
	 * @param userID
	 *            Identificador del usuario.
	 */
	public DataException(String texto, int codExcepcion, Long userID) {
		super(texto, codExcepcion, userID);
	}

	/**
	 * Crea el objeto DataException.
	 * 
	 * @param texto
	 *            Mensaje de error.
	 * @param codExcepcion
	 *            Código de excepción.
	 * @param tipoMensaje
	 *            Tipo de mensaje.
	 */
	public DataException(String texto, int codExcepcion, int tipoMensaje) {
		super(texto, codExcepcion, tipoMensaje);
	}

	/**
	 * Crea el objeto DataException.
	 * 
	 * @param codExcepcion
	 *            Código de excepción.
	 */
	public DataException(int codExcepcion) {
		super(codExcepcion);
	}

	/**
	 * A non-null mensaje wins over the superclass message, including an empty string.
	 */
	@Override
	public String getMessage() {
		if (this.mensaje != null)
			return this.mensaje;
		else
			return super.getMessage();
	}

	@Override
	public long getCodExcepcion() {
		return super.getCodExcepcion();
	}

	public String getStrMsg() {
		return strMsg;
	}

	/**
	 * This replaces the text for this instance only; the bundle is not touched.
	 */
	public void setStrMsg(String strMsg) {
		this.strMsg = strMsg;
	}

}
