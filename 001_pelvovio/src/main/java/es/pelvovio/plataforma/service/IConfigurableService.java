package es.pelvovio.plataforma.service;

import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;

/**
 * <b>IConfigurableService.java</b> Servicio configurable con usuario, sistema
 * y control de transacciones.
 */
public interface IConfigurableService extends IPTWandaService {

	/**
	 * Indica el usuario que esta realizando alguna operación sobre el servicio
	 * @param usuario
	 */
	public void setUsuario(IUsuario usuario);

	/**
	 * Indica el sistema actual
	 * @param sistema
	 */
	public void setSistema(ISistema sistema);

	/**
	 * Cierra la conexion con el APITRAMITADOR, realiza un commit hace un disconnect()
	 */
	public void cerrarApiTramitador();

	/**
	 * Indica que hay que deshacer los datos que se hayan realizado desde el ultimo commit
	 * @return true si todo ha ido bien, false de lo contrario
	 */
	public Boolean deshacerOperacion();

	/**
	 * Indica que hay que confirmar todos los datos realizados desde el ultimo commit
	 * @return true si todo ha ido bien, false de lo contrario
	 */
	public Boolean confimarOperacion();

	/**
	 * Deshabilita el autocommit
	 */
	public void desmarcarAutoCommit();

	/**
	 * Habilita el autocommit
	 */
	public void marcarAutoCommit();

	/**
	 * Obtiene el id el servicio
	 * @return el id del servicio
	 */
	public String getIDServicio();

	/**<b>public void setIDServicio(String idServicio) </b>
	  * Establece el id del servicio
	  * @param idServicio con el id del servicio
	  */
	public void setIDServicio(String idServicio);

	/**<b>public String obtenerVersionTrewa() </b>
	  * Obtiene la version de la trewa
	  * @return String con el id de la version de la trewa.
	  */
	public String obtenerVersionTrewa();

	/**<b>public void iniciarOperacionTransaccion() </b>
	  * Inicia la transaccion
	  */
	public void iniciarOperacionTransaccion();

	/**<b>public Boolean confirmarOperacionTransaccion() </b>
	  * Confirma la operacion de la transaccion
	  * @return Boolean con el resultado de la operación
	  */
	public Boolean confirmarOperacionTransaccion();

	/**<b>public Boolean deshacerOperacionTransaccion() </b>
	  * Deshace la operacion de la transaccion
	  * @return Boolean con el resultado de la operación
	  */
	public Boolean deshacerOperacionTransaccion();

	/**<b>public String getJndiTrewa() </b>
	  * Obtiene el nombre de jndi
	  * @return String con el nombre del jndi
	  */
	public String getJndiTrewa();

	/**<b>public void setJndiTrewa(String jndi) </b>
	  * Establece el nombre del jndi
	  * @param jndi con el nombre del jndi
	  */
	public void setJndiTrewa(String jndi);
}
