package es.pelvovio.plataforma.visibilidad.fase;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.visibilidad.fase.IFaseService;
import es.pelvovio.plataforma.visibilidad.fase.dao.IFaseDAO;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.LinkedList;
import java.util.List;

/**
 * Implementación del interfaz que provee servicios de acceso a datos de cara a
 * consultas de las fases.
 */
public class FaseServiceImpl extends PTWandaServiceImpl implements
		IFaseService {

	/**
	 * faseDAO
	 */
	private IFaseDAO faseDAO;

	/**
	 * Método <code>agregarFase</code> Agrega una fase
	 *
	 * @param fase
	 * @return fase
	 * @throws ArchitectureException
	 */
	@Override
	public IFase agregarFase(IFase fase) throws ArchitectureException {

		// The cast makes any IFase that is not a Fase fail with ClassCastException. The same holds
		// for eliminarFase and actualizarFase.
		this.faseDAO.insert((Fase) fase);

		// The result is read back through the DAO by the id the fase holds after the insert. It is
		// not the argument returned as passed.
		return this.faseDAO.findById(fase.getId());
	}

	/**
	 * Método <code>eliminarFase</code> Elimina una fase
	 *
	 * @param fase
	 * @throws ArchitectureException
	 */
	@Override
	public void eliminarFase(IFase fase) throws ArchitectureException {

		this.faseDAO.delete((Fase) fase);
	}

	/**
	 * Método <code>getLogService</code> Obtiene el servicio de log
	 *
	 * @return serviceImpl
	 */
	@Override
	public ILogService getLogService() {

		return super.getLogService();
	}

	/**
	 * Método <code>setLogService</code> Establece el servicio de log
	 *
	 * @param serviceImpl
	 */
	@Override
	public void setLogService(ILogService serviceImpl) {

		super.setLogService(serviceImpl);

	}

	/* ---- MÉTODOS ESPECÍFICOS ---- */
	/**
	 * Método <code>buscarFase</code> Buscar una fase
	 *
	 * @param fase
	 * @return fase
	 * @throws ArchitectureException
	 */
	@Override
	@Deprecated
	public IFase buscarFase(IFase fase) throws ArchitectureException {

		IFase faseEncontrada = null;

		// Without refFase no query is made and null is returned.
		if (fase.getRefFase() != null) {
			faseEncontrada = this.faseDAO.obtenerFasePorIdTramitador(fase
					.getRefFase());
		}

		return faseEncontrada;
	}

	/**
	 * Método <code>buscarFase</code> Buscar una fase
	 *
	 * @param fase
	 * @return fase
	 * @throws ArchitectureException
	 */
	@Override
	public IFase buscarFase(IFase fase, IProcedimiento procedimiento)
			throws ArchitectureException {

		IFase faseEncontrada = null;

		// A null refFase returns null without querying. Otherwise the match must share both
		// refFase and procedure.
		if (fase.getRefFase() != null) {
			faseEncontrada = this.faseDAO.obtenerFasePorIdTramitador(fase
					.getRefFase(), procedimiento);
		}

		return faseEncontrada;
	}

	/**
	 * Método <code>buscarFasePorIDTramitador</code> Buscar una fase por su ID
	 * Tramitador
	 *
	 * @param idTramitador
	 * @return fase
	 * @throws ArchitectureException
	 */
	@Override
	@Deprecated
	public IFase buscarFasePorIDTramitador(String idTramitador)
			throws ArchitectureException {

		// Matches on refFase alone; when several procedures share it, the first row the query
		// returns is used.
		return this.faseDAO.obtenerFasePorIdTramitador(idTramitador);
	}

	/**
	 * Método <code>buscarFasePorIDTramitador</code> Buscar una fase por su ID
	 * Tramitador
	 *
	 * @param idTramitador
	 * @return fase
	 * @throws ArchitectureException
	 */
	@Override
	public IFase buscarFasePorIDTramitador(String idTramitador,
			IProcedimiento procedimiento) throws ArchitectureException {

		return this.faseDAO.obtenerFasePorIdTramitador(idTramitador,
				procedimiento);
	}

	/**
	 * Método <code>actualizarFase</code> Actualiza los datos de una fase
	 *
	 * @param fase
	 * @return fase
	 * @throws ArchitectureException
	 */
	@Override
	public IFase actualizarFase(IFase fase) throws ArchitectureException {

		// A fase without refFase is skipped without notice and still returned unchanged.
		if (fase.getRefFase() != null) {

			this.faseDAO.update((Fase) fase);
		}

		return fase;
	}

	/**
	 * Obtiene faseDAO
	 *
	 * @return Devuelve faseDAO.
	 */
	public IFaseDAO getFaseDAO() {

		return this.faseDAO;
	}

	/**
	 * Establece faseDAO
	 *
	 * @param faseDAO
	 *            Establece faseDAO.
	 */
	public void setFaseDAO(IFaseDAO faseDAO) {

		this.faseDAO = faseDAO;
	}

	/**
	 * Método <code>buscarPorNombre</code> Buscar una fase por su nombre
	 *
	 * @param nombreFase
	 * @return fase
	 * @throws ArchitectureException
	 */
	@Override
	@Deprecated
	public IFase buscarPorNombre(String nombreFase)
			throws ArchitectureException {

		// Yields null both when no fase has this name and when several do.
		return this.faseDAO.findByNombreFase(nombreFase);
	}

	/**
	 * Método <code>buscarPorNombre</code> Buscar una fase con nombre y
	 * procedimiento
	 *
	 * @param nombreFase
	 * @return fase
	 * @throws ArchitectureException
	 */
	@Override
	public IFase buscarPorNombre(String nombreFase,
			IProcedimiento procedimiento) throws ArchitectureException {

		return this.faseDAO.findByNombreFase(nombreFase,
				procedimiento);
	}

	/**
	 * Método <code>buscarFasesPorProcedimiento</code> Buscar las fases del
	 * procedimiento
	 *
	 * @param refProcedimiento
	 * @return listaFase
	 * @throws ArchitectureException
	 */
	@Override
	@Deprecated
	public List<IFase> buscarFasesPorProcedimiento(String refProcedimiento)
			throws ArchitectureException {

		// May return null, not an empty list, when no fase name ends with "_" followed by this
		// reference.
		return this.faseDAO.findByProcedimiento(refProcedimiento);

	}

	/**
	 * Método <code>buscarFasesPorProcedimiento</code> Buscar las fases del
	 * procedimiento
	 *
	 * @param procedimiento
	 * @return listaFase
	 * @throws ArchitectureException
	 */
	@Override
	public List<IFase> buscarFasesPorProcedimiento(IProcedimiento procedimiento)
			throws ArchitectureException {

		return this.faseDAO.findByProcedimiento(procedimiento);

	}

	/**
	 * Método <code>obtenerTodasFases</code> Obtiene todas las fases
	 *
	 * @return listaFase
	 * @throws ArchitectureException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Fase> obtenerTodasFases() throws ArchitectureException {

		List<Fase> listaFases = null;
		listaFases = this.faseDAO.findAll();
		// Guarantees a non-null list even when findAll gives null.
		if (listaFases == null) {
			listaFases = new LinkedList();
		}
		return listaFases;

	}

	/**
	 * Método <code>obtenerFasesModulo</code> Obtiene todas las fases de un
	 * modulo
	 *
	 * @param idModulo
	 * @return listaFase
	 * @throws ArchitectureException
	 */
	@Override
	public List<Fase> obtenerFasesModulo(String idModulo)
			throws ArchitectureException {

		return this.faseDAO.obtenerFasesModulo(idModulo);
	}

	/**
	 * Método <code>obtenerFasesPorSistema</code> Obtiene todas las fases de un
	 * sistema
	 *
	 * @param idSistema
	 * @return listaFase
	 * @throws ArchitectureException
	 */
	@Override
	public List<Fase> obtenerFasesPorSistema(String idSistema)
			throws ArchitectureException {

		return this.faseDAO.obtenerFasesPorSistema(idSistema);
	}

	/**
	 * obtenerFasesPorIds
	 *
	 * @param listaIds
	 * @return
	 * @throws ArchitectureException
	 */
	@Override
	public List<Fase> obtenerFasesPorIds(List<Long> listaIds)
			throws ArchitectureException {

		// The DAO splits the ids into blocks of at most 1000 and queries each block in turn.
		return this.faseDAO.obtenerFasesPorIds(listaIds);
	}

}
