package es.pelvovio.plataforma.visibilidad.fase.dao;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.modulos.dao.IGenericDAO;
import es.pelvovio.plataforma.visibilidad.fase.Fase;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.List;

/**
 * Dao para realizar las operaciones relacionadas con la entidad Fase
 */

public interface IFaseDAO extends IGenericDAO<Fase, Long> {

	/**
	 * Método <code>obtenerFasePorIdTramitador</code> Obtiene la fase por su ID
	 * tramitador
	 *
	 * @param idTramitador
	 * @return fase
	 */
	@Deprecated
	Fase obtenerFasePorIdTramitador(String idTramitador);

	/**
	 * Método <code>obtenerFasePorIdTramitador</code> Obtiene la fase por su ID
	 * tramitador y procedimiento
	 *
	 * @param idTramitador
	 * @return fase
	 */
	Fase obtenerFasePorIdTramitador(String idTramitador,
			IProcedimiento procedimiento);

	/**
	 * Método <code>findByNombreFase</code> Obtiene la fase por su nombre
	 *
	 * @param nombreFase
	 * @return fase
	 */
	@Deprecated
	Fase findByNombreFase(String nombreFase);

	/**
	 * Método <code>findByNombreFase</code> Obtiene la fase por su nombre y
	 * procedimiento
	 *
	 * @param nombreFase
	 * @return fase
	 */
	Fase findByNombreFase(String nombreFase, IProcedimiento procedimiento);

	/**
	 * Método <code>findByProcedimiento</code> Obtiene las fases del
	 * procedimiento
	 *
	 * @param refProcedimiento
	 * @return fases
	 */
	@Deprecated
	List<IFase> findByProcedimiento(String refProcedimiento);

	/**
	 * Método <code>findByProcedimiento</code> Obtiene las fases del
	 * procedimiento
	 *
	 * @param procedimiento
	 *            el procedimiento lógico al que pertenecen las fases
	 * @return fases
	 */
	List<IFase> findByProcedimiento(IProcedimiento procedimiento);

	/**
	 * Método <code>obtenerFasesModulo</code> Obtiene las fases del modulo
	 *
	 * @param idModulo
	 * @return fases
	 */
	List<Fase> obtenerFasesModulo(String idModulo)
			throws ArchitectureException;

	/**
	 * Método <code>obtenerFasesPorSistema</code> Obtiene las fases del sistema
	 *
	 * @param idSistema
	 * @return fases
	 */
	List<Fase> obtenerFasesPorSistema(String idSistema)
			throws ArchitectureException;

	/**
	 * Método <code>obtenerFasesPorIds</code> Obtiene las fases que tienen los
	 * ids indicados
	 *
	 * @param listaIds
	 * @return
	 * @throws ArchitectureException
	 */
	List<Fase> obtenerFasesPorIds(List<Long> listaIds)
			throws ArchitectureException;

}
