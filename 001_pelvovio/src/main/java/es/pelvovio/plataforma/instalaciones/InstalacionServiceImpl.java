/*
 * Forwards installation reads and writes to the installation, module and start-module DAOs and
 * adds the rules around them. Registration inserts only installations without an id whose name is
 * not yet taken, and update and delete skip records without an id. Other methods build module
 * instances from an installation's definitions, or copy every definition of the "DEFAULT"
 * installation onto another and rebuild their observation links. Several list reads print an
 * ArchitectureException and return null or an empty list instead of throwing.
 */
package es.pelvovio.plataforma.instalaciones;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.dao.IInstalacionDAO;
import es.pelvovio.plataforma.instalaciones.dao.IInstalacionModulosInicioDAO;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.Modulo;
import es.pelvovio.plataforma.modulos.RelacionObservacion;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.modulos.dao.IModuloDAO;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.menu.IGestionMenuService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InstalacionServiceImpl extends PTWandaServiceImpl implements IInstalacionService {
	
	/**
	 * Collaborators come in through the setter pairs below and are never created here, so each
	 * must be set before a method that uses it runs.
	 */
	private IModuloService moduloService;
	
	private IConsultaDefinicionModuloService consultaDefinicionModuloService;
	
	private IGestionMenuService gestionMenuService;

	private IInstalacionDAO instalacionDAO;

	private IModuloDAO moduloDAO;
	
	private IInstalacionModulosInicioDAO instalacionModulosInicioDAO;

	@Override
	public ILogService getLogService() {
		return super.getLogService();
	}

	@Override
	public void setLogService(ILogService logService) {
		super.setLogService(logService);
	}

	public IModuloService getModuloService() {
		return moduloService;
	}

	public void setModuloService(IModuloService moduloService) {
		this.moduloService = moduloService;
	}

	/**
	 * On an ArchitectureException the trace is printed and null is returned, so callers must
	 * handle null; the next two methods behave the same way.
	 */
	public List<IInstalacion> obtenerInstalaciones() {
		try {
			return this.instalacionDAO.obtenerInstalacionesOrdenadas();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<IInstalacion> obtenerTodasInstalaciones(){
		try {
			return this.instalacionDAO.obtenerTodasInstalacionesOrdenadas();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public List<IInstalacion> obtenerInstalacionesPobladas(){
		try {
			return instalacionDAO.obtenerInstalacionesPobladasOrdenadas();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Passes the filter to the DAO unchanged and lets its ArchitectureException propagate, unlike
	 * the list reads above.
	 */
	public IInstalacion obtenerInstalacionPorId(Long idInstalacion, IInstalacionDAO.FiltradoInstalacion filtrado) throws ArchitectureException {
		return this.instalacionDAO.obtenerInstalacionPorId(idInstalacion, filtrado);
	}

	public Set<IInstalacion> obtenerInstalacionPorNombre(String nombreInstalacion) throws ArchitectureException {
		return this.instalacionDAO.obtenerInstalacionesPorNombre(nombreInstalacion);
	}

	/**
	 * Acts only on a new installation with a null id; one that has an id is left untouched, with
	 * no error. A null flag becomes "S" before the name check, so it is set even when that check
	 * then throws. Any existing installation with the same name aborts with the key
	 * "error.modulo.ya.existe" before anything is inserted.
	 */
	public void registra(IInstalacion instalacion) throws ArchitectureException {
		
		if(instalacion.getId() == null) {
			if(instalacion.getModificable()==null){
				instalacion.setModificable(Instalacion.MODIFICABLE_TRUE);
			}
			Set<IInstalacion> instalaciones = obtenerInstalacionPorNombre(instalacion.getNombre());
			if (instalaciones != null && (instalaciones.size() != 0)) {
				throw new ArchitectureException("error.modulo.ya.existe");
			}else{
				this.instalacionDAO.insert(instalacion);
			}
		}
		
	}
	
	/**
	 * Creates one visible Modulo for each UTILIDADES definition that the query returns under the
	 * INSTANCIA filter and inserts it. A null result inserts nothing, and an insert failure stops
	 * the loop after the earlier inserts have been issued.
	 */
	public void agregarInstanciasUtilidades(IInstalacion instalacion) throws ArchitectureException{
		Set<DefinicionModulo> defModulos = consultaDefinicionModuloService.obtenerDefinicionesModulosPorInstalacion(instalacion, IDefinicionModuloDAO.FiltradoDefinicion.INSTANCIA,ITiposModulo.TIPOS_MODULOS.UTILIDADES.name());
		if(defModulos!=null){
			for(DefinicionModulo defModulo: defModulos){
				IModulo modulo = new Modulo(defModulo);
				modulo.setEsVisible(true);
				moduloDAO.insert((Modulo)modulo);
			}
		}
	}
	
	/**
	 * A BusinessException is printed and rethrown as ArchitectureException, while
	 * ArchitectureException from an insert propagates.
	 */
	public void agregarInstanciasMenu(IInstalacion instalacion) throws ArchitectureException{
		List<DefinicionModulo> definiciones = null;
		try {
			definiciones = consultaDefinicionModuloService.obtenerDefinicionesPorInstalacionMenu(instalacion);
			if(definiciones!=null){
				for(DefinicionModulo defModulo: definiciones){
					// Unlike agregarInstanciasUtilidades, visibility is not set here, so it stays
					// as the Modulo constructor leaves it.
					IModulo instancia = new Modulo(defModulo);
					moduloDAO.insert((Modulo)instancia);
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
			throw new ArchitectureException(e.getMessage());
		}
	}
	
	public void actualiza(IInstalacion instalacion) throws ArchitectureException {
		if(instalacion.getId() != null) {
			this.instalacionDAO.update(instalacion);
		}
	}

	public void elimina(IInstalacion instalacion) throws ArchitectureException {
		if(instalacion.getId()!=null) {
			this.instalacionDAO.delete(instalacion);
		}
	}

	/**
	 * Starts from an empty list, so when the DAO throws, the caller gets an empty list rather than
	 * null and the printed trace is the only sign of failure; the next method follows the same
	 * pattern.
	 */
	public List<IInstalacion> obtenerInstalacionesModificables() {
		List<IInstalacion> instalaciones = new ArrayList<IInstalacion>();
		try {
			instalaciones = this.instalacionDAO.obtenerInstalacionesModificables();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return instalaciones;
	}
	
	public List<IInstalacion> obtenerInstalacionesPorPerfilConexionTrewa(String perfilConexion) {
		List<IInstalacion> instalaciones = new ArrayList<IInstalacion>();
		try {
			instalaciones = this.instalacionDAO.obtenerInstalacionesPorPerfilConexionTrewa(perfilConexion);
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return instalaciones;
	}

	/**
	 * Needs exactly one installation named "DEFAULT"; with none or several the call does nothing.
	 * The target must be an Instalacion because each copy is bound to it through a cast. The first
	 * phase copies every default definition and saves them through actualiza, which skips the save
	 * when the target has no id. The second phase must come after that save because it looks each
	 * copy up by name within the target.
	 */
	public void actualizaInstalacionConDefinicionesDefecto(IInstalacion instalacion) throws ArchitectureException{
		Set<IInstalacion> instalacionDefecto = this.obtenerInstalacionPorNombre(Instalacion.INSTALACION_DEFECTO);
		if(instalacionDefecto!=null && instalacionDefecto.size()==1){
			//Obtenemos los modulos de instalacion por defecto y los asociamos a la nueva instalacion
			Set<DefinicionModulo> cjtoModulos = consultaDefinicionModuloService.obtenerDefinicionesModulosPorInstalacion(instalacionDefecto.iterator().next(), IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO,ITiposModulo.TIPOS_MODULOS.ANY.name());
			Set<DefinicionModulo> cjtoModulosInsertar = new HashSet<DefinicionModulo>();
			// Builds each copy through the field-by-field constructor, which takes no observation
			// relation; the links are rebuilt in the second loop.
			for(Iterator<DefinicionModulo> it = cjtoModulos.iterator(); it.hasNext(); ){
				DefinicionModulo defModulo = it.next();
				DefinicionModulo defIns = new DefinicionModulo(defModulo.getNombre(),defModulo.getTitulo(),defModulo.getDescripcion(),defModulo.getAutor(),defModulo.getVersion(),defModulo.getUrl(),defModulo.getTipoModulo(),defModulo.getPostFuncion(),defModulo.getTipoInstalacion(),defModulo.getRenderizado(),defModulo.getRutaIconoOn(),defModulo.getRutaIconoOff(),defModulo.getRutaIconoMenuPrincipal(),defModulo.getOpcionMenu(),defModulo.getZip());
				defIns.setInstalacion((Instalacion) instalacion);
				cjtoModulosInsertar.add(defIns);
			}
			// Replaces the target's whole definition set, so definitions it held before are absent
			// from the set that gets saved.
			instalacion.setDefinicionModulos(cjtoModulosInsertar);
			this.actualiza(instalacion);
			
			try {
				//Replicamos las relaciones de observacion de la instalacion por defecto en las nuevas definiciones
				for(Iterator<DefinicionModulo> it = cjtoModulos.iterator(); it.hasNext(); ){
					DefinicionModulo defModulo = it.next();
					// Reads the saved copy back by name within the target instead of using the
					// object built in the first loop.
					DefinicionModulo defIns = this.consultaDefinicionModuloService.obtenerDefinicionModulosPorNombreInstalacion(defModulo.getNombre(),instalacion);
					// For each default definition that has an observation relation, its copy gets
					// a fresh RelacionObservacion and is saved. Then each definition listed as
					// observed in the original relation is found by name in the target and gets
					// the new relation added as an observer. Example: if default A's relation
					// lists B and C, the target's A gets a new relation, the target's B and C each
					// add it, and there are three saves in all.
					if(defModulo.getObservacionesDefinidas()!=null){
						defIns.setObservacionesDefinidas(new RelacionObservacion(defIns));
						this.moduloService.actualizaDefinicion(defIns);
						for(DefinicionModulo observadoAntiguo:defModulo.getObservacionesDefinidas().getObservados()){
							DefinicionModulo observado = this.consultaDefinicionModuloService.obtenerDefinicionModulosPorNombreInstalacion(observadoAntiguo.getNombre(),instalacion);
							observado.addObservador(defIns.getObservacionesDefinidas());
							this.moduloService.actualizaDefinicion(observado);
						}
					}
				}
			} catch (BusinessException e) {
				// A BusinessException from a lookup or a save becomes an ArchitectureException
				// that keeps only its message, without the original as cause.
				throw new ArchitectureException(e.getMessage());
			}
		}
	}

	/**
	 * Inserts the link as given, with no check on its id or on duplicates.
	 */
	@Override
	public void insertarModulosInstalacionInicio(IInstalacionModulosInicio instalacion) throws ArchitectureException {
		this.instalacionModulosInicioDAO.insert(instalacion);
	}
	
	/**
	 * Update here and delete below do nothing for a link that has no id yet.
	 */
	@Override
	public void actualizaModulosInstalacion(IInstalacionModulosInicio instalacion) throws ArchitectureException {
		if(instalacion.getId() != null) {
			this.instalacionModulosInicioDAO.update(instalacion);
		}
	}
	
	@Override
	public void eliminaModulosInstalacion(IInstalacionModulosInicio instalacion) throws ArchitectureException {
		if(instalacion.getId()!=null) {
			this.instalacionModulosInicioDAO.delete(instalacion);
		}
	}
	
	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return consultaDefinicionModuloService;
	}

	public void setConsultaDefinicionModuloService(
			IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
	}
	
	public IGestionMenuService getGestionMenuService() {
		return gestionMenuService;
	}

	public void setGestionMenuService(IGestionMenuService gestionMenuService) {
		this.gestionMenuService = gestionMenuService;
	}
	
	public IInstalacionDAO getInstalacionDAO() {
		return instalacionDAO;
	}
	
	public void setInstalacionDAO(IInstalacionDAO instalacionDAO) {
		this.instalacionDAO = instalacionDAO;
	}
	
	public IModuloDAO getModuloDAO(){
		return this.moduloDAO;
	}
	
	public void setModuloDAO(IModuloDAO moduloDAO){
		this.moduloDAO = moduloDAO;
	}

	public IInstalacionModulosInicioDAO getInstalacionModulosInicioDAO() {
		return instalacionModulosInicioDAO;
	}

	public void setInstalacionModulosInicioDAO(
			IInstalacionModulosInicioDAO instalacionModulosInicioDAO) {
		this.instalacionModulosInicioDAO = instalacionModulosInicioDAO;
	}

	/**
	 * Both overloads and obtenerRefModulosInicio only delegate to the start-module DAO; this one
	 * also passes the list of definition names.
	 */
	@Override
	public List<Long> obtenerModulosInicio(Long idInstalacion, List<String> listaDefModulos)
			throws ArchitectureException {
		return this.instalacionModulosInicioDAO.obtenerModulosInicio(idInstalacion, listaDefModulos);
	}

	@Override
	public List<Long> obtenerModulosInicio(Long idInstalacion) throws ArchitectureException {
		return this.instalacionModulosInicioDAO.obtenerModulosInicio(idInstalacion);
	}

	@Override
	public List<Long> obtenerRefModulosInicio(Long idInstalacion) throws ArchitectureException {
		return this.instalacionModulosInicioDAO.obtenerRefModulosInicio(idInstalacion);
	}
}
