package es.pelvovio.plataforma.comunes.excepciones;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ObtenerBundle {

	/**
	 * Both bundles are loaded once, at class initialization, with the default locale. If either is
	 * missing, initialization fails and every later use of the class fails too.
	 */
	protected static transient ResourceBundle resBund = ResourceBundle
			.getBundle("es.pelvovio.plataforma.resources.mensajes");
	protected static transient ResourceBundle resBundLog = ResourceBundle
			.getBundle("es.pelvovio.plataforma.resources.log");

	public static final int BUNDLE_MENSAJES = 1;
	public static final int BUNDLE_LOG = 2;

	/**
	 * Devuelve el mensaje personalizado según el parámetro que se pase.
	 * 
	 * @param menProperty
	 *            Identificador del mensaje a obtener con el bundle de recursos.
	 * @return String con el mensaje configurado en el fichero "properties" que
	 *         se utilice.
	 */
	public static String getObtenerMensaje(int tipoBundle, String menProperty) {
		// The method returns null when menProperty is null, when tipoBundle is neither
		// BUNDLE_MENSAJES nor BUNDLE_LOG, or when the key is absent.
		String mensaje = null;
		try {
			if (menProperty != null) {
				switch (tipoBundle) {
				case BUNDLE_MENSAJES:
					mensaje = ObtenerBundle.resBund.getString(menProperty);
					break;
				case BUNDLE_LOG:
					mensaje = ObtenerBundle.resBundLog.getString(menProperty);
					break;
				}
			}
		} catch (MissingResourceException missEx) {
			missEx.printStackTrace();
		}

		return mensaje;
	}
}
