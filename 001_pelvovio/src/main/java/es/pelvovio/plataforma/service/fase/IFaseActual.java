package es.pelvovio.plataforma.service.fase;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import trewa.bd.trapi.trapiui.TrAPIUI;

/**
 * Clase interna que se utiliza para conservar la información sobre fase. 
 * No es posible instanciar objetos de esta clase de forma independiente; 
 * siempre son obtenidos en los métodos que devuelven o gestionan fases (Por ejemplo, IExpediente).
 *
 */
public interface IFaseActual {


	/**
	 * Obtiene la fase definida por un expediente. Estas suelen ser las definidas
	 * en las PT y cargadas gracias a los servicios del motor de tramitación.
	 * @return Fase del procedimiento donde se encuentra el expediente.
	 */
	public IFase getFase();	
	
	/**
	 * Obtiene la fase padre de una fase actual.
	 * @return Fase padre donde se encuentra el expediente.
	 */
	public IFase getFasePadre();
	
	/**
	 * Obtiene la descripci&oacute;n de la fecha limite.
	 * @return descripcion asociada a la fecha limite de la Fase Actual.
	 */
	public String getDescFechaLimite();

	/**
	 * Nos indica la fecha de entrada a la fase actual.
	 * @return La fecha de entrada en la fase actual.
	 */
	public Timestamp getFechaEntrada();

	
	/**
	 * Nos indica la fecha límite o fecha límite para la resolución de la fase actual.
	 * @return La fecha límite de la fase.
	 */
	public Timestamp getFechaLimite();
	
	/**
	 * Método que nos devuelve el procedimiento asociado al expediente
	 * @return Procedimiento asociado al expediente.
	 */
	public IProcedimiento getProcedimiento()
	throws BusinessException;

	/**
	 * Método que nos devuelve el procedimiento asociado al expediente
	 * @return Procedimiento asociado al expediente.
	 */
	public IProcedimiento getProcedimiento(TrAPIUI Api)
	throws BusinessException;

	/**
	 * No documentation or setter. The value is exposed only as a String.
	 */
	public String getTransicionProvocada();
	
	/**
	 * Nos dice el usuario al que le corresponden los datos de la fase actual.
	 * El método devuelve el usuario y la resolución del nombre del mismo.
	 * @return El nombre del usuario de la fase actual.
	 */
	public String getNombreUsuario();
	


	/**
	 * Returns a String, while setUsuario takes an IUsuario, so the value read back has a different
	 * type from the one set. getNombreUsuario is the one documented to include the resolved name.
	 */
	public String getUsuario();

	/**
	 * Separate from getUsuario, so the user holding a lock may differ from the user the phase
	 * belongs to.
	 */
	public String getUsuarioBloqueo();
	
	/**
	 * Read-only on this interface; no setter is declared.
	 */
	public String getObservaciones();
	
	/**
	 * Método que nos devuelve la referencia a la fase actual.
	 * @return Referencia de la fase actual.
	 */
	public String getRefFaseActual();


	/**
	 * Procedure reference as a String. It avoids the BusinessException that getProcedimiento can
	 * throw when only the reference is needed.
	 */
	public String getRefDefProc();

	/**
	 * Values are typed Object, so callers must cast each one. IExpediente exposes its otros datos
	 * as a String instead.
	 */
	public Map<String, Object>getOtrosDatos();

	/**
	 * Método que nos informará si la fase actual pertenece a un módulo
	 * reutilizable o no para el tratamiento de trazas.
	 * @return Si pertenece a módulo reutilizable (doble tabla de trazas).
	 */
	public boolean perteneceAModuloReutilizable();
	
	/**
	 * Método que nos informa dentro del evento en el que estaba la fase éste
	 * distinguirá si es fase procesada, procesando o normal.
	 * @return Referencia al evento.
	 */
	public String dentroEvento();

	/**
	 * Método que nos devuelve la referencia a la fase padre.
	 * @return Referencia de la fase padre.
	 */
	public String getReferenciaFasePadre();

	/**
	 * Read-only reference. It has no counterpart setter.
	 */
	public String getRefExpedienteFase();
	
	/**
	 * M&eacute;todo de obtiene la instancia de la fase actual al successTrans del correspondiente Motor de Tramitación. 
	 * (Utilizado generalmente para cuando se requiere actualizar algún campo con el API de ese
	 * motor).
	 * @return Instancia al successTrans correspondiente a la transición.
	 */	
	public Object getInstanciaEnMotorTramitacion();

	/**
	 * M&eacute;todo que devuelve la documentacion asociada a la fase. 
	 * @return Lista de documentos asociados a la fase.
	 * @throws BusinessException En caso de error en la obtencion de los documentos.  
	 */
	List<IDocumento> getDocumentos() throws BusinessException;

	/**
	 * M&eacute;todo que recupera la lista de tareas asociadas a una fase.
	 * @return Lista de tareas de la fase.
	 * @throws BusinessException En caso de error en la obtenci&oacute;n de las tareas.
	 */
	List<ITarea> getTareas() throws BusinessException;
	
	/**
	 * Establecer el usuario de la fase
	 * @param usuario
	 */
	public void setUsuario(IUsuario usuario);
	
	/**
	 * Establecer el sistema de la fase
	 * @param sistema
	 */
	public void setSistema(ISistema sistema);

}
