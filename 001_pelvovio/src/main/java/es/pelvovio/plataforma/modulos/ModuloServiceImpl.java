/*
 * Manages module definitions and the module instances created from them, across installations.
 * Registration first swaps each declared requirement and observed definition for the stored one
 * found by name and installation. The definition's installation type then picks the target
 * installations, and one Modulo is inserted per target. Requirement checks, observer lookup,
 * profile assignment, tab modules and formula data are mostly single calls to one of the injected
 * DAOs, with failures rethrown as ArchitectureException. Collaborators are set through the setters
 * at the end, and each method assumes the ones it uses are set.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.instalaciones.dao.IInstalacionDAO;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.dao.IDatosExpedientePTDAO;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.modulos.dao.IModuloDAO;
import es.pelvovio.plataforma.modulos.dao.IModuloPestanaDAO;
import es.pelvovio.plataforma.modulos.dao.IRelacionObservacionDAO;
import es.pelvovio.plataforma.service.modulos.IDatosExpedientePT;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;
import es.pelvovio.plataforma.tiposModulo.dao.ITiposModuloDAO;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;

/**
 * The log service lives in the PTWandaServiceImpl base class; the two overrides below only
 * delegate to it, and the crearLog calls further down reach it through super.
 */
public class ModuloServiceImpl extends PTWandaServiceImpl implements IModuloService{
	
	/**
	 * Each collaborator is set only through its setter at the end of the class; methods that use
	 * one assume it has been set before they are called.
	 */
	private ISistemaService sistemaService;
	private IConsultaDefinicionModuloService consultaDefinicionModuloService;
	private IDefinicionModuloDAO definicionModuloDAO;
	private IModuloPestanaDAO moduloPestanaDAO;
	private IInstalacionDAO instalacionDAO;
	private IModuloDAO moduloDAO;
	private IRelacionObservacionDAO relacionObservacionDAO;
	private ITiposModuloDAO tiposModuloDAO;
	private IDatosExpedientePTDAO daoDatosExpediente;
	
	@Override
	public ILogService getLogService() {
		return super.getLogService();
	}

	@Override
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}

	/**
	 * Copies every stored definition into a HashSet, so entries the DAO returns twice under equals
	 * collapse to one; requisitoCumplido calls this once for every requirement it checks.
	 */
	@Override
	public Set<DefinicionModulo> getDefinicionesModulosInstalados() {
		return new HashSet<DefinicionModulo>(definicionModuloDAO.findAll());
	}

	@Override
	public Set<IModulo> getModulosInstalados() {
		return new HashSet<IModulo>(moduloDAO.findAll());
	}

	/**
	 * Returns a definition only when the name filter matches exactly one. Zero matches, several
	 * matches or a null list all give null, which obtenerModuloVisibleDocumentosBloque then passes
	 * straight to obtenerModulosPortlet.
	 */
	@Override
	public DefinicionModulo obtenerModuloInstalacionNombre(IInstalacion instalacion, String nombre) throws ArchitectureException {
		DefinicionModulo defModulo = null;
		
		List<DefinicionModulo> listaDefiniciones = definicionModuloDAO.findByInstalacion(instalacion, IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO, nombre); 
		if (listaDefiniciones != null && listaDefiniciones.size() == 1){
			defModulo = listaDefiniciones.get(0);
		}
		
		return defModulo;
	}
	
	/**
	 * Never returns null: a null DAO result becomes an empty LinkedList, so callers can iterate
	 * the result without a check.
	 */
	@Override
	public List<DefinicionModulo> obtenerModulosInstalacionPorNombres(IInstalacion instalacion, List<String> nombreModulos) throws ArchitectureException {
		List<DefinicionModulo> listaDefModulo = null;
			
		listaDefModulo = definicionModuloDAO.findModulosPorInstalacion(instalacion, nombreModulos);
		
		if (listaDefModulo == null){
			listaDefModulo = new LinkedList<DefinicionModulo>();
		}
		
		return listaDefModulo;
	}
	
	/**
	 * Same null-to-empty rule as obtenerModulosInstalacionPorNombres, applied to
	 * findModulosParaRecargar.
	 */
	@Override
	public List<DefinicionModulo> obtenerModulosParaRecargar(IInstalacion instalacion, String nombreModulo) throws ArchitectureException {
		List<DefinicionModulo> listaDefModulo = null;
			
		listaDefModulo = definicionModuloDAO.findModulosParaRecargar(instalacion, nombreModulo);
		
		if (listaDefModulo == null){
			listaDefModulo = new LinkedList<DefinicionModulo>();
		}
		
		return listaDefModulo;
	}

	/** Registra una definicion de modulo en el sistema. */
	@Override
	public List<IModulo> registra(DefinicionModulo defModulo) throws ArchitectureException {
		// Returns one new Modulo per target installation, in the order the installation DAO yields
		// them. Requirements and observed definitions are swapped first, then the installation
		// type picks the targets. Example: installations named ADMINISTRACION, A and B, with an
		// installation type of PORTLET, give two modules, one bound to A and one to B.
		List<IModulo> result = new ArrayList<IModulo>();
		
		try {
			// Buscamos las definiciones de módulos de las dependencias del módulo
			Set<DefinicionModulo> cjtoDeficionesDependientes = new HashSet<DefinicionModulo>();
			// Each declared requirement is replaced by the definition the DAO finds under its name
			// and installation with the REQUISITOS_DEPENDIENTES filter. The replacements are added
			// back afterwards with new Version("0.1") rather than the version the caller declared.
			// Lookups that compare equal are kept once by the HashSet.
			if (defModulo.getDependenciasDefinidas() != null) {
				for (DefinicionModulo defModuloDependiente : defModulo.getDependenciasDefinidas().getRequeridos()){
					cjtoDeficionesDependientes.add(definicionModuloDAO.findByName(defModuloDependiente.getNombre(),defModuloDependiente.getInstalacion(), IDefinicionModuloDAO.FiltradoDefinicion.REQUISITOS_DEPENDIENTES));
					defModulo.getDependenciasDefinidas().removeRequerido(defModuloDependiente);
				}		
				for (DefinicionModulo defModuloDependienteNuevo : cjtoDeficionesDependientes){
					defModulo.getDependenciasDefinidas().addRequerido(defModuloDependienteNuevo, new Version("0.1"));
				}
			}

			// Buscamos las definiciones de los módulos instalados observados
			cjtoDeficionesDependientes = new HashSet<DefinicionModulo>();
			// Observed definitions get the same swap. When addObservado throws a
			// BusinessException, the trace is printed and that definition is left out, while
			// registration goes on with the rest.
			if (defModulo.getObservacionesDefinidas() != null) {
				for (DefinicionModulo defModuloObservado : defModulo.getObservacionesDefinidas().getObservados()){
					cjtoDeficionesDependientes.add(definicionModuloDAO.findByName(defModuloObservado.getNombre(),defModuloObservado.getInstalacion(), IDefinicionModuloDAO.FiltradoDefinicion.REQUISITOS_DEPENDIENTES));
					defModulo.getObservacionesDefinidas().removeObservado(defModuloObservado);
				}
				for (DefinicionModulo defModuloObservadoNuevo : cjtoDeficionesDependientes){
					try {
						defModulo.getObservacionesDefinidas().addObservado(defModuloObservadoNuevo);
					} catch (BusinessException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Se insertan instancias del módulo en todas las instalaciones de administración
			if (defModulo.getTipoInstalacion().equals("ADMINISTRACION")){
				Set<IInstalacion> instalacionesAdmon = this.instalacionDAO.obtenerInstalacionesPorNombre("ADMINISTRACION");
				for (IInstalacion instalacion : instalacionesAdmon) {
					List<DefinicionModulo> listaDefiniciones = new ArrayList<DefinicionModulo>();
					// If the installation already holds a definition of this name, the first one
					// found is reused, so the module attaches to that stored row. Otherwise a copy
					// of the current definition is built with null as its fourteenth argument.
					// Either result becomes defModulo for the following iterations too, but the
					// name carries over unchanged, so every lookup searches by the same name.
					listaDefiniciones = definicionModuloDAO.findByInstalacion(instalacion, IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO, defModulo.getNombre());
					if (null != listaDefiniciones && listaDefiniciones.size() != 0)
						defModulo = listaDefiniciones.get(0);
					else {
						defModulo = new DefinicionModulo(defModulo.getNombre(), defModulo.getTitulo(), defModulo.getDescripcion(),
								defModulo.getAutor(), defModulo.getVersion(), defModulo.getUrl(), defModulo.getTipoModulo(), defModulo.getPostFuncion(),
								defModulo.getTipoInstalacion(), defModulo.getRenderizado(), defModulo.getRutaIconoOn(), defModulo.getRutaIconoOff(),
								defModulo.getRutaIconoMenuPrincipal(), null, defModulo.getZip());
					}
					// Every installation returned must be the concrete Instalacion class.
					// Otherwise a ClassCastException escapes, because only ArchitectureException
					// and HibernateException are caught below.
					defModulo.setInstalacion((Instalacion) instalacion);
					Modulo modulo = new Modulo(defModulo);
					moduloDAO.insert(modulo);
					result.add(modulo);
				}
			}
			  else if (defModulo.getTipoInstalacion().equals("WS")){
				Set<IInstalacion> instalacionesDefaul = this.instalacionDAO.obtenerInstalacionesPorNombre("DEFAULT");
				for (IInstalacion instalacion : instalacionesDefaul) {
					List<DefinicionModulo> listaDefiniciones = new ArrayList<DefinicionModulo>();
					listaDefiniciones = definicionModuloDAO.findByInstalacion(instalacion, IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO, defModulo.getNombre());
					if (null != listaDefiniciones && listaDefiniciones.size() != 0)
						defModulo = listaDefiniciones.get(0);
					else {
						defModulo = new DefinicionModulo(defModulo.getNombre(), defModulo.getTitulo(), defModulo.getDescripcion(),
								defModulo.getAutor(), defModulo.getVersion(), defModulo.getUrl(), defModulo.getTipoModulo(), defModulo.getPostFuncion(),
								defModulo.getTipoInstalacion(), defModulo.getRenderizado(), defModulo.getRutaIconoOn(), defModulo.getRutaIconoOff()
								, defModulo.getRutaIconoMenuPrincipal(), null, defModulo.getZip());
					}
					defModulo.setInstalacion((Instalacion) instalacion);
					Modulo modulo = new Modulo(defModulo);
					moduloDAO.insert(modulo);
					result.add(modulo);
				}
				}
				else{  // No es de administración. Se insertan instancias del módulo en todas las instalaciones que no sean de administración
					// Every installation is a target except those whose name equals ADMINISTRACION
					// exactly; an installation with a null name would throw at this comparison.
					List<IInstalacion> instalaciones = this.instalacionDAO.findAll();
					for (IInstalacion instalacion : instalaciones) {
						if (!instalacion.getNombre().equals("ADMINISTRACION")){
							List<DefinicionModulo> listaDefiniciones = new ArrayList<DefinicionModulo>();
						listaDefiniciones = definicionModuloDAO.findByInstalacion(instalacion, IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO, defModulo.getNombre());
						if (null != listaDefiniciones && listaDefiniciones.size() != 0)
							defModulo = listaDefiniciones.get(0);
						else {
							defModulo = new DefinicionModulo(defModulo.getNombre(), defModulo.getTitulo(), defModulo.getDescripcion(),
									defModulo.getAutor(), defModulo.getVersion(), defModulo.getUrl(), defModulo.getTipoModulo(), defModulo.getPostFuncion(),
									defModulo.getTipoInstalacion(), defModulo.getRenderizado(), defModulo.getRutaIconoOn(), defModulo.getRutaIconoOff(),
									defModulo.getRutaIconoMenuPrincipal(), null, defModulo.getZip());
						}
						defModulo.setInstalacion((Instalacion) instalacion);
						Modulo modulo = new Modulo(defModulo);
						moduloDAO.insert(modulo);
						result.add(modulo);
						}
					}
				}
			}
		 catch (ArchitectureException e) {
			// Both handlers build a new exception from a fixed Spanish prefix, the original
			// message and the flag false; the original exception object is not attached as a
			// cause.
			throw new ArchitectureException("Se ha producido un error al insertar el módulo en base de datos: " +e.getMessage()
					, false );					
		}catch (HibernateException hibernateEx){
			throw new ArchitectureException("Se ha producido un error al insertar el módulo en base de datos: " +hibernateEx.getMessage()
					, false);
		}
		return result;
		
	}

	/**
	 * Runs the same requirement and observation swap as registra, but inserts a single module into
	 * the installation passed in instead of choosing targets by type, so a successful call returns
	 * a list with exactly one element.
	 */
	@Override
	public List<IModulo> registraAdministracion(DefinicionModulo defModulo, IInstalacion instalacion) throws ArchitectureException {
		List<IModulo> result = new ArrayList<IModulo>();
		
		try {
			// Buscamos las definiciones de módulos de las dependencias del módulo
			Set<DefinicionModulo> cjtoDeficionesDependientes = new HashSet<DefinicionModulo>();
			if (defModulo.getDependenciasDefinidas() != null) {
				for (DefinicionModulo defModuloDependiente : defModulo.getDependenciasDefinidas().getRequeridos()){
					cjtoDeficionesDependientes.add(definicionModuloDAO.findByName(defModuloDependiente.getNombre(),defModuloDependiente.getInstalacion(), IDefinicionModuloDAO.FiltradoDefinicion.REQUISITOS_DEPENDIENTES));
					defModulo.getDependenciasDefinidas().removeRequerido(defModuloDependiente);
				}		
				for (DefinicionModulo defModuloDependienteNuevo : cjtoDeficionesDependientes){
					defModulo.getDependenciasDefinidas().addRequerido(defModuloDependienteNuevo, new Version("0.1"));
				}
			}

			// Buscamos las definiciones de los módulos instalados observados
			cjtoDeficionesDependientes = new HashSet<DefinicionModulo>();
			if (defModulo.getObservacionesDefinidas() != null) {
				for (DefinicionModulo defModuloObservado : defModulo.getObservacionesDefinidas().getObservados()){
					cjtoDeficionesDependientes.add(definicionModuloDAO.findByName(defModuloObservado.getNombre(),defModuloObservado.getInstalacion(), IDefinicionModuloDAO.FiltradoDefinicion.REQUISITOS_DEPENDIENTES));
					defModulo.getObservacionesDefinidas().removeObservado(defModuloObservado);
				}
				for (DefinicionModulo defModuloObservadoNuevo : cjtoDeficionesDependientes){
					try {
						defModulo.getObservacionesDefinidas().addObservado(defModuloObservadoNuevo);
					} catch (BusinessException e) {
						e.printStackTrace();
					}
				}
			}
			
			List<DefinicionModulo> listaDefiniciones = new ArrayList<DefinicionModulo>();
			// The lookup by name in the given installation decides between reusing the stored
			// definition and building a copy. Either way the definition is then bound to
			// instalacion, which must be an Instalacion for the cast.
			listaDefiniciones = definicionModuloDAO.findByInstalacion(instalacion, IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO, defModulo.getNombre());
			if (null != listaDefiniciones && listaDefiniciones.size() != 0)
				defModulo = listaDefiniciones.get(0);
			else {
				defModulo = new DefinicionModulo(defModulo.getNombre(), defModulo.getTitulo(), defModulo.getDescripcion(),
						defModulo.getAutor(), defModulo.getVersion(), defModulo.getUrl(), defModulo.getTipoModulo(), defModulo.getPostFuncion(),
						defModulo.getTipoInstalacion(), defModulo.getRenderizado(), defModulo.getRutaIconoOn(), defModulo.getRutaIconoOff(),
						defModulo.getRutaIconoMenuPrincipal(), null, defModulo.getZip());
				}
			defModulo.setInstalacion((Instalacion) instalacion);
			Modulo modulo = new Modulo(defModulo);
			moduloDAO.insert(modulo);
			result.add(modulo);

		}
		 catch (ArchitectureException e) {
			throw new ArchitectureException("Se ha producido un error al insertar el módulo en base de datos: " +e.getMessage()
					, false );					
		}catch (HibernateException hibernateEx){
			throw new ArchitectureException("Se ha producido un error al insertar el módulo en base de datos: " +hibernateEx.getMessage()
					, false);
		}
		return result;
		
	}

	/** Verifica la definicion de modulo. */
	@Override
	public boolean verifica(DefinicionModulo defModulo) {
		// Gives true when there is no dependency relation or it holds no requirements. Otherwise
		// the loop stops at the first requirement that requisitoCumplido rejects. Example: R1 met
		// and R2 unmet give false after two checks, and a third requirement R3 is never looked at.
		boolean result = true;

		RelacionDependencia relDep = defModulo.getDependenciasDefinidas();

		if (relDep != null) {

			Iterator<Requisito> requisitos = defModulo.getDependenciasDefinidas().getRequisitos()
					.iterator();
			while (requisitos.hasNext() && result) {
				Requisito requisito = requisitos.next();
				result = requisitoCumplido(requisito);
			}
		}
		return result;
	}

	/** Comprueba si un requisito ha sido cumplido. */
	private boolean requisitoCumplido(Requisito requisito) {
		// Scans the set from getDefinicionesModulosInstalados, which reloads every definition from
		// the DAO on each call, and stops at the first one cumple accepts; with no stored
		// definitions the answer is false.
		boolean result = false;

		Iterator<DefinicionModulo> instalados = getDefinicionesModulosInstalados().iterator();

		while (instalados.hasNext() && !result) {

			DefinicionModulo instalado = instalados.next();

			// Si cumple el requisito, se da por cumplido
			if (cumple(instalado, requisito)) {
				result = true;
			}
		}
		return result;
	}

	/** Devuelve si la definicion de modulo cumple el requisito. */
	private boolean cumple(DefinicionModulo defModulo, Requisito requisito) {
		// A match needs the same name, compared by String.equals, and a version whose compareTo
		// against the minimum is zero or positive, so a version equal to the minimum counts as
		// met. A null name or version on the installed definition throws.
		return defModulo.getNombre().equals(requisito.getDefinicionModulo().getNombre())
				&& defModulo.getVersion().compareTo(requisito.getVersionMinima()) >= 0;
	}

	/**
	 * Obtiene el conjunto de modulos que observan un modulo.
	 */
	@Override
	public Set<IModulo> getObservadores(IModulo moduloObservado) {
		// Reloads the module by id with the OBSERVACIONES filter rather than reading the observers
		// from the object passed in. If the lookup throws, the trace is printed; then, or when no
		// module is found, the result is an empty set. Otherwise the instances of every observer
		// definition are gathered, and duplicates merge in the HashSet.
		Set<IModulo> result = new HashSet<IModulo>();
		IModulo moduloEnBD = null;
		try {
			// Se obtiene el modulo actualizado desde la base de datos para obtener sus observadores
			moduloEnBD = moduloDAO.findById(moduloObservado.getId(),IDefinicionModuloDAO.FiltradoDefinicion.OBSERVACIONES);
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		if (moduloEnBD != null){
			Iterator<RelacionObservacion> relacionesObservadores = moduloEnBD.getDefinicion().getObservadores().iterator();

		while ( relacionesObservadores.hasNext() ) {
			RelacionObservacion relObs = relacionesObservadores.next();
			result.addAll(relObs.getObservador().getInstancias());
		}
		}
		return result;
	}

	@Override
	public IModulo actualiza(IModulo moduloActualizar) throws ArchitectureException {

		try {
			// The update runs only when the module's definition is found by id; a missing
			// definition skips it without error. A null definition or id raises
			// NullPointerException, which is rethrown as an ArchitectureException carrying its
			// message. The module must be a Modulo for the cast.
			if (definicionModuloDAO.findById(moduloActualizar.getDefinicion().getId()) != null) {
				moduloDAO.update((Modulo) moduloActualizar);
			}
		}
		catch (ArchitectureException e) {
			throw new ArchitectureException(e.getMessage());
		}catch (NullPointerException nullEx) {
			throw new ArchitectureException(nullEx.getMessage());
		}
		return null;
		
	}
	
	@Override
	public List<IModulo> actualiza(List<IModulo> modulosActualizar) throws ArchitectureException {

		try {
			// A null list does nothing. Modules are handled one at a time, so a failure partway
			// stops the loop after the earlier updates have already been issued; each module gets
			// the same definition check and skip.
			if (modulosActualizar != null) {
				for (IModulo modulo : modulosActualizar){
					if (definicionModuloDAO.findById(modulo.getDefinicion().getId()) != null) {
						moduloDAO.update((Modulo) modulo);
					}
				}
			}
		}
		catch (ArchitectureException e) {
			throw new ArchitectureException("Error al actualizar el módulo: " + e.getMessage());
		}catch (NullPointerException nullEx) {
			throw new ArchitectureException("Error al actualizar el módulo: " + nullEx.getMessage());
		}
		return null;
		
	}
	
	@Override	
	public IModulo buscarModuloPorId(Long id) throws ArchitectureException {
		
		try {
			// Only a NullPointerException is wrapped; whatever findById returns, including for an
			// unknown id, is passed straight back.
			return moduloDAO.findById(id);
		}
		catch (NullPointerException nullEx) {
			throw new ArchitectureException(nullEx.getMessage());
		}
	}

	/** Obtiene los modulos de una instalacion para una localizacion */
	@Override
	public List<IModulo> obtenerModulosPorLocation(String location, IInstalacion instalacion) throws ArchitectureException {
	
		// Calls findByLocation once per definition of the installation and joins the lists in set
		// iteration order, skipping null results. Example: three definitions returning 2 modules,
		// null and 1 module give a list of 3. A null installation or definition set raises
		// NullPointerException, reported as ArchitectureException.
		List<IModulo> modulos =  new ArrayList<IModulo>();
		
		try {
			Set<DefinicionModulo> cjtoDef = instalacion.getDefinicionModulos();
			List<IModulo> modulosDefinicion;
			
			for (DefinicionModulo def : cjtoDef){
				modulosDefinicion = this.moduloDAO.findByLocation(location, def.getId());
				if (modulosDefinicion!=null){
					modulos.addAll(modulosDefinicion);
				}
			}	
		}
		catch (NullPointerException nullEx) {
			throw new ArchitectureException(nullEx.getMessage());
		}
		
		if (modulos==null){
			return new ArrayList<IModulo>();
		}
		return modulos;
	}

	/** Registra una instancia en el sistema para una definicion. */
	@Override
	public IModulo registraInstancia(DefinicionModulo defModulo) throws ArchitectureException {
		
		IModulo result = null;
		try{
			// The definition must already be stored, checked by id. If it is not, the
			// ArchitectureException thrown here is caught just below and rethrown with the same
			// message. Only after the check is a new Modulo built and inserted.
			if (definicionModuloDAO.findById(defModulo.getId()) == null) {
				throw new ArchitectureException("");
			}
	
			result = new Modulo(defModulo);
			moduloDAO.insert((Modulo) result);
			
		}
		catch (ArchitectureException e) {
			throw new ArchitectureException(e.getMessage());
		}

		return result;
	}


	/** Elimina una instancia del sistema. */
	@Override
	public void eliminaInstancia(IModulo modulo) 
		throws ArchitectureException {
		
		// The module is first removed from its definition's instances and the definition is
		// updated; only then is the module deleted. This order keeps the stored definition from
		// still listing a module that no longer exists. The module must be a Modulo for the cast.
		DefinicionModulo defModulo = modulo.getDefinicion();		
		defModulo.getInstancias().remove(modulo);

		definicionModuloDAO.update(defModulo);		
		moduloDAO.delete((Modulo) modulo);
	}

	
	/**
	 * Indica si existe alguna instancia del modulo con el nombre dado en la instalacion.
	 * 
	 * @param instalacion
	 * @return
	 */
	@Override
	public boolean obtenerModuloVisibleDocumentosBloque(IInstalacion instalacion, String nombreModulo) {
		// Chains obtenerModuloInstalacionNombre and obtenerModulosPortlet. The result is false
		// when the name matches no single definition in the installation, when no module's
		// definition has that name, or when either call throws, in which case the trace is only
		// printed. The loop stops at the first module whose definition name equals nombreModulo.
		boolean resultado = false;
		List<IModulo> listaModulos = new ArrayList<IModulo>();
		
		try {
			listaModulos = obtenerModulosPortlet(obtenerModuloInstalacionNombre(instalacion, nombreModulo));
			if (listaModulos != null) {
				for (int i=0; i<listaModulos.size() && !resultado; i++) {
					IModulo modulo = listaModulos.get(i);
						if (modulo.getDefinicion().getNombre().equals(nombreModulo))
							resultado = true;
				}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		return resultado;
	}

	@Override
	public Set<IModulo> obtenerModulosPermitidosPorInstalacion(IInstalacion instalacion) {
		
		// Walks from the installation's systems to each system's profiles, then to each profile's
		// definitions, and collects the instances of every definition reached. A definition shared
		// by two profiles adds its instances once, because of the HashSet. Each system, profile
		// and definition set along the way must be non-null.
		Set<IModulo> modulosInstalacion = new HashSet<IModulo>();		
		Set<ISistema> cjtoSistemas = instalacion.getSistemas();
		
		Set<Perfil> perfiles = null;
		Perfil perfil = null;
		Set<DefinicionModulo> definiciones = null;	

		Iterator it = cjtoSistemas.iterator();
		while (it.hasNext()) {
			ISistema sistema = (ISistema) it.next();
			
			perfiles = sistema.getPerfiles();
			Iterator it1 = perfiles.iterator();
			while(it1.hasNext()) {
				perfil = (Perfil) it1.next();			
				
				definiciones = perfil.getDefiniciones();
				Iterator it2 = definiciones.iterator();
				while(it2.hasNext()) {
					DefinicionModulo defModulo = (DefinicionModulo) it2.next();
					
					modulosInstalacion.addAll(defModulo.getInstancias());
				}
			}
		}		
		return modulosInstalacion;
	}

	/** Actualiza la definición de un módulo con un conjunto de perfiles aplicados. */
	@Override
	public DefinicionModulo actualizaPerfilesDefinicion(DefinicionModulo definicionActualizar, Set<Perfil> perfiles)
		throws ArchitectureException {
		
		// Order matters: borrarPerfilesDefinicion stores the definition with no profiles first,
		// then the filtered set is saved through actualizaDefinicion. Profiles that are null or
		// have a null id are dropped, with a warning logged for each. For example, p1 with id 4,
		// null and a p2 without id leave only p1 stored. The perfiles argument itself must be
		// non-null.
		try {
			// Borramos todos los perfiles ya existentes en el módulo.
			borrarPerfilesDefinicion(definicionActualizar);
			
			// Creamos un conjunto que contendrá sólo los perfiles que deben persistirse.
			Set<Perfil> cjtoPerfiles = new HashSet<Perfil>();
			Iterator it = perfiles.iterator();
			while(it.hasNext()) {
				Perfil perfil = (Perfil) it.next();
				if (perfil == null || perfil.getId() == null) {
					
					super.getLogService().crearLog("ID del perfil es nulo", false, ILogData.WARN);
				}
				else {
					// Si el perfil y el id del perfil estan instanciados... añadir el perfil.
					cjtoPerfiles.add(perfil);
				}
			}
			// Ahora sí, añadimos al módulo los nuevos perfiles.
			definicionActualizar.setPerfiles(cjtoPerfiles);
			
			// Actualizamos la definicion.
			return actualizaDefinicion(definicionActualizar);			
		}
		catch (ArchitectureException e) {
			throw new ArchitectureException(e.getMessage());
		}
	}
	
	/** Actualiza una definicion de un modulo. */	
	@Override
	public DefinicionModulo actualizaDefinicion(DefinicionModulo definicionActualizar) throws ArchitectureException {
		// A definition without an id is never sent to the DAO, yet it is returned just the same,
		// so the result does not show whether an update took place.
		if (definicionActualizar.getId() != null) {			
			definicionModuloDAO.update(definicionActualizar);
		}
		
		return definicionActualizar;
	}
	
	
	// METODOS PARA LA MANIPULACION DE MODULOS UTILIDADES
	
	/** Obtiene la lista de modulo para una definicion */
	public List<IModulo> obtenerModulosUtilidades(DefinicionModulo defModulo) 
		throws BusinessException, ArchitectureException {

		// Runs the same DAO query as obtenerModulosPortlet; the two methods give identical results
		// for the same definition.
		return moduloDAO.findByDefinicion(defModulo);
	}

	// METODOS PARA LA MANIPULACION DE MODULOS PORTLETS

	/** Obtiene la lista de modulos para una definicion. */
	@Override
	public List<IModulo> obtenerModulosPortlet(DefinicionModulo defModulo) 
		throws BusinessException, ArchitectureException {

		return moduloDAO.findByDefinicion(defModulo);
	}

	// METODOS PARA LA MANIPULACION DE DEFINICIONES DE MODULOS PORTLETS

	/** Obtiene el conjunto de definiciones de modulos de una instalacion (de tipo PORTLET). */
	@Override
	public List<DefinicionModulo> obtenerDefinicionesModulosPortlet(IInstalacion instalacion) 
		throws BusinessException, ArchitectureException {

		// The type is the literal PORTLET; obtenerDefinicionesModulosUtilidades calls the same DAO
		// method with UTILIDADES.
		return definicionModuloDAO.findByTipoInstalacion("PORTLET", instalacion);
	}
	
	@Override
	public List<DefinicionModulo> obtenerDefPortletConfigurablesPestana(IInstalacion instalacion) throws BusinessException, ArchitectureException{
		return definicionModuloDAO.findDefConfPestanaByTipoInstalacion("PORTLET", instalacion);
	}
	
	/**
	 * Unlike the neighbouring queries, this one receives the installation as a String, not as an
	 * IInstalacion.
	 */
	@Override
	public List<DefinicionModulo> obtenerModulosTransiciones(String instalacion) throws BusinessException, ArchitectureException {
		return this.definicionModuloDAO.findModulosTransiciones("PORTLET", instalacion);
	}
	
	
	@Override
	public List<DefinicionModulo> obtenerAyudaTramitacionConfigurado(IInstalacion instalacion) throws BusinessException, ArchitectureException {
		return this.definicionModuloDAO.obtenerAyudaTramitacionConfiguradoPestana(instalacion);
	}
	
	/** Obtiene el conjunto de definiciones de modulos de pestaña de una instalacion. */
	@Override
	public List<DefinicionModulo> obtenerDefinicionesModulosPestana(IInstalacion instalacion) 
		throws BusinessException, ArchitectureException {

		return definicionModuloDAO.obtenerDefModulosPestanaPorInstalacion(instalacion);
	}
	
	@Override
	public String obtenerUrlModulosPestana(IInstalacion instalacion, String orden) 
			throws BusinessException, ArchitectureException {

			return definicionModuloDAO.obtenerUrlModuloPestana(instalacion, orden);
		}
	
	@Override
	public List<ModuloPestana> obtenerModulosPestana(List<DefinicionModulo> listaModulosInstaladosPestana) 
			throws BusinessException, ArchitectureException {
		// Definition ids are turned into strings before the DAO call, so every definition in the
		// list must have a non-null id; an empty list still reaches the DAO, with no ids.
		List<String> idsDefiniciones = new ArrayList<String>();
		for(DefinicionModulo def : listaModulosInstaladosPestana){
			idsDefiniciones.add(def.getId().toString());
		}
		return moduloPestanaDAO.findByListaDefModulo(idsDefiniciones);
	}
	
	
	@Override
	public List<ModuloPestana> obtenerModuloPestanaOrden(String orden)
			throws BusinessException, ArchitectureException {

			return moduloPestanaDAO.findByOrden(orden);

		}
	
	@Override
	public void modificarModuloPestana(ModuloPestana modPes) throws BusinessException, ArchitectureException{
		moduloPestanaDAO.update(modPes);
	}
	
	
	// METODOS PARA LA MANIPULACION DE DEFINICIONES DE MODULOS UTILIDADES
	/** Obtiene el conjunto de definiciones de modulos de una instalacion (de tipo UTILIDADES). */
	public List<DefinicionModulo> obtenerDefinicionesModulosUtilidades(IInstalacion instalacion) 
		throws BusinessException, ArchitectureException {

		// Writes a log entry with this key on every call, before the query runs.
		super.getLogService().crearLog("modulos.obtener_definiciones");
		
		return definicionModuloDAO.findByTipoInstalacion("UTILIDADES", instalacion);
	}

	/** Obtiene una definicion por la localizacion. */
	@Override
	public Set<DefinicionModulo> obtenerDefinicionModuloPorLocalizacion(String localizacion) throws ArchitectureException {
		
		return definicionModuloDAO.findByLocalizacion(localizacion);
	}
	
	/** Borra todos los perfiles de una definición de módulo. */
	@Override
	public void borrarPerfilesDefinicion(DefinicionModulo defModulo) throws ArchitectureException {
		
		// Sets the profiles to null rather than to an empty set, then stores the definition at
		// once, so the removal is persisted before any caller adds new profiles.
		defModulo.setPerfiles(null);
		definicionModuloDAO.update(defModulo);
	}	

	public ISistemaService getSistemaService() {
		return sistemaService;
	}

	public void setSistemaService(ISistemaService sistemaService) {
		this.sistemaService = sistemaService;
	}
	
	/** Elimina las definiciones de modulo con el nombre de la definicion dada. */
	@Override
	public void borrarDefinicionModulo(DefinicionModulo defModulo) 
		throws ArchitectureException {

		if (defModulo != null) {
			try {								
				// Deletes every definition that shares the name, not only the one given. A
				// BusinessException is printed and rethrown as an ArchitectureException. A null
				// argument does nothing.
				List<DefinicionModulo> definiciones = consultaDefinicionModuloService.obtenerDefinicionesModulosPorNombre(defModulo.getNombre());
			
				if (definiciones!=null){
					for (DefinicionModulo def: definiciones){
						definicionModuloDAO.delete(def);
					}
				}
			} catch (BusinessException e) {
				e.printStackTrace();	
				throw new ArchitectureException(e.getMessage());
			}											
		}
	}
	
	/** Obtiene todos los observados por una definición de modulo; si no hay ninguno devuelve un conjunto vacío */
	@Override
	public Set<DefinicionModulo> obtenerObservados(DefinicionModulo defModulo)
	{
		// Loads the observation relation by the id of defModulo's own observation relation, so
		// that relation must be non-null and the DAO must find it. The set returned is the
		// relation's own set, not a copy made here, so changes to it reach that relation object.
		Set<DefinicionModulo> result = new HashSet<DefinicionModulo>();

		RelacionObservacion ro = this.relacionObservacionDAO.findById(defModulo.getObservacionesDefinidas().getId());
		
		if (ro.getObservados() != null){
			result = ro.getObservados();
		}
		return result;
	}
		
	@Override
	public void borrarRelacionObservacion(RelacionObservacion relacionObservacion) throws BusinessException
	{
		try{
			// Any BusinessException is replaced by one carrying only the key
			// error.eliminado.relacion.observacion; the original message is dropped.
			this.relacionObservacionDAO.borrarRelacionObservacion(relacionObservacion);
		}catch (BusinessException e){
			throw new BusinessException("error.eliminado.relacion.observacion");
		}
	}

	@Override
	public List<IDatosExpedientePT> obtenerDatosFormulaPorProcedimiento(Long idProcedimiento) throws ArchitectureException {
		
		List<IDatosExpedientePT> datos = null;

		try { 		
						// Any Exception, checked or unchecked, is printed and rethrown as an
						// ArchitectureException with its message; a successful DAO result is
						// returned as it comes.
						datos = daoDatosExpediente.findByProcedimiento(idProcedimiento);
		} catch (Exception e){
			e.printStackTrace();

			throw new ArchitectureException(e.getMessage());
		}
		return datos;
	}
	
	@Override
	public List<IDatosExpedientePT> obtenerDatosFormulaPorProcedimiento(Long idProcedimiento, String visualizacion) throws ArchitectureException {
		
		List<IDatosExpedientePT> datos = null;

		try { 		
						// Same printing and wrapping as the one-argument version, with
						// visualizacion passed through to the DAO as an extra filter.
						datos = daoDatosExpediente.findByProcedimiento(idProcedimiento, visualizacion);
		} catch (Exception e){
			e.printStackTrace();

			throw new ArchitectureException(e.getMessage());
		}
		return datos;
	}


	@Override
	public List<IDatosExpedientePT> obtenerDatosFormulaPorId(String id) throws ArchitectureException {
		
		List<IDatosExpedientePT> datos = null;

		try { 		
			// Same printing and wrapping as the lookups by procedure, here keyed by a String id.
			datos = daoDatosExpediente.findById(id);
		} catch (Exception e){
			e.printStackTrace();

			throw new ArchitectureException(e.getMessage());
		}
		return datos;
	}
	

	@Override
	public void insertarModuloPestana(ModuloPestana moduloPestana)
			throws ArchitectureException {
		
		try{
			// The caught exception is printed and a new one with the same message is thrown, so
			// the original stack trace survives only in the printed output.
			this.moduloPestanaDAO.insert(moduloPestana);
		}catch (ArchitectureException e){
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}		
	}
	

	@Override
	public void eliminarModuloPestana(ModuloPestana moduloPestana) throws ArchitectureException {
		
		try{
			this.moduloPestanaDAO.delete(moduloPestana);
		}catch (ArchitectureException e){
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}		
	}
	

	/** Inserta los datos de fórmula de un expediente. */
	@Override
	public void insertarDatosFormula(IDatosExpedientePT datosFormula) 
		throws ArchitectureException {
		
		try{
			// The argument must be a DatosExpedientePT. Any other IDatosExpedientePT fails on the
			// cast with a ClassCastException, which the catch below does not handle.
			this.daoDatosExpediente.insert((DatosExpedientePT)datosFormula);
			}catch (ArchitectureException e){
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
			}		
	}

	/** Obtiene los modulos no portlet visibles para los perfiles del usuario conectado */
	@Override
	public Map<String,String> obtenerModulosNoPortletVisibles(IInstalacion instalacion, List<String> perfilesUsuarioConectado) 
		throws ArchitectureException {
		
		return this.definicionModuloDAO.findNombreModulosNoPortletsVisibles(instalacion, perfilesUsuarioConectado);
	}

	/** Obtiene los distintos tipos de modulos*/
	@Override
	public List<ITiposModulo> obtenerTiposModulo() 
		throws BusinessException {
		return this.tiposModuloDAO.findAll();
	}
	
	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return consultaDefinicionModuloService;
	}

	public void setConsultaDefinicionModuloService(
			IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
	}

	public IDefinicionModuloDAO getDefinicionModuloDAO() {
		return definicionModuloDAO;
	}

	public void setDefinicionModuloDAO(IDefinicionModuloDAO definicionModuloDAO) {
		this.definicionModuloDAO = definicionModuloDAO;
	}

	public IInstalacionDAO getInstalacionDAO() {
		return instalacionDAO;
	}

	public void setInstalacionDAO(IInstalacionDAO instalacionDAO) {
		this.instalacionDAO = instalacionDAO;
	}

	public IModuloDAO getModuloDAO() {
		return moduloDAO;
	}

	public void setModuloDAO(IModuloDAO moduloDAO) {
		this.moduloDAO = moduloDAO;
	}

	public IRelacionObservacionDAO getRelacionObservacionDAO() {
		return relacionObservacionDAO;
	}

	public void setRelacionObservacionDAO(
			IRelacionObservacionDAO relacionObservacionDAO) {
		this.relacionObservacionDAO = relacionObservacionDAO;
	}

	public ITiposModuloDAO getTiposModuloDAO() {
		return tiposModuloDAO;
	}

	public void setTiposModuloDAO(ITiposModuloDAO tiposModuloDAO) {
		this.tiposModuloDAO = tiposModuloDAO;
	}

	public IDatosExpedientePTDAO getDaoDatosExpediente() {
		return daoDatosExpediente;
	}

	public void setDaoDatosExpediente(IDatosExpedientePTDAO daoDatosExpediente) {
		this.daoDatosExpediente = daoDatosExpediente;
	}

	public IModuloPestanaDAO getModuloPestanaDAO() {
		return moduloPestanaDAO;
	}

	public void setModuloPestanaDAO(IModuloPestanaDAO moduloPestanaDAO) {
		this.moduloPestanaDAO = moduloPestanaDAO;
	}

	
}
