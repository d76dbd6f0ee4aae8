package es.pelvovio.plataforma.service.apiTramitador;

/**
 * IApiTramitador
 * Interfaz que define los servicios que provee el tramitador.
 * 
 */
public interface IApiTramitador{
/**
 * Devuelve una referencia al  Tramitador.
 * @return  Tramitador.
 */
public Object getApiTramitador();

/**
 * Devuelve el código del usuario.
 * @return String con el código de Usuario.
 */
public String getCodigoUsuario();

/**
 * Devuelve el código del Sistema.
 * @return String con el código del Sistema.
 */
public String getCodigoSistema();

/**
* Devuelve el codigo de perfil de creacion que se quiere establecer para los expedientes  que se creen a traves del tramitador.
* @return codigo del perfil de creacion.
*/
public String getCodigoPerfilCreacion(); 
}
