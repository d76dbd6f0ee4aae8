/*
 * Procedure service that delegates storage and queries to an injected procedure DAO and adapts the
 * results to the interface types. setProcedimientoDAO must be called before any other method uses
 * the DAO. Instances of IProcedimiento are cast to Procedimiento before being passed to insert,
 * update or delete. The two map methods turn DAO lists into insertion-ordered maps for display.
 */
package es.pelvovio.plataforma.visibilidad.procedimiento;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.procedimiento.dao.IProcedimientoDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ProcedimientoServiceImpl extends ConfiguracionTramitacionServiceImpl implements IProcedimientoService {

	private IProcedimientoDAO procedimientoDAO;
	
	/**
	 * @see IProcedimientoService#agregarProcedimiento(IProcedimiento)
	 */
	public IProcedimiento agregarProcedimiento(IProcedimiento procedimiento)
			throws ArchitectureException {
				
		// Inserts only when there is no id. An object that already has an id is not saved again;
		// the stored version is just reloaded.
		if(procedimiento.getId()==null)
		{
			procedimientoDAO.insert((Procedimiento)procedimiento);
		}
		
		// The reload uses the id the object holds after insert.
		return procedimientoDAO.findById(procedimiento.getId());
	}

	/**
	 * @see IProcedimientoService#eliminarProcedimiento(IProcedimiento)
	 */
	public void eliminarProcedimiento(IProcedimiento procedimiento)
			throws ArchitectureException {
		procedimientoDAO.delete((Procedimiento)procedimiento);
	}
	
	/**
	 * @deprecated	Este método puede devolver un procedimiento perteneciente a un sistema
	 * distinto al indicado
	 * por lo que no garantiza que funcione correctamente.
	 * La versión correcta de este método es: 
	 * <code>buscarProcedimientoPorIDTramitador (String idTramitador, ISistema sistema)</code>.
	 * @throws ArchitectureException
	 */	
	@Deprecated
	public IProcedimiento buscarProcedimientoPorIDTramitador(String idTramitador)
		throws ArchitectureException {
		return procedimientoDAO.obtenerProcedimientoPorIdTramitador(idTramitador);
	}
	
	public IProcedimiento buscarProcedimientoPorIDTramitador(String idTramitador, ISistema sistema)
		throws ArchitectureException {
		return procedimientoDAO.obtenerProcedimientoPorIdTramitador(idTramitador, sistema);
	}
	
	@Override
	public IProcedimiento buscarProcedimientoPorId(Long idProcedimiento)
			throws ArchitectureException {
		try{
			return procedimientoDAO.findById(idProcedimiento);
		}catch(NullPointerException archEx){
			throw new ArchitectureException(archEx.getMessage());
		}		
	}
	
	/**
	 * @see IProcedimientoService#getLogService()
	 */
	public ILogService getLogService()
	{
		// The log service accessors delegate to the superclass, which stores the service.
		return super.getLogService();
	}
	
	/**
	 * @see IProcedimientoService#setLogService(ILogService)
	 */
	public void setLogService(ILogService logService)
	{
		super.setLogService(logService);
	}

	public void actualizarProcedimiento(IProcedimiento procedimiento)
			throws ArchitectureException {
		// An object without an id is ignored silently, and nothing is inserted.
		if(procedimiento.getId() != null){
			procedimientoDAO.update((Procedimiento)procedimiento);
		}		
	}

	public List<IProcedimiento> obtenerProcedimientos()
		throws ArchitectureException{
		List<IProcedimiento> listaProcs = new ArrayList<IProcedimiento>();
		
		// Copies the elements one by one, because a List<Procedimiento> cannot be returned as a
		// List<IProcedimiento>. A null result gives an empty list.
		List<Procedimiento> lista = procedimientoDAO.findAll();
		if(lista != null){
			for(Procedimiento proc: lista){
				listaProcs.add(proc);
			}
		}				
		return listaProcs;
	}
	
	public IProcedimientoDAO getProcedimientoDAO() {
		return procedimientoDAO;
	}

	public void setProcedimientoDAO(IProcedimientoDAO procedimientoDAO) {
		this.procedimientoDAO = procedimientoDAO;
	}
	
	/**
	 * @see IProcedimientoService#obtenerMapaProcedimientos()
	 * @deprecated 	Este método carece de control sobre la procedencia del procedimiento
	 * 				pudiéndose devolver procedimientos con mismas claves
	 * 				pero pertenecientes a sistemas distintos
	 */	
	@Deprecated
	public Map<String, String> obtenerMapaProcedimientos()
		throws ArchitectureException{
		Map<String, String> mapaProcedimientos = new LinkedHashMap<String,String>();
		List<Procedimiento> lista = procedimientoDAO.findAll();
		if(lista != null){
			// When two procedures share a reference, the later one replaces the value, but the key
			// keeps its first position in the LinkedHashMap.
			for(Procedimiento proc: lista){		
				mapaProcedimientos.put(proc.getRefProcedimiento(), proc.getCodigo());
			}
		}		
		return mapaProcedimientos;
	}
	
	public List<Procedimiento> obtenerProcedimientosModulo(String idModulo)
		throws ArchitectureException{
		
		return procedimientoDAO.obtenerProcedimientosModulo(idModulo);
	}
	
	public List<Procedimiento> obtenerProcedimientosPorSistema(String idSistema)
		throws ArchitectureException{
		
		return procedimientoDAO.obtenerProcedimientoPorIdSistema(idSistema);
	}
		
	public List<Procedimiento> obtenerProcedimientosPorIds(List<Long> listaIds)
		throws ArchitectureException{
	
		return procedimientoDAO.obtenerProcedimientosPorIds(listaIds);
	}

	/**
	 * @see IProcedimientoService#obtenerMapaProcedimientos(Map<String, String> sistemas)
	 * Devuelve los procedimientos de los sistemas indicados
	 */
	@Override
	public Map<String, String> obtenerMapaProcedimientos(
			Map<String, String> sistemas) throws ArchitectureException {
		
		Map<String, String> mapaProcedimientos = new LinkedHashMap<String,String>();
		
		// Only the keys of the sistemas map are used, as system ids; the values are ignored.
		List<String> listaIdSistemas = new LinkedList<String>();
		Iterator<Entry<String,String>> iter = sistemas.entrySet().iterator();
		while (iter.hasNext()){
			Entry<String,String> entry = iter.next();
			listaIdSistemas.add(entry.getKey());
		}
		
		List<Procedimiento> lista = procedimientoDAO.obtenerProcedimientosPorIdsSistemas(listaIdSistemas);
		if(lista != null){
			for(Procedimiento proc: lista){
				//La descripcion del procedimiento se combina con el codigo y la instancia del sistema correspondiente
				mapaProcedimientos.put(proc.getId().toString(), 
						proc.getDescripcion() + " (Sistema: " + proc.getSistema().getCodigo() +
						", Instancia Trew@: " + proc.getSistema().getJndiTrewa() + ")");
			}
		}
		return mapaProcedimientos;
	}
}
