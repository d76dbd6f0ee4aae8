/*
 * Sends messages to a Log4j logger named after this class. Every overload funnels into the
 * six-argument crearLog, which maps the platform level to a Log4j Level, optionally resolves the
 * message from the mensajes_log bundle and logs it. The one- and two-argument forms log at ERROR.
 * Every method returns null, so callers never receive an ILogData.
 */
package es.pelvovio.plataforma.logs;

import es.pelvovio.plataforma.service.log.ILogData;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Log4JavaServiceImpl implements ILogService {

  /**
   * getBundle runs at construction and throws MissingResourceException if no log4j bundle is on
   * the classpath, so the service cannot be created without one.
   */
  private ResourceBundle rsAplicacion = ResourceBundle.getBundle("log4j");
  private Logger logger = LogManager.getLogger(Log4JavaServiceImpl.class);

  public ILogData crearLog(String mensaje) {
    crearLog(mensaje, false, ILogData.ERROR, -1, "", "");
    return null;
  }

  public ILogData crearLog(String mensaje, boolean resBundle) {
    crearLog(mensaje, resBundle, ILogData.ERROR, -1, "", "");
    return null;
  }

  public ILogData crearLog(String mensaje, boolean resBundle, int nivel) {
    crearLog(mensaje, resBundle, nivel, -1, "", "");
    return null;
  }

  public ILogData crearLog(String mensaje, boolean resBundle, int nivel, int tipo, String ficheroConf, String usuario) {

    Level nlog = null;

    // Only INFO, WARN, DEBUG and ERROR produce output; ILogData.OFF and any other nivel, including
    // TRAZA and FATAL, map to Level.OFF and are dropped below.
    if (ILogData.INFO == nivel)
      nlog = Level.INFO;
    else if (ILogData.WARN == nivel)
      nlog = Level.WARN;
    else if (ILogData.OFF == nivel)
      nlog = Level.OFF;
    else if (ILogData.DEBUG == nivel)
      nlog = Level.DEBUG;
    else if (ILogData.ERROR == nivel)
      nlog = Level.ERROR;
    else
      nlog = Level.OFF;

    // OFF means silent: logged at OFF the message would pass every threshold.
    if (nlog == Level.OFF)
      return null;

    // ResourceBundle caches loaded bundles, so fetching it on each call does not reload it.
    ResourceBundle rs = ResourceBundle.getBundle("es.pelvovio.plataforma.resources.mensajes_log");
    String msj = mensaje;

    if (resBundle) {
      try {
        msj = rs.getString(mensaje);
      }
      catch (MissingResourceException e) {

        // With a missing key the trace is printed and the key text itself is logged.
        e.printStackTrace();
      }
    }

    // Se obtiene la clase llamante a partir de la pila de una excepcion
    try {
      throw new Exception();
    }
    catch (Exception e) {
      String claseLlamante = e.getStackTrace()[1].getClassName();
      // Passing this class's name as the caller's fully qualified name makes Log4j report the
      // location as the frame that called into this service.
      logger.log(Log4JavaServiceImpl.class.getName(), nlog, msj, null);
    }

    return null;

  }

  /**
   * @see es.pelvovio.plataforma.logs.ILogService#crearLog(java.lang.String, boolean, int,
   * java.lang.String)
   */
  public ILogData crearLog(String mensaje, boolean resBundle, int nivel, String realPath) {
    // realPath is ignored, and the call goes through with type -1 and empty file and user.
    crearLog(mensaje, resBundle, nivel, -1, "", "");
    return null;
  }

}
