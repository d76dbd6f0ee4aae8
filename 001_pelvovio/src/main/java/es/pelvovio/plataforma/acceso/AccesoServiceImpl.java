/*
 * Provides lookup by id, full listing, filtered search, insert, update and delete of AccesoPT
 * records. Each of these operations simply forwards to the injected IAccesoDAO, and the rest of
 * the behaviour comes from ConfiguracionTramitacionServiceImpl. The DAO must be set through
 * setAccesoDAO before any data method is called. Update and delete print the stack trace of an
 * ArchitectureException and then throw a new one built from its message, code and message type.
 */
package es.pelvovio.plataforma.acceso;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.modulos.AccesoPT;
import es.pelvovio.plataforma.modulos.dao.IAccesoDAO;
import es.pelvovio.plataforma.service.acceso.IAccesoService;

import java.util.List;

public class AccesoServiceImpl extends ConfiguracionTramitacionServiceImpl 
   implements IAccesoService {

    /** accesoDAO para la fachada. */	
	private IAccesoDAO accesoDAO;

	/**
	 * Leaves accesoDAO null, so any data method called before setAccesoDAO throws a
	 * NullPointerException.
	 */
	public AccesoServiceImpl() {}

	/**
	 * Obtiene un acceso desde el DAO (Y la entidad)
	 */
	public AccesoPT obtenerAccesoPorId(Long id) {
		return accesoDAO.findById(id);
	}

	/**
	 * Obtiene toda la lista de accesos
	 */
	@SuppressWarnings("unchecked")
	public List<AccesoPT> obtenerAccesos() {		
		return accesoDAO.findAll();
	}

	/**
	 * Inserta un nuevo acceso
	 */
	public Long insertarAcceso(AccesoPT acceso) throws ArchitectureException {
		return accesoDAO.insertar(acceso);
	}

	/**
	 * Actualiza un acceso
	 */
	public void actualizarAcceso(AccesoPT acceso) throws ArchitectureException {
		try {
		    accesoDAO.update(acceso);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			// Only the message, exception code and message type of the caught exception are copied
			// into the new one.
			throw new ArchitectureException(e.getMessage(), e.getCodExcepcion(), e.getTipoMensaje());
		}			
	}

	/**
	 * Elimina un acceso
	 */
	public void eliminarAcceso(AccesoPT acceso) throws ArchitectureException {
		try {
			accesoDAO.delete(acceso);
		} catch (ArchitectureException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage(), e.getCodExcepcion(), e.getTipoMensaje());
		}
	}

	@SuppressWarnings("unchecked")
    public List<AccesoPT> obtenerAccesosFiltrando(Long id, String codigoUsuario, String codigoPuestoTrabajo, 
		String codigoUnidadOrg, String tipoAcceso, Long sistema) {
		
		// Passes every filter argument to the DAO unchanged, so null or empty filters mean
		// whatever the DAO gives them.
		return accesoDAO.findAllFiltrando(id, codigoUsuario, codigoPuestoTrabajo, codigoUnidadOrg, tipoAcceso, sistema);
	}

	/**
	 * @return Returns the accesoDAO.
	 */
	public IAccesoDAO getAccesoDAO() {
		return accesoDAO;
	}
	/**
	 * @param accesoDAO The accesoDAO to set.
	 */
	public void setAccesoDAO(IAccesoDAO accesoDAO) {
		this.accesoDAO = accesoDAO;
	}	
}
