package es.pelvovio.plataforma.service.log;

import java.sql.Timestamp;

public interface ILogData {

	public final int TRAZA = 0;

	public final int DEBUG = 1;

	public final int INFO = 2;

	public final int WARN = 3;

	public final int ERROR = 4;

	public final int FATAL = 5;

	public final int OFF = 6;

	public final int TIPO_CONSOLA = 1;

	public final int TIPO_FICHERO = 2;

	public String getUsuarioLog();

	public Timestamp getFechaLog();

	public String getMensajeLog();

	public String getNombreMetodoLog();

	public String getNombreClaseLog();

	public int getNivelLog();

	/**
	 * Nos permite obtener las instancia de Log que esta sirviendo la
	 * infraestructura de Log
	 */
	public Object obtenerInstanciaLog();

	/**
	 * Devuelve el manejador asociado a la instancia de Log
	 */
	public Object obtenerInstanciaManejadorLog();
}
