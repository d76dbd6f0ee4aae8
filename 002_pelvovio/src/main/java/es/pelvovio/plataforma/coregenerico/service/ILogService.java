/*
 * Declares the logging contract: each crearLog overload takes a message and an optional throwable
 * plus progressively more settings (bundle flag, level, type, config file, user or path) and
 * returns a log record.
 */
package es.pelvovio.plataforma.coregenerico.service;

import es.pelvovio.plataforma.coregenerico.entidad.ILogData;

public interface ILogService {

    public static final String RUTALOGS="logs";

    public abstract ILogData crearLog(String mensaje, Throwable e);

    public abstract ILogData crearLog(String mensaje, boolean resBundle,
	    Throwable e);

    public abstract ILogData crearLog(String mensaje, boolean resBundle,
	    int nivel, Throwable e);

    public abstract ILogData crearLog(String mensaje, boolean resBundle,
	    int nivel, int tipo, String ficheroConf, String usuario, Throwable e);

    public abstract ILogData crearLog(String mensaje, boolean resBundle,
	    int nivel, String realPath, Throwable e);

}
