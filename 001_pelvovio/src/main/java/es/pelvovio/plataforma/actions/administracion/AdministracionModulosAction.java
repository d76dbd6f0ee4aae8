package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.Instalacion;
import es.pelvovio.plataforma.instalaciones.dao.IInstalacionDAO;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.ModuloPestana;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.visibilidad.modulos.IModulosVisibilidadService;
import es.pelvovio.plataforma.service.visibilidad.perfil.IPerfilService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.struts2.interceptor.SessionAware;
import org.springframework.web.context.ContextLoader;

/**
 * Request parameters arrive through the public setters, and the select lists are built on demand
 * by the map-returning getters; getSistemas and getPerfiles also write to the session as a side
 * effect of being read.
 */
public class AdministracionModulosAction extends ConfigurableAction implements
		SessionAware {

    private static final long serialVersionUID = 1266884176919555909L;
    
    // Valor de la opcion "todos los perfiles visibles" en el selector de sistemas
    private static final String TODOS_PERFILES_VISIBLES = "1000";

    /**
     * Collaborating services, set through the public setters; none is created here, so each must
     * be set before an action method that uses it runs.
     */
    private IModuloService moduloService;
    private IConsultaDefinicionModuloService consultaDefinicionModuloService;
    private IModulosVisibilidadService modulosVisibilidadService;
    private ILogService logService;
    private IGestionUsuariosService usuariosService;

    private ITramitacionService tramitacionService;

    private IInstalacionService instalacionService;
    private ISistemaService sistemaService;

    /**
     * Id of the module definition chosen in the list, parsed as a Long by
     * mostrarListaModulosSeleccionados; null or empty means no module is loaded.
     */
    private String selModulos = null;

    /**
     * String ids of the profiles picked by the user, used as keys into the session's
     * "mapaPerfiles" map.
     */
    private List selPerfiles = new ArrayList();

    /**
     * Profiles assigned to the loaded module, as profile id to "name (system code)";
     * mostrarListaModulosSeleccionados stores this map as "perfilesModulo".
     */
    private Map perfilesSeleccionados = new HashMap();
    /**
     * Labels of the profiles just picked, rebuilt by mostrarListaSeleccionados and stored as
     * "perfilesAgregar".
     */
    private Map perfilesSeleccionadosAgregar = new HashMap();
    /**
     * Assigned plus newly included profile labels, read from and written back to "perfilesModulo"
     * by incluirPerfiles.
     */
    private Map perfileTotalesDelModulo = new HashMap();
    /**
     * Session map handed over by setSession; all state this screen carries between requests lives
     * here under string keys.
     */
    private Map sesion;
    /**
     * Module definitions still free to be added as tabs; configurarModulo removes from it the ones
     * already configured.
     */
    private List<DefinicionModulo> listaModulosInstaladosPestana = new ArrayList<DefinicionModulo>();
    /**
     * Tab entries already configured, each holding a definition id, a string position and the
     * definition name.
     */
    private List<ModuloPestana> listaModulosConfiguradosPestana = new ArrayList<ModuloPestana>();
    /**
     * Transition module names for the selector, each name mapped to itself.
     */
    private Map<String, String> listaModulosTransiciones;
    /**
     * Chosen transition option; configurarModulo acts on "ayudaTramitacion" and "capa_tramita",
     * and mostrarModulosTransiciones sets "capa_tramita" or the existing tab's definition name.
     */
    private String moduloTransiciones;
    
    private String idAccion = null;

    private String sistemaSeleccionado;

    /**
     * Installation id as a string from the request; methods that load the installation parse it
     * with new Long, so it must be numeric there.
     */
    private String instalacionSeleccionada;

    /**
     * Desktop type; "2", the only entry getListaTiposEscritorios offers, selects the tab
     * configuration.
     */
    private String tipoEscritorio;

    private Map<String, String> listaTiposEscritorios;

    /**
     * Name of the module definition whose tab is inserted, removed or moved.
     */
    private String nombrePestana;    
    /**
     * Target tab position as a string, parsed with Integer.valueOf.
     */
    private String ordenPestana;
    /**
     * Position the tab held before a move; together with ordenPestana it bounds the range of tabs
     * that modificarOrdenModuloPestana shifts.
     */
    private String ordenPestanaInicial;
    /**
     * When "1", configurarModulo first deletes the installation's numbered tabs.
     */
    private String restablecer;
    
    public String mostrarlistaErrores() {
	return "success";
    }

    /**
     * Maps each installed module's id, as a string, to the name of its definition, in the
     * iteration order of the set the service returns.
     */
    public Map getModulosInstalados() {
	Map<String, String> mModulos = new LinkedHashMap<String, String>();
	logService.crearLog("Obteniedo modulos instalados  ", false, ILogData.INFO);

	Set<IModulo> listaModulosInstalados = new HashSet<IModulo>();
	listaModulosInstalados = this.moduloService.getModulosInstalados();

	for (IModulo mod : listaModulosInstalados) {

	    mModulos.put(mod.getId().toString(), mod.getDefinicion().getNombre());
	}

	return mModulos;
    }

    public Set<IModulo> getListaModulosInstalados() {
	return this.moduloService.getModulosInstalados();
    }

    /**
     * Same shape as getModulosInstalados, but keyed by the id of each installed module definition
     * rather than of the module.
     */
    public Map getDefinicionesModulosInstalados() {
	Map<String, String> mDefinicionesModulos = new LinkedHashMap<String, String>();

	Set<DefinicionModulo> listaDefModulosInstalados = this.moduloService
		.getDefinicionesModulosInstalados();

	for (DefinicionModulo defMod : listaDefModulosInstalados) {
	    mDefinicionesModulos.put(defMod.getId().toString(), defMod
		    .getNombre());
	}

	return mDefinicionesModulos;
    }

    public String save() {	

	return "success";
    }

    public String mostrarPerfilesDisponibles() {
	return "success";
    }

    /**
     * Turns the ids in selPerfiles into "name (system code)" labels using the Perfil objects that
     * getPerfiles left under "mapaPerfiles", so getPerfiles must have run in this session first. A
     * profile without a system gets an empty code, giving "name ()". An id missing from the map
     * yields a null Perfil; touching it throws the NullPointerException caught below, which logs
     * and returns "error" without writing "perfilesAgregar".
     */
    public String mostrarListaSeleccionados() {
	this.perfilesSeleccionadosAgregar.clear();

	Map<String, Perfil> mapaCompletoPerfiles = new HashMap<String, Perfil>();
	// Without "mapaPerfiles" the empty map is used, so any selected id fails the lookup and ends
	// in "error".
	if (sesion.get("mapaPerfiles") != null) {
	    mapaCompletoPerfiles = (Map<String, Perfil>) sesion
		    .get("mapaPerfiles");
	}

	try {
	    if (this.selPerfiles != null) {

		for (Iterator it = this.selPerfiles.iterator(); it.hasNext();) {
		    String id = (String) it.next();
		    Perfil perfil = mapaCompletoPerfiles.get(id);

		    ISistema sistema = perfil.getSistema();
		    String codigoSistema = (sistema != null) ? sistema
			    .getCodigo() : "";

		    this.perfilesSeleccionadosAgregar.put(perfil.getIdPerfil(),
			    perfil.getNombre() + " (" + codigoSistema + ")");
		}
	    }
	} catch (NullPointerException archEx) {
	    logService.crearLog(archEx.getMessage(), false, ILogData.ERROR);
	    return "error";
	}

	sesion.put("perfilesAgregar", perfilesSeleccionadosAgregar);

	return "success";
    }

    /**
     * Merges the picked profiles ("perfilesAgregar") into the module's label map
     * ("perfilesModulo"), adding only ids not present yet. The Perfil objects of just those new
     * additions go to "perfilesModuloTotales"; that map is rebuilt on each call, so it holds only
     * what the latest call added and replaces what an earlier call stored.
     */
    public String incluirPerfiles() {
	Map perfilesTotalesDelModuloAgregar = new HashMap();
	perfileTotalesDelModulo = (HashMap) sesion.get("perfilesModulo");
	Map perfilesAgregar = (HashMap) sesion.get("perfilesAgregar");

	Map<String, Perfil> mapaCompletoPerfiles = (Map<String, Perfil>) sesion
		.get("mapaPerfiles");

	// The module's map is absent when no module was loaded yet; starting empty lets the merge
	// still run.
	if (perfileTotalesDelModulo == null)
	    perfileTotalesDelModulo = new HashMap();

	if (perfilesAgregar != null) {
	    for (Iterator itAgregar = perfilesAgregar.keySet().iterator(); itAgregar
		    .hasNext();) {
		Perfil perfil = mapaCompletoPerfiles.get((String) itAgregar
			.next());
		if (!this.perfileTotalesDelModulo.containsKey(perfil
			.getIdPerfil())) {
		    ISistema sistema = perfil.getSistema();
		    String codSistema = (sistema != null) ? sistema.getCodigo()
			    : "";

		    this.perfileTotalesDelModulo.put(perfil.getIdPerfil()
			    .toString(), perfil.getNombre() + " ("
			    + codSistema + ")");
		    perfilesTotalesDelModuloAgregar.put(perfil.getIdPerfil()
			    .toString(), perfil);
		}
	    }
	}

	// Both keys are written even when nothing was picked, in which case "perfilesModuloTotales"
	// becomes an empty map.
	sesion.put("perfilesModulo", perfileTotalesDelModulo);
	sesion.put("perfilesModuloTotales", perfilesTotalesDelModuloAgregar);

	return "success";
    }

    /**
     * Persists the profiles of the definition in "moduloSeleccionado": each profile it already has
     * and each newly included one is reloaded by id through perfilService, and that combined set
     * goes to actualizaPerfilesDefinicion. Only profiles in "perfilesModuloTotales" are added, so
     * incluirPerfiles must have run after the module was loaded.
     */
    public String guardarPerfiles() {
	logService.crearLog("Guardando perfiles en la BBDD ", false, ILogData.INFO);
	DefinicionModulo modSeleccionado = (DefinicionModulo) sesion
		.get("moduloSeleccionado");
	Map perfileTotalesDelModulo = (Map) sesion.get("perfilesModuloTotales");
	Map<String, Perfil> mapaCompletoPerfiles = (Map<String, Perfil>) sesion
		.get("mapaPerfiles");
	// Fetched by bean name from the Spring web application context rather than set through a
	// setter like the other services.
	IPerfilService perfilService = (IPerfilService) ContextLoader.getCurrentWebApplicationContext().getBean("perfilService");

	if (perfileTotalesDelModulo != null) {
	    try {
		Iterator itAgregar = perfileTotalesDelModulo.keySet().iterator();
		// A HashSet, so a profile that is both existing and newly included is kept once according
		// to Perfil.equals and hashCode.
		Set<Perfil> perfiles = new HashSet<Perfil>();
		if (modSeleccionado.getPerfiles() != null) {
		    for (Perfil existente : modSeleccionado.getPerfiles()) {
			perfiles.add(perfilService.obtenerPerfilPorId(existente
				.getId().toString()));
		    }
		}
		while (itAgregar.hasNext()) {
		    // Keys missing from "mapaPerfiles" give null and are skipped.
		    Perfil perfil = mapaCompletoPerfiles.get(itAgregar.next());
		    if (perfil != null) {
			perfiles.add(perfilService.obtenerPerfilPorId(perfil
				.getId().toString()));

			// Also attached to the definition object held in the session, the same object passed
			// to the service below.
			modSeleccionado.addPerfil(perfil);
		    }
		}

		moduloService.actualizaPerfilesDefinicion(modSeleccionado,
			perfiles);

	    } catch (ArchitectureException e) {
		logService.crearLog(e.getMessage(), false, ILogData.ERROR);

		return "error";
	    }

	} else {
	    // An absent "perfilesModuloTotales" is reported as an error; an empty one still saves the
	    // module's existing profiles.
	    logService.crearLog("No hay perfiles para guardar", false, ILogData.ERROR);
	    return "error";
	}

	return "success";
    }

    /**
     * Loads the definition whose id is in selModulos, with its profiles, and rebuilds
     * perfilesSeleccionados from the profiles that filtrarPerfilesPorInstalacion keeps for the
     * installation getSistemas stored in the session. The label map is stored as "perfilesModulo"
     * in every case, even when no module was loaded, so it replaces whatever the previous module
     * left there.
     */
    public String mostrarListaModulosSeleccionados() {

	String idModuloSeleccionado = this.selModulos;
	if ((idModuloSeleccionado != null) && (!"".equals(idModuloSeleccionado))) {
	    // selModulos must be a decimal id such as "42"; Long.valueOf throws NumberFormatException
	    // for other text.
	    Long longId = Long.valueOf((idModuloSeleccionado));
	    DefinicionModulo modSeleccionado = null;

	    try {
		modSeleccionado = this.consultaDefinicionModuloService
			.obtenerDefinicionModuloPorId(longId,
				IDefinicionModuloDAO.FiltradoDefinicion.PERFIL);
	    } catch (ArchitectureException e) {
		logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		return "error";
	    }

	    if (modSeleccionado != null) {
		// The server compares the new value with the old one, whose Hibernate session is closed
		sesion.remove("moduloSeleccionado");
		sesion.put("moduloSeleccionado", modSeleccionado);

		Set<Perfil> cjtoPerfiles = modSeleccionado.getPerfiles();

		IInstalacion instalacionSeleccionada = (IInstalacion) sesion
			.get("instalacionSeleccionada");
		Set<Perfil> perfilesFiltrados = this.modulosVisibilidadService
			.filtrarPerfilesPorInstalacion(cjtoPerfiles,
				instalacionSeleccionada);

		// Cleared so only this module's profiles remain before the filtered ones are added.
		this.perfilesSeleccionados.clear();

		if (perfilesFiltrados != null) {
		    Iterator it = perfilesFiltrados.iterator();
		    while (it.hasNext()) {
			Perfil perfil = (Perfil) it.next();
			ISistema sistemaPerfil = perfil.getSistema();

			// Solo perfiles de sistemas con validez "T"
			if (sistemaPerfil != null
				&& "T".equals(sistemaPerfil
					.getValidez())) {
			    this.perfilesSeleccionados.put(perfil.getIdPerfil(),
				    perfil.getNombre() + " ("
					    + sistemaPerfil.getCodigo() + ")");
			}
		    }
		}
	    }
	}

	sesion.put("perfilesModulo", this.perfilesSeleccionados);

	return "success";
    }

    /**
     * Builds the installation selector as id to name. With "jndiTrewaAdmin" in the session only
     * installations tied to that Trewa connection profile are offered, otherwise the service's
     * modifiable ones. A HashMap, so the option order is not defined.
     */
    public Map<String, String> getInstalaciones() {
	Map<String, String> mapaInstalaciones = new HashMap<String, String>();
	String jndiTrewa = (String) sesion.get("jndiTrewaAdmin");
	List<IInstalacion> instalaciones = null;
	if (jndiTrewa == null) {
	    instalaciones = this.instalacionService
		    .obtenerInstalacionesModificables();
	} else {
	    instalaciones = this.instalacionService
		    .obtenerInstalacionesPorPerfilConexionTrewa(jndiTrewa);
	}
	for (IInstalacion instalacion : instalaciones) {
	    mapaInstalaciones.put(instalacion.getId().toString(), instalacion
		    .getNombre());
	}

	return mapaInstalaciones;
    }

    public String mostrarSeleccionTipoEscritorio() {
	return "SUCCESS";
    }
    
    /**
     * Systems of an installation, or an empty list when the installation is null or the lookup
     * fails (the failure is only logged), so callers can iterate the result without a null check.
     */
    private List<ISistema> obtenerListaSistemasPorInstalacion(
	    IInstalacion instalacion) {
	List<ISistema> listaSistemas = new ArrayList<ISistema>();

	if (instalacion != null) {
	    try {
		listaSistemas = this.sistemaService
			.obtenerSistemasPorInstalacion(instalacion);
	    } catch (ArchitectureException e1) {
		logService.crearLog(e1.getMessage(), false, ILogData.ERROR);
	    }
	}
	return listaSistemas;
    }

    /**
     * Keeps each system of the installation for which the user holds a profile named
     * "TR_R_USUARIO" whose own system has the same idTrewa. The user's profiles are requested
     * again for each system; a BusinessException there only logs and skips that system. The break
     * after the first match adds each system at most once.
     */
    private List<ISistema> obtenerListaSistemasInstalacionVisibles(
	    IInstalacion instalacion, String codigoUsuario) {
	List<ISistema> listaSistemasFinales = new ArrayList<ISistema>();
	List<ISistema> listaSistemas = obtenerListaSistemasPorInstalacion(instalacion);
	
	for (ISistema aplicacion : listaSistemas) {

	    List<Perfil> listaPerfiles = null;
	    try {
		listaPerfiles = this.usuariosService
			.obtenerPerfilUsuario(codigoUsuario);
	    } catch (BusinessException bussEx) {
		logService.crearLog("No existe el usuario"
			+ aplicacion.getCodigo());
	    }

	    if (listaPerfiles != null) {
		for (Iterator iter = listaPerfiles.iterator(); iter.hasNext();) {
		    Perfil p = (Perfil) iter.next();

		    if ("TR_R_USUARIO".equals(p.getNombre())
			    && p.getSistema().getIdTrewa().equals(
				    aplicacion.getIdTrewa())) {
			listaSistemasFinales.add(aplicacion);
			break;
		    }
		}
	    }
	}
	
	return listaSistemasFinales;
    }

    public Map getSistemas() {
	Map<String, String> mSistemas = new LinkedHashMap<String, String>();
	logService.crearLog("Obteniendo Sistemas", false, ILogData.INFO);

	UsuarioWeb usuarioSesion = (UsuarioWeb) sesion.get("usuario_en_sesion");

	IInstalacion instalacion = null;
	try {
	    // instalacionSeleccionada must be numeric; new Long throws NumberFormatException for other
	    // text.
	    instalacion = this.instalacionService.obtenerInstalacionPorId(
		    new Long(this.instalacionSeleccionada),
		    IInstalacionDAO.FiltradoInstalacion.SISTEMA);
	    sesion.put("instalacionSeleccionada", instalacion);
	} catch (ArchitectureException e1) {
	    logService.crearLog(e1.getMessage(), false, ILogData.ERROR);
	}

	if (instalacion != null) {

	    Set<ISistema> listaSistemas = instalacion.getSistemas();
	    mSistemas.put("-1", "Seleccione opción...");
	    mSistemas.put(TODOS_PERFILES_VISIBLES, "TODOS LOS PERFILES VISIBLES");
	    
	    try {
		for (ISistema aplicacion : listaSistemas) {
		    List<Perfil> listaPerfiles = null;
		    try {
			listaPerfiles = this.usuariosService
				.obtenerPerfilUsuario(usuarioSesion
					.getUsuario().getCodUsuario());
		    } catch (BusinessException bussEx) {
			logService.crearLog("No existe el usuario"
				+ aplicacion.getCodigo());
		    }

		    if (listaPerfiles != null) {
			for (Iterator iter = listaPerfiles.iterator(); iter
				.hasNext();) {
			    Perfil p = (Perfil) iter.next();

			    if ("TR_R_USUARIO".equals(p
				    .getNombre())
				    && p.getSistema().getIdTrewa().equals(
					    aplicacion.getIdTrewa())) {
				mSistemas.put(aplicacion.getId().toString(),
					aplicacion.getDescripcion());
				break;
			    }
			}
		    }
		}

	    } catch (NullPointerException e) {
		// A null met in the loop, such as a matching-name profile without a system, ends the loop;
		// systems already added stay in the map.
		logService.crearLog(e.getMessage(), false, ILogData.ERROR);
	    }
	}

	return mSistemas;
    }

    public Map getPerfiles() {
	Map<String, String> mPerfiles = new LinkedHashMap<String, String>();
	Map<String, Perfil> mapaCompletoPerfiles = new HashMap<String, Perfil>();
	logService.crearLog("Obteniendo perfiles ", false, ILogData.INFO);

	UsuarioWeb userWeb = (UsuarioWeb) sesion.get("usuario_en_sesion");
	this.configurarServicio(userWeb, this.tramitacionService);

	try {
	    Set<Perfil> listaPerfiles = new HashSet<Perfil>();
		if ((getSistemaSeleccionado() != null)
				&& TODOS_PERFILES_VISIBLES.equals(getSistemaSeleccionado())) {
			IInstalacion instalacion = (IInstalacion) sesion.get("instalacionSeleccionada");
			List<ISistema> sistemas = obtenerListaSistemasInstalacionVisibles(
					instalacion, userWeb.getUsuario().getCodUsuario());
			for (ISistema sistema : sistemas) {
				listaPerfiles.addAll(sistema.getPerfiles());
			}
		} else if ((getSistemaSeleccionado() != null) && 
    			!"-1".equals(getSistemaSeleccionado())) {

			// Any other value is taken as a system id; when no system is found the list stays
			// empty.
			ISistema sistema = this.sistemaService
					.buscarSistemaPorId(new Long(this.getSistemaSeleccionado()));
			if (sistema != null) {
				listaPerfiles = sistema.getPerfiles();
			}
		} 

		for (Perfil perfil : listaPerfiles) {

		    ISistema sistema = perfil.getSistema();
		    String codigoSistema = (sistema != null) ? sistema.getCodigo()
			    : "";
		    mPerfiles.put(perfil.getIdPerfil().toString(), perfil
			    .getNombre()
			    + " (" + codigoSistema + ")");
		    mapaCompletoPerfiles.put(perfil.getIdPerfil().toString(),
			    perfil);
		}

	} catch (ArchitectureException archEx) {
	    logService.crearLog(archEx.getMessage(), false, ILogData.ERROR);
	}

	// Stored even after an ArchitectureException, holding whatever profiles were collected before
	// it.
	sesion.put("mapaPerfiles", mapaCompletoPerfiles);

	return mPerfiles;
    }
    
    public String mostrarDefinicionesModulosInstaladas() {
	return "success";
    }
    
    public final String asociarModulo() {
	return "success";
    }
    
    public final String elegirInstalacion() {	
	return "success";
    }
    
    public final String elegirInstalacionConfigurar() {	
	return "success";
    }
    
    /**
     * Entry point of the tab configuration: records the installation id under
     * "instalacionConfigurar", clears tabs when restablecer is "1", and for desktop type "2" loads
     * the installation, stores it as "objetoInstalacionConfigurar" and fills the available and
     * configured tab lists for the "pestania" result. Any other type returns "success" without
     * loading anything. Service exceptions are only printed and the result stays "pestania".
     */
    public final String configurarModulo() {
	this.sesion.put("instalacionConfigurar", this.instalacionSeleccionada);
	String resultado = "";
	// Runs before the lists are read, so the reset already shows in the lists built below.
	if ((this.restablecer != null) && ("1".equals(this.restablecer))) {	
	    this.limpiarConfiguracionPestana();
	}
	
	if ((this.tipoEscritorio != null) && (this.tipoEscritorio.equals("2"))) {
	    resultado = "pestania";
	    try {
		Instalacion instalacion = (Instalacion) this
		.instalacionService.obtenerInstalacionPorId(
			new Long(instalacionSeleccionada), null);
		sesion.put("objetoInstalacionConfigurar", instalacion);
		
		this.listaModulosInstaladosPestana = this.moduloService.obtenerDefPortletConfigurablesPestana(instalacion);
		
		this.listaModulosConfiguradosPestana = this.moduloService.obtenerModulosPestana(
							this.listaModulosInstaladosPestana);
		
		// Quita de los disponibles los modulos ya configurados como pestana
		for (ModuloPestana mP: listaModulosConfiguradosPestana) {
		    // List.remove compares with equals, so this probe built from the tab's id and name
		    // removes an available definition only if DefinicionModulo.equals treats the two as
		    // equal.
		    DefinicionModulo def = new DefinicionModulo();
		    def.setId((new Long(mP.getDefinicion())));
		    def.setNombre(mP.getNombreDefModulo());
		    this.listaModulosInstaladosPestana.remove(def);
		}
				
		// With a transition option chosen, the "ayudaTramitacion" tab follows it: created at
		// position "-1" for "ayudaTramitacion" when missing, deleted for "capa_tramita" when
		// present. This runs after the lists above were built, so the change shows on the next
		// load.
		if ((this.moduloTransiciones != null) && (!this.moduloTransiciones.equals(""))) {
		    List<DefinicionModulo> defModulosTrans = this.moduloService.obtenerModulosTransiciones(this.instalacionSeleccionada);
		    for (DefinicionModulo dM : defModulosTrans) {
			if (dM.getNombre().equals("ayudaTramitacion")) {
		
			    List<DefinicionModulo> listaAux = new ArrayList<DefinicionModulo>();
			    listaAux.add(dM);
			    // Añade o elimina el módulo de ayuda según la opción de transiciones elegida.
			    List<ModuloPestana> modulosP = this.moduloService.obtenerModulosPestana(listaAux);
			    
			    if ((this.moduloTransiciones.equals("ayudaTramitacion")) && (modulosP.isEmpty())) {
				ModuloPestana mP = new ModuloPestana();
                                mP.setDefinicion(dM.getId().toString());
                                // The shifts in the insert, remove and move methods compare
                                // positions numerically, so while the positions involved are 0 or
                                // more a "-1" tab is never shifted, and
                                // limpiarConfiguracionPestana keeps it.
                                mP.setOrden("-1");
                                mP.setNombreDefModulo(dM.getNombre());
                                
                                this.moduloService.insertarModuloPestana(mP);
			    }
			    if ((this.moduloTransiciones.equals("capa_tramita")) && !(modulosP.isEmpty())) {			
				this.moduloService.eliminarModuloPestana(modulosP.get(0));
			    }
			}
		    }
		}
		else {
		    // Without an option, tabs at position "-1" whose definition no longer loads are
		    // deleted.
		    List<ModuloPestana> modulosPes = this.moduloService.obtenerModuloPestanaOrden("-1");
		    for (ModuloPestana mP: modulosPes) {
			DefinicionModulo defModu = this.consultaDefinicionModuloService.
				obtenerDefinicionModuloPorId(new Long(mP.getDefinicion()), null);
			if (defModu == null) {
			    this.moduloService.eliminarModuloPestana(mP);
			}
		    }
		}
	    } catch (BusinessException e) {
		e.printStackTrace();
	    } catch (ArchitectureException e) {
		e.printStackTrace();
	    }
	    
	} else {
	    resultado = "success";
	}
	
	return resultado;
    }
    
    public String getSelModulos() {
        return selModulos;
    }

    public void setSelModulos(String selModulos) {
        this.selModulos = selModulos;
    }

    public List getSelPerfiles() {
        return selPerfiles;
    }

    public void setSelPerfiles(List selPerfiles) {
        this.selPerfiles = selPerfiles;
    }

    public Map getPerfilesSeleccionados() {
        return perfilesSeleccionados;
    }

    public void setPerfilesSeleccionados(Map perfilesSeleccionados) {
        this.perfilesSeleccionados = perfilesSeleccionados;
    }

    public Map getPerfilesSeleccionadosAgregar() {
        return perfilesSeleccionadosAgregar;
    }

    public void setPerfilesSeleccionadosAgregar(
	    Map perfilesSeleccionadosAgregar) {
        this.perfilesSeleccionadosAgregar = perfilesSeleccionadosAgregar;
    }

    public Map getPerfileTotalesDelModulo() {
        return perfileTotalesDelModulo;
    }

    public void setPerfileTotalesDelModulo(Map perfileTotalesDelModulo) {
        this.perfileTotalesDelModulo = perfileTotalesDelModulo;
    }

    /**
     * Looks up a text in the messages bundle, falling back to the generic error message key when
     * the key is absent; if that fallback key is absent too, MissingResourceException propagates
     * to the caller.
     */
    protected String getString(String clave) {
	ResourceBundle resBundMensajes = ResourceBundle
		.getBundle("es.pelvovio.plataforma.resources.mensajes");
	String texto;
	try {
	    texto = resBundMensajes.getString(clave);
	} catch (MissingResourceException miss) {
	    texto = resBundMensajes.getString("MENS_0008_ERROR_GENERICO");
	}

	return texto;
    }
    
    /**
     * Adds a tab for the definition named nombrePestana that belongs to the installation stored by
     * configurarModulo, at position ordenPestana. Each configured tab at that position or later
     * first moves up one, so tabs at 1, 2, 3 and an insert at 2 give 1, 3, 4 with the new tab at
     * 2. When several definitions of that installation share the name, the last one in the
     * returned list is used.
     */
    public String insertarModuloPestana() {
	List<DefinicionModulo> listaDefiniciones = new ArrayList<DefinicionModulo>();
	DefinicionModulo def = null;
        try {
			listaDefiniciones = this.consultaDefinicionModuloService
					.obtenerDefinicionesModulosPorNombre(this.nombrePestana);
			
			Instalacion instalacion = (Instalacion) this.sesion.get("objetoInstalacionConfigurar");
			for (DefinicionModulo d : listaDefiniciones) {
			    if (instalacion.getId().equals(d.getInstalacion().getId())) {
				def = d;
			    }
			}
		
			ModuloPestana modPestana = new ModuloPestana();
			modPestana.setDefinicion(def.getId().toString());
			modPestana.setOrden(this.ordenPestana);
			modPestana.setNombreDefModulo(def.getNombre());
			
		    // The configured tabs are re-read from the service here rather than reused from the
		    // lists configurarModulo built.
		    this.listaModulosInstaladosPestana = this.moduloService.obtenerDefinicionesModulosPortlet(instalacion);
		    this.listaModulosConfiguradosPestana = this.moduloService.obtenerModulosPestana(
						this.listaModulosInstaladosPestana);
		    // Desplaza una posicion las pestanas desde el orden de insercion
		    for (ModuloPestana mp: this.listaModulosConfiguradosPestana) {
			Integer mpOrden = Integer.valueOf(mp.getOrden());
			Integer intOrdenPestana = Integer.valueOf(this.ordenPestana);

			if (mpOrden >= intOrdenPestana) {
			    mp.setOrden(String.valueOf(Integer.valueOf(mp.getOrden()) + 1));			    
			    this.moduloService.modificarModuloPestana(mp);
			}
		    }
		    // Inserted after the loop, so the new tab is not among the tabs shifted.
		    this.moduloService.insertarModuloPestana(modPestana);
		    
		} catch (BusinessException e) {
			e.printStackTrace();
			return "error";
		} catch (ArchitectureException e) {
			e.printStackTrace();
			return "error";
		}
		
		return "success";
    }
    
    /**
     * Deletes the tab of the definition named nombrePestana in the stored installation and closes
     * the gap: each tab at the removed tab's position or later moves down one, so tabs 1, 2, 3, 4
     * with 2 removed leave 1, 2, 3. The removed tab itself passes the test, so it is saved one
     * lower just before it is deleted. If several tabs match the name, only the first is removed
     * and its position drives the shift.
     */
    public String eliminarModuloPestana() {
	Instalacion instalacion = (Instalacion) this.sesion.get("objetoInstalacionConfigurar");
	try {
	    List<DefinicionModulo> listadefMod = this.moduloService.obtenerDefinicionesModulosPortlet(instalacion);
	    List<DefinicionModulo> listaAux = new ArrayList<DefinicionModulo>();
	    for(DefinicionModulo def: listadefMod) {
		if (def.getNombre().equals(this.nombrePestana)) {
		    listaAux.add(def);
		}
	    }
	    List<ModuloPestana> listaModPestanaEliminar = this.moduloService.obtenerModulosPestana(listaAux);
	    List<ModuloPestana> listaModPestanaModificar = this.moduloService.obtenerModulosPestana(listadefMod);	    
	    for (ModuloPestana mp : listaModPestanaModificar) {
		Integer mpOrden = Integer.valueOf(mp.getOrden());
		Integer intOrdenPestana = Integer.valueOf(listaModPestanaEliminar.get(0).getOrden());
		
		if (mpOrden >= intOrdenPestana) {
		    mp.setOrden(String.valueOf(Integer.valueOf(mp.getOrden()) - 1));		    
		    this.moduloService.modificarModuloPestana(mp);
		}
	    }
	    this.moduloService.eliminarModuloPestana(listaModPestanaEliminar.get(0));
	    
	} catch (BusinessException e) {
	    e.printStackTrace();
	    return "error";
	} catch (ArchitectureException e) {
	    e.printStackTrace();
	    return "error";
	}
	
	return "success";
    }
    
    /**
     * Deletes the tabs of the installation's portlet definitions except those at position "-1", so
     * the entry configurarModulo creates for "ayudaTramitacion" survives a reset. Failures are
     * only printed and configurarModulo carries on.
     */
    private void limpiarConfiguracionPestana() {
	// configurarModulo calls this before it stores the new installation, so the installation is
	// loaded from the id selected in this request.
	try {
	    Instalacion instalacion = (Instalacion) this.instalacionService.obtenerInstalacionPorId(
		    new Long(this.instalacionSeleccionada), null);
	    this.listaModulosInstaladosPestana = this.moduloService.obtenerDefinicionesModulosPortlet(instalacion);
	    List<ModuloPestana> listaModPestanaEliminar = this.moduloService.obtenerModulosPestana(
			this.listaModulosInstaladosPestana);
	    
	    for (ModuloPestana mP: listaModPestanaEliminar) {
		if (!mP.getOrden().equals("-1")) {
		    this.moduloService.eliminarModuloPestana(mP);
		}
	    }
	} catch (BusinessException e) {
	    e.printStackTrace();
	} catch (ArchitectureException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Moves the tab named nombrePestana from ordenPestanaInicial to ordenPestana, shifting only
     * the tabs in between. Moving up from 4 to 2 turns tabs at 2 and 3 into 3 and 4; moving down
     * from 2 to 4 turns tabs at 3 and 4 into 2 and 3; the strict bound in each test leaves the
     * moved tab out, and equal positions shift nothing. Returns "success" even when a service call
     * fails, the exception only being printed.
     */
    public String modificarOrdenModuloPestana() {
	Instalacion instalacion = (Instalacion) this.sesion.get("objetoInstalacionConfigurar");
	try {
	    List<DefinicionModulo> listadefMod = this.moduloService.obtenerDefinicionesModulosPortlet(instalacion);
	    List<DefinicionModulo> listaAux = new ArrayList<DefinicionModulo>();
	    for(DefinicionModulo def: listadefMod) {
		if (def.getNombre().equals(this.nombrePestana)) {
		    listaAux.add(def);
		}
	    }
	    
	    List<ModuloPestana> listaModPestanaOrdenado = this.moduloService.obtenerModulosPestana(listaAux);
	    List<ModuloPestana> listaModPestanaModificar = this.moduloService.obtenerModulosPestana(listadefMod);
	    
	    // Desplaza las pestanas situadas entre el orden inicial y el nuevo
	    for (ModuloPestana mp : listaModPestanaModificar) {
		Integer mpOrden = Integer.valueOf(mp.getOrden());
		Integer intOrdenPestana = Integer.valueOf(this.ordenPestana);
		Integer intOrdenPestanaInicial = Integer.valueOf(this.ordenPestanaInicial);
		
		if ((intOrdenPestanaInicial > intOrdenPestana)
			&& (mpOrden >= intOrdenPestana)  
			&& (mpOrden < intOrdenPestanaInicial)) {
		    mp.setOrden(String.valueOf(Integer.valueOf(mp.getOrden()) + 1));
		    this.moduloService.modificarModuloPestana(mp);
		}
		if ((intOrdenPestanaInicial < intOrdenPestana)
			&& (mpOrden > intOrdenPestanaInicial) 
			&& (mpOrden <= intOrdenPestana)) {
		    mp.setOrden(String.valueOf(Integer.valueOf(mp.getOrden()) - 1));
		    this.moduloService.modificarModuloPestana(mp);
		}
	    }
	    // Saved after the loop so the moved tab ends at the target position regardless of what the
	    // loop wrote to other entries.
	    listaModPestanaOrdenado.get(0).setOrden(this.ordenPestana);
	    this.moduloService.modificarModuloPestana(listaModPestanaOrdenado.get(0));
	    
	} catch (BusinessException e) {
	    e.printStackTrace();
	} catch (ArchitectureException e) {
	    e.printStackTrace();
	}
	
	return "success";
    }

    public String getIdAccion() {
	return idAccion;
    }

    public void setIdAccion(String idAccion) {
	this.idAccion = idAccion;
    }

    /**
     * Called with the session map through SessionAware; every method that reads sesion depends on
     * it having been set first.
     */
    public void setSession(Map session) {
	this.sesion = session;
    }

    public String getSistemaSeleccionado() {
	return sistemaSeleccionado;
    }

    public void setSistemaSeleccionado(String sistemaSeleccionado) {
	this.sistemaSeleccionado = sistemaSeleccionado;
    }

    public IModuloService getModuloService() {
	return moduloService;
    }

    public void setModuloService(IModuloService moduloService) {
	this.moduloService = moduloService;
    }

    public ILogService getLogService() {
	return logService;
    }

    public void setLogService(ILogService logService) {
	this.logService = logService;
    }

    public IGestionUsuariosService getUsuariosService() {
	return usuariosService;
    }

    public void setUsuariosService(IGestionUsuariosService usuariosService) {
	this.usuariosService = usuariosService;
    }

    public ITramitacionService getTramitacionService() {
	return tramitacionService;
    }

    public void setTramitacionService(ITramitacionService tramitacionService) {
	this.tramitacionService = tramitacionService;
    }

    public IInstalacionService getInstalacionService() {
	return instalacionService;
    }

    public void setInstalacionService(IInstalacionService instalacionService) {
	this.instalacionService = instalacionService;
    }

    public String getInstalacionSeleccionada() {
	return instalacionSeleccionada;
    }

    public void setInstalacionSeleccionada(String instalacionSeleccionada) {
	this.instalacionSeleccionada = instalacionSeleccionada;
    }

    public ISistemaService getSistemaService() {
	return sistemaService;
    }

    public void setSistemaService(ISistemaService sistemaService) {
	this.sistemaService = sistemaService;
    }

    public IModulosVisibilidadService getModulosVisibilidadService() {
	return modulosVisibilidadService;
    }

    public void setModulosVisibilidadService(
	    IModulosVisibilidadService modulosVisibilidadService) {
	this.modulosVisibilidadService = modulosVisibilidadService;
    }

    public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
	return consultaDefinicionModuloService;
    }

    public void setConsultaDefinicionModuloService(
	    IConsultaDefinicionModuloService consultaDefinicionModuloService) {
	this.consultaDefinicionModuloService = consultaDefinicionModuloService;
    }
    
    public String getTipoEscritorio() {
	return tipoEscritorio;
    }

    public void setTipoEscritorio(String tipoEscritorio) {
	this.tipoEscritorio = tipoEscritorio;
    }
    
    /**
     * Rebuilt on each call; its single entry "2" is the value configurarModulo checks to show the
     * tab configuration.
     */
    public Map<String, String> getListaTiposEscritorios() {
	this.listaTiposEscritorios = new HashMap<String, String>();
	this.listaTiposEscritorios.put("2", "PESTAÑA");
         
        return this.listaTiposEscritorios;
    }
    
    public void setListaTiposEscritorios(Map<String, String> listaTiposEscritorios) {
	this.listaTiposEscritorios = listaTiposEscritorios;
    }
    
    public List<DefinicionModulo> getlistaModulosInstaladosPestana() {
	return listaModulosInstaladosPestana;
    }
    
    public void setlistaModulosInstaladosPestana(List<DefinicionModulo> listaModulosInstaladosPestana) {
	this.listaModulosInstaladosPestana = listaModulosInstaladosPestana;
    }
    
    public List<ModuloPestana> getlistaModulosConfiguradosPestana() {
	return listaModulosConfiguradosPestana;
    }
    
    public void setlistaModulosConfiguradosPestana(List<ModuloPestana> listaModulosConfiguradosPestana) {
	this.listaModulosConfiguradosPestana = listaModulosConfiguradosPestana;
    }
    
    public String getNombrePestana() {
	return nombrePestana;
    }
    
    public void setNombrePestana(String nombrePestana) {
	this.nombrePestana = nombrePestana;
    }
    
    public String getOrdenPestana() {
	return ordenPestana;
    }
    
    public void setOrdenPestana(String ordenPestana) {
	this.ordenPestana = ordenPestana;
    }
    
    public String getOrdenPestanaInicial() {
	return ordenPestanaInicial;
    }
    
    public void setOrdenPestanaInicial(String ordenPestanaInicial) {
	this.ordenPestanaInicial = ordenPestanaInicial;
    }
    
    public String getRestablecer() {
	return restablecer;
    }
    
    public void setRestablecer(String restablecer) {
	this.restablecer = restablecer;
    }
    
    /**
     * Preselects the transition option for desktop type "2": "capa_tramita" when the
     * "ayudaTramitacion" definition has no tab, otherwise that tab's definition name. Returns
     * "error" unless a definition named "ayudaTramitacion" is among the installation's transition
     * modules, and also when a service call fails.
     */
    public String mostrarModulosTransiciones() {
    	String resultado = "error";
	try {
	    if (tipoEscritorio.equals("2")) {
		List<DefinicionModulo> definiciones = this.moduloService.obtenerModulosTransiciones(this.instalacionSeleccionada);
		for (DefinicionModulo dM: definiciones) {
		    if (dM.getNombre().equals("ayudaTramitacion")) {		
				List<DefinicionModulo> listaAux = new ArrayList<DefinicionModulo>();
				listaAux.add(dM);
				List<ModuloPestana> modulosP = this.moduloService.obtenerModulosPestana(listaAux);
				
				if (modulosP.isEmpty()) {
				    this.moduloTransiciones = "capa_tramita";
				} else {
				    this.moduloTransiciones = modulosP.get(0).getNombreDefModulo();
				}
				
				resultado = "success";
		    }
		}

	    }
	} catch (BusinessException e) {
	    e.printStackTrace();
	} catch (ArchitectureException e) {
	    e.printStackTrace();
	}
    	
    	return resultado;
    }
    
    /**
     * Options for the transition selector, each module name mapped to itself; a failing service
     * call is printed and leaves the map empty.
     */
    public Map<String, String> getListaModulosTransiciones() {
	List<DefinicionModulo> listaAux = new ArrayList<DefinicionModulo>();
	this.listaModulosTransiciones = new HashMap<String, String>();
	try {
	    listaAux = this.moduloService.obtenerModulosTransiciones(this.instalacionSeleccionada);
	
	    for (DefinicionModulo dM: listaAux) {
		this.listaModulosTransiciones.put(dM.getNombre(), dM.getNombre());
	    }
	
	} catch (BusinessException e) {
	    e.printStackTrace();
	} catch (ArchitectureException e) {
	    e.printStackTrace();
	}
    	return this.listaModulosTransiciones;
        }

    public void setListaModulosTransiciones(Map<String, String> listaModulosTransiciones) {
        this.listaModulosTransiciones = listaModulosTransiciones;
    }
    
    public String getModuloTransiciones() {
        return moduloTransiciones;
    }

    public void setModuloTransiciones(String moduloTransiciones) {
        this.moduloTransiciones = moduloTransiciones;
    }
}
