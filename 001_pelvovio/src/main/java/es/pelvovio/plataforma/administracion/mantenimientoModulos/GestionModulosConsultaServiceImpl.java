package es.pelvovio.plataforma.administracion.mantenimientoModulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.modulos.ModuloConsulta;
import es.pelvovio.plataforma.modulos.dao.IModuloConsultaDAO;
import es.pelvovio.plataforma.service.administracion.mantenimientoModulos.IGestionModulosConsultaService;

import java.util.List;

/**
 * Service over IModuloConsultaDAO. The write operations log a DAO failure and rethrow it as a new
 * ArchitectureException that wraps the original.
 */
@SuppressWarnings("unchecked")
public class GestionModulosConsultaServiceImpl extends ConfiguracionTramitacionServiceImpl implements IGestionModulosConsultaService{

	/**
	 * Set through the setter. Every operation dereferences it, so it must be set before any call.
	 */
	private IModuloConsultaDAO moduloConsultaDAO;	

	public IModuloConsultaDAO getModuloConsultaDAO(){
		return moduloConsultaDAO;
	}
	
	public void setModuloConsultaDAO(IModuloConsultaDAO moduloConsultaDAO){
		this.moduloConsultaDAO = moduloConsultaDAO;
	}

	//Esta operación es la que va a realizar la inserción de un moduloConsulta
	//en la base de datos.
	public final void insertarModuloConsulta(ModuloConsulta moduloConsulta)
	throws ArchitectureException {
		// Only ArchitectureException is caught, so any other exception from insert propagates
		// unlogged and unwrapped.
		try {
			//Se inserta el nuevo Modulo
			moduloConsultaDAO.insert(moduloConsulta);
		} catch (ArchitectureException e) {
			// En caso de error se crea un log de error
			getLogService().crearLog(e.getMessage());
			throw new ArchitectureException(e.getMessage(),e);
		}		
	}

	/**
	 * Same log-and-rethrow contract as the insert, for updates.
	 */
	public final void modificarModuloConsulta(ModuloConsulta moduloConsulta)
	throws ArchitectureException {
		try {
			moduloConsultaDAO.update(moduloConsulta);
		} catch (ArchitectureException e) {
			// En caso de error se crea un registro en el log de error
			getLogService().crearLog(e.getMessage());
			throw new ArchitectureException(e.getMessage(),e);
		}
	}

	//Esta operación se usara para eliminar un moduloConsulta de la base de datos.
	public final void eliminarModuloConsulta (ModuloConsulta moduloConsulta)
	throws ArchitectureException {
		try {
			//Se elimina el moduloConsulta que se ha pasado como argumento.
			moduloConsultaDAO.delete(moduloConsulta);			
		} catch (ArchitectureException e) {
			// En caso de error se regsitra en el fichero log y se relanza la excepción
			// generada.
			getLogService().crearLog(e.getMessage());
			throw new ArchitectureException(e.getMessage(),e);
		}
	}
		
	/**
	 * Any exception is printed to standard error instead of the log service. The rethrown
	 * exception carries only the message, not the cause.
	 */
	public List<ModuloConsulta> obtenerListaModuloConsulta(String procedimiento, String definicion)
	throws ArchitectureException {

		List<ModuloConsulta> datos = null;
	
		try {
			datos = moduloConsultaDAO.findAllFiltrando( procedimiento, definicion );
		} catch (Exception e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
		return datos;
	}
	
	/**
	 * Catches any exception, logs it and rethrows it wrapped with its cause.
	 */
	public final List<ModuloConsulta> obtenerModuloConsulta(
			String procedimiento) throws ArchitectureException {
			
		List<ModuloConsulta> lista = null;
		try {
			lista = moduloConsultaDAO
					.findByProcedimiento(procedimiento);
		} catch (Exception e) {
			getLogService().crearLog(e.getMessage());
			throw new ArchitectureException(e.getMessage(), e);
		}
		return lista;
	}

	/**
	 * Lookup by id, returning whatever list the DAO yields, with the same log-and-wrap handling.
	 */
	public List<ModuloConsulta> obtenerModuloConsulta(
			Long id) throws ArchitectureException {
			
		List<ModuloConsulta> lista = null;
		try {
			lista = moduloConsultaDAO
					.findIdFiltrando(id);
		} catch (Exception e) {
			getLogService().crearLog(e.getMessage());
			throw new ArchitectureException(e.getMessage(), e);
		}
		return lista;
	}
}
