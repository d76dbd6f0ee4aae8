package es.pelvovio.plataforma.logs;

import es.pelvovio.plataforma.service.log.ILogData;

/**
 * Each overload logs a message, optionally looked up as a key in the mensajes_log bundle. Level
 * codes are interpreted by each implementation.
 */
public interface ILogService {

  /** Ruta de logs */
  final static String RUTALOGS = "logs";


  /**
   * Funcion para abrir un flujo de log
   * 
   * @param mensaje Mensaje
   * @return ILogData
   */
  ILogData crearLog(String mensaje);


  /**
   * Funcion para abrir un flujo de log
   * 
   * @param mensaje
   *          Mensaje
   * @param resBundle
   *          True si es obtenido del resource bundle
   * @return ILogData
   */
  ILogData crearLog(String mensaje, boolean resBundle);


  /**
   * Funcion para abrir un flujo de log
   * 
   * @param mensaje
   *          Mensaje
   * @param resBundle
   *          True si es obtenido del resource bundle
   * @param nivel
   *          Nivel del mensaje
   * @return ILogData
   */
  ILogData crearLog(String mensaje, boolean resBundle, int nivel);


  /**
   * Funcion para abrir un flujo de log
   * 
   * @param mensaje
   *          Mensaje
   * @param resBundle
   *          True si es obtenido del resource bundle
   * @param nivel
   *          Nivel del mensaje
   * @param tipo
   *          Tipo de Log
   * @param ficheroConf
   *          Fichero de configuracion
   * @param usuario
   *          Nombre del usuario
   * @return ILogData
   */
  ILogData crearLog(String mensaje, boolean resBundle, int nivel, int tipo, String ficheroConf, String usuario);

  /**
   * Same as the three-argument form plus a path. The implementations in this package ignore
   * realPath.
   */
  ILogData crearLog(String mensaje, boolean resBundle, int nivel, String realPath);

}
