package es.pelvovio.plataforma.service.expediente;

import es.pelvovio.plataforma.actions.formula.OtrosDatosExpedientesGestion;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.presentacion.dto.FiltroExpedienteDTO;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.fase.IFase;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;
import trewa.exception.TrException;

public interface IConsultaExpedienteService extends IConfigurableService, Serializable {

	
	/**
	 * Recupera el expediente mediante un n&uacute;mero dado.
	 * @param num Numero expediente a obtener.
	 * @return IExpiente obtenido.
	 */
	public IExpediente obtenerExpediente(String num) throws ArchitectureException, BusinessException;
	

	/**
	 * Devuelve todos los expedientes que le pertenecen a un usuario, en una fase
	 * y un sistema dados. Si la fase es null se obtendr&aacute;n todos los
	 * expedientes del usuario en el sistema dado. Si el sistema se omite se
	 * obtendr&aacute;n los expedientes que le pertenezcan al usuario dado. Este
	 * m&eacute;todo usa el JNDI por defecto (si es BPEL usar&aacute; FW/BPEL,
	 * si es Wanda usar&aacute; FW/Wanda, etc...)
	 * 
	 * @param usuario
	 *            usuario para el cual se obtienen los expedientes.
	 * @param fase
	 *            fase que deber&aacute; requerir la fase actual de los
	 *            expedientes a obtener.
	 * @param sistema
	 *            Sistema en el cual se encuentran los expientes a obtener.
	 * @return Coleccion de expedientes que cumple con los requisitos exigidos.
	 *         En caso de que no se obtenga alg&uacute;n expediente se
	 *         devolver&aacute;n una lista vac&iacute;a.
	 * @throws Si
	 *             no se obtuvo correctamente la selecci&oacute;n de
	 *             expedientes.
	 * 
	 */
	public List<IExpediente> obtenerExpedientes(String usuario, IFase fase, ISistema sistema)
			throws BusinessException;
	
	
	/**
	 * Devuelve todos los expedientes que le pertenecen a un usuario, en una fase
	 * y un sistema dados. Si la fase es null se obtendr&aacute;n todos los
	 * expedientes del usuario en el sistema dado. Si el sistema se omite se
	 * obtendr&aacute;n los expedientes que le pertenezcan al usuario dado.
	 * 
	 * @param usuario
	 *            usuario para el cual se obtienen los expedientes.
	 * @param fase
	 *            fase que deber&aacute; requerir la fase actual de los
	 *            expedientes a obtener.
	 * @param sistema
	 *            Sistema en el cual se encuentran los expientes a obtener.
	 * @param jndi
	 *            JNDI que determina el contexto para la b&uacute;squeda del expediente.
	 * @return Coleccion de expedientes que cumple con los requisitos exigidos.
	 *         En caso de que no se obtenga alg&uacute;n expediente se
	 *         devolver&aacute;n una lista vac&iacute;a.
	 * @throws Si
	 *             no se obtuvo correctamente la selecci&oacute;n de
	 *             expedientes.
	 * 
	 */
	public List<IExpediente> obtenerExpedientesPorJndi(String usuario, IFase fase, ISistema sistema, String jndi)
	throws BusinessException;

	/**
	 * Devuelve todos los expedientes que le pertenecen a un usuario, en una fase
	 * y un sistema dados. Si la fase es null se obtendr&aacute;n todos los
	 * expedientes del usuario en el sistema dado. Si el sistema se omite se
	 * obtendr&aacute;n los expedientes que le pertenezcan al usuario dado.
	 * 
	 * @param usuario
	 *            usuario para el cual se obtienen los expedientes.
	 * @param fase
	 *            fase que deber&aacute; requerir la fase actual de los
	 *            expedientes a obtener.
	 * @param sistema
	 *            Sistema en el cual se encuentran los expientes a obtener.
	 * @param entidadesMultidepartamental
	 *            Entidades multidepartamentales a considerar.
	 * @return Coleccion de expedientes que cumple con los requisitos exigidos.
	 *         En caso de que no se obtenga alg&uacute;n expediente se
	 *         devolver&aacute;n una lista vac&iacute;a.
	 * @throws Si
	 *             no se obtuvo correctamente la selecci&oacute;n de
	 *             expedientes.
	 */
	public List<IExpediente> obtenerExpedientes(String usuario, IFase fase, ISistema sistema, List<TrOrganismo> entidadesMultidepartamental)
			throws BusinessException;

	
	/**
	 * Devueve todos los expedientes de cualquier usuario, sistema y fase.
	 * @return Coleccion de expedientes en la plataforma.
	 * @throws BusinessException Si no se obtuvierón todos los expedientes correctamente.
	 */
	public Collection<IExpediente> obtenerExpedientes()
			throws BusinessException;

	
	/**
	 * Devuelve los expientes pertenecientes para el usuario de cualquier
	 * sistema y fase.
	 * 
	 * @param usuario
	 *            Usuario del cual se requeriran los expedientes.
	 * @return Coleccion de expedientes que cumple con los requisitos exigidos.
	 *         En caso de que no se obtenga alg&uacute;n expediente se
	 *         devolver&aacute;n una lista vac&iacute;a.
	 * @throws BusinessException
	 *             Si no se obtienen correctamente los expedientes.
	 */
	public List<IExpediente> obtenerExpedientes(String usuario)
			throws BusinessException;
	
	/**
	 * Devuelve los expientes pertenecientes para el usuario de cualquier
	 * sistema y fase.
	 * 
	 * @param usuario
	 *            Usuario del cual se requeriran los expedientes.
	 * @param jndi
	 * 				JNDI que determina el contexto para la b&uacute;squeda del expediente.
	 * @return Coleccion de expedientes que cumple con los requisitos exigidos.
	 *         En caso de que no se obtenga alg&uacute;n expediente se
	 *         devolver&aacute;n una lista vac&iacute;a.
	 * @throws BusinessException
	 *             Si no se obtienen correctamente los expedientes.
	 */
	public List<IExpediente> obtenerExpedientesPorJndi(String usuario, String jndi)
			throws BusinessException;

	/**
	 * Método que recupera aquellos expedientes en un sistema que no est&eacute;n
	 * asignados a ning&uacute;n usuario, es decir, que est&eacute;n pendientes de
	 * ser reservados.
	 * @param Sistema donde estan los expedientes pendientes
	 * 
	 * @return Listado de los Expedientes Pendientes del Sistema
	 * @throws BusinessException - Excepci&oacute;n controlada por la plataforma.
	 */
	public Collection<IExpediente> obtenerExpedientesPendientes(ISistema sistema) throws BusinessException;

	/**
	 * Método que recupera aquellos expedientes en un sistema que estén reservados por usuarios.
	 * @param Sistema donde estan los expedientes reservados
	 * 
	 * @return Listado de los Expedientes Reservados del Sistema
	 * @throws BusinessException Excepci&oacute;n controlada por la plataforma.
	 */
	public Collection<IExpediente> obtenerExpedientesReservados(ISistema sistema) throws BusinessException;
	
	/**
	 * Obtiene una cadena con el contenido del campo "OtrosDatos" de un expediente específico.
	 * Si se recibe un null, se interpreta que debe obtenerse el campo otros datos del
	 * dto resultado. En caso de recibir un expediente que no existe en BD, se obtendrá el campo de BD.
	 * @return otros datos del expediente.
	 */
	public String obtenerOtrosDatosExpediente(IExpediente iExpedienteDTO)
			throws BusinessException,ArchitectureException ;
	
	
	
	/**
	 * Establece el contenido del campo "OtrosDatos" de un expediente en BD. Si se recibe un null, se 
	 * interpreta que debe guardarse el campo otros datos del dto resultado. 
	 * En caso de recibir un expediente que no existe en BD, se guardará el campo y se insertará el objecto.
	 * @param otrosDatos Nuevo valor del campo "Otros Datos"
	 * @param iExpedienteDTO Objecto a actualizar o a guardar.
	 */
	public void guardarOtrosDatosExpediente(String otrosDatos, IExpediente iExpedienteDTO) 
			throws BusinessException, ArchitectureException ;
		
	/**
	 * Operaci&oacute;n que devuelve los expedientes que cumplen un filtro. Incluye el filtro por usuario y sistema.
	 * Puede ser usada para mostrar en la bandeja de entrada de un usuario.
	 * @param filtro Filtro que deben cumplir los expedientes.
	 * @return Listado de expedientes.
	 * @throws BusinessException
	 */
	public List<IExpediente> explorarExpedientes (FiltroExpedienteDTO filtro) throws BusinessException;

	
	 /** Devuelve todos los expedientes de un usuario para un procedimiento dado
     * @param numeroUsuario
     * @param refProcedimiento
     * @throws BusinessException
     */
	public List<IExpediente> obtenerExpedientes(String numeroUsuario, String refProcedimiento)
	throws BusinessException;
	

    /**
     * Obtiene todos los expedientes para un usuario, sistema y fase actual dados. Si el usuario es null
     * se obtendrán todos los expedientes para el sistema y la fase actual. Si el usuario y la fase actual
     * son null, se obtendrán todos los expedientes para el sistema dado. Si el usuario, el sistema y la fase actual
     * son null, no se realizará ningún tipo de búsqueda (no se podrá obtener ningún expediente).
     * @param usuario Usuario cuyos expedientes se quieren obtener.
     * @param sistema Sistema requerido a los expedientes.
     * @param faseActual Fase requerida en los expedientes.
     * @return Lista de expedientes que coincidan con los datos dados (puede ser vacía).
     * @throws BusinessException En caso de error al obtener los expedientes.
     */
	List<IExpediente> obtenerExpedientesEnFase(IUsuario usuario, ISistema sistema, IFaseActual faseActual) throws BusinessException;
	
	/**
	 * Recupera el expediente mediante un número dado. Este método está pensado para
	 * utilizarlo a traves de las funciones al utilizar la API de TrewaUI
	 * @param numero del expediente a obtener
	 * @return TrExpediente
	 */
	public TrExpediente obtenerExpedienteParaFormula(String numero) throws TrException;	

	/**
	 * M&eacute;todo de utilidad para coger el objeto OtrosDatos de un expediente concreto.
	 * @param numero N&uacute;mero del expediente
	 * @return Objeto OtrosDatos del expediente
	 */
	public OtrosDatosExpedientesGestion obtenerOtrosDatosExpedientesGestion(String numero) throws ArchitectureException;
	
	/**
	 * M&eacute;todo de utilidad para guardar en el objeto OtrosDatos de un expediente
	 * un String dado.
	 * @param codigo Codigo para el atributo
	 * @param valor String a guardar
	 */
	public void guardarOtrosDatosExpediente(String codigo, String valor) throws BusinessException, ArchitectureException;
	
	/**
	 * M&eacute;todo que devuelve, de Trewa, la API que utiliza el motor de la persistencia.
	 * @return La API que usa el motor de persistencia
	 */
	public TrAPIUI getApiUI();

}
