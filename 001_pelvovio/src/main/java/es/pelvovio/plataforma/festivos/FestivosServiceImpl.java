/*
 * Holds records of type IFestivosCaducidades and passes each read, insert and delete straight to
 * an injected IFestivosCaducidadesDAO, which must be set through setFestivosCaducidadesDAO before
 * any of these calls. The log service and API UI accessors forward to the parent
 * ConfiguracionTramitacionServiceImpl.
 */
package es.pelvovio.plataforma.festivos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.dao.IFestivosCaducidadesDAO;
import es.pelvovio.plataforma.service.festivos.IFestivosService;
import es.pelvovio.plataforma.service.modulos.IFestivosCaducidades;

import java.util.List;

import trewa.bd.trapi.trapiui.TrAPIUI;

public class FestivosServiceImpl extends ConfiguracionTramitacionServiceImpl
		implements IFestivosService {

	/**
	 * Set only through the setter; the data methods dereference it directly, so using them before
	 * injection throws NullPointerException.
	 */
	private IFestivosCaducidadesDAO festivosCaducidadesDAO;
	
	public List<IFestivosCaducidades> obtenerFestivos()
	{
		return this.festivosCaducidadesDAO.findAll();
	}
	
	public IFestivosCaducidades obtenerFestivoPorId(Long id)
	{
		return this.festivosCaducidadesDAO.findById(id);
	}
	
	public void eliminarFestivo(IFestivosCaducidades festivoAEliminar)
	throws ArchitectureException
	{
		try
		{
			
			this.festivosCaducidadesDAO.delete(festivoAEliminar);
		}
		catch(ArchitectureException e)
		{
			// Rethrows as a new ArchitectureException built from the caught message, so callers
			// get the same text with a fresh stack trace.
			throw new ArchitectureException(e.getMessage());
		}
	}
	
    public void insertarFestivo(IFestivosCaducidades nuevoFestivo)
    throws ArchitectureException
	{
		try
		{
			this.festivosCaducidadesDAO.insert(nuevoFestivo);
		}
		catch(ArchitectureException e)
		{
			throw new ArchitectureException(e.getMessage());
		}
	}

	public IFestivosCaducidadesDAO getFestivosCaducidadesDAO() {
		return festivosCaducidadesDAO;
	}

	public void setFestivosCaducidadesDAO(
			IFestivosCaducidadesDAO festivosCaducidadesDAO) {
		this.festivosCaducidadesDAO = festivosCaducidadesDAO;
	}

	/**
	 * Delegates to the parent's stored log service.
	 */
	public ILogService getLogService() {
		return super.getLogService();
	}

	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}

	/**
	 * Exposes the parent's getApiUI result under this getter name.
	 */
	public TrAPIUI getObtenerApiUI() {
		return super.getApiUI();
	}
}
