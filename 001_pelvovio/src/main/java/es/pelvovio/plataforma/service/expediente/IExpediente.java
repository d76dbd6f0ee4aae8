package es.pelvovio.plataforma.service.expediente;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.tramitacion.IUnidadOrganica;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Interfaz de expediente.
 *
 */
public interface IExpediente extends Serializable {

	/**
	 * Obtiene el n&uacute;mero &uacute;nico de expediente (campo: IDENTIFICADOR)
	 * @return String n&uacute;mero de expediente
	 */
	public  String getNumeroExpediente();

	/**
	 * Obtiene la fecha de creaci&oacute;n del expediente (campo: FECREGOPE)
	 * @return Fecha de creaci&oacute;n del expediente.
	 */
	public  Date getFechaCreacion();

	/**
	 * Obtiene la fecha de creaci&oacute;n del expediente (campo: FECREGOPE)
	 * El formato de fecha es: dd/MM/yyyy
	 * @return Fecha de creacion del expediente como Cadena
	 */
	public  String getFechaCreacionAsString();

	/**
	 * Obtiene el campo IDENTIFICADOR, es decir, un n&uacute;mero &uacute;nico de expediente
	 * identificativo. (Nos devuelve lo mismo que getNumeroExpediente()).
	 * @return String Id del expediente actual
	 */
	public  String getTitulo();

		/**
	 * Obtiene el nombre de la fase actual del expediente
	 * @return String con el nombre de la fase actual
	 */
	public  String getNombreFaseActual() throws BusinessException;

	/**
	 * Obtiene el nombre de la fase actual del expediente
	 * @return String con el nombre de la fase actual
	 */
	public  String getNombreFaseActual(String jndi) throws BusinessException;

	/**
	 * Obtener el nombre del procedimiento en el que se encuentra el expediente
	 * @return Nombre del procedimiento del expediente
	 */
	public  String getTipoProcedimiento();

	/**
	 * Obtiene el campo OBSERVACIONES del expediente
	 * @return Campo OBSERVACIONES del expediente en String
	 */
	public  String getObservaciones();

	/**
	 * Nos devuelve si el expediente tiene o no almacenados otros datos
	 * @return True si el expediente tiene asignados otros datos.
	 */
	public boolean getTieneOtrosDatos();

	/**
	 * Obtiene el campo OTROSDATOS en forma de String
	 * @return String con los otros datos del expediente.
	 */
	public  String getOtrosDatos();
	/**
	 * Obtiene el valor para la clave dada en forma de string desde el campo "otros_datos" 
	 * @return String con los otros datos del expediente.
	 */
	public String getOtrosDatos(String codigoDato);
	
	/**
	 * Obtiene la referencia al procedimiento del expediente (campo: REFDEFPROC)
	 * @return String con la referencia al procedimiento
	 */
	public String getRefProcedimiento();

	/**
	 * Método que permite saber si el expediente está archivado.
	 * Está pensado para expedientes obtenidos como histórico y no de la bandeja de entrada
	 * @return true si el expediente está archivado o false si no lo está
	 */
	public  boolean esExpedienteArchivado();
	
	
	/**
	 * Obtiene el/los usuario/s asociados al expediente (campo: USUREGOPE)
	 * @return Lista con los usuarios asociados al expediente
	 * @throws BusinessException
	 */
	public  Collection<String> getUsuariosAsignados() throws BusinessException;

	/**
	 * Obtiene el/los usuario/s asociados al expediente (campo: USUREGOPE)
	 * @return Lista con los usuarios asociados al expediente
	 * @throws BusinessException
	 */
	public  Set<String> getUsuariosAsignados(String jndi) throws BusinessException;
	
	/**
	 * Obtiene los documentos asociados al expediente.
	 * @return Lista de Objetos 'Documentos' asociados al expediente.
	 * @throws BusinessException  En caso de error si no se pudo obtener los documentos relacionados con el expediente.
	 */
	public  Collection<IDocumento> getDocumentos() throws BusinessException;

	/**
	 * Obtiene los documentos asociados al expediente.
	 * @param Nombre del JNDI que obtiene información de la plataforma desde el Web Application Server.
	 * @return Lista de Objetos 'Documentos' asociados al expediente.
	 * @throws BusinessException  En caso de error si no se pudo obtener los documentos relacionados con el expediente.
	 */
	public  Set<IDocumento> getDocumentos(String jndi) throws BusinessException;

	/**
	 * Obtenemos el sistema donde reside el expediente (FW/BPEL o FW/Wanda normalmente).
	 * @return Sistema donde se encuentra el expediente.
	 */
	public  ISistema getSistema();
	
	/**
	 * Obtiene la instancia del expediente en el motor de tramitación.
	 * Por lo general es la que se ha obtenido previamente a través de los métodos
	 * getInstanciaMotorTramitacion(…) del motor de tramitación requerido.
	 * La función debe ser conocida por todos los desarrolladores relacionados con el motor.
	 * @return Instancia del expediente en el motor destino.
	 */
	public Object getInstanciaEnMotorTramitacion();

	/**
	 * Nos obtiene la fecha de archivo actual del expediente (campo FECARCHIVADO).
	 * @return Fecha en cual el expediente fue archivado.
	 */
	public  Timestamp getFechaArchivado();
	
	/**
	 * Nos obtiene el campo REFEXPEDIENTE o Referencia de Expediente.
	 * @return Referencia del expediente.
	 */
	public  String getRefExpediente();

	/**
	 * Obtiene (en caso de haberla) la definici&oacute;n del procedimiento para el expediente.
	 * @return Procedimiento asociado al expediente.
	 */
	public  IProcedimiento getProcedimiento() throws BusinessException;
	
	/**
	 * Obtiene (en caso de haberla) la definici&oacute;n del procedimiento para el expediente.
	 * @param jndi JNDI que determina el contexto de BD.
	 * @return Procedimiento asociado al expediente.
	 */
	public  IProcedimiento getProcedimiento(String jndi) throws BusinessException;

	/**
	 * Obtiene las fases actuales del expediente. En general nos devuelve
	 * una cantidad de 1 salvo excepciones donde encontremos nuestor expediente
	 * estar&#225; en varias fases. (Por ejemplo cuando tenemos un expediente en la sede
	 * y parece que para finalizar la tramitaci&oacute;n hay que pasar por dos o m&aacute;s fases).
	 * @return Las fases actuales donde se encuentra el expediente por el que se est&aacute; interesado.
	 */
	public  Collection<IFaseActual> getFaseActual();
	
	/**
	 * Obtiene las fases actuales del expediente. En general nos devuelve
	 * una cantidad de 1 salvo excepciones donde encontremos nuestor expediente
	 * estar&aacute; en varias fases. (Por ejemplo cuando tenemos un expediente en la sede
	 * y parece que para finalizar la tramitaci&oacute;n hay que pasar por dos o m&aacute;s fases).
	 * @return Las fases actuales donde se encuentra el expediente por el que se est&aacute; interesado.
	 */
	public  Collection<IFaseActual> getFaseActual(String jndi);

	/**
	 * Obtiene la ultima transici&oacute;n realizada en el expediente.
	 * @return la ultima tranisici&oacute;n del expediente.
	 */
	public  String getUltimaTrans();
	
	/**
	 * Establece la ultima transici&oacute;n del expediente al valor dado.
	 * @param ultimaTrans String con la transici&oacute;n del expediente.
	 */
	public  void setUltimaTrans(String ultimaTrans);
	
	/**
	 * Comprobamos si un expediente esta caducado.
	 * @return true si el expediente est&aacute; caducado.
	 */
	public  boolean getEstaCaducado();

	/**
	 * Comprobamos si un expediente esta caducado.
	 * @return true si el expediente est&aacute; caducado.
	 */
	public  boolean getEstaCaducado(String jndi);

	/**
	 * Obtiene la fecha de caducidad de un expediente (en caso de que exista).
	 * @return Fecha de caducidad del expediente o null si no existe tal fecha.
	 */
	public  Timestamp getFechaCad();

	/**
	 * Obtiene la fecha de caducidad de un expediente (en caso de que exista).
	 * @return Fecha de caducidad del expediente o null si no existe tal fecha.
	 */
	public  Timestamp getFechaCad(String jndi);
	

	/**
	 * Boxed Integer, so the type allows null. Unboxing into an int without a null check would
	 * throw NullPointerException. Its neighbour getFechaCad is documented to return null when no
	 * expiry date exists.
	 */
	public  Integer getDiasCad();

	/**
	 * Obtener cuantas caducidades tiene el expediente asociadas.
	 * @return Boolean informando si tiene o no caducidades asociadas.
	 */

	public  Boolean getTieneCadsAsociadas();

	/**
	 * Obtener cuantas caducidades tiene el expediente asociadas.
	 * @return Boolean informando si tiene o no caducidades asociadas.
	 */
	public  Boolean getTieneCadsAsociadas(String jndi);


	/**
	 * Método que nos devuelve un listado de expedientes 'hermanos'. (Un expediente hermano entendemos como el que salio
	 * de la actualIntegracion y ambos expedientes salieron de la misma fase de Integración (fase padre)).
	 */
	public  List<IExpediente> getRelacionadosHermanos();

	/**
	 * Método que nos devuelve un listado de expedientes 'hermanos'. (Un expediente hermano entendemos como el que salio
	 * de la actualIntegracion y ambos expedientes salieron de la misma fase de Integración (fase padre)).
	 */
	public  List<IExpediente> getRelacionadosHermanos(String jndi);

	/**
	 * Returns a List even for the parent relation, so callers must handle an empty list or several
	 * entries rather than assume exactly one.
	 */
	public List<IExpediente> getRelacionadosPadre();

	/**
	 * Same as getRelacionadosPadre, with the data context named by jndi.
	 */
	public List<IExpediente> getRelacionadosPadre(String jndi);

	/**
	 * Child relation. Together with getRelacionadosPadre and getRelacionadosHermanos it covers the
	 * three directions of related files.
	 */
	public  List<IExpediente> getRelacionadosHijos();

	/**
	 * Same as getRelacionadosHijos, with the data context named by jndi.
	 */
	public  List<IExpediente> getRelacionadosHijos(String jndi);

	/**
	 * Método que nos dice si un expediente está asignado o no a un usuario. (Si está reservado o no)
	 * @return Boolean True si está asignado false si no lo está.
	 */
	public  Boolean getAsignadoAUsuario();

	/**
	 * Método que permite poner que un expediente está asignado o no a un usuario.
	 */
	public  void setAsignadoAUsuario(Boolean asignado);
	
	/**
	 * M&eacute;todo que devuelve a que tipo de expendiente pertenece este.
	 * @return Devuelve a que tipo de expendiente pertenece este.
	 */	
	public  String getTipoExpediente();

	/**
	 * M&eacute;todo que devuelve a la unidad organica en la cual se encuentra el expediente.
	 * @return Referencia a la unidad organica destinataria.
	 */
	public  IUnidadOrganica getUnidadOrganica();
	
	/**
	 * M&eacute;todo que devuelve a la unidad organica en la cual se encuentra el expediente.
	 * @return Referencia a la unidad organica destinataria.
	 */
	public  IUnidadOrganica getUnidadOrganica(String jndi);
	
	/**
	 * Devuelve a la unidad organica en la cual se encuentra el expediente.
	 * @return Referencia a la unidad organica destinataria.
	 */
	public  IUnidadOrganica getUnidadOrganicaEnvia();

	/**
	 * Devuelve a la unidad organica en la cual se encuentra el expediente.
	 * @return Referencia a la unidad organica destinataria.
	 */
	public  IUnidadOrganica getUnidadOrganicaEnvia(String jndi);

	/**
	 * Permite obtener la referencia al procedimiento.
	 * @return Referencia al procedimiento
	 */
	public String getRefDefProc();
	
	/**
	 * M&eacute;todo que devuelve la descripcion de la fase actual
	 * @return Descripcion de la fase actual
	 */
	public  String getDescripcionFaseActual() 
			throws BusinessException;

	/**
	 * JNDI variant of getDescripcionFaseActual. It may also throw BusinessException. getFaseActual
	 * can return more than one phase, so callers should not assume a single current phase.
	 */
	public  String getDescripcionFaseActual(String jndi) 
	throws BusinessException;

	/**
	 * Permite obtener la referencia a la fase actual.
	 * @return Referencia a la fase actual
	 */
	public String getReferenciaFaseActual() throws BusinessException;

	/**
	 * Permite obtener la referencia a la fase actual.
	 * @return Referencia a la fase actual
	 */
	public String getReferenciaFaseActual(String jndi) throws BusinessException;

	/**
	 * Obtiene la url adicional que deber&aacute; operar sobre un expediente.
	 * @return String URL asociada al expediente.
	 * @throws BusinessException Si ocurre alg&uacute;n error en la obtenci&oacute;n de la URL.
	 */
	public  String getURLAdicional () throws BusinessException;

	/**
	 * Establece la URL asociada a un expediente.
	 * @param urlAdicional Url a asignar.
	 * @throws BusinessException
	 */
	public  void setURLAdicional (String urlAdicional) throws BusinessException;
	
	/**
	 * M&eacute;todo que nos dice si un expediente esta marcado o no.
	 * @return boolean De la clase IExpediente
	 */
	public boolean isMarcado();
	
	/**
	 * M&eacute;todo que nos permite marcar un expediente.
	 * @param boolean De la clase IExpediente
	 */
	public void setMarcado(boolean marcado);
	
	/**
	 * Devuelve una lista de interesados en el expediente, es decir, que actuan o participan como solicitantes en la tramitación del expediente
	 * @return List<IInteresadoExpediente>
	 */
	public List<IInteresadoExpediente> getInteresadosEnExpediente();
	/**
	 * Establece al interesado del expediente
	 * @param List<IInteresadoExpediente>
	 */
	public void setInteresadosEnExpediente(List<IInteresadoExpediente> interesadoExpediente);
	
	
	/**
	 * Devuelve una PT del expediente
	 * @return IProcedimiento			
	 */
	public IProcedimiento getProcedimientoPT();
	/**
	 * Establece una PT al expediente
	 * @param IProcedimiento			
	 */
	public void setProcedimientoPT(IProcedimiento procedimientoPT);
	
	
	
}
