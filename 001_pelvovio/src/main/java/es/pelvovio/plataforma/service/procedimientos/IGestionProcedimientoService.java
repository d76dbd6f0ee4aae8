package es.pelvovio.plataforma.service.procedimientos;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.expediente.ITipoExpediente;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.List;
import java.util.Map;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;

/**
 * Procedure lookup service. Some signatures expose TREWA types directly (TrDefProcedimiento,
 * TrAPIUI), so callers depend on the TREWA API.
 */
public interface IGestionProcedimientoService extends IConfigurableService
{
	/**
	 * Declares BusinessException, so a failed check surfaces as an exception rather than as false.
	 */
	boolean cambioProcedimientoPosible(IExpediente expediente) throws BusinessException;

	List<IProcedimiento> obtenerProcedimientos() throws BusinessException;

	/**
	 * Obtiene todos los procedimientos de todos los tramitadores
	 * 
	 * NOTA: la unicidad es válida dentro del tramitador, pero más allá puede que haya procedimientos con igual CIWA
	 * 
	 * @return la lista de procedimientos de todos los tramitadores
	 * @throws BusinessException
	 */
	List<IProcedimiento> obtenerTodosProcedimientosTramitador() throws BusinessException;

	/**
	 * Filters by expediente type within a single sistema.
	 */
	List<IProcedimiento> obtenerProcedimientosPorTipoExpediente(String tipoExpediente,
			ISistema sistema) throws BusinessException;

	List<IProcedimiento> obtenerVersionesProcedimientos(ISistema sistema)
			throws BusinessException;

	/**
	 * Obtiene un proceso por el ID del EXPEDIENTE ASOCIADO AL PROCEDIMIENTO, no
	 * al ID del procedimiento
	 * 
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	IProcedimiento obtenerProcedimientosPorId(String id) throws BusinessException;

	/**
	 * Obtiene un procedimiento por ID (clave de base de datos de TREWA) y
	 * versión
	 * 
	 * @param idProcedimiento
	 *            id del procedimiento
	 * @param version
	 *            la versión de un procedimiento
	 * @return el procedimiento pedido
	 * @throws BusinessException
	 */
	IProcedimiento obtenerProcedimientosPorId(final String idProcedimiento, final String version) throws BusinessException;
	
	/**
	 * Obtiene un procedimiento de TREWA por su referencia de negocio
	 * 
	 * @param idProcedimiento el CIWA del procedimiento
	 * @return el procedimiento TREWA
	 * @throws BusinessException
	 */
	TrDefProcedimiento obtenerProcedimientosPorReferencia(final String idProcedimiento) throws BusinessException;

	/**
	 * Returns a single IProcedimiento. The CIWA lookup returns a list instead, because a CIWA may
	 * repeat across tramitadores.
	 */
	IProcedimiento obtenerProcedimientosPorAbreviatura(String abreviatura)
			throws BusinessException;

	/**
	 * Obtiene los procedimientos que tengan por valor de ciwa el indicado
	 * 
	 * @param ciwa
	 *            El valor ciwa a obtener
	 * @return la lista con los procedimientos, si hay
	 * @throws BusinessException
	 */
	List<IProcedimiento> obtenerProcedimientosPorCIWA(String ciwa)
			throws BusinessException;

	/**
	 * Both the argument and the result are String-to-String maps; the argument carries sistema
	 * codes.
	 */
	Map<String, String> obtenerMapaProcedimientosSistemasValidos(Map<String, String> codigoSistemas)
			throws BusinessException;

	public ITipoExpediente obtenerTipoExpediente(final ISistema sistema, final String tipoExpediente)
			throws BusinessException;
	
	/**
	 * Same lookup as the two-argument form, but with a caller-supplied TrAPIUI, so an existing
	 * TREWA API handle can be reused.
	 */
	public ITipoExpediente obtenerTipoExpediente(final ISistema sistema, final String tipoExpediente, TrAPIUI trApi)
			throws BusinessException;
}
