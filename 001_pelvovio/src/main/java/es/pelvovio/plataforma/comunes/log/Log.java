package es.pelvovio.plataforma.comunes.log;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Acceso a los loggers de la aplicacion.
 */
public final class Log {

	private Log() {
	}

	/**
	 * Obtiene el logger de la clase.
	 * 
	 * @param clase clase que escribe las trazas
	 * @return el logger con el nombre de la clase
	 */
	public static Logger getLog(Class<?> clase) {
		return LogManager.getLogger(clase);
	}
}
