package es.pelvovio.plataforma.service.busqueda;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.service.expediente.IExpediente;

import java.io.Serializable;
import java.util.Map;

/**<b>IIndexacionService.java</b>
 * Interfaz definiendo los métodos necesarios para realizar
 * las acciones de indexación de expedientes.
 * Los expedientes se indexan en el inicio, cambios en los datos y finalización del mismo.
 */
public interface IIndexacionService extends IPTWandaService,Serializable 
{

	/**<b>public void crearExpediente(IExpediente trexpeapi) </b>
	 * Obtiene la información del expediente de la fase actual al iniciar el expediente.
	 * Además crea un registro en la plataforma para conocer el sistema, identificador de la 
	 * trewa y sistema al que pertenece.
	 * @param trexpeapi objeto con el expediente iniciado desde el que obtener los datos.
	 * @throws ArchitectureException
	 * @throws BusinessException
	 */
	public void crearExpediente (IExpediente trexpeapi) throws ArchitectureException,BusinessException;
	
	/**<b>public void crearExpedienteThread(IExpediente trexpeapi, String codigoUsuario, String codigoSistema) </b>
	 * Crea una tarea que será ejecutada asíncronamente por el servidor para realizar
	 * la operación crearExpediente de forma asíncrona, es decir, lanza el thread
	 * y retorna el control de nuevo al invocante inmediatamente.
	 * 
	 * @param trexpeapi trapi con la información a procesar en la indexación.
	 * @param codigoUsuario String con el código de usuario necesario para crear el apitramitador
	 * @param codigoSistema String con el código de sistema necesario para crear el apitramitador.
	 * 
	 * @throws ArchitectureException en caso de errores en el procesado o validación de parámetros.
	 */
	public void crearExpedienteThread(IExpediente trexpeapi, String codigoUsuario, String codigoSistema) throws ArchitectureException;
	
	/**<b>public void crearExpediente(IExpediente trexpeapi, String codUsuario, String codigoSistema) </b>
	 * Crea el expediente en el solr, obteniendo los datos de la fase actual.
	 * 
	 * @param trexpeapi trapi con el expediente
	 * @param codUsuario usuario
	 * @param codigoSistema código del sistema al que pertenece el expediente
	 * @throws ArchitectureException si se produce un error en el procesado o validación de datos
	 */
	public void crearExpediente (IExpediente trexpeapi, String codUsuario, String codigoSistema) throws ArchitectureException;

	/**<b>public void crearExpediente(Map<String,Object> mapExpediente,String sistema) </b>
	 * Crea el expediente en el solr con los datos obtenidos del map de entrada.
	 * @param mapExpediente Map con los datos del expediente
	 * @param sistema String código de sistema al que pertenece el expediente
	 * @throws ArchitectureException si se produce un error en el procesado o validación de datos
	 */
	public void crearExpediente(Map<String,Object> mapExpediente,String sistema) throws ArchitectureException;
	
	/**<b>public void realizarOperacionIndexacion(String operacion,Map<String,Object> datos,String usuario,String sistema) </b>
	 * Realiza la operación necesaria
	 * @param operacion código de la operación que se quiere realizar
	 * @param datos Map Map con los datos del expediente
	 * @param usuario String con el código de usuario al realizar la operación
	 * @param sistema String con el código de sistema del expediente
	 * @throws Exception si falla alguna de las operaciones realizadas
	 */
	public void realizarOperacionIndexacion(final String operacion,final Map<String,Object> datos,final String usuario,final String sistema) throws Exception;
	
	/**<b>public void actualizarExpediente(IExpediente expediente) </b>
	 * Actualiza el expediente en el solr, obteniendo los datos de la fase actual y actualizando
	 * la información necesaria.
	 * 
	 * @param expediente trapi con el expediente que cambia
	 * @throws BusinessException errores de negocio
	 * @throws ArchitectureException si se produce un error en el procesado o validación de datos
	 */
	public void actualizarExpediente(IExpediente expediente) throws ArchitectureException,BusinessException;

	/**<b>public void actualizarExpediente(IExpediente expediente, String codigoUsuario) </b>
	 * Actualiza el expediente en el solr, obteniendo los datos de la fase actual y actualizando
	 * la información necesaria.
	 * 
	 * @param expediente trapi con el expediente que cambia
	 * @param codigoUsuario usuario
	 * @throws ArchitectureException si se produce un error en el procesado o validación de datos
	 */
	public void actualizarExpediente(IExpediente expediente, String codigoUsuario) throws BusinessException,ArchitectureException;
	
	/**<b>public void eliminarExpediente(String idExpediente) </b>
	 * Actualiza el solr eliminando el expediente en él.
	 * @param idExpediente String Id del expediente que debemos eliminar
	 * @throws ArchitectureException si se produce un error en el procesado o validación de datos
	 */
	public void eliminarExpediente(String idExpediente) throws ArchitectureException;
	
	/**<b>public void eliminarExpediente(String idExpediente, String codigoUsuario) </b>
	 * Elimina el expediente del solr en nombre del usuario indicado.
	 * @param idExpediente String Id del expediente que debemos eliminar
	 * @param codigoUsuario usuario
	 * @throws ArchitectureException si se produce un error en el procesado o validación de datos
	 */
	public void eliminarExpediente(String idExpediente, String codigoUsuario) throws ArchitectureException;
}
