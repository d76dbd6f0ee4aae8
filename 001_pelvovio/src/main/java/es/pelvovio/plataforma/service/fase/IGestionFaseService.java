package es.pelvovio.plataforma.service.fase;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.List;

/**
 * Lookup of phase definitions and the current phases of a file. Configuration is inherited from
 * IConfigurableService.
 */
public interface IGestionFaseService extends IConfigurableService{

	
	/**
	 * Método para obtener una fase a partir de su referencia.
	 * @param refFase Referencia de la fase a obtener. 
	 * @return Objeto Fase a partir de su referencia
	 * @throws BusinessException  Excepcion del tipo BusinessException
	 */
	public IFase obtenerFasePorReferencia(String refFase) throws BusinessException;

	/**
	 * Método para obtener una fase a partir de su nombre.
	 * @param refProc Referencia del procedimiento al cual queremos obtener la fase.
	 * @param nombre Nombre de la fase.
	 * @return Objeto Fase obtenido a partir de su nombre.
	 * @throws BusinessException en caso de error.
	 */
	public IFase obtenerFasePorNombre(String refProc, String nombre) throws BusinessException;

	/**
	 * Devuelve las fases de un procedimiento 
	 * @param procedimiento Procedimiento al cual obtendremos todas sus fases.
	 * @return List<IFase> Listado de fases que tiene el procedimiento.
	 */
	public List<IFase> obtenerFasesPorProcedimiento(IProcedimiento procedimiento) throws BusinessException;
	
	/**
	 * Devuelve las fases de un procedimiento en un sistema dado
	 * @param procedimiento Procedimiento al cual obtendremos todas sus fases.
	 * @param sistema Sistema donde obtendremos las fases, que puede ser null
	 * si se quieren obtener todas las fases de un procedimiento.
	 * @return List<IFase> Listado de fases que tiene el procedimiento en el sistema.
	 */
	public List<IFase> obtenerFasesPorProcedimiento(IProcedimiento procedimiento, ISistema sistema) throws BusinessException;

	/**
	 * M&eacute;toto para obtener las fases actuales (en caso de que haya bloqueos entre dos o más)
	 * @param expediente - Expediente al cual obtendremos la fase actual.
	 * @param faseMuestra - fase de muestra. Si es NULL, se utilizará la fase actual del expediente
	 * @return IFaseActual Devuelve el objeto FASEACTUAL.
	 * @throws BusinessException Excepci&oacute;n controlada por la plataforma cuando existe algun error de negocio.
	 */
	public IFaseActual obtenerFaseActual(IExpediente expediente, IFase faseMuestra) throws BusinessException, ArchitectureException;	
	/**
	 * M&eacute;toto para obtener las fases actuales (en caso de que haya bloqueos entre dos o más)
	 * @param expediente - Expediente al cual obtendremos la fase actual.
	 * @param fases - Conjunto de fases donde se buscará la fase actual
	 * @return IFaseActual Devuelve el objeto FASEACTUAL.
	 * @throws BusinessException Excepci&oacute;n controlada por la plataforma cuando existe algun error de negocio.
	 */
	public IFaseActual obtenerFaseActual(IExpediente expediente, List<IFaseActual> fases) throws BusinessException, ArchitectureException;

	/**
	 * Returns every current phase of the file. There can be several when two or more are blocked.
	 * The two obtenerFaseActual overloads pick one. obtenerFaseActual(expediente, null) does not
	 * compile because IFase and List are equally specific. Write (IFase) null to get the
	 * documented fallback to the file's current phase. Unlike those overloads, this method
	 * declares only BusinessException.
	 */
	public List<IFaseActual> obtenerFasesActuales(IExpediente expediente) throws BusinessException;
}
