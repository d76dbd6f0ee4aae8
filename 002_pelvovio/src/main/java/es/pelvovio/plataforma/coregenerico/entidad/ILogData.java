/*
 * Describes one log entry for the platform: levels run from TRAZA at 0 to OFF at 6, two ints
 * select console or file output, and implementors return the entry's user, timestamp, message,
 * method, class and level.
 */
package es.pelvovio.plataforma.coregenerico.entidad;

import java.sql.Timestamp;

public interface ILogData {

	/** Niveles de Log **/
	public static final int TRAZA = 0;
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	public static final int FATAL = 5;
	public static final int OFF = 6;
	
	/** Tipo de Log **/
	public static final int TIPO_CONSOLA = 1;
	public static final int TIPO_FICHERO = 2;
	
	public String getUsuarioLog();
	public Timestamp getFechaLog();
	public String getMensajeLog();
	public String getNombreMetodoLog();
	public String getNombreClaseLog();
	public int getNivelLog();
	public Object obtenerInstanciaLog();
	public Object obtenerInstanciaManejadorLog();

}
