/*
 * Struts action that logs users into the platform administration area and builds its menu, sharing
 * state with later requests through the injected session map. inicio prepares the login page: in
 * signature mode it returns "firma", and when multi-Trewa is enabled it lists Trewa datasources
 * found through JMX. It also removes the administration application from the session user.
 * accederAdministracion checks a NIF and password, optionally against a chosen JNDI, and
 * accederAdministracionFirma checks a certificate login using the DNI held in the session. On
 * success both store a random token and the session user, and crearMenuAdmon then reads
 * "jndiTrewaAdmin" to hide options when a different Trewa connection was chosen.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.aplicaciones.AplicacionPlataforma;
import es.pelvovio.plataforma.comunes.accesoUsuario.GeneracionTokenUsuario;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.menu.Entrada;
import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.service.IAplicacion;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.login.ILoginService;
import es.pelvovio.plataforma.service.login.LoginAdministracionConCertificadoImpl;
import es.pelvovio.plataforma.service.menu.ICreacionMenuService;
import es.pelvovio.plataforma.service.menu.IGestionMenuService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

/**
 * Acción que da acceso a la administración de la plataforma.
 */
public class AccesoAdministracionAction extends ConfigurableAction implements
	SessionAware, ServletResponseAware {

    private static final long serialVersionUID = -427579420848895620L;

    /**
     * loginService, logService and usuariosService are called without null checks by the action
     * methods, so they must be injected through their setters before any action runs.
     */
    private IConfiguracionSistemaService confService;

    private ILoginService loginService;

    private ILogService logService;

    private IGestionUsuariosService usuariosService;

    /**
     * nif and strPassword are the password login parameters; accederAdministracion only validates
     * when both are non-null, otherwise it returns ERROR.
     */
    private String nif;
    private String txtDni;
    private String strPassword;
    /**
     * Session map injected by setSession; it carries "usuario_en_sesion", "tokenUsuario",
     * "jndiTrewaAdmin", "menu_admon_en_sesion" and related keys between requests.
     */
    private Map sesion;
    private String firma = null;
    private String error = null;
    /**
     * When equal to "1", accederAdministracion returns SUCCESS without validating anything.
     */
    private String volver;
    private String txtPassword = null;
    /**
     * Switched to "no" when login fails because the connection string is missing, so the view can
     * tell that case apart.
     */
    private String existeDataSource = "si"; // Indica que el datasource de la plataforma es accesible

    public static final String ERROR_CADUCADO = "error_caducado";

    public static final String ERROR_REVOCADO = "error_revocado";

    private IInstalacionService instalacionService;

    private ICreacionMenuService creacionMenuService;

    private IGestionMenuService gestionMenuService;

    /**
     * Filled lazily from the session by getUsuarioSesion and then kept, so later session changes
     * are not seen through this field.
     */
    private UsuarioWeb usuarioSesion;

    /**
     * crearMenuAdmon appends the filtered items here, so each action instance starts with an empty
     * list and ends with only the items that passed the filters.
     */
    private List <Item> itemSistema = new ArrayList<Item>();

    /**
     * Starts as an empty section; crearMenuAdmon replaces it only when the installation has a
     * menu, so without one no items are produced.
     */
    private Seccion menu = new Seccion();

    private String sistema;

    private HttpServletRequest request;

    /**
     * When set and different from the installation's root menu id, crearMenuAdmon builds that
     * section, and the result is then not stored in the session.
     */
    private Long idSeccion;

    private String codigoResultadoTickets;

    private List<String> listaJndis;

    /**
     * JNDI chosen on the login form; null, "" and "-1" all mean the default connection.
     */
    private String jndiTrewa;

    private boolean activadoMultiTrewa;

    /**
     * Muestra la página de login.
     */
    public final String inicio()
    {

        // Clears the JNDI from an earlier administration login, so crearMenuAdmon does not filter
        // options based on a stale choice.
        this.sesion.put("jndiTrewaAdmin", null);

        // A value containing "VALOR_NO_ENCONTRADO" is treated the same as "false", so multi-Trewa
        // is only enabled by an explicit setting.
        String multiTrewaActivado = Resources.getPropiedad("CONFIGURACION_MULTITREWA_ACTIVADO");

        // Si no es multitrewa se utiliza el login normal
        if (multiTrewaActivado.contains("VALOR_NO_ENCONTRADO") || multiTrewaActivado.equals("false")) {

            this.activadoMultiTrewa = false;

            // Comprobar en qué modo de login estamos
            if (Resources.getPropiedad("MODO_LOGIN").equals("1")) {
                // Signature mode returns at once and skips the session cleanup below.
                return "firma";
            } else {
                // Modificamos con el usuario de sesión
                UsuarioWeb usuarioSesion = (UsuarioWeb) this.sesion
                		.get("usuario_en_sesion");

                if (usuarioSesion != null) {
                	// Removes the administration application (id 2, configured name) from the
                	// session user, logging them out of administration while keeping any other
                	// applications.
                	usuarioSesion.removeAplicacion(new AplicacionPlataforma(
                			new Long(2L), Resources
                					.getPropiedad("Aplicacion_administracion"), ""));

                	// If administration was the user's only application, the menu is cleared and
                	// the whole HTTP session is invalidated.
                	if (usuarioSesion.getAplicaciones().isEmpty()) {
	                    sesion.remove(usuarioSesion);
	                    usuarioSesion = null;
	                    // Eliminamos el menu también
	                    request.getSession().setAttribute(
	                    		"menu_en_sesion", null);
	                    request.getSession().invalidate();
                	}
                }

            }

        } else {

            // Same cleanup as the single-Trewa branch, but the datasource list is loaded for the
            // form and "firma" is never returned.
            this.activadoMultiTrewa = true;

            // Obtenemos la lista de jndis disponibles
            this.listaJndis = this.getAvailableDatasources();

            // Modificamos con el usuario de sesión
            UsuarioWeb usuarioSesion = (UsuarioWeb) this.sesion
            		.get("usuario_en_sesion");

            if (usuarioSesion != null) {
            	usuarioSesion.removeAplicacion(new AplicacionPlataforma(
            			new Long(2L), Resources
            					.getPropiedad("Aplicacion_administracion"), ""));

            	if (usuarioSesion.getAplicaciones().isEmpty()) {
	                sesion.remove(usuarioSesion);
	                usuarioSesion = null;
	                // Eliminamos el menu también
	                request.getSession().setAttribute(
	                		"menu_en_sesion", null);
	                request.getSession().invalidate();
            	}
            }
        }

        // SUCCESS shows the login form; the two branches differ only in the list and flag they
        // expose to it.
        return SUCCESS;
    }

    /**
     * Obtiene los nombres de los Datasources disponibles
     */
    private List<String> getAvailableDatasources() {
        // Any exception is only printed, and the names collected so far are returned, so the list
        // may be empty but is never null.
        final List<String> availableDatasources = new LinkedList<String>();
        try {
            final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        	String localDataSourceKeyName = "data-source";
            // Uses the "data-source" key of the datasources subsystem; the pattern built below
            // becomes "jboss.as:subsystem=datasources,data-source=*", which matches every
            // datasource MBean.
            addDatasourcesForKeyName(availableDatasources, server, localDataSourceKeyName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return availableDatasources;
    }

    private void addDatasourcesForKeyName(final List<String> availableDatasources, final MBeanServer server, final String dataSourceKeyName) throws MalformedObjectNameException, NamingException, AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException {
        final ObjectName filterName = new ObjectName("jboss.as:subsystem=datasources," + dataSourceKeyName + "=*");
        final Set<ObjectInstance> mBeans = server.queryMBeans(filterName,null);
        for (final ObjectInstance mBean : mBeans) {

            final ObjectName mbeanName = mBean.getObjectName();
            // Each matching MBean's "jndiName" attribute is read; only names under "java:/Trewa"
            // are kept.
            final String bindName = (String)server.getAttribute(mbeanName, "jndiName");
            if (bindName.startsWith("java:/Trewa")) {
                // substring(6) strips the six characters of "java:/", so "java:/TrewaPruebas" is
                // listed as "TrewaPruebas".
                availableDatasources.add(bindName.substring(6));
            }
        }
    }

    /**
     * Controla un usuario en la sesión.
     */
    private void controlarUsuarioSesionAdministracion(IUsuario usuario,
	    List<Perfil> listaPerfiles, String perfilConexion) {

	// The session user is handled in three cases: no user, a user who already has administration,
	// and a user without it.
	UsuarioWeb usuarioEnSesion = (UsuarioWeb) this.sesion
		.get("usuario_en_sesion");
	IAplicacion aplicacionPlataforma = null;
	// Built with id 2 and the configured name, the same values inicio uses to remove it, so
	// contains() below can match what login added earlier.
	aplicacionPlataforma = new AplicacionPlataforma(new Long(2L),
		Resources.getPropiedad("Aplicacion_administracion"),
		"Administración de plataforma");

	if (usuarioEnSesion == null) {
	    // Usuario nuevo sin aplicaciones
	    usuarioEnSesion = new UsuarioWeb(usuario, null, listaPerfiles);
	    // A ese usuario le añadimos la aplicación de plataforma.
	    usuarioEnSesion.addAplicacion(aplicacionPlataforma);
	} else {
	    // A user who already has administration is only logged and is stored again unchanged.
	    if (usuarioEnSesion.getAplicaciones().contains(
		    aplicacionPlataforma)) {
		this.logService.crearLog("Usuario ya logado!", false,
			ILogData.INFO);
	    } else {

		UsuarioWeb usuarioNuevo = new UsuarioWeb(usuario, null,
			listaPerfiles);
		// The same user code keeps the existing session user and its other applications; a
		// different code replaces it with a new user holding only administration.
		if (usuarioNuevo.getUsuario().getCodUsuario().equals(
			usuarioEnSesion.getUsuario().getCodUsuario())) {
		    usuarioEnSesion.addAplicacion(aplicacionPlataforma);
		} else {
		    usuarioEnSesion = usuarioNuevo;
		    usuarioEnSesion.addAplicacion(aplicacionPlataforma);
		}
	    }
	}

	// Usuario nuevo aplicación gestión de plataforma
	this.sesion.put("usuario_en_sesion", usuarioEnSesion);
	// Clears any cached system definition so it is rebuilt for the new login.
	this.sesion.put("definicionSistema", null);

	// perfilConexion is the chosen JNDI or null; the organisational units are only stored when
	// non-null, so a null result leaves any earlier value in the session.
	List<TrOrganismo> orgUsuario = this.usuariosService
		.obtenerOrganismosPorPuesto(usuarioEnSesion.getUsuario()
			.getCodUsuario(), null, null, perfilConexion);
	if (orgUsuario != null) {
	    this.sesion.put("unidades_organizativas", orgUsuario);
	}
    }

    /**
     * Password login. It returns SUCCESS only when the user validates, their profiles load, and
     * their leave date is absent or still in the future.
     */
    public final String accederAdministracion() {
		// Starts as ERROR, so null credentials or a failed validation fall through to ERROR.
		String strResultado = ERROR;
		if (!"1".equals(this.getVolver())) {

		    if (this.nif != null && this.strPassword != null) {
				IUsuario usuario = null;
				// Se comprueba si el usuario existe
				try {
				    this.logService.crearLog("Accediendo a administracion", false, ILogData.INFO);
				    // With a real JNDI the user is validated against that connection; otherwise
				    // the field is set to null so the profile lookup and the session entry below
				    // use the default.
				    if (this.jndiTrewa != null && !this.jndiTrewa.equals("") && !this.jndiTrewa.equals("-1")) {
						usuario = this.loginService.validarUsuarioEnPerfilConexion(this.nif.toUpperCase(), this.strPassword, this.jndiTrewa);
				    } else {
				    	this.jndiTrewa = null;
 					    usuario = this.loginService.validarUsuario(this.nif.toUpperCase(), this.strPassword);
				    }
				} catch (BusinessException e) {
				    strResultado = ERROR;
				    // Only the exception key for a missing connection string gives the distinct
				    // "noDS" result; any other business error leaves usuario null and yields
				    // ERROR.
				    if ("Fallo al autenticar: imposible conectar con la base de datos. La cadena de conexión especificada no existe.".equals(e.getClave())) {
				    	this.existeDataSource = "no";
				    	return "noDS";
				    }
				    this.logService.crearLog("El usuario introducido no existe o la contraseña es incorrecta", false, ILogData.ERROR);
				}
				if (usuario != null) {
				    List<Perfil> listaPerfiles = new ArrayList<Perfil>();
				    try {
				    	if (this.jndiTrewa != null && !this.jndiTrewa.equals("") && !this.jndiTrewa.equals("-1")) {
				    		// Profiles come from the same connection the user was validated
				    		// against; a failure returns ERROR before the session is touched.
				    		listaPerfiles = this.usuariosService.obtenerPerfilUsuario(usuario.getCodUsuario(), this.jndiTrewa);
				    	} else {
				    		listaPerfiles = this.usuariosService.obtenerPerfilUsuario(usuario.getCodUsuario());
				    	}
				    } catch (BusinessException e) {
				    	e.printStackTrace();
				    	return ERROR;
				    }

				    // A leave date in the past blocks login, while a future one still lets the
				    // user in, for example a date of tomorrow.
				    if (usuario.getFechaBaja() != null) {
						long fBaja= usuario.getFechaBaja().getTime();
						Date fBajaDate=new Date(fBaja);
						Date fActual=new Date();
						if(fBajaDate.before(fActual)){
						    strResultado = ERROR;
						    this.logService.crearLog("El usuario ha sido dado de baja en el sistema", false, ILogData.ERROR);
						} else {
							// Iniciamos el token de usuario
							String tokenUsuario = GeneracionTokenUsuario.getCadenaAlfanumAleatoria(10);
							this.sesion.put("tokenUsuario", tokenUsuario);

							strResultado = SUCCESS;
						}

				    } else {
				    	// Iniciamos el token de usuario
						String tokenUsuario = GeneracionTokenUsuario.getCadenaAlfanumAleatoria(10);
						this.sesion.put("tokenUsuario", tokenUsuario);

					    strResultado = SUCCESS;
				    }

				    // The session user and the chosen JNDI are written only on success; in default
				    // mode the stored JNDI is null.
				    if (SUCCESS.equals(strResultado)) {
				    	// A ese usuario le añadimos la aplicación de
				    	// plataforma.
				    	controlarUsuarioSesionAdministracion(usuario, listaPerfiles, this.jndiTrewa);

				    	// Guardar el JNDI escogido en administración
				    	this.sesion.put("jndiTrewaAdmin", this.jndiTrewa);
				    }
				}
		    }

		} else {
		    strResultado = SUCCESS;
		}

		return strResultado;
    }

    /**
     * Construye el menú de administración para un usuario concreto.
     */
	@SuppressWarnings("unchecked")
    public final String crearMenuAdmon() {

		// Builds the administration menu from the "ADMINISTRACION" installation and leaves the
		// visible items in itemSistema.
		try {
			// Written by accederAdministracion; a non-empty value means a Trewa other than the
			// platform's own is in use and triggers the filtering below.
			String jndiTrewaAdmin = (String) this.sesion.get("jndiTrewaAdmin");

			// Creamos el menu
		    IInstalacion instalacion = this.instalacionService.obtenerInstalacionPorNombre("ADMINISTRACION").iterator().next();

		    // A requested section that differs from the root is built separately; otherwise the
		    // installation's own root menu is used.
		    if (idSeccion != null && instalacion.getMenu() != null && !instalacion.getMenu().getId().equals(idSeccion)) {
		    	menu = this.creacionMenuService.crearSeccion(idSeccion);
		    } else if (instalacion.getMenu() != null) {
		    	// Recogemos el menu
		    	menu = (Seccion)instalacion.getMenu();
		    }

	        // Comprobamos que tiene entradas
		    if (menu.getItems() != null && menu.getItems().size() != 0) {
		    	// Recorremos el menu, obtenemos las entradas y sus icono si procede y ponemos toda en la lista que se recoge desde itemSistemas
		    	for (int i = 0; i < menu.getItems().size(); i++) {
		    		// Null entries are skipped and never reach itemSistema.
		    		if (menu.getItems().get(i) != null) {
		    		    Item item = menu.getItems().get(i);

		    		    // Obtenemos el icono del menu lateral si no trae nada el item en si mismo
		    		    if (item instanceof Entrada) {
		    		    	// An entry with no icon of its own gets its module's main menu icon;
		    		    	// this changes the item object itself.
		    		    	if ((item.getUrlIcono() == null || item.getUrlIcono().equals("")) && (((Entrada)item).getDefModulo().getRutaIconoMenuPrincipal() != null)) {
		    		    		item.setUrlIcono(((Entrada)item).getDefModulo().getRutaIconoMenuPrincipal());
		    		    	}

		    				// Hay opciones del menú de administración que no se dejan acceder cuando se está usando una Trewa diferente a la de la propia plataforma
		    				if (jndiTrewaAdmin != null && !jndiTrewaAdmin.equals("") && (item.getTitulo().equals("Alta/Baja de módulos") || item.getTitulo().equals("Mantenimiento de instalaciones") || item.getTitulo().equals("Gestión de ayuda") || item.getTitulo().equals("Datos paramétricos de configuración") || item.getTitulo().equals("Pruebas conexiones servicios"))) {
		    					// Entries with these titles are left out of itemSistema when an
		    					// alternate JNDI is active.
		    					continue;
		    				}

		    		    } else {

		    		    	// Hay opciones del menú de administración que no se dejan acceder cuando se está usando una Trewa diferente a la de la propia plataforma
		    		    	if ((item.getTitulo().equals("Mantenimiento de módulos") ||
		    		    		item.getTitulo().equals("Mantenimiento de instalaciones") ||
		    		    		item.getTitulo().equals("Parametrización de datos") ||
		    		    		item.getTitulo().equals("Otras operaciones")) && (jndiTrewaAdmin != null && !jndiTrewaAdmin.equals(""))) {
		    		    			// For these sections the restricted entries are removed, and
		    		    			// setItems replaces the section's own list, so the menu object
		    		    			// itself loses them.
		    		    			List<Item> itemEntradas = new ArrayList<Item>();
			    		    		// Obtener las entradas de esta sección
			    		    		Seccion secc = (Seccion)item;
			    		    		for (Item entrada : secc.getItems()) {
			    		    			if (!entrada.getTitulo().equals("Alta/Baja de módulos") && !entrada.getTitulo().equals("Mantenimiento de instalaciones") &&
			    		    					!entrada.getTitulo().equals("Gestión de ayuda") && !entrada.getTitulo().equals("Datos paramétricos de configuración") &&
			    		    					!entrada.getTitulo().equals("Pruebas conexiones servicios") ) {
			    		    				itemEntradas.add(entrada);
			    		    			}
			    		    		}
			    		    		secc.setItems(itemEntradas);
		    		    	}
		    		    }

		    		    // Every non-null item that was not skipped is added, sections included,
		    		    // after any filtering of their entries.
		    		    this.itemSistema.add(item);
		    		}
		    	}
		    }

		    // Grabamos en la sesion el menu para crear lateral()
	        if (this.idSeccion == null ) { // Sólo meteremos en sesión lo que hay en la raiz del menu
	        	// Only the root menu is stored in the session, so choosing a subsection does not
	        	// overwrite the root items.
	        	this.sesion.put("menu_admon_en_sesion", this.itemSistema);
	        }

	  		// Inicializamos la opcion de menu seleccionada
	  		this.sesion.put("opcion_seleccionada", null);
		} catch (ArchitectureException e) {
            // An ArchitectureException is only printed; SUCCESS is still returned with whatever
            // items were gathered.
            e.printStackTrace();
        }
		return SUCCESS;

    }

    /**
     * Certificate login. The NIF is taken from the session rather than from a request field, and
     * no password is checked.
     */
    public String accederAdministracionFirma() {
		boolean ok = false;

		try {
		    // Reads the session key "txtDni", not the txtDni field of this action.
		    String nif= (String) this.sesion.get("txtDni");
		    IUsuario usuario = null;
		    // Se comprueba si el usuario existe
		    try {
			this.logService.crearLog("Accediendo a administracion", false,
				ILogData.INFO);
			// Any other login implementation is replaced by the certificate one, and the
			// replacement stays in the field for the rest of this action instance.
			if (!(this.loginService instanceof LoginAdministracionConCertificadoImpl)) {
			    this.loginService = new LoginAdministracionConCertificadoImpl();
			}
			usuario = this.loginService.validarUsuario(nif);
		    } catch (BusinessException e) {
			this.logService
				.crearLog(
					"El usuario introducido no existe o la contraseña es incorrecta",
					false, ILogData.ERROR);
		    }
		    if (usuario != null) {
			// A past leave date returns ERROR before the session is changed.
			if (usuario.getFechaBaja() != null
				&& new Date(usuario.getFechaBaja().getTime()).before(new Date())) {
			    return ERROR;
			}

			// Profiles always come from the default connection; a BusinessException here reaches
			// the outer catch, leaving ok false and giving ERROR.
			List<Perfil> listaPerfiles = this.usuariosService
			.obtenerPerfilUsuario(usuario.getCodUsuario());

			UsuarioWeb usuarioEnSesion = (UsuarioWeb) this.sesion
				.get("usuario_en_sesion");
			IAplicacion aplicacionPlataforma = new AplicacionPlataforma(
				new Long(2L),
				Resources
					.getPropiedad("Aplicacion_administracion"),
				"Aplicación de plataforma");
			// The session user is kept only if it has the same user code; otherwise a fresh user
			// is created, dropping the previous user's applications.
			if (usuarioEnSesion == null
				|| !usuario.getCodUsuario().equals(usuarioEnSesion.getUsuario().getCodUsuario())) {
			    // Usuario nuevo sin aplicaciones
			    usuarioEnSesion = new UsuarioWeb(usuario, null, listaPerfiles);

			}
			if (usuarioEnSesion.getAplicaciones().contains(
				aplicacionPlataforma)) {
			    this.logService.crearLog("Usuario ya logado!", false,
				    ILogData.INFO);
			} else {
			    // A ese usuario le añadimos la aplicación de plataforma.
			    usuarioEnSesion.addAplicacion(aplicacionPlataforma);
			}

			// Usuario nuevo aplicación gestión de plataforma
			this.sesion.put("usuario_en_sesion", usuarioEnSesion);

			ok = true;
			if (usuario.getFechaBaja() != null) {
			    long fBaja= usuario.getFechaBaja().getTime();
			    Date fBajaDate=new Date(fBaja);
			    Date fActual=new Date();
			    if(fBajaDate.before(fActual)){
				ok = false;
			    }
			}
		    } else {
			ok = false;
		    }

		} catch (BusinessException e) {
		    this.logService.crearLog(e.getMessage());
		}

		// The token is stored only on success, as in the password login.
		if (ok) {
		    // Iniciamos el token de usuario
		    String tokenUsuario = GeneracionTokenUsuario
		    		.getCadenaAlfanumAleatoria(10);
		    this.sesion.put("tokenUsuario", tokenUsuario);
		    return SUCCESS;
		} else {
		    return ERROR;
		}

    }

    /**
     * A missing code or a code of "0" means success; any other code, for example "3", is kept in
     * codigoResultadoTickets and gives ERROR.
     */
    public String errorAccesoCertificado() {
		String resultado = SUCCESS;
		String codigo = request.getParameter("codigo");
		if(codigo!=null && !codigo.equals("0")){
			codigoResultadoTickets = codigo;
			resultado = ERROR;
		}

		return resultado;
	}

    // Getters y setters
    @SuppressWarnings("rawtypes")
    public void setSession(Map sesion) {
	// Injected by Struts through SessionAware; every action reads and writes session state through
	// this map, so it must be set first.
	this.sesion = sesion;

    }

    public String getNif() {
	return nif;
    }

    public void setNif(String nif) {
	this.nif = nif;
    }

    public String getStrPassword() {
	return strPassword;
    }

    public void setStrPassword(String strPassword) {
	this.strPassword = strPassword;
    }

    public String getVolver() {
	return volver;
    }

    public void setVolver(String volver) {
	this.volver = volver;
    }

    public String getFirma() {
	return firma;
    }

    public void setFirma(String firma) {
	this.firma = firma;
    }

    public IConfiguracionSistemaService getConfService() {
	return confService;
    }

    public void setConfService(IConfiguracionSistemaService confService) {
	this.confService = confService;
    }

    public ILoginService getLoginService() {
	return loginService;
    }

    public void setLoginService(ILoginService loginService) {
	this.loginService = loginService;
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

    public String getExisteDataSource() {
	return this.existeDataSource;
    }

    public void setExisteDataSource(String existeDataSource) {
	this.existeDataSource = existeDataSource;
    }

    public String getTxtPassword() {
	return this.txtPassword;
    }

    public void setTxtPassword(String txtPassword) {
	this.txtPassword = txtPassword;
    }

    public String getError() {
	return this.error;
    }

    public void setError(String error) {
	this.error = error;
    }

    public UsuarioWeb getUsuarioSesion() {
    	// Reads the session only on the first call and returns the cached value afterwards.
    	if (usuarioSesion == null) {
    		usuarioSesion = (UsuarioWeb)sesion.get("usuario_en_sesion");
    	}
		return usuarioSesion;
	}

	public void setUsuarioSesion(UsuarioWeb usuarioSesion) {
		// Writes the session as well as the field, so the new user is visible to later requests.
		sesion.put("usuario_en_sesion", usuarioSesion);
		this.usuarioSesion = usuarioSesion;
	}

	public List<Item> getItemSistema() {
		return itemSistema;
	}

	public void setItemSistema(List<Item> itemSistema) {
		this.itemSistema = itemSistema;
	}

	public Seccion getMenu() {
		return menu;
	}

	public void setMenu(Seccion menu) {
		this.menu = menu;
	}

	public String getSistema() {
	    // Read lazily from the session key "sistema" and then cached.
	    if (sistema == null) {
		    sistema = (String)this.sesion.get("sistema");
	    }
	    return sistema;
	}

	public void setSistema(String sistema) {
	    // Keeps the session and the field in step.
	    this.sesion.put("sistema", sistema);
		this.sistema = sistema;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		// Sets the same field as setServletRequest; inicio and errorAccesoCertificado use that
		// request.
		this.request = request;
	}

	public Long getIdSeccion() {
		return idSeccion;
	}

	public void setIdSeccion(Long idSeccion) {
		this.idSeccion = idSeccion;
	}

	public ICreacionMenuService getCreacionMenuService() {
		return creacionMenuService;
	}

	public void setCreacionMenuService(ICreacionMenuService creacionMenuService) {
		this.creacionMenuService = creacionMenuService;
	}

	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	public void setInstalacionService(
		IInstalacionService instalacionService) {
	    this.instalacionService = instalacionService;
	}

	public IGestionMenuService getGestionMenuService() {
		return gestionMenuService;
	}

	public void setGestionMenuService(IGestionMenuService gestionMenuService) {
		this.gestionMenuService = gestionMenuService;
	}


	public String getTxtDni() {
	    return this.txtDni;
	}

	public void setTxtDni(String txtDni) {
	    this.txtDni = txtDni;
	}

	public String getCodigoResultadoTickets() {
	    return this.codigoResultadoTickets;
	}

	public void setCodigoResultadoTickets(String codigoResultadoTickets) {
	    this.codigoResultadoTickets = codigoResultadoTickets;
	}

	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * The response is not kept; no action here writes to it.
	 */
	@Override
	public void setServletResponse(HttpServletResponse response) {
		// No se hace nada
	}

	public List<String> getListaJndis() {
		return listaJndis;
	}

	public void setListaJndis(List<String> listaJndis) {
		this.listaJndis = listaJndis;
	}

	/**
	 * The value may be set to null by accederAdministracion when it is "" or "-1".
	 */
	public String getJndiTrewa() {
		return jndiTrewa;
	}

	public void setJndiTrewa(String jndiTrewa) {
		this.jndiTrewa = jndiTrewa;
	}

	public boolean isActivadoMultiTrewa() {
		return activadoMultiTrewa;
	}

	public void setActivadoMultiTrewa(boolean activadoMultiTrewa) {
		this.activadoMultiTrewa = activadoMultiTrewa;
	}
}
