package es.pelvovio.plataforma.coregenerico.exceptions;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ObtenerBundle {

	/** recurso bundle donde se almacenaran los mensajes de logs */
	protected static transient ResourceBundle resBundLog = ResourceBundle.getBundle("es.pelvovio.plataforma.coregenerico.resources.log");

	/** Tipo de bundle **/
	public static final int BUNDLE_MENSAJES = 1;
	public static final int BUNDLE_LOG = 2;

	/**
	 * Obtiene mensaje de logs
	 * 
	 * @param tipoBundle
	 * @param menProperty
	 * @return String mensaje
	 * @throws MissingResourceException
	 */
	public static String getObtenerMensaje(int tipoBundle, String menProperty) throws MissingResourceException {
		String mensaje = null;
		// A null key returns null. So does any type other than BUNDLE_LOG, BUNDLE_MENSAJES
		// included. A key absent from the log bundle throws MissingResourceException.
		if (menProperty != null) {
			switch (tipoBundle) {				
				case BUNDLE_LOG:
					mensaje = resBundLog.getString(menProperty);
					break;
			}
		}
		return mensaje;
	}

}
