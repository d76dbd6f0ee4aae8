/*
 * Implements the logging contract on top of Log4j. Every shorter crearLog overload fills in
 * defaults (ERROR level when none is given, type -1, empty config file and user) and delegates to
 * the seven-argument version. That version maps the numeric level to a Log4j Level and writes
 * through a single Logger. Every overload returns null, so callers never receive a log record.
 */
package es.pelvovio.plataforma.coregenerico.service.impl;

import es.pelvovio.plataforma.coregenerico.entidad.ILogData;
import es.pelvovio.plataforma.coregenerico.service.ILogService;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Log4JavaServiceImpl implements ILogService {

	private Logger logger = LogManager.getLogger(Log4JavaServiceImpl.class);
	
	
	
	/**
	 * Replaces the class-named default logger with the one given, so messages go to the caller's
	 * category.
	 */
	public Log4JavaServiceImpl(Logger logger) {
	    this.logger = logger;
	}

	
	
	public Log4JavaServiceImpl() {
    }



	public ILogData crearLog(String mensaje, Throwable e){
		crearLog(mensaje, false, ILogData.ERROR, -1, "", "", e);
		return null;
	}
	
	public ILogData crearLog(String mensaje, boolean resBundle, Throwable e){
		crearLog(mensaje, resBundle, ILogData.ERROR, -1, "", "", e);
		return null;
	}
	
	public ILogData crearLog(String mensaje, boolean resBundle, int nivel, Throwable e){
		crearLog(mensaje, resBundle, nivel, -1, "", "", e);
		return null;
	}
	
	public ILogData crearLog(String mensaje, boolean resBundle, int nivel, int tipo, String ficheroConf, String usuario, Throwable e) {
		Level nlog = null;

		// 1: depuración, 2: info, 3: aviso, 4: error, 6: silencio
		if (ILogData.INFO == nivel) {
			nlog = Level.INFO;
		} else if (ILogData.WARN == nivel) {
			nlog = Level.WARN;
		} else if (ILogData.OFF == nivel) {
			nlog = Level.OFF;
		} else if (ILogData.DEBUG == nivel) {
			nlog = Level.DEBUG;
		} else if (ILogData.ERROR == nivel) {
			nlog = Level.ERROR;
		} else {
			nlog = Level.OFF;
		}

		// Covers both an explicit OFF and any unknown level: the message is dropped without
		// touching the logger.
		if (nlog == Level.OFF) {
			return null;
		}

		if (e != null) {
		    // Location info is taken from the code that called this wrapper, not from the wrapper
		    // itself.
		    logger.log(Log4JavaServiceImpl.class.getName(), nlog, mensaje, e);
		} else {
			// Without a throwable only the message is written; Log4j still discards it if the
			// logger's effective level is higher.
			logger.log(nlog, mensaje);
		}

		return null;
	}
	
	@Deprecated
	public ILogData crearLog(String mensaje, boolean resBundle, int nivel, String realPath, Throwable e){
		crearLog(mensaje, resBundle, nivel, -1, "", "", e);
		return null;
	}
	
}
