/*
 * Read-only service that looks up module definitions and modules, mostly by passing calls to
 * IDefinicionModuloDAO and copying the results into sets or lists. Several lookups choose a DAO
 * query from a module-type string. The profile-filtered "Optimizado" lookups first turn procedure
 * and phase references into entities through procedimientoDAO and faseDAO. They then narrow the
 * user's profiles to those the system defines, using perfilDAO, and hand the resulting ids to the
 * module DAO. The DAOs are injected through setters and must be set before any query runs.
 * poblarArbol groups an installation's modules by type into a three-level display tree.
 */
package es.pelvovio.plataforma.modulos.gestion;

import com.jenkov.prizetags.tree.impl.Tree;
import com.jenkov.prizetags.tree.impl.TreeNode;
import com.jenkov.prizetags.tree.itf.ITree;
import com.jenkov.prizetags.tree.itf.ITreeNode;
import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO.FiltradoDefinicion;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.dao.ISistemaDAO;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;
import es.pelvovio.plataforma.utils.comparadores.DefinicionModulosNombreComparator;
import es.pelvovio.plataforma.visibilidad.fase.Fase;
import es.pelvovio.plataforma.visibilidad.fase.dao.IFaseDAO;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.visibilidad.perfil.dao.IPerfilDAO;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.visibilidad.procedimiento.Procedimiento;
import es.pelvovio.plataforma.visibilidad.procedimiento.dao.IProcedimientoDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConsultaDefinicionModuloServiceImpl extends PTWandaServiceImpl implements IConsultaDefinicionModuloService {
	
    /**
     * Every lookup in this class uses this DAO, so it must be injected through
     * setDefinicionModuloDAO first.
     */
    private IDefinicionModuloDAO definicionModuloDAO;
    
    /**
     * procedimientoDAO, faseDAO and perfilDAO are used only by the three profile-filtered
     * Optimizado lookups, to resolve the procedure, the phase and the system's profiles.
     */
    private IProcedimientoDAO procedimientoDAO;
    private ISistemaDAO sistemaDAO;
    private IFaseDAO faseDAO;
    public IPerfilDAO perfilDAO;

    public ISistemaDAO getSistemaDAO() {
		return sistemaDAO;
	}

	public void setSistemaDAO(ISistemaDAO sistemaDAO) {
		this.sistemaDAO = sistemaDAO;
	}

	

	public IProcedimientoDAO getProcedimientoDAO() {
		return procedimientoDAO;
	}

	public void setProcedimientoDAO(IProcedimientoDAO procedimientoDAO) {
		this.procedimientoDAO = procedimientoDAO;
	}

	public IFaseDAO getFaseDAO() {
		return faseDAO;
	}

	public void setFaseDAO(IFaseDAO faseDAO) {
		this.faseDAO = faseDAO;
	}

	
	public IPerfilDAO getPerfilDAO() {
		return perfilDAO;
	}

	public void setPerfilDAO(IPerfilDAO perfilDAO) {
		this.perfilDAO = perfilDAO;
	}

	/**
     * @param instalacion La instalación de la que se quiere conocer sus {@link DefinicionModulo}
     * @param filtrado
     * @param tipoModulo El tipo de módulo cuyas definiciones se quieren obtener
     * @return El conjunto de definiciones de módulos de la instalación del tipo indicado.
     * @throws ArchitectureException 
     */
    @Override
    public Set<DefinicionModulo> obtenerDefinicionesModulosPorInstalacion(IInstalacion instalacion, FiltradoDefinicion filtrado, String tipoModulo) throws ArchitectureException {

        Set<DefinicionModulo> defModulos = new HashSet<DefinicionModulo>();
        
        // tipoModulo is compared with the constant names of ITiposModulo.TIPOS_MODULOS, so the
        // match is case-sensitive. A null or unmatched string makes no DAO call and leaves the
        // empty set created above. Each DAO list is copied into a HashSet, so entries that are
        // equal under DefinicionModulo.equals collapse into one.
        try {
        	// Se obtienen exclusivamente las definiciones del tipo de módulo indicado.
        	if (ITiposModulo.TIPOS_MODULOS.UTILIDADES.name().equals(tipoModulo)) {
        		// lo obtenemos explicitamente
        		defModulos = new HashSet<DefinicionModulo>(definicionModuloDAO.findUtilidadesByInstalacion(instalacion, filtrado));
        	} else if (ITiposModulo.TIPOS_MODULOS.PORTLET.name().equals(tipoModulo)) {
        		defModulos = new HashSet<DefinicionModulo>(definicionModuloDAO.findPortletsByInstalacion(instalacion, filtrado));
        	} else if (ITiposModulo.TIPOS_MODULOS.EXTERNO.name().equals(tipoModulo)) {
        		defModulos = new HashSet<DefinicionModulo>(definicionModuloDAO.findExternosPorInstalacion(instalacion, filtrado));
        	} else if (ITiposModulo.TIPOS_MODULOS.ANY.name().equals(tipoModulo)) {
        		// ANY asks the DAO for every definition of the installation, whatever its type.
        		defModulos = new HashSet<DefinicionModulo>(definicionModuloDAO.findByInstalacion(instalacion, filtrado));
        	} else if (ITiposModulo.TIPOS_MODULOS.CONSULTA.name().equals(tipoModulo)) {
        		defModulos = new HashSet<DefinicionModulo>(definicionModuloDAO.findConsultaByInstalacion(instalacion, filtrado));
        	} else if (ITiposModulo.TIPOS_MODULOS.WS.name().equals(tipoModulo)) {
        		defModulos = new HashSet<DefinicionModulo>(definicionModuloDAO.findWSByInstalacion(instalacion, filtrado));
        	} else if (ITiposModulo.TIPOS_MODULOS.UTILIDADMASIVA.name().equals(tipoModulo)) {
        		defModulos = new HashSet<DefinicionModulo>(definicionModuloDAO.findUtilidadMasivaByInstalacion(instalacion, filtrado));  
        	}
        	//En cualquier otro caso se devuelve un conjunto vacío
        	
        } catch (NullPointerException nullEx) {
            // A NullPointerException, for example from a DAO that was never injected, is rethrown
            // as ArchitectureException. Only its message is passed on.
            throw new ArchitectureException(nullEx.getMessage());
        }
        
        return defModulos;
    }

    @Override
    public Set<DefinicionModulo> obtenerDefinicionesModulos(List<String> tipoModulos, String idInstalacion) throws ArchitectureException {

        Set<DefinicionModulo> defModulos = new HashSet<DefinicionModulo>();
        
        try {
        	// Unlike the per-type lookup, all the requested types go to the DAO in one call, with
        	// the installation given as an id string.
        	defModulos = new HashSet<DefinicionModulo>(definicionModuloDAO.findModulosOptimizado(tipoModulos, idInstalacion));
        	
            
        } catch (NullPointerException nullEx) {
            throw new ArchitectureException(nullEx.getMessage());
        }
        
        return defModulos;
    }


    /**
     * @param nombre El nombre de la definicion de módulo 
     * @return La lista de definiciones de módulo que coinciden con el nombre especificado.
     * 
     * @throws BusinessException Si se produce algún error en la operación.
     * @throws ArchitectureException internal architecture persistence error
     */
    @Override
    public List<DefinicionModulo> obtenerDefinicionesModulosPorNombre(String nombre) throws BusinessException, ArchitectureException {
    	return definicionModuloDAO.findByName(nombre, FiltradoDefinicion.TODOS);
    }
    /**
     * Obtiene la definición de módulo por nombre dentro de una instalación.
	 * @param nombre
	 * @param instalacion
	 * @return La definición de módulo encontrada
	 * @throws BusinessException
	 * @throws ArchitectureException
	 */
    @Override
    public DefinicionModulo obtenerDefinicionModulosPorNombreInstalacion(String nombre, IInstalacion instalacion) throws BusinessException,
            ArchitectureException {
        return definicionModuloDAO.findByName(nombre, instalacion, FiltradoDefinicion.TODOS);
    }
    
    @Override
    @SuppressWarnings("unchecked")
	public DefinicionModulo obtenerDefinicionModulosPorNombreInstalacionPoblado(String nombre, IInstalacion instalacion) throws BusinessException, ArchitectureException {
        // Same lookup as above, but it goes through the DAO's findByNamePoblado variant.
        return definicionModuloDAO.findByNamePoblado(nombre, instalacion, FiltradoDefinicion.TODOS);
    }
    
    /**
     * @param id El id de la definicion de módulo
     * @return La definición de módulo, o {@code null} si la definicion de módulo no existe con el id especificado.
     * @throws ArchitectureException internal architecture persistence error
     */
    @Override
    public DefinicionModulo obtenerDefinicionModuloPorId(Long id, FiltradoDefinicion filtrado) throws ArchitectureException {

        // filtrado is passed through unchanged. Per the javadoc, a null result means no definition
        // has that id.
        return definicionModuloDAO.buscarPorId(id, filtrado);
    }

	@Override
	public ILogService getLogService() {
		// Both log-service overrides pass straight to PTWandaServiceImpl and add no behaviour.
		return super.getLogService();
	}

	@Override
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
		
	}
	/**
     * Devuelve las definiciones de módulos de la instalación como una lista ordenada por nombre.
     * 
     * @param instalacion La instalación de la que se quiere conocer sus {@link DefinicionModulo}
     * @param filtrado
     * @return La lista ordenada de definiciones de módulos de la instalación.
     * @throws ArchitectureException 
     * 
     * @see Collections#sort(List)
     */
    @Override
    public List<DefinicionModulo> obtenerDefinicionesModulosPorInstalacionOrdenadas(IInstalacion instalacion, FiltradoDefinicion filtrado, String tipoModulo) throws ArchitectureException {

        List<DefinicionModulo> listaDef = new ArrayList<DefinicionModulo>();
        // This reuses the type dispatch above, so an unknown tipoModulo gives an empty list.
        final Set<DefinicionModulo> definiciones = this.obtenerDefinicionesModulosPorInstalacion(instalacion, filtrado, tipoModulo);
        if (definiciones != null) {
            listaDef = new ArrayList<DefinicionModulo>(definiciones);
            // A HashSet has no iteration order, so this sort is what gives callers a predictable
            // order.
            Collections.sort(listaDef, new DefinicionModulosNombreComparator());
        }
        return listaDef;
    }
    
    /**
     * 
     * @param instalacion
     * @return Las definiciones de módulos del menú de la instalación
     * @throws BusinessException
     */
    @Override
    public List<DefinicionModulo> obtenerDefinicionesPorInstalacionMenu(IInstalacion instalacion) throws BusinessException {

        List<DefinicionModulo> listaDef = new ArrayList<DefinicionModulo>();
        
        try {
        	// The menu lookup always uses the INSTANCIA filter.
        	listaDef = definicionModuloDAO.obtenerDefinicionesPorInstalacionMenu(instalacion, FiltradoDefinicion.INSTANCIA);
    	}catch (ArchitectureException e) {
        	// ArchitectureException is turned into BusinessException, passing on only the message,
        	// to fit this method's throws clause.
        	throw new BusinessException(e.getMessage());
		}
    	return listaDef;
    }
	public IDefinicionModuloDAO getDefinicionModuloDAO() {
		return definicionModuloDAO;
	}

	public void setDefinicionModuloDAO(IDefinicionModuloDAO definicionModuloDAO) {
		this.definicionModuloDAO = definicionModuloDAO;
	}
	
	
	@Override
	public List<DefinicionModulo> obtenerDefinicionesModulosPorExterno(){		
		List<DefinicionModulo> listaDef = new ArrayList<DefinicionModulo>();
		// The empty list created above is replaced, so the method returns exactly what
		// findExternos returns.
		listaDef = definicionModuloDAO.findExternos();
		return listaDef;
	}
	
	@Override
	public List<DefinicionModulo> obtenerDefinicionesModulosPorExternoInstalacion(IInstalacion instalacion) throws ArchitectureException{
		List<DefinicionModulo> listaDef = new ArrayList<DefinicionModulo>();
		// The type is passed as the literal "EXTERNO" rather than through TIPOS_MODULOS.
		listaDef = definicionModuloDAO.findByTipoInstalacion("EXTERNO", instalacion);
		return listaDef;
	}
	
	@Override
	public List<DefinicionModulo> obtenerDefinicionesModulosPorAdministracionInstalacion(IInstalacion instalacion) throws ArchitectureException{
		List<DefinicionModulo> listaDef = new ArrayList<DefinicionModulo>();
		// Same query with the literal "ADMINISTRACION", a type that the dispatch in
		// obtenerDefinicionesModulosPorInstalacion does not handle.
		listaDef = definicionModuloDAO.findByTipoInstalacion("ADMINISTRACION", instalacion);
		return listaDef;
	}

	@Override
	public Set<DefinicionModulo> obtenerDefinicionesModulosOptimizado(IInstalacion instalacion, ISistema sistemaConectado,
			IProcedimiento procConectado, IFaseActual faseActual, List<Perfil> perfilesUsuarioConectado, String tipoModulo, ISistema definicionSistema) {
		Set<DefinicionModulo> defModulos = new HashSet<DefinicionModulo>();
		// procConectado and faseActual are used without null checks, and only
		// ArchitectureException is caught below. A null argument, or a procedure or phase the DAOs
		// return as null, therefore escapes as a NullPointerException.
		try{
			
			
			//Recuperamos el procedimiento actual
			
			Procedimiento p = procedimientoDAO.obtenerProcedimientoPorIdTramitador(procConectado.getRefProcedimiento(),definicionSistema);
			//Recuperamos la fase actual
			Fase f = faseDAO.obtenerFasePorIdTramitador(faseActual.getFase().getRefFase(), p);
			
			List<Long> listaIdPerfiles = new ArrayList<Long>();
			//Recuperamos la lista de perfiles del sistema.
			List<Perfil> listaPerfilesPorSistema = perfilDAO.obtenerPerfilesPorSistema(definicionSistema, "T");
			// This keeps the ids of the system profiles that the user also holds, using
			// List.contains and therefore Perfil.equals. Example: system profiles with ids 1, 2
			// and 3 and a user holding profiles 2 and 7 give listaIdPerfiles [2]; profile 7 is
			// dropped because the system does not define it.
			for (Perfil perfil : listaPerfilesPorSistema) {
				if(perfilesUsuarioConectado.contains(perfil)){
					listaIdPerfiles.add(perfil.getId());
				}
			}
			
			// The DAO receives the entity ids of the procedure and phase, not the tramitador
			// references the caller supplied.
			defModulos = new HashSet<DefinicionModulo>(definicionModuloDAO.findModulosOptimizado(instalacion, p.getId(), f.getId(), listaIdPerfiles, tipoModulo));
			
    	
		}catch(ArchitectureException e){
			// On a persistence error the stack trace is printed and the empty set created at the
			// start is returned, so the result looks the same as "no modules".
			e.printStackTrace();
			
		}
		return defModulos;
	}
	
	@Override
	public List<IModulo> obtenerDefinicionesModulosUtilidadesOptimizado(IInstalacion instalacion, ISistema sistemaConectado,
			IProcedimiento procConectado, IFaseActual faseActual, List<Perfil> perfilesUsuarioConectado) {
		List<IModulo> defModulos = new LinkedList<IModulo>();
		try{
			// The system used for the procedure and profile lookups is read from the XWork
			// ActionContext session under "definicionSistema". This therefore needs a thread with
			// an ActionContext whose session holds that key.
			Map session = ActionContext.getContext().getSession();
			ISistema sist = (ISistema) session.get("definicionSistema");
			
			//Recuperamos el procedimiento actual
			
			Procedimiento p = procedimientoDAO.obtenerProcedimientoPorIdTramitador(procConectado.getRefProcedimiento(),sist);
			//Recuperamos la fase actual
			Fase f = faseDAO.obtenerFasePorIdTramitador(faseActual.getFase().getRefFase(), p);
			
			List<Long> listaIdPerfiles = new ArrayList<Long>();
			//Recuperamos la lista de perfiles del sistema.
			List<Perfil> listaPerfilesPorSistema = perfilDAO.obtenerPerfilesPorSistema(sist, "T");
			// Same profile intersection as in obtenerDefinicionesModulosOptimizado, here checked
			// against the profiles of the session's system.
			for (Perfil perfil : listaPerfilesPorSistema) {
				if(perfilesUsuarioConectado.contains(perfil)){
					listaIdPerfiles.add(perfil.getId());
				}
			}
			
			// The DAO list is returned directly in place of the LinkedList created above. On
			// ArchitectureException that empty LinkedList is returned instead.
			defModulos = definicionModuloDAO.findModulosUtilidadesOptimizado(instalacion, p.getId(), f.getId(), listaIdPerfiles);
			
    	
		}catch(ArchitectureException e){
			e.printStackTrace();
			
		}
		return defModulos;
	}
	
	@Override
	public List<IModulo> obtenerDefinicionesModulosUtilidadesMasivasOptimizado(IInstalacion instalacion, ISistema sistemaConectado,
			String refProcedimiento, String refFaseActual, List<Perfil> perfilesUsuarioConectado) {
		List<IModulo> defModulos = new LinkedList<IModulo>();
		try{
			// Same session lookup as above. Here the procedure and phase arrive as reference
			// strings, so they go to the DAOs without unwrapping IProcedimiento or IFaseActual
			// objects.
			Map session = ActionContext.getContext().getSession();
			ISistema sist = (ISistema) session.get("definicionSistema");
			
			//Recuperamos el procedimiento actual
			
			Procedimiento p = procedimientoDAO.obtenerProcedimientoPorIdTramitador(refProcedimiento,sist);
			//Recuperamos la fase actual
			Fase f = faseDAO.obtenerFasePorIdTramitador(refFaseActual, p);
			
			List<Long> listaIdPerfiles = new ArrayList<Long>();
			//Recuperamos la lista de perfiles del sistema.
			List<Perfil> listaPerfilesPorSistema = perfilDAO.obtenerPerfilesPorSistema(sist, "T");
			for (Perfil perfil : listaPerfilesPorSistema) {
				if(perfilesUsuarioConectado.contains(perfil)){
					listaIdPerfiles.add(perfil.getId());
				}
			}
			
			// The DAO's list of bulk-utility modules is returned. On an error the stack trace is
			// printed and the empty list is returned.
			defModulos = definicionModuloDAO.findModulosUtilidadesMasivasOptimizado(instalacion, p.getId(), f.getId(), listaIdPerfiles);
			
    	
		}catch(ArchitectureException e){
			e.printStackTrace();
			
		}
		return defModulos;
	}
	
	
	/**
     * Obtiene los modulos de la instalacion del tipo indicado.
     */
	@Override
	public Set<IModulo> obtenerModulosOptimizado(IInstalacion instalacion, String tipoModulo) {
		Set<IModulo> defModulos = new HashSet<IModulo>();
		try{
			
			// This query filters by type only, with no procedure, phase or profile filtering.
			// Copying into a HashSet removes duplicates by IModulo equality.
			defModulos = new HashSet<IModulo>(definicionModuloDAO.findModulosOptimizado(instalacion,  tipoModulo));
			
    	
		}catch(ArchitectureException e){
			e.printStackTrace();
			
		}
		return defModulos;
	}
	
	/**
	 * Rellena el árbol con la estructura:
	 * 		-<raiz>
	 * 			-<tipo de módulo>
	 * 					lista de módulos
	 * 
	 * @param instalacion
	 * @return El árbol de módulos de la instalación
	 * @throws ArchitectureException
	 */
	@Override
	public ITree poblarArbol(String instalacion) throws ArchitectureException{
		ITree tree = new Tree();
		// The root has an empty id and the type "root". Each type node below is built with root as
		// its parent argument.
		ITreeNode root = new TreeNode("", "Lista de modulos", "root");
		tree.setRoot(root);
		
		// The types are visited in this fixed order, and each type node's id is its 1-based
		// position. For example, PORTLET gets "1", CONSULTA "5" and UTILIDADMASIVA "6", even when
		// earlier types produced no node.
		String[] tiposModulos = {"PORTLET", "UTILIDADES", "EXTERNO", "NONE", "CONSULTA", "UTILIDADMASIVA"};
		for(int i=0;i<tiposModulos.length;i++){
			String tipoModulo = tiposModulos[i];
			// instalacion must be a decimal long, or Long.valueOf throws NumberFormatException
			// before any query runs. The other two Instalacion constructor arguments are null.
			IInstalacion instal = new Instalacion(Long.valueOf(instalacion), null, null);
			
			// Unlike obtenerModulosOptimizado, this method does not catch an ArchitectureException
			// from the DAO. It propagates to the caller and aborts the whole tree.
			Set<IModulo>	listaModulos	= new HashSet<IModulo>(definicionModuloDAO.findModulosOptimizado(instal, tipoModulo));
			// A type with no modules gets no node, so the tree holds only types that have modules.
			if(listaModulos!=null && listaModulos.size()>0){
				ITreeNode nodoTipoModulo = new TreeNode(String.valueOf(i+1), "", root);
				nodoTipoModulo.setType("tipoModulo");
				Iterator itModulo = listaModulos.iterator();
				while(itModulo.hasNext()){
					IModulo modulo = (IModulo) itModulo.next();
					// Each module node uses its definition's id as the node id and the
					// definition's name as its label, and is attached under the current type node.
					ITreeNode nodoModulo = new TreeNode(modulo.getDefinicion().getId().toString(), "", nodoTipoModulo);
					nodoModulo.setType("modulo");
					nodoModulo.setName(modulo.getDefinicion().getNombre());
				}
				// The type node starts with an empty name, which is set to the type string only
				// after its children have been added.
				nodoTipoModulo.setName(tipoModulo);
			}			
		}
		return tree;
	}

}
