/*
 * Adapts a java.util.logging LogRecord to ILogData. Date, message, class and method come straight
 * from the record, and the level is translated into the ILogData constants. The Logger and Handler
 * given to the constructor are handed back unchanged by the two obtener methods, and the user is
 * always null.
 */
package es.pelvovio.plataforma.service.log;

import java.sql.Timestamp;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class LogImpl implements ILogData {

	Logger logger;
	Handler handler;
	LogRecord logRecord;

	public LogImpl(Logger logger, LogRecord logRecord, Handler handler) {
		this.logger = logger;
		this.handler = handler;
		this.logRecord = logRecord;
	}

	public Timestamp getFechaLog() {
		// getMillis is the record's event time in epoch milliseconds, which Timestamp takes
		// directly.
		return new Timestamp(logRecord.getMillis());
	}

	public String getMensajeLog() {
		return logRecord.getMessage();
	}

	public String getUsuarioLog() {
		return null;
	}

	/**
	 * Not declared in ILogData; always null.
	 */
	public String getFormatoFechaLog() {
		return null;
	}

	public String getNombreClaseLog() {
		return logRecord.getSourceClassName();
	}

	public String getNombreMetodoLog() {
		return logRecord.getSourceMethodName();
	}

	/**
	 * Only INFO, WARNING, OFF, FINE, FINER and SEVERE are matched. CONFIG, FINEST, ALL or a null
	 * level fall through to OFF.
	 */
	public int getNivelLog() {
		Level nivel = logRecord.getLevel();

		if (Level.INFO.equals(nivel)) {
			return LogImpl.INFO;
		} else if (Level.WARNING.equals(nivel)) {
			return LogImpl.WARN;
		} else if (Level.OFF.equals(nivel)) {
			return LogImpl.OFF;
		} else if (Level.FINE.equals(nivel)) {
			return LogImpl.DEBUG;
		} else if (Level.FINER.equals(nivel) || Level.SEVERE.equals(nivel)) {
			// LogServiceImpl records level 4 (error) as FINER.
			return LogImpl.ERROR;
		} else {
			return LogImpl.OFF;
		}
	}

	public Object obtenerInstanciaLog() {
		return logger;
	}

	public Object obtenerInstanciaManejadorLog() {
		return handler;
	}

}
