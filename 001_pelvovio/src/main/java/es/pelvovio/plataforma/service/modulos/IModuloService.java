/*
 * Declares the module registry. It reads installed definitions and instances, registers a
 * DefinicionModulo as one or more IModulo instances, and updates, finds and deletes them. It also
 * queries portlet, tab, utility and transition definitions, many of them scoped by an
 * IInstalacion. It manages the observation relation between modules, tab entries as ModuloPestana,
 * form records as IDatosExpedientePT, and module types. Writes mostly declare
 * ArchitectureException, and several queries declare BusinessException as well.
 */
package es.pelvovio.plataforma.service.modulos;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.ModuloPestana;
import es.pelvovio.plataforma.modulos.RelacionObservacion;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <b>IModuloService.java</b> Interfaz implementada por ModuloServiceImpl.
 */
public interface IModuloService extends IPTWandaService {

	/**
	 * Takes no installation argument, unlike the scoped lookups below. The result is a Set, so
	 * entries that are equal under the element's equals appear once.
	 */
	public Set<DefinicionModulo> getDefinicionesModulosInstalados();

	public Set<IModulo> getModulosInstalados();

	public DefinicionModulo obtenerModuloInstalacionNombre(IInstalacion instalacion, String nombre) throws ArchitectureException;

	public List<DefinicionModulo> obtenerModulosInstalacionPorNombres(IInstalacion instalacion, List<String> nombreModulos) throws ArchitectureException;

	public List<DefinicionModulo> obtenerModulosParaRecargar(IInstalacion instalacion, String nombreModulo) throws ArchitectureException;

	/**
	 * One definition can yield several instances, hence the List result. registraInstancia takes
	 * the same input and returns a single IModulo.
	 */
	public List<IModulo> registra(DefinicionModulo defModulo) throws ArchitectureException;

	/**
	 * Administration variant of registra that also receives the target installation.
	 */
	public List<IModulo> registraAdministracion(DefinicionModulo defModulo, IInstalacion instalacion) throws ArchitectureException;

	/**
	 * Returns a boolean and declares no exception, so the outcome of the check is carried only by
	 * the return value.
	 */
	public boolean verifica(DefinicionModulo defModulo);

	/**
	 * Instance-level counterpart of obtenerObservados, which works on DefinicionModulo.
	 */
	public Set<IModulo> getObservadores(IModulo moduloObservado);

	public IModulo actualiza(IModulo moduloActualizar) throws ArchitectureException;

	/**
	 * Batch overload of the single update. Both forms return values of the same type they receive.
	 */
	public List<IModulo> actualiza(List<IModulo> modulosActualizar) throws ArchitectureException;

	public IModulo buscarModuloPorId(Long id) throws ArchitectureException;

	/**
	 * Combines a location String with an installation. obtenerDefinicionModuloPorLocalizacion does
	 * the definition-level lookup with the location alone.
	 */
	public List<IModulo> obtenerModulosPorLocation(String location, IInstalacion instalacion) throws ArchitectureException;

	public IModulo registraInstancia(DefinicionModulo defModulo) throws ArchitectureException;

	/**
	 * Counterpart of registraInstancia for a single IModulo.
	 */
	public void eliminaInstancia(IModulo modulo) throws ArchitectureException;

	/**
	 * Returns a plain boolean and declares no exception, unlike the neighbouring lookups.
	 */
	public boolean obtenerModuloVisibleDocumentosBloque(IInstalacion instalacion, String nombreModulo);

	public Set<IModulo> obtenerModulosPermitidosPorInstalacion(IInstalacion instalacion);

	/**
	 * Both definition updates return a DefinicionModulo. This one also receives the Perfil set to
	 * apply.
	 */
	public DefinicionModulo actualizaPerfilesDefinicion(DefinicionModulo definicionActualizar, Set<Perfil> perfiles) throws ArchitectureException;

	public DefinicionModulo actualizaDefinicion(DefinicionModulo definicionActualizar) throws ArchitectureException;

	public List<IModulo> obtenerModulosUtilidades(DefinicionModulo defModulo) throws BusinessException, ArchitectureException;

	public List<IModulo> obtenerModulosPortlet(DefinicionModulo defModulo) throws BusinessException, ArchitectureException;

	public List<DefinicionModulo> obtenerDefinicionesModulosPortlet(IInstalacion instalacion) throws BusinessException, ArchitectureException;

	public List<DefinicionModulo> obtenerDefPortletConfigurablesPestana(IInstalacion instalacion) throws BusinessException, ArchitectureException;

	/**
	 * Takes the installation as a String, while the other per-installation queries take
	 * IInstalacion.
	 */
	public List<DefinicionModulo> obtenerModulosTransiciones(String instalacion) throws BusinessException, ArchitectureException;

	public List<DefinicionModulo> obtenerAyudaTramitacionConfigurado(IInstalacion instalacion) throws BusinessException, ArchitectureException;

	public List<DefinicionModulo> obtenerDefinicionesModulosPestana(IInstalacion instalacion) throws BusinessException, ArchitectureException;

	/**
	 * The order is a String, matching IModuloPestana.getOrden and obtenerModuloPestanaOrden.
	 */
	public String obtenerUrlModulosPestana(IInstalacion instalacion, String orden) throws BusinessException, ArchitectureException;

	/**
	 * Maps a list of definitions, such as the output of obtenerDefinicionesModulosPestana, to
	 * ModuloPestana entries.
	 */
	public List<ModuloPestana> obtenerModulosPestana(List<DefinicionModulo> listaModulosInstaladosPestana) throws BusinessException, ArchitectureException;

	public List<ModuloPestana> obtenerModuloPestanaOrden(String orden) throws BusinessException, ArchitectureException;

	/**
	 * Tab entries use the concrete ModuloPestana class and are inserted, modified and removed
	 * through separate calls.
	 */
	public void modificarModuloPestana(ModuloPestana modPes) throws BusinessException, ArchitectureException;

	public List<DefinicionModulo> obtenerDefinicionesModulosUtilidades(IInstalacion instalacion) throws BusinessException, ArchitectureException;

	public Set<DefinicionModulo> obtenerDefinicionModuloPorLocalizacion(String localizacion) throws ArchitectureException;

	/**
	 * Profile removal for a definition is a separate call from removal of the definition itself.
	 */
	public void borrarPerfilesDefinicion(DefinicionModulo defModulo) throws ArchitectureException;

	public void borrarDefinicionModulo(DefinicionModulo defModulo) throws ArchitectureException;

	public Set<DefinicionModulo> obtenerObservados(DefinicionModulo defModulo);

	/**
	 * Declares only BusinessException, while the other deletions here declare
	 * ArchitectureException.
	 */
	public void borrarRelacionObservacion(RelacionObservacion relacionObservacion) throws BusinessException;

	/**
	 * Three lookups for form records: by procedure, by procedure plus a visualizacion filter, or
	 * by a String id. Each returns a List, so the id lookup also yields a list.
	 */
	public List<IDatosExpedientePT> obtenerDatosFormulaPorProcedimiento(Long idProcedimiento) throws ArchitectureException;

	public List<IDatosExpedientePT> obtenerDatosFormulaPorProcedimiento(Long idProcedimiento, String visualizacion) throws ArchitectureException;

	public List<IDatosExpedientePT> obtenerDatosFormulaPorId(String id) throws ArchitectureException;

	public void insertarModuloPestana(ModuloPestana moduloPestana) throws ArchitectureException;

	public void eliminarModuloPestana(ModuloPestana moduloPestana) throws ArchitectureException;

	/**
	 * Stores one form record of the type that the three lookups above return.
	 */
	public void insertarDatosFormula(IDatosExpedientePT datosFormula) throws ArchitectureException;

	/**
	 * Takes the user's profiles as Strings and returns a String-to-String map. Other profile-aware
	 * calls use Perfil objects instead.
	 */
	public Map<String, String> obtenerModulosNoPortletVisibles(IInstalacion instalacion, List<String> perfilesUsuarioConectado) throws ArchitectureException;

	/**
	 * Returns ITiposModulo from the tiposModulo package and declares only BusinessException.
	 */
	public List<ITiposModulo> obtenerTiposModulo() throws BusinessException;
}
