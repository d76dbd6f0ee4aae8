/*
 * Logs messages through Apache Commons Logging, optionally resolving each one as a key in the
 * mensajes_log resource bundle, and returns a CommonImpl built on the same Log. The two longest
 * overloads delegate to the three-argument form and ignore their extra arguments.
 */
package es.pelvovio.plataforma.logs;

import es.pelvovio.plataforma.service.log.CommonImpl;
import es.pelvovio.plataforma.service.log.ILogData;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase para gestor logs utilizando Commons Logging
 *
 */
public class CommonLoggingImpl implements ILogService {

  /**
   * The category is the runtime class, so a subclass logs under its own name.
   */
  private Log log = LogFactory.getLog(getClass());
  private ResourceBundle rs = ResourceBundle.getBundle("es.pelvovio.plataforma.resources.mensajes_log");

  public ILogData crearLog(String mensaje) {
    log.debug(mensaje);
    return new CommonImpl(log);
  }

  public ILogData crearLog(String mensaje, boolean resBundle) {
    try {
      if (resBundle)
        log.debug(rs.getString(mensaje));
      else
        log.debug(mensaje);
    }
    catch (MissingResourceException missEx) {
      // A key missing from the bundle logs nothing and returns null instead of a CommonImpl.
      return null;
    }

    return new CommonImpl(log);
  }

  public ILogData crearLog(String mensaje, boolean resBundle, int nivel) {
    String mensajeFinal = mensaje;

    if (resBundle) {
      // Unlike the two-argument form, this does not catch a missing key, so
      // MissingResourceException reaches the caller.
      mensajeFinal = rs.getString(mensaje);
    }

    // A nivel that matches none of the cases logs nothing but still returns a CommonImpl.
    switch (nivel) {
      // TRACE
      case ILogData.TRAZA:
        log.trace(mensajeFinal);
        break;
      // DEBUG
      case ILogData.DEBUG:
        log.debug(mensajeFinal);
        break;
      // INFO
      case ILogData.INFO:
        log.info(mensajeFinal);
        break;
      // WARN
      case ILogData.WARN:
        log.warn(mensajeFinal);
        break;
      // ERROR
      case ILogData.ERROR:
        log.error(mensajeFinal);
        break;
      // FATAL
      case ILogData.FATAL:
        log.fatal(mensajeFinal);
        break;
    }

    return new CommonImpl(log);
  }

  public ILogData crearLog(String mensaje, boolean resBundle, int nivel, int tipo, String ficheroConf, String usuario) {
    // tipo, ficheroConf and usuario have no effect on what is logged.
    this.crearLog(mensaje, resBundle, nivel);
    return new CommonImpl(log);
  }

  /**
   * @see es.pelvovio.plataforma.logs.ILogService#crearLog(java.lang.String, boolean, int, java.lang.String)
   */
  public ILogData crearLog(String mensaje, boolean resBundle, int nivel, String realPath) {
    this.crearLog(mensaje, resBundle, nivel);
    return new CommonImpl(log);
  }

}
