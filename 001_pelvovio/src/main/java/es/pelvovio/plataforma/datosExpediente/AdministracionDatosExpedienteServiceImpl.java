/*
 * Service for DatosExpedientePT records and form types that hands each operation to one of two
 * DAOs supplied through the setters. Each DAO must be set before its methods are used, or the call
 * throws NullPointerException. The write methods cast the interface argument to DatosExpedientePT,
 * so any other IDatosExpedientePT implementation fails with ClassCastException. Data-access
 * failures are printed to standard error and rethrown as a new ArchitectureException that carries
 * only the message. The form type queries pass BusinessException through untouched.
 */
package es.pelvovio.plataforma.datosExpediente;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.modulos.DatosExpedientePT;
import es.pelvovio.plataforma.modulos.dao.IDatosExpedientePTDAO;
import es.pelvovio.plataforma.modulos.dao.ITipoFormularioDAO;
import es.pelvovio.plataforma.service.datosExpediente.IAdministracionDatosExpedienteService;
import es.pelvovio.plataforma.service.modulos.IDatosExpedientePT;
import es.pelvovio.plataforma.service.modulos.ITipoFormulario;

import java.util.List;

public class AdministracionDatosExpedienteServiceImpl extends ConfiguracionTramitacionServiceImpl implements IAdministracionDatosExpedienteService {
	
	/**
	 * Backs the insert, update and delete operations and the find methods for form data.
	 */
	private IDatosExpedientePTDAO 	daoDatosExpediente;
	/**
	 * Backs only the two form type queries.
	 */
	private ITipoFormularioDAO 		daoTipoFormulario;
	
	public AdministracionDatosExpedienteServiceImpl() {
		super();
	}
	
	@Override
	public void insertarDatosFormula(IDatosExpedientePT datosFormula)
			throws ArchitectureException {
		try {
			// The cast throws ClassCastException, which this catch does not handle, when the
			// argument is not a DatosExpedientePT; a null argument passes the cast and reaches the
			// DAO.
			daoDatosExpediente.insert((DatosExpedientePT) datosFormula);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			// The new exception keeps only the message, not the original cause or stack; the trace
			// printed above is the only record of it.
			throw new ArchitectureException(e.getMessage());
		}
	}

	@Override
	public void modificarDatosFormula(IDatosExpedientePT datosFormula)
			throws ArchitectureException {
		try {
			daoDatosExpediente.update((DatosExpedientePT) datosFormula);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
	}

	@Override
	public void eliminarDatosFormula(IDatosExpedientePT datosFormula)
			throws ArchitectureException {
		try {
			daoDatosExpediente.delete((DatosExpedientePT) datosFormula);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
	}

	@Override
	public List<IDatosExpedientePT> obtenerDatosFormulaPorProcedimiento(
			Long idProcedimiento) throws ArchitectureException {

		// This catch takes any Exception, unlike the write methods, so runtime failures from the
		// query also reach the caller as ArchitectureException.
		try {
			return daoDatosExpediente.findByProcedimiento(idProcedimiento);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
	}

	@Override
	public List<IDatosExpedientePT> obtenerDatosFormulaPorId(String id)
			throws ArchitectureException {

		try {
			// The id arrives as a String here while the filtered lookup takes a Long; how it is
			// matched is up to the DAO's findById.
			return daoDatosExpediente.findById(id);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
	}
	
	@Override
	public List<IDatosExpedientePT> obtenerDatosFormulaFiltrando(Long id , Long idProcedimiento, String codigoFormulario, String namespace, String nombreFormulario)
			throws ArchitectureException {
		try {
			// The filter arguments, including any nulls, go to the DAO's findAllFiltrando
			// unchanged.
			return daoDatosExpediente.findAllFiltrando(id , idProcedimiento, codigoFormulario, namespace, nombreFormulario);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
	}

	@Override
	public List<IDatosExpedientePT> obtenerDatosFormulaFiltrandoIlike(Long id , Long idProcedimiento, String codigoFormulario, String namespace, String nombreFormulario)
			throws ArchitectureException {
		try {
			// Takes the same arguments as obtenerDatosFormulaFiltrando but delegates to
			// findAllFiltrandoIlike, and wraps errors the same way.
			return daoDatosExpediente.findAllFiltrandoIlike(id , idProcedimiento, codigoFormulario, namespace, nombreFormulario);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
	}


	@Override
	public List<ITipoFormulario> obtenerTiposFormulario() throws BusinessException {
		// There is no try/catch here, so a BusinessException from the DAO reaches the caller
		// unchanged.
		return daoTipoFormulario.findAll();
	}

	@Override
	public ITipoFormulario obtenerTipoFormularioPorId(Long id) throws BusinessException {
		// Returns whatever findById gives for this id, including any null result.
		return daoTipoFormulario.findById(id);
	}

	/**
	 * Getters y setters
	 */
	public IDatosExpedientePTDAO getDaoDatosExpediente() {
		return daoDatosExpediente;
	}

	public void setDaoDatosExpediente(IDatosExpedientePTDAO daoDatosExpediente) {
		this.daoDatosExpediente = daoDatosExpediente;
	}

	public ITipoFormularioDAO getDaoTipoFormulario() {
		return daoTipoFormulario;
	}

	public void setDaoTipoFormulario(ITipoFormularioDAO daoTipoFormulario) {
		this.daoTipoFormulario = daoTipoFormulario;
	}
	

}
