/*
 * Struts2 action that runs the platform's login flow. It picks an installation and a system,
 * authenticates a user by DNI and password or by a DNI held in the HTTP session, settles the
 * workplace, records the access and builds the start menu. Almost all state passes between
 * requests through the injected session map, under keys such as instalacionEscogida,
 * definicionSistema, sistema, usuario_en_sesion and menu_en_sesion. Each method reads what an
 * earlier request stored there: the login methods need definicionSistema from indicarDNI,
 * indicarInstalacion or entradaDirecta, and the menu builders need the usuario_en_sesion left by a
 * successful login. Every public method returns a result string for the framework to route on.
 */
package es.pelvovio.plataforma.actions.inicio;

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
import es.pelvovio.plataforma.modulos.AccesoPT;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.IAplicacion;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.acceso.IAccesoService;
import es.pelvovio.plataforma.service.cifrado.ICifradoService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.service.login.FactoriaLogin;
import es.pelvovio.plataforma.service.login.ILoginService;
import es.pelvovio.plataforma.service.menu.ICreacionMenuService;
import es.pelvovio.plataforma.service.modulos.IConfig;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.Sistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.ValidacionesUtils;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrEmpleado;
import trewa.bd.trapi.trapiui.tpo.TrOrganismo;

/**
 * Acción que atiende la página de inicio de la plataforma.
 * Permite seleccionar jsp e identificarse con dni y password.
 *
 */
public class InicioAction extends ConfigurableAction implements SessionAware, ServletResponseAware, ServletRequestAware {

	private static final long serialVersionUID = 902080145482303895L;
	/**
	 * Caso de uso en el que se muestra la página de login con el campo de dni
	 */
	public static final String INICIO_DNI = "dni";
	/**
	 * Caso de uso en el que se muestra la página de login con el campo de firma de documento
	 */
	public static final String INICIO_FIRMA = "firma";
	/**
	 * Result strings for the error pages. The login methods return INICIO_ERROR_LOGIN,
	 * INICIO_USUARIO_MULTIPLE, INICIO_ERROR_BAJA and INICIO_SIN_PERFIL_ERROR, and the action
	 * configuration routes on these exact values, so changing a value changes which page is shown.
	 */
	public static final String INICIO_DNI_ERROR = "dni_error";
	public static final String INICIO_FIRMA_ERROR = "firma_error";
	public static final String INSTALACION_ERROR = "instalacion_error";
	public static final String INICIO_ERROR_LOGIN = "error_login";
	/**
	 * Caso de uso en el que se muestra página para indicar que el usuario está asignado a más de un puesto de trabajo
	 */
	public static final String INICIO_USUARIO_MULTIPLE = "error_multiple_usuario";
	public static final String INICIO_ERROR_BAJA = "error_baja";
	public static final String ERROR = "error";

	/**
	 * Caso de uso en el que se muestra página que comunica que el certificado del usuario está caducado
	 */
	public static final String ERROR_CADUCADO = "error_caducado";
	/**
	 * Caso de uso en el que se muestra página que comunica que el certificado del usuario está revocado
	 */	
	public static final String ERROR_REVOCADO = "error_revocado";	
	/**
	 * Caso de uso en el que se muestra página que comunica el usuario introducido no tiene perfiles asociados
	 */	
	public static final String INICIO_SIN_PERFIL_ERROR = "error_sin_perfil";
	
	/**
	 * Key under which entradaDirecta reads the installation name from the map that
	 * cifradoService.descifrar returns for the encrypted param.
	 */
	public static final String INSTALACION = "instalacion";
	
	/**
	 * Key under which entradaDirecta reads the system code from the same decrypted map.
	 */
	public static final String SISTEMAS = "sistemas";


	/*Variables para el formulario*/	
	private String tipoProcedimiento = null;
	private String delegacionProvincial = null;
	/**
	 * Holds the DNI from the login form. In the certificate flow it holds the value taken from the
	 * HTTP session instead. setTxtDni upper-cases it, and validate checks it with
	 * ValidacionesUtils.validarNIF.
	 */
	private String txtDni = null;
	private String txtPassword = null;
	private String codSolicitud = null;
	private String descDefProc = null;
	private String firma = null;
	/**
	 * Set to "noAutenticado" by indicarDNI when no valid system code was submitted, so the system
	 * selection page can show why it was returned to.
	 */
	private String error = null;
	private String mensajeError;

	/**
	 * Installation name, either submitted or filled lazily from the session IInstalacion by
	 * getInstalacionEscogida. The session itself stores the full IInstalacion object under the
	 * same key name.
	 */
	private String instalacionEscogida;

	/*Variable que contien la sesión HTTP*/
	private Map sesion;

	/*Variables del menú*/
	public List listaMenu;
	String municipio;
	String provincia;
	String entidad;
	List listaProc;
	List<IInstalacion> instalaciones;
	List<IConfig> config;
	List<ISistema> listaSistemas;
	/**
	 * Selected system code. setSistema writes it to the session key "sistema" as well, and
	 * getSistema falls back to that key when this field is null, so the value survives across
	 * requests.
	 */
	private String sistema;	
	private String codInstalacion;
	/**
	 * Encrypted parameter consumed by entradaDirecta. It is decrypted by cifradoService into a map
	 * keyed by INSTALACION and SISTEMAS.
	 */
	private String param;

	private HttpServletResponse response;
	private HttpServletRequest request;

	private ILogService logService;
	private ITramitacionService tramitaService;
	private IConfiguracionSistemaService confSistemaService;
	private IGestionUsuariosService gestionUsuariosService;
	private FactoriaLogin factoriaLogin;
	private IInstalacionService instalacionService;
	private ISistemaService sistemaService;
	private ICifradoService cifradoService;
	private ICreacionMenuService creacionMenuService;
	private IReservaService reservaService;
	private IModuloService modulosService;
	private IAccesoService accesoService;
	private IConsultaDefinicionModuloService consultaDefinicionModuloService;

	private String configMenu;
	/**
	 * Request-level copy of the session user. The login methods refresh it from usuario_en_sesion
	 * after controlarUsuarioSesionEscritorio, and later steps read workplace and access data
	 * through it.
	 */
	private UsuarioWeb usuarioSesion;

	/*Menú*/
	private Seccion menu;
	/**
	 * Section id for the menu builders. It is set from the request parameter idSeccion when not
	 * already bound; null means the installation's root menu.
	 */
	private Long idSeccion;
	private Seccion seccion;
	/**
	 * Items that passed the system and profile visibility checks, collected by the menu builders.
	 * The same list object is what gets stored as menu_en_sesion on the first build.
	 */
	private List<Item> itemSistema;

	/*Nombre de los action de los módulos de inicio de las página personalizada*/
	private String urlActionModulo1;
	private String urlActionModulo2;
	/**
	 * The personalised menu builders fill these from the start modules' URLs: nameSpace1/2 get the
	 * path before the last segment, and urlActionModulo1/2 the derived action name.
	 */
	private String nameSpace1;
	private String nameSpace2;

	/*Resultados Tickets*/	
	private String codigoResultadoTickets;
	
	/*Lista de usuarios en el puesto de trabajo*/
	public Map<String, String>  listaUsuarios;
	/**
	 * Workplace key chosen by the user, split on "&&". The login methods read it as
	 * code&&organismRef, while cambiarPuestoTrabajo reads four parts (code, description, unit,
	 * ref), as in puestosTrabajoPosibles. setUsuarioSeleccionado maps "-1" to null.
	 */
	public String usuarioSeleccionado;

	/*Expediente*/
	private String expedienteSeleccionado;
	private String invalidarSession;

	/*Opcion seleccionada*/
	private String opcionSeleccionada;

	private String nombreItem;

	private String r;
	
	/**
	 * Set to true only by indicarProcedimientoFirma, when the user has several workplaces and none
	 * is selected yet, so the selection page can tell a certificate login apart.
	 */
	private boolean accesoCertificado;	

	/**
	 * Contructor
	 */
	public InicioAction(){
		// The menu builders add to itemSistema and read this.menu.getItems() even when no section
		// was found, so both start non-null. When no section is chosen, the empty Seccion stays as
		// the menu.
		itemSistema = new ArrayList<Item>();
		menu = new Seccion();
	}

	public List getListaMenu() {
		return listaMenu;
	}

	public void setListaMenu(List listaMenu) {
		this.listaMenu = listaMenu;
	}

	/**
	 * Recupera el valor de delegacionProvincial
	 *
	 * @return the delegacionProvincial
	 */
	public String getDelegacionProvincial() {
		return delegacionProvincial;
	}

	/**
	 * Establece el valor de delegacionProvincial
	 *
	 * @param delegacionProvincial the delegacionProvincial to set
	 */
	public void setDelegacionProvincial(String delegacionProvincial) {
		this.delegacionProvincial = delegacionProvincial;
	}

	/**
	 * Recupera el valor de tipoProcedimiento
	 *
	 * @return the tipoProcedimiento
	 */
	public String getTipoProcedimiento() {
		return tipoProcedimiento;
	}

	/**
	 * Establece el valor de tipoProcedimiento
	 *
	 * @param tipoProcedimiento the tipoProcedimiento to set
	 */
	public void setTipoProcedimiento(String tipoProcedimiento) {
		this.tipoProcedimiento = tipoProcedimiento;
	}

	/**
	 * Redirigir
	 * @return resultado de la redirección
	 */
	public String redirigir() {
		// Has no logic; the target comes entirely from the "success" mapping of this action.
		return "success";
	}

	public String getEntidad() {
		return entidad;
	}

	public void setEntidad(String entidad) {
		this.entidad = entidad;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getProvincia() {
		return provincia;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	public List getListaProc() {
		return listaProc;
	}

	public void setListaProc(List listaProc) {
		this.listaProc = listaProc;
	}

	public String irBuscador() {
		return "success";
	}

	/**
	 * Makes the session installation match instalacionEscogida, replacing the stored object with
	 * the one the service returns for that name.
	 */
	public String indicarSistema () {
		try {
			// With no name submitted, the name comes from the IInstalacion already stored in
			// session, so the lookup below refreshes that same installation.
			if (instalacionEscogida == null) {
				IInstalacion iinst = (IInstalacion) sesion.get("instalacionEscogida");
				instalacionEscogida = iinst.getNombre();
			}
			// The lookup returns a set, and only the first element from its iterator is stored. A
			// null or empty set returns "error". An ArchitectureException is only printed, and the
			// method still returns "success".
			Set<IInstalacion> instalacionesCjto = instalacionService.obtenerInstalacionPorNombre(getInstalacionEscogida());

			if(instalacionesCjto != null && instalacionesCjto.size() > 0) {
				Iterator<IInstalacion> it = instalacionesCjto.iterator();
				if (it.hasNext()) {
					IInstalacion instalacion = it.next();
					sesion.put("instalacionEscogida", instalacion);
				}
			} else{
				return "error";
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * On entry to installation choice, releases the reservation on the user's current expediente.
	 * Then it either logs out, when the salir parameter is present, or tries to skip the selection
	 * pages with the configured defaults.
	 */
	public String indicarInstalacion () {
		// The session user and system are read up front: sist supplies the JNDI name both
		// reservation calls need.
		UsuarioWeb usuarioEnSesion = (UsuarioWeb) sesion.get("usuario_en_sesion");
		ISistema sist = (ISistema) sesion.get("definicionSistema");
		String salir = request.getParameter("salir");
		/*Controlar si existe algún expediente asociado al usuario*/
		if(usuarioEnSesion != null) {
			IExpediente expediente = usuarioEnSesion.getExpediente();
			usuarioEnSesion.setDocumentosEnBloqueSeleccionados(null);
			sesion.put("usuario_en_sesion", usuarioEnSesion);
			if (expediente != null) {
				/* Se debe eliminar toda la reserva del expediente.*/
				String nombreUsuarioBloqueo = reservaService.obtenerUsuarioReserva(expediente,usuarioEnSesion.getFaseActual(), sist.getJndiTrewa());

				// The reservation is released only when obtenerUsuarioReserva names this user's
				// code as the holder; a reservation held by someone else is left alone.
				// configurarServicio prepares tramitaService for the user before the
				// usuarioBloqueado entry is removed from the current phase.
				if (nombreUsuarioBloqueo.equals(usuarioEnSesion.getUsuario().getCodUsuario())) {
					configurarServicio(usuarioEnSesion, tramitaService);
					IFaseActual faseActual = usuarioEnSesion.getFaseActual();
					faseActual.getOtrosDatos().remove("usuarioBloqueado");
					usuarioEnSesion.setFaseActual(faseActual);
					logService.crearLog("Eliminando reserva expediente: "+expediente.getRefExpediente(), false, ILogData.INFO);
					// The reservation is removed through tramitaService first and then through
					// reservaService with the system's JNDI name. A BusinessException in the first
					// call skips the second and is only printed.
					try {
						tramitaService.eliminarReservaExpediente(expediente, null, usuarioEnSesion.getUsuario());
						reservaService.anularReserva(expediente, sist.getJndiTrewa());
					} catch (BusinessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Any value of salir, even an empty one, logs the user out. The menu attribute is cleared,
		// the HTTP session is invalidated and the result is "salir"; the default-installation
		// logic below does not run.
		if (salir != null) {
			request.getSession().setAttribute("menu_en_sesion",null);
			request.getSession().invalidate();
			return "salir";
		} else {
			// With INSTALACION_DEFECTO set, the installation page is skipped. The first
			// installation found by that name goes to session, and with SISTEMA_DEFECTO also set,
			// the system with that code is looked for among the installation's systems. For
			// example, defaults X and S with systems A and S give "dni" with S stored.
			String instalacionDefecto = Resources.getPropiedad("INSTALACION_DEFECTO");
			String sistemaDefecto = Resources.getPropiedad("SISTEMA_DEFECTO");
			if ((instalacionDefecto != null) && (!instalacionDefecto.equals(""))) {
				try {
					Set<IInstalacion> instalacionesCjto = instalacionService.obtenerInstalacionPorNombre(instalacionDefecto);
					if(instalacionesCjto != null && instalacionesCjto.size() > 0) {
						Iterator<IInstalacion> it = instalacionesCjto.iterator();
						if (it.hasNext()) {
							IInstalacion instalacion = it.next();
							sesion.put("instalacionEscogida", instalacion);
							this.instalacionEscogida = instalacion.getNombre();
							/*Se busca el sistema por defecto*/
							if ((sistemaDefecto != null) && (!sistemaDefecto.equals(""))) {
								// If the installation has no systems, or none with the default
								// code, the result is "sistema", so the user picks a system while
								// the installation stays chosen.
								List<ISistema> sistemas = sistemaService.obtenerSistemasPorInstalacion(instalacion);
								if (null != sistemas && sistemas.size() > 0) {
									Iterator<ISistema> its = sistemas.iterator();
									boolean encontrado = false;
									// The loop ends at the first system whose code equals
									// SISTEMA_DEFECTO. setSistema writes the code to the session
									// key "sistema" and definicionSistema receives the object,
									// which is what the login methods read later.
									while(its.hasNext() && !encontrado) {
										ISistema isistema = its.next();
										if (sistemaDefecto.equals(isistema.getCodigo())) {
											this.setSistema(sistemaDefecto);
											encontrado = true;
											sesion.put("definicionSistema", isistema);
											return "dni";
										}
									}
									if (!encontrado)
										return "sistema";
								} else {
									return "sistema";
								}
							} else {
								return "sistema";
							}

						}
					} else{
						return "success";
					}

				} catch (ArchitectureException e) {
					// A failed lookup is only printed and ends at the final "success", the same
					// result as having no default installation configured.
					e.printStackTrace();
				}

			}  else{
				return "success";
			}

		}
		return "success";
	}

	/**
	 * Builds or merges the session UsuarioWeb after a successful login check. Desktop access is
	 * marked by an AplicacionPlataforma with id 1, the name from APLICACION_ESCRITORIO and the
	 * description Escritorio. A new user object replaces the session one unless an existing user
	 * without desktop access shares the same user code.
	 */
	private void controlarUsuarioSesionEscritorio(IUsuario usuario, ISistema sistema, List<Perfil> listaPerfiles) {
		UsuarioWeb usuarioEnSesion = (UsuarioWeb) sesion.get("usuario_en_sesion");
		IAplicacion aplicacionPlataforma = null;		
		aplicacionPlataforma = new AplicacionPlataforma(new Long(1),Resources.getPropiedad("APLICACION_ESCRITORIO"), "Escritorio");

		Set<IAplicacion> aplicaciones = new HashSet<IAplicacion>();
		if(usuarioEnSesion!=null) {
			// The previous session user gets the new system before the decision below, even when
			// it is later replaced.
			usuarioEnSesion.setSistema(sistema);
			aplicaciones = usuarioEnSesion.getAplicaciones();
		}

		IInstalacion instalacionEscogida =null;
		// The installation comes from session if present. Otherwise the first installation named
		// DEFAULT is used; if that lookup fails, the error is logged and a null installation goes
		// into the new UsuarioWeb.
		if(sesion.get("instalacionEscogida")!=null) {
			instalacionEscogida = (IInstalacion) sesion.get("instalacionEscogida");
		}else {
			try {
				instalacionEscogida = new ArrayList<IInstalacion>(instalacionService.obtenerInstalacionPorNombre("DEFAULT")).get(0);
			}catch (ArchitectureException e) {
				logService.crearLog("Se ha producido un error al obtener la instalación por defecto");
			}
		}
		// A fresh UsuarioWeb is created when there is no session user, when it has no
		// applications, or when it already holds desktop access. So a repeated desktop login
		// rebuilds the user with the current profiles.
		if (usuarioEnSesion==null || aplicaciones==null || aplicaciones.size()==0 || aplicaciones.contains(aplicacionPlataforma)) {
			usuarioEnSesion = new UsuarioWeb (usuario, sistema, listaPerfiles, instalacionEscogida);				
			usuarioEnSesion.addAplicacion(aplicacionPlataforma);
		} else if (usuarioEnSesion.getAplicaciones().contains(aplicacionPlataforma)) {
			logService.crearLog("Usuario ya logado!", false, ILogData.INFO);
		} else {
			// A session user from another application that lacks desktop access is kept when the
			// user code matches: it gains desktop access plus the new profiles and installation. A
			// different code replaces it outright.
			UsuarioWeb usuarioNuevo = new UsuarioWeb (usuario, sistema, listaPerfiles, instalacionEscogida);
			if (usuarioNuevo.getUsuario().getCodUsuario().equals(usuarioEnSesion.getUsuario().getCodUsuario())){
				usuarioEnSesion.addAplicacion(aplicacionPlataforma);
				usuarioEnSesion.setListaPerfiles(listaPerfiles);
				usuarioEnSesion.setInstalacion(instalacionEscogida); 
			} else{
				usuarioEnSesion=usuarioNuevo;
				usuarioEnSesion.addAplicacion(aplicacionPlataforma);
			}
		}

		// The result always goes back under usuario_en_sesion; indicarProcedimiento and
		// indicarProcedimientoFirma reread it from there right after this call.
		sesion.put("usuario_en_sesion", usuarioEnSesion);		

	}
	
	/**
	 * Inicia el proceso de selección dde procedimiento. Si hay seleccionado en sesión una instalación y un sistema
	 * se valida el usuario autenticado con la seleción y se muestra el menú correspondiente.
	 * 
	 * @return "success" si no se encuentra algún error
	 */
	public String indicarProcedimiento () {
		// If earlier steps left no installation in session, it is resolved from the submitted
		// instalacionEscogida name. The first element of the returned set is stored; lookup errors
		// are only printed.
		if (sesion.get("instalacionEscogida") == null) {
			try {
				Set<IInstalacion> instalacionesCjto = instalacionService.obtenerInstalacionPorNombre(instalacionEscogida);
				if(instalacionesCjto != null && instalacionesCjto.size() > 0) {
					Iterator<IInstalacion> it = instalacionesCjto.iterator();
					if (it.hasNext()) {
						IInstalacion instalacion = it.next();
						sesion.put("instalacionEscogida", instalacion);
					}
				}
			} catch (ArchitectureException e) {
				e.printStackTrace();
			}
		}
		// listaMenu is reset on every call. salida starts at "success", and each later check may
		// overwrite it.
		listaMenu = new ArrayList<Object>();
		String salida = "success";
		IUsuario usuario = null;
		List<Perfil> listaPerfiles = null;
		ILoginService loginService = null;
		Map<String,String> listaPuestosTrabajo = null;
		try {
			// All validation needs a system code from the field or the session. Without one,
			// salida stays "success" and the post-login block below runs unchanged.
			if (this.getSistema() != null) {
				/*Recupero el sistema*/
				ISistema sistemaObj = tramitaService.obtenerSistemaPorCodigo(this.getSistema());				
				loginService = factoriaLogin.instanciarLoginService();
				loginService.setSistema(sistemaObj);
				// Users are looked up by DNI and password, with null as the third argument.
				// Exactly one match continues, more than one gives INICIO_USUARIO_MULTIPLE, and
				// none gives INICIO_ERROR_LOGIN.
				List<IUsuario> listaUsers = loginService.obtenerUsuarios(this.getTxtDni(), this.getTxtPassword(), null);
				if (listaUsers.size() == 1) {
					String codUsuario = listaUsers.get(0).getCodUsuario();
					// When a session user is already bound to this action, its code is used for
					// the workplace lookup instead of the code of the user just found.
					if (usuarioSesion != null && usuarioSesion.getUsuario() != null) {
						codUsuario = usuarioSesion.getUsuario().getCodUsuario();
					}
					if (loginService != null) {
						listaPuestosTrabajo = loginService.obtenerPtoTrabajo(codUsuario);
						// A single workplace is selected automatically: its map key becomes
						// usuarioSeleccionado. Several workplaces with none chosen give
						// INICIO_USUARIO_MULTIPLE. With zero workplaces usuarioSeleccionado keeps
						// its submitted value, and a null value later ends in
						// INICIO_SIN_PERFIL_ERROR.
						if (listaPuestosTrabajo.size()==1) {
							Set<String> setPuestosTrabajo = listaPuestosTrabajo.keySet();
							Iterator<String> it = setPuestosTrabajo.iterator();
							this.usuarioSeleccionado = it.next();
						} else if (listaPuestosTrabajo.size() > 1 && usuarioSeleccionado == null) {
							salida = INICIO_USUARIO_MULTIPLE;
						}
					}
					usuario = listaUsers.get(0);
					if (usuario == null){
						throw new BusinessException("No existe ningun usuario en Trew@ con el nif dado.");
					}
					listaPerfiles = this.gestionUsuariosService.obtenerPerfilUsuario(usuario.getCodUsuario());	

					// The user needs at least one profile whose system identifier equals the
					// chosen system's. Without one, salida becomes INICIO_SIN_PERFIL_ERROR, which
					// overwrites an earlier INICIO_USUARIO_MULTIPLE.
					boolean perfilEnc = false;
					Iterator<Perfil> itPerfiles = listaPerfiles.iterator();
					while (itPerfiles.hasNext()){
						Perfil perfil = itPerfiles.next();
						if (perfil.getSistema().getIdTrewa().equals(sistemaObj.getIdTrewa())){
							perfilEnc = true;
						}
					}
					if (!perfilEnc){
						salida = INICIO_SIN_PERFIL_ERROR;
					}
					// A leave date strictly before now gives INICIO_ERROR_BAJA, for example a
					// fechaBaja of yesterday. This check runs after the profile check, so it wins
					// when both fail.
					if(usuario.getFechaBaja() != null){
						Date fBaja = new Date(usuario.getFechaBaja().getTime());
						Date fActual = new Date();
						if (fBaja.before(fActual)) {
							salida = INICIO_ERROR_BAJA;
						}
					}
					// The session user is built only when neither the profile check nor the leave
					// check failed. INICIO_USUARIO_MULTIPLE still builds it, so the workplace
					// selection page has a session user to work with.
					if (!INICIO_SIN_PERFIL_ERROR.equals(salida) && !INICIO_ERROR_BAJA.equals(salida)) {
						controlarUsuarioSesionEscritorio(usuario, sistemaObj, listaPerfiles);
					}
					// The field is refreshed from session because controlarUsuarioSesionEscritorio
					// may have replaced the stored object.
					usuarioSesion = (UsuarioWeb) sesion.get("usuario_en_sesion");					
				} else if(listaUsers.size() > 1) {
					salida = INICIO_USUARIO_MULTIPLE;
				}else{
					salida = INICIO_ERROR_LOGIN;
				}
			} 
		}catch (BusinessException trasferEx) {
			// A BusinessException, including the one thrown when no user exists, and a
			// NullPointerException from anywhere in the validation both end in INICIO_ERROR_LOGIN.
			// Only the business case sets the message shown to the user.
			this.setMensajeError("No se ha podido validar el usuario o no se encuentra logado correctamente");
			logService.crearLog(trasferEx.getMessage(), false, ILogData.ERROR);
			salida = INICIO_ERROR_LOGIN;
		}catch (NullPointerException nullEx) {			
			logService.crearLog(nullEx.getMessage(), false, ILogData.ERROR);
			salida = INICIO_ERROR_LOGIN;
		}

		// Everything below runs only for a full success: token, workplace, access record,
		// reservations and session keys.
		if (salida.equals("success")) {
			// Se genera un token de usuario y se almacena en sesion//
			String tokenUsuario;
			// Each successful login stores a new 10-character random alphanumeric token. It also
			// clears the cached listaModulosNoPortletVisibles, so the menu builders recompute it
			// for this user's profiles.
			tokenUsuario = GeneracionTokenUsuario.getCadenaAlfanumAleatoria(10);
			sesion.put("tokenUsuario", tokenUsuario);
			sesion.put("listaModulosNoPortletVisibles", null);
			ISistema sist = (ISistema) sesion.get("definicionSistema");

			// A success with no workplace selected (for example, a user with no workplaces)
			// returns INICIO_SIN_PERFIL_ERROR before any access is recorded.
			if (this.usuarioSeleccionado == null){
				return INICIO_SIN_PERFIL_ERROR;
			}
			String[] puestoSeleccionado = null;
			// Here the key has the form code&&organismRef, the format of the workplace map keys.
			// For example, "P1&&42" gives workplace code P1 and organism reference 42.
			puestoSeleccionado = this.usuarioSeleccionado.split("&&");
			String refOrgSel = puestoSeleccionado[1];
			String codUnidadOrg ="";
			// The organisms for that workplace are stored as unidades_organizativas. codUnidadOrg
			// becomes the CODORG of the one whose reference equals the selected ref; the last
			// match wins, and it stays empty when none matches.
			List<TrOrganismo> orgUsuario = this.gestionUsuariosService.obtenerOrganismosPorPuesto(this.usuarioSesion.getUsuario().getCodUsuario(), puestoSeleccionado[0], refOrgSel);
			if (orgUsuario != null) {
				Iterator<TrOrganismo> it = orgUsuario.iterator();
				while (it.hasNext()) {
					TrOrganismo org = it.next();
					if (org.getREFORGANISMO().toString().equals(refOrgSel)) {
						codUnidadOrg = org.getCODORG();
					}
				}
				sesion.put("unidades_organizativas", orgUsuario);
			}

			// Control de registro de acceso en BBDD por validación DNI
			try {
				// MODO_LOGIN decides the access record. With "2" the access is recorded with type
				// DNI and with "3" with type LDAP. Any other value records nothing and leaves the
				// session user's workplace fields unset.
				String loginFirma=Resources.getPropiedad("MODO_LOGIN");
				if ("2".equals(loginFirma)) {
					String codUsuario ="";
					if(this.usuarioSesion!=null && this.usuarioSesion.getUsuario()!=null) {
						codUsuario =this.usuarioSesion.getUsuario().getCodUsuario();
					}						
					// The previous login date is found with ever wider filters: user, workplace,
					// unit and system; then without the system; then without the unit. The last
					// element of the first non-empty list sets fechaUltimoAcceso. This runs before
					// the insert below, so the current login is not counted.
					List<AccesoPT> accesosUsuario = this.accesoService.obtenerAccesosFiltrando(null,codUsuario,puestoSeleccionado[0],codUnidadOrg,null,sist.getId());
					if (accesosUsuario != null && !accesosUsuario.isEmpty()) {
						AccesoPT ultAccesoUsuario = accesosUsuario.get(accesosUsuario.size()-1);
							Date fechaUltimoAccesoUsuario = ultAccesoUsuario.getFechaLogin();
							usuarioSesion.setFechaUltimoAcceso(fechaUltimoAccesoUsuario);
						} else {
							accesosUsuario = this.accesoService.obtenerAccesosFiltrando(null,codUsuario,puestoSeleccionado[0],codUnidadOrg,null,null);
							if (accesosUsuario != null && !accesosUsuario.isEmpty()) {
								AccesoPT ultAccesoUsuario = accesosUsuario.get(accesosUsuario.size()-1);
								Date fechaUltimoAccesoUsuario = ultAccesoUsuario.getFechaLogin();
								usuarioSesion.setFechaUltimoAcceso(fechaUltimoAccesoUsuario);
							} else {
								accesosUsuario = this.accesoService.obtenerAccesosFiltrando(null,codUsuario,puestoSeleccionado[0],null,null,null);
								if (accesosUsuario != null && !accesosUsuario.isEmpty()) {
									AccesoPT ultAccesoUsuario = accesosUsuario.get(accesosUsuario.size()-1);
									Date fechaUltimoAccesoUsuario = ultAccesoUsuario.getFechaLogin();
									usuarioSesion.setFechaUltimoAcceso(fechaUltimoAccesoUsuario);
								}
							}
						}
					// The new access row carries the user, workplace, unit, the current time, a
					// null fifth argument, the type and the system id. Its generated id is kept on
					// the session user, so cambiarPuestoTrabajo can update this same row later.
					AccesoPT acceso = new AccesoPT(codUsuario,puestoSeleccionado[0],codUnidadOrg,new Date(),null,"DNI",sist.getId());
					Long idAccesoInsertado = accesoService.insertarAcceso(acceso);
					UsuarioWeb usuario2 = (UsuarioWeb) sesion.get("usuario_en_sesion");
					usuario2.setIdUsuarioAcceso(idAccesoInsertado);

					/* Control de puestos de trabajo del usuario autenticado por DNI */
					// Se registran los puestos de trabajo del usuario autenticado y ** el puesto de trabajo seleccionado **//
					List<IEmpleado> lista = this.tramitaService.obtenerEmpleados(usuario2.getUsuario());

					// Every employee record of the user becomes a puestosTrabajoPosibles entry of
					// the form code&&description&&unit&&ref, the four-part format that
					// cambiarPuestoTrabajo splits. The record whose code&&ref equals the selection
					// fills the user's current workplace fields.
					Iterator<IEmpleado> it = lista.iterator();

					List<String> puestosTrabajoPosibles = new LinkedList<String>();
					while (it.hasNext()) {
						IEmpleado empleado = it.next();
						puestosTrabajoPosibles.add(((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB() + "&&" + empleado.getPuestoTrabajo() + "&&" + empleado.getEntidad().getDescripcion() + "&&" + empleado.getEntidad().getRefOrganismo());
					
						String puestoOrganismo = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB() + "&&" + empleado.getEntidad().getRefOrganismo();
						if (puestoOrganismo.equals(this.usuarioSeleccionado)) {
							// The workplace description is the map label cut at its first "(" and
							// trimmed. For example, a label "Jefe servicio (Sevilla)" becomes
							// "Jefe servicio".
							String desPuesto = listaPuestosTrabajo.get(this.usuarioSeleccionado).split("\\(")[0].trim();
							usuario2.setPuestoTrabajo(desPuesto);
							usuario2.setCodPuestoTrabajo(((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB());
							usuario2.setUnidadOrganica(empleado.getEntidad().getDescripcion());		
							usuario2.setIdUnidadOrganica(empleado.getEntidad().getRefOrganismo());							
						}
					}

					usuario2.setPuestosTrabajoPosibles(puestosTrabajoPosibles);

					sesion.put("usuario_en_sesion", usuario2);
			} else if ("3".equals(loginFirma)) {
					String codUsuario ="";
					if(this.usuarioSesion!=null && this.usuarioSesion.getUsuario()!=null) {
						codUsuario =this.usuarioSesion.getUsuario().getCodUsuario();
					}						
					List<AccesoPT> accesosUsuario = this.accesoService.obtenerAccesosFiltrando(null,codUsuario,puestoSeleccionado[0],codUnidadOrg,null,sist.getId());
					if (accesosUsuario != null && !accesosUsuario.isEmpty()) {
						AccesoPT ultAccesoUsuario = accesosUsuario.get(accesosUsuario.size()-1);
							Date fechaUltimoAccesoUsuario = ultAccesoUsuario.getFechaLogin();
							usuarioSesion.setFechaUltimoAcceso(fechaUltimoAccesoUsuario);
						} else {
							accesosUsuario = this.accesoService.obtenerAccesosFiltrando(null,codUsuario,puestoSeleccionado[0],codUnidadOrg,null,null);
							if (accesosUsuario != null && !accesosUsuario.isEmpty()) {
								AccesoPT ultAccesoUsuario = accesosUsuario.get(accesosUsuario.size()-1);
								Date fechaUltimoAccesoUsuario = ultAccesoUsuario.getFechaLogin();
								usuarioSesion.setFechaUltimoAcceso(fechaUltimoAccesoUsuario);
							} else {
								accesosUsuario = this.accesoService.obtenerAccesosFiltrando(null,codUsuario,puestoSeleccionado[0],null,null,null);
								if (accesosUsuario != null && !accesosUsuario.isEmpty()) {
									AccesoPT ultAccesoUsuario = accesosUsuario.get(accesosUsuario.size()-1);
									Date fechaUltimoAccesoUsuario = ultAccesoUsuario.getFechaLogin();
									usuarioSesion.setFechaUltimoAcceso(fechaUltimoAccesoUsuario);
								}
							}
						}
					AccesoPT acceso = new AccesoPT(codUsuario,puestoSeleccionado[0],codUnidadOrg,new Date(),null,"LDAP",sist.getId());
					Long idAccesoInsertado = accesoService.insertarAcceso(acceso);
					UsuarioWeb usuario2 = (UsuarioWeb) sesion.get("usuario_en_sesion");
					usuario2.setIdUsuarioAcceso(idAccesoInsertado);

					/* Control de puestos de trabajo del usuario autenticado por LDAP */
					// Se registran los puestos de trabajo del usuario autenticado y ** el puesto de trabajo seleccionado **//
					List<IEmpleado> lista = this.tramitaService.obtenerEmpleados(usuario2.getUsuario());

					Iterator<IEmpleado> it = lista.iterator();

					List<String> puestosTrabajoPosibles = new LinkedList<String>();
					while (it.hasNext()) {
						IEmpleado empleado = it.next();
						puestosTrabajoPosibles.add(((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB() + "&&" + empleado.getPuestoTrabajo() + "&&" + empleado.getEntidad().getDescripcion() + "&&" + empleado.getEntidad().getRefOrganismo());
					
						String puestoOrganismo = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB() + "&&" + empleado.getEntidad().getRefOrganismo();
						if (puestoOrganismo.equals(this.usuarioSeleccionado)) {
							String desPuesto = listaPuestosTrabajo.get(this.usuarioSeleccionado).split("\\(")[0].trim();
							usuario2.setPuestoTrabajo(desPuesto);
							usuario2.setCodPuestoTrabajo(((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB());
							usuario2.setUnidadOrganica(empleado.getEntidad().getDescripcion());		
							usuario2.setIdUnidadOrganica(empleado.getEntidad().getRefOrganismo());							
						}
					}

					usuario2.setPuestosTrabajoPosibles(puestosTrabajoPosibles);

					sesion.put("usuario_en_sesion", usuario2);
					
				}
			} catch (ArchitectureException e) {
				// A failure while recording the access or the workplaces is only printed: the
				// login still succeeds, but the session user may lack the access id or the
				// workplace data.
				e.printStackTrace();
			} catch (BusinessException e) {
				e.printStackTrace();
			}

			/*Eliminar expedientes reservados por este usuario*/
			try {
				// Every expediente still reserved by this user in the session user's system is
				// released on each successful login, through tramitaService and then
				// reservaService. A BusinessException stops the loop, leaving later expedientes
				// reserved.
				List<IExpediente> listaExpedientes = this.tramitaService.obtenerExpedientesReservados(usuarioSesion.getSistema(),usuarioSesion.getUsuario());
				if (listaExpedientes != null && listaExpedientes.size()>0) {
					Iterator<IExpediente> iterator = listaExpedientes.iterator();
					while (iterator.hasNext()) {
						IExpediente exp = iterator.next();	
						this.tramitaService.eliminarReservaExpediente(exp, null, usuarioSesion.getUsuario());
						this.reservaService.anularReserva(exp, sist.getJndiTrewa());
					}
				}

			} catch (BusinessException e) {
				e.printStackTrace();
			}
			// The system's JNDI name and code go into trPerfilConexion and trSistemaEstablecer,
			// and the JNDI name is also copied onto the session user.
			sesion.put("trPerfilConexion", sist.getJndiTrewa());
			sesion.put("trSistemaEstablecer", sist.getCodigo());
			
			/**obtenemos el jndi del sistema seleccionado*/
			UsuarioWeb usuarioEnSesion = (UsuarioWeb) sesion.get("usuario_en_sesion");
			usuarioEnSesion.setJndiTrewa(sist.getJndiTrewa());
			sesion.put("usuario_en_sesion", usuarioEnSesion);
			
			/** buscamos si esta el modulo de notificaciones situandolo en sesion */
			try {
				DefinicionModulo defModulo;
				// existeModuloAvisos is set to "true" on the HTTP session only when the chosen
				// installation defines the module gestionPersonalizadaAvisos. Nothing in this
				// class resets it except invalidating the session.
				defModulo = this.consultaDefinicionModuloService.obtenerDefinicionModulosPorNombreInstalacion("gestionPersonalizadaAvisos", (IInstalacion) sesion.get("instalacionEscogida"));				
				if (defModulo!=null) {
					this.request.getSession().setAttribute("existeModuloAvisos","true");
				}
			} catch (BusinessException e) {
				e.printStackTrace();
			} catch (ArchitectureException e) {
				e.printStackTrace();
			}
			
		}
		return salida;
	}

	/**
	 * Inicia el proceso de selección de procedimiento autenticando el usuario mediante certificado. Si hay seleccionado en sesión 
	 * una instalación y un sistema se valida el usuario autenticado con la seleción y se muestra el menú correspondiente.
	 * 
	 * @return "success" si no se encuentra ningún error
	 */
	public String indicarProcedimientoFirma () {
		// Certificate variant of indicarProcedimiento. It needs no password and always records the
		// access with type CERTIFICADO, whatever MODO_LOGIN says. Unlike the DNI method, the
		// validation block runs even without a system code.
		listaMenu = new ArrayList<Object>();
		String salida = "success";
		IUsuario usuario = null;
		List<Perfil> listaPerfiles = null;
		ILoginService loginService = null;
		Map<String,String> listaPuestosTrabajo = null;
		// Resolves a missing session installation from the submitted name, exactly as
		// indicarProcedimiento does.
		if (sesion.get("instalacionEscogida") == null) {
			try {
				Set<IInstalacion> instalacionesCjto = instalacionService.obtenerInstalacionPorNombre(instalacionEscogida);
				if(instalacionesCjto != null && instalacionesCjto.size() > 0) {
					Iterator<IInstalacion> it = instalacionesCjto.iterator();
					if (it.hasNext()) {
						IInstalacion instalacion = it.next();
						sesion.put("instalacionEscogida", instalacion);
					}
				}
			} catch (ArchitectureException e) {
				e.printStackTrace();
			}
		}
		try{
			/*Recupero el sistema*/ 
			ISistema sistemaObj = tramitaService.obtenerSistemaPorCodigo(this.getSistema());
			// The DNI is read from the HTTP session attribute txtDni and then cleared, so it
			// serves a single login. Without it, the identifier of the user already in session is
			// used.
			String dniCertificado = (String) request.getSession().getAttribute("txtDni");
			request.getSession().setAttribute("txtDni", null);
			if (dniCertificado == null) {
				UsuarioWeb usuarioAutenticado = (UsuarioWeb) sesion.get("usuario_en_sesion");
				if (usuarioAutenticado != null && usuarioAutenticado.getUsuario() != null) {
					dniCertificado = usuarioAutenticado.getUsuario().getIdentificador();
				}
			}
			// The field is assigned directly rather than through setTxtDni, so this DNI is not
			// upper-cased.
			txtDni = dniCertificado;

			loginService = factoriaLogin.instanciarLoginService();
			loginService.setSistema(sistemaObj);
			this.sistema = this.getSistema();

			// validarUsuario takes only the DNI. Failures surface as BusinessException or
			// NullPointerException and end in INICIO_ERROR_LOGIN.
			usuario = loginService.validarUsuario(txtDni);
			String codUsuario = usuario.getCodUsuario();
			if(usuarioSesion!=null && usuarioSesion.getUsuario()!=null) {
				codUsuario = this.usuarioSesion.getUsuario().getCodUsuario();
			}
			// Workplace selection follows the same rules as the DNI login, but with several
			// workplaces and none chosen it also sets accesoCertificado, which the selection page
			// can read.
			if (loginService != null) {
				listaPuestosTrabajo = loginService.obtenerPtoTrabajo(codUsuario);
				if (listaPuestosTrabajo.size()==1) {
					Set<String> setPuestosTrabajo = listaPuestosTrabajo.keySet();
					Iterator<String> it = setPuestosTrabajo.iterator();
					this.usuarioSeleccionado = it.next();
				}else if(listaPuestosTrabajo.size()>1 && this.usuarioSeleccionado==null) {
					this.accesoCertificado=true;
					salida = INICIO_USUARIO_MULTIPLE;
				}
			}

			if (usuario == null) {
				throw new BusinessException("No existe ningun usuario en Trew@ con el nif dado.");
			}
			listaPerfiles = gestionUsuariosService.obtenerPerfilUsuario(usuario.getCodUsuario());				


			// Same profile and leave checks as indicarProcedimiento: a missing profile for the
			// system, then a leave date before now, each overwriting salida.
			boolean perfilEnc = false;
			Iterator<Perfil> itPerfiles = listaPerfiles.iterator();
			while (itPerfiles.hasNext()){
				Perfil perfil = itPerfiles.next();
				if (perfil.getSistema().getIdTrewa().equals(sistemaObj.getIdTrewa())){
					perfilEnc = true;
				}
			}
			if (!perfilEnc){
				salida = INICIO_SIN_PERFIL_ERROR;
			}
			if(usuario.getFechaBaja() != null){
				Date fBaja = new Date(usuario.getFechaBaja().getTime());
				Date fActual = new Date();
				if (fBaja.before(fActual)) {
					salida = INICIO_ERROR_BAJA;
				}
			}
			// The session user is built only when both checks passed; INICIO_USUARIO_MULTIPLE
			// still builds it.
			if (!INICIO_SIN_PERFIL_ERROR.equals(salida) && !INICIO_ERROR_BAJA.equals(salida)) {
				controlarUsuarioSesionEscritorio( usuario, sistemaObj, listaPerfiles);
			}

			usuarioSesion = (UsuarioWeb) sesion.get("usuario_en_sesion");

		}catch (BusinessException trasferEx) {
			// Both exception types end in INICIO_ERROR_LOGIN, and only the business case sets
			// mensajeError.
			this.setMensajeError("No se ha podido validar el usuario o no se encuentra logado correctamente");
			logService.crearLog(trasferEx.getMessage(), false, ILogData.ERROR);
			salida = INICIO_ERROR_LOGIN;
		}catch (NullPointerException nullEx) {			
			logService.crearLog(nullEx.getMessage(), false, ILogData.ERROR);
			salida = INICIO_ERROR_LOGIN;
		}

		// The post-login steps match indicarProcedimiento's: new token, cleared module cache, then
		// workplace, access record and reservations.
		if (salida.equals("success")) {
			// Se genera un token de usuario y se almacena en sesion//
			String tokenUsuario;
			tokenUsuario = GeneracionTokenUsuario.getCadenaAlfanumAleatoria(10);
			sesion.put("tokenUsuario", tokenUsuario);
			sesion.put("listaModulosNoPortletVisibles", null);
			ISistema sist = (ISistema) sesion.get("definicionSistema");

			// With no workplace selected, the result is INICIO_SIN_PERFIL_ERROR before anything is
			// recorded.
			if (this.usuarioSeleccionado == null){
				return INICIO_SIN_PERFIL_ERROR;
			}
			String[] puestoSeleccionado = null;
			puestoSeleccionado = this.usuarioSeleccionado.split("&&");
			String refOrgSel = puestoSeleccionado[1];
			String codUnidadOrg ="";
			// The organisms for the selected code&&ref workplace go to unidades_organizativas, and
			// codUnidadOrg takes the matching CODORG; it stays empty when none matches.
			List<TrOrganismo> orgUsuario = this.gestionUsuariosService.obtenerOrganismosPorPuesto(this.usuarioSesion.getUsuario().getCodUsuario(), puestoSeleccionado[0], refOrgSel);
			if (orgUsuario != null) {
				Iterator<TrOrganismo> it = orgUsuario.iterator();
				while (it.hasNext()) {
					TrOrganismo org = it.next();
					if (org.getREFORGANISMO().toString().equals(refOrgSel)) {
						codUnidadOrg = org.getCODORG();
					}
				}
				sesion.put("unidades_organizativas", orgUsuario);
			}

			// Control de registro de acceso en BBDD por validación firma
			try{			

				// There is no MODO_LOGIN switch here: the access is always looked up and recorded.
				String codUsuario ="";
				if(this.usuarioSesion!=null && this.usuarioSesion.getUsuario()!=null) {
					codUsuario =this.usuarioSesion.getUsuario().getCodUsuario();
				}						
				// The previous login date comes from the same three ever-wider filters, taking the
				// last element of the first non-empty list.
				List<AccesoPT> accesosUsuario = this.accesoService.obtenerAccesosFiltrando(null,codUsuario,puestoSeleccionado[0],codUnidadOrg,null,sist.getId());
				if (accesosUsuario != null && !accesosUsuario.isEmpty()) {
					AccesoPT ultAccesoUsuario = accesosUsuario.get(accesosUsuario.size()-1);
					Date fechaUltimoAccesoUsuario = ultAccesoUsuario.getFechaLogin();
					usuarioSesion.setFechaUltimoAcceso(fechaUltimoAccesoUsuario);
				} else {
					accesosUsuario = this.accesoService.obtenerAccesosFiltrando(null,codUsuario,puestoSeleccionado[0],codUnidadOrg,null,null);
					if (accesosUsuario != null && !accesosUsuario.isEmpty()) {
						AccesoPT ultAccesoUsuario = accesosUsuario.get(accesosUsuario.size()-1);
						Date fechaUltimoAccesoUsuario = ultAccesoUsuario.getFechaLogin();
						usuarioSesion.setFechaUltimoAcceso(fechaUltimoAccesoUsuario);
					} else {
						accesosUsuario = this.accesoService.obtenerAccesosFiltrando(null,codUsuario,puestoSeleccionado[0],null,null,null);
						if (accesosUsuario != null && !accesosUsuario.isEmpty()) {
							AccesoPT ultAccesoUsuario = accesosUsuario.get(accesosUsuario.size()-1);
							Date fechaUltimoAccesoUsuario = ultAccesoUsuario.getFechaLogin();
							usuarioSesion.setFechaUltimoAcceso(fechaUltimoAccesoUsuario);
						}
					}
				}
				// The access row is typed CERTIFICADO, and its id is stored on the session user
				// for later workplace changes.
				AccesoPT acceso = new AccesoPT(codUsuario,puestoSeleccionado[0],codUnidadOrg,new Date(),null,"CERTIFICADO",sist.getId());
				Long idAccesoInsertado = accesoService.insertarAcceso(acceso);
				UsuarioWeb userWeb = (UsuarioWeb) sesion.get("usuario_en_sesion");
				userWeb.setIdUsuarioAcceso(idAccesoInsertado);

				/* Control de puestos de trabajo del usuario autenticado por certificado */
				// Se registran los puestos de trabajo del usuario autenticado y ** el puesto de trabajo seleccionado **//
				List<IEmpleado> lista = this.tramitaService.obtenerEmpleados(userWeb.getUsuario());

				Iterator<IEmpleado> it = lista.iterator();

				List<String> puestosTrabajoPosibles = new LinkedList<String>();
				while (it.hasNext()) {
					IEmpleado empleado = it.next();
					// Builds the four-part puestosTrabajoPosibles entries and fills the current
					// workplace from the entry matching code&&ref, with the description cut at
					// "(".
					puestosTrabajoPosibles.add(((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB() + "&&" + empleado.getPuestoTrabajo() + "&&" + empleado.getEntidad().getDescripcion() + "&&" + empleado.getEntidad().getRefOrganismo());
				
					String puestoOrganismo = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB() + "&&" + empleado.getEntidad().getRefOrganismo();
					if (puestoOrganismo.equals(this.usuarioSeleccionado)) {
						String desPuesto = listaPuestosTrabajo.get(this.usuarioSeleccionado).split("\\(")[0].trim();
						userWeb.setPuestoTrabajo(desPuesto);
						userWeb.setCodPuestoTrabajo(((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB());
						userWeb.setUnidadOrganica(empleado.getEntidad().getDescripcion());		
						userWeb.setIdUnidadOrganica(empleado.getEntidad().getRefOrganismo());							
					}
				}

				userWeb.setPuestosTrabajoPosibles(puestosTrabajoPosibles);
				sesion.put("usuario_en_sesion", userWeb);

			} catch (ArchitectureException e) {
				e.printStackTrace();
			} catch (BusinessException e) {
				e.printStackTrace();
			}

			/*Eliminar expedientes reservados por este usuario*/
			try {
				// Releases every expediente this user still has reserved in the session user's
				// system; a BusinessException stops the loop.
				List<IExpediente> listaExpedientes = this.tramitaService.obtenerExpedientesReservados(usuarioSesion.getSistema(),usuarioSesion.getUsuario());
				if (listaExpedientes != null && listaExpedientes.size()>0) {
					Iterator<IExpediente> iterator = listaExpedientes.iterator();
					while (iterator.hasNext()) {
						IExpediente exp = iterator.next();	
						this.tramitaService.eliminarReservaExpediente(exp, null, usuarioSesion.getUsuario());
						this.reservaService.anularReserva(exp, sist.getJndiTrewa());
					}
				}

			} catch (BusinessException e) {
				e.printStackTrace();
			}
			// Publishes the system's JNDI name and code in session and copies the JNDI name onto
			// the user.
			sesion.put("trPerfilConexion", sist.getJndiTrewa());
			sesion.put("trSistemaEstablecer", sist.getCodigo());
			
			/**obtenemos el jndi del sistema seleccionado*/
			UsuarioWeb usuarioEnSesion = (UsuarioWeb) sesion.get("usuario_en_sesion");
			usuarioEnSesion.setJndiTrewa(sist.getJndiTrewa());
			sesion.put("usuario_en_sesion", usuarioEnSesion);
			
			/** buscamos si esta el modulo de notificaciones situandolo en sesion */
			try {
				DefinicionModulo defModulo;
				// Flags existeModuloAvisos when the installation defines
				// gestionPersonalizadaAvisos.
				defModulo = this.consultaDefinicionModuloService.obtenerDefinicionModulosPorNombreInstalacion("gestionPersonalizadaAvisos", (IInstalacion) sesion.get("instalacionEscogida"));				
				if (defModulo!=null) {
					this.request.getSession().setAttribute("existeModuloAvisos","true");
				}
			} catch (BusinessException e) {
				e.printStackTrace();
			} catch (ArchitectureException e) {
				e.printStackTrace();
			}

		}
		return salida;
	}
	
	/**
	 * Recoge los errores de autenticación por el uso del certificado
	 * @return el resultado de la redirección, si existe un error de autenticación devolverá "error"
	 */
	public String errorAccesoCertificado(){
		// Handles the outcome code of the certificate step, taken from the request parameter
		// codigo.
		String resultado = "success";
		String codigo = request.getParameter("codigo");
		
		// A missing codigo or "0" means success. Any other value, for example "3", is kept in
		// codigoResultadoTickets for the error page and gives "error".
		if (codigo != null && !codigo.equals("0")) {
			this.codigoResultadoTickets = codigo;
			resultado = "error";
		}

		return resultado;
	}
	
	/**
	 * Withdraws desktop access from the session user and drops the user from session once no
	 * application is left. The local variable hides the field of the same name, so the field
	 * usuarioSesion is not changed here.
	 */
	private void gestionarUsuarioSesion() {
		UsuarioWeb usuarioSesion = (UsuarioWeb) sesion.get("usuario_en_sesion");
		if(usuarioSesion!=null) {
			// Se quita la aplicación de escritorio del usuario en sesión
			String aplicacionEscritorio = Resources.getPropiedad("APLICACION_ESCRITORIO");
			// The application is removed by an AplicacionPlataforma built with id 1 and the
			// configured name, the same identity that controlarUsuarioSesionEscritorio adds.
			if(!"".equals(aplicacionEscritorio)) {
				usuarioSesion.removeAplicacion(new AplicacionPlataforma(new Long(1),aplicacionEscritorio, ""));
			}

			// When no application is left, usuario_en_sesion is removed. The next login then
			// creates a fresh UsuarioWeb instead of merging.
			if ((usuarioSesion.getAplicaciones()).isEmpty()) {
				sesion.remove("usuario_en_sesion");
				UsuarioWeb userNulo = null;
				usuarioSesion = userNulo;		
			} 
		}
	}

	/**
	 * Recoge el sistema seleccionado y carga en sesion la información del sistema escogido
	 * @return el resultado de la redirección
	 */
	public String indicarDNI() {

		// Desktop access is withdrawn first, so the following login through indicarProcedimiento
		// rebuilds the user for the newly chosen system.
		gestionarUsuarioSesion();

		// The submitted code is stored before validation, so a null or "-1" is also written to
		// session. Both values send the user back to seleccionSistema with error noAutenticado.
		sesion.put("sistema", sistema);
		if (sistema == null || sistema.equals("-1")) {
			this.setError("noAutenticado");
			return "seleccionSistema";
		} else {
			IInstalacion iinstalacion = (IInstalacion) sesion.get("instalacionEscogida");
			if (iinstalacion == null) {
				return "seleccionInstalacion";
			} else {
				// Reads the value just stored; an empty code goes back to system selection.
				if ((sesion.get("sistema") == null) || ("".equals(sesion.get("sistema"))))
					return "seleccionSistema";
				else {
					try {

						// The system whose code matches is stored as definicionSistema. If none
						// matches, the previous definicionSistema stays in session and the result
						// is still "success".
						List<ISistema> listaSis = sistemaService.obtenerSistemasPorInstalacion(iinstalacion);
						if ((listaSis != null) && (listaSis.size() > 0)) {
							boolean encontrado = false;
							ISistema sist = null;
							for (int i = 0; ((i < listaSis.size()) && !encontrado); i++) {
								sist = listaSis.get(i);
								if (sist.getCodigo().equals(sistema)) {
									encontrado = true;
									sesion.put("definicionSistema", sist);
								}
							}
						}
					} catch (ArchitectureException e) {
						e.printStackTrace();
					}
				}
			}
			// An ArchitectureException from the lookup is only printed, so this result is reached
			// anyway.
			return "success";
		}
	}
	
	/**
	 * Revisa el usuario en sesión
	 * @return resultado de la operación, siempre "success"
	 */
	public String indicarFirma () {		
		gestionarUsuarioSesion();
		return "success";
	}

	/**
	 * Cambia el id del puesto de trabajo en el {@link es.pelvovio.plataforma.web.UsuarioWeb UsuarioWeb} en sesión
	 * @return resultado de la operación, siempre "success"
	 */
	public String cambiarPuestoTrabajo(){
		// Changes the workplace after login. It updates the access row recorded at login, the
		// organisms in session and the user's unit fields.
		try {
			UsuarioWeb usuario = (UsuarioWeb) sesion.get("usuario_en_sesion");
			// Expects the four-part format from puestosTrabajoPosibles. For example,
			// "P1&&Jefe&&Unidad A&&42" sets description Jefe and looks up organisms for code P1
			// and reference 42.
			String[] puestoSeleccionado = usuarioSeleccionado.split("&&");
			usuario.setPuestoTrabajo(puestoSeleccionado[1]);
			String refOrgSel = puestoSeleccionado[3];
			String codUnidadOrg ="";
			// As at login, the organisms go to unidades_organizativas and codUnidadOrg takes the
			// CODORG whose reference matches, staying empty otherwise.
			List<TrOrganismo> orgUsuario = this.gestionUsuariosService.obtenerOrganismosPorPuesto(usuario.getUsuario().getCodUsuario(), puestoSeleccionado[0], refOrgSel);
			if (orgUsuario != null) {
				Iterator<TrOrganismo> it = orgUsuario.iterator();
				while (it.hasNext()) {
					TrOrganismo org = it.next();
					if (org.getREFORGANISMO().toString().equals(refOrgSel)) {
						codUnidadOrg = org.getCODORG();						
					}
				}
				sesion.put("unidades_organizativas", orgUsuario);
			}

			// Loads the access row by the id saved at login and moves it to the new workplace and
			// unit, so the access history reflects the change.
			AccesoPT acceso = this.accesoService.obtenerAccesoPorId(usuario.getIdUsuarioAcceso());
			String codPuestoOrganismo = puestoSeleccionado[0] + "&&" + refOrgSel;			
			acceso.setCodigoPuestoTrabajo(puestoSeleccionado[0]);
			acceso.setCodigoUnidadOrg(codUnidadOrg);
			this.accesoService.actualizarAcceso(acceso);
			
			// The unit and workplace code are updated only from the employee record whose
			// code&&ref equals the selection. The description was already taken from the key
			// itself.
			List<IEmpleado> lista = this.tramitaService.obtenerEmpleados(usuario.getUsuario());
			Iterator<IEmpleado> it = lista.iterator();
			while (it.hasNext()) {
				IEmpleado empleado = it.next();
				String emplPuestoOrgano = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB() + "&&" + empleado.getEntidad().getRefOrganismo();
				if (emplPuestoOrgano.equals(codPuestoOrganismo)) {
					usuario.setUnidadOrganica(empleado.getEntidad().getDescripcion());
					usuario.setIdUnidadOrganica(empleado.getEntidad().getRefOrganismo());
					usuario.setCodPuestoTrabajo(puestoSeleccionado[0]);
				}
			}		
			sesion.put("usuario_en_sesion", usuario);	
		} catch (ArchitectureException e) {
			// Errors are only printed and the result is always "success", so the page can show a
			// half-applied change.
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}		
		return "success";
	}
	
	/**
	 * Equivalente a cambiarPuestoTrabajo, pero guardando además la referencia
	 * del expediente del usuario web como expediente seleccionado
	 * 
	 * @return resultado de la operación, siempre "success"
	 */
	public String cambiarPuestoTrabajoEscritorio(){
		try {
			// Same steps as cambiarPuestoTrabajo, plus exposing the current expediente reference.
			UsuarioWeb usuario = (UsuarioWeb) sesion.get("usuario_en_sesion");
			String[] puestoSeleccionado = usuarioSeleccionado.split("&&");
			usuario.setPuestoTrabajo(puestoSeleccionado[1]);
			String refOrgSel = puestoSeleccionado[3];
			String codUnidadOrg ="";
			List<TrOrganismo> orgUsuario = this.gestionUsuariosService.obtenerOrganismosPorPuesto(usuario.getUsuario().getCodUsuario(), puestoSeleccionado[0], refOrgSel);
			if (orgUsuario != null) {
				Iterator<TrOrganismo> it = orgUsuario.iterator();
				while (it.hasNext()) {
					TrOrganismo org = it.next();
					if (org.getREFORGANISMO().toString().equals(refOrgSel)) {
						codUnidadOrg = org.getCODORG();						
					}
				}
				sesion.put("unidades_organizativas", orgUsuario);
			}

			AccesoPT acceso = this.accesoService.obtenerAccesoPorId(usuario.getIdUsuarioAcceso());
			
			// Exposes the reference of the expediente the user is working on as
			// expedienteSeleccionado, so the result page can reopen it after the change.
			this.setExpedienteSeleccionado(usuario.getExpediente().getRefExpediente());
			
			String codPuestoOrganismo = puestoSeleccionado[0] + "&&" + refOrgSel;			
			acceso.setCodigoPuestoTrabajo(puestoSeleccionado[0]);
			acceso.setCodigoUnidadOrg(codUnidadOrg);
			this.accesoService.actualizarAcceso(acceso);
			
			List<IEmpleado> lista = this.tramitaService.obtenerEmpleados(usuario.getUsuario());
			Iterator<IEmpleado> it = lista.iterator();
			while (it.hasNext()) {
				IEmpleado empleado = it.next();
				String emplPuestoOrgano = ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB() + "&&" + empleado.getEntidad().getRefOrganismo();
				if (emplPuestoOrgano.equals(codPuestoOrganismo)) {
					usuario.setUnidadOrganica(empleado.getEntidad().getDescripcion());
					usuario.setIdUnidadOrganica(empleado.getEntidad().getRefOrganismo());
					usuario.setCodPuestoTrabajo(puestoSeleccionado[0]);
				}
			}		
			sesion.put("usuario_en_sesion", usuario);	
		} catch (ArchitectureException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}		
		return "success";
	}

	public String getTxtDni() {
		return txtDni;
	}

	public void setTxtDni(String txtDni) {
		// Upper-casing lets a DNI typed with a lowercase letter match the stored one.
		// getListaUsuarios also passes through here when copying the identifier from the session
		// user.
		this.txtDni = txtDni.toUpperCase();
	}

	public String getCodSolicitud() {
		return codSolicitud;
	}

	public void setCodSolicitud(String codSolicitud) {
		this.codSolicitud = codSolicitud;
	}

	public String getDescDefProc() {
		return descDefProc;
	}

	public void setDescDefProc(String descDefProc) {
		this.descDefProc = descDefProc;
	}

	public String getTxtPassword() {
		return txtPassword;
	}

	public void setTxtPassword(String txtPassword) {
		this.txtPassword = txtPassword;
	}

	public String getFirma() {
		return firma;
	}

	public void setFirma(String firma) {
		this.firma = firma;
	}

	/**
	 * Recupera la lista de sistemas
	 * @return lista de sistemas
	 */
	public List<ISistema> getListaSistemas() {
		// Queried from sistemaService on every call rather than read from listaSistemas. A missing
		// session installation is passed on as null.
		List<ISistema>listaSis = null;
		IInstalacion instalacionEscogida = null;
		if(sesion.get("instalacionEscogida")!=null) {
			instalacionEscogida = (IInstalacion) sesion.get("instalacionEscogida");
		}
		try {
			listaSis = sistemaService.obtenerSistemasPorInstalacion(instalacionEscogida);
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return listaSis;
	}
	
	/**
	 * Establece la lista de sistemas con la lista que reciba
	 * 
	 * @param listaSistemas lista de elementos {@link es.pelvovio.plataforma.sistema.ISistema ISistema}
	 */
	public void setListaSistemas(List<ISistema> listaSistemas) {
		this.listaSistemas = listaSistemas;
	}

	public String getSistema() {
		// Lazily falls back to the session key "sistema", so a code chosen in an earlier request
		// is still known to later actions.
		if(this.sistema==null) {
			this.sistema = (String) sesion.get("sistema");
		}
		return this.sistema;
	}

	public void setSistema(String sistema) {
		// Writes to session first, so getSistema in any later action returns this code.
		sesion.put("sistema", sistema);
		this.sistema = sistema;
	}

	public String inicio() 
	{
		// Entry point that starts installation choice from scratch. A stored installation is
		// removed together with the cached name and list, so the next getter calls do not reuse
		// it.
		if (sesion.get("instalacionEscogida")!=null) 
		{
			sesion.remove("instalacionEscogida");
			List<IInstalacion> instNulo = null;
			this.instalaciones = instNulo;
			String strNulo = null;
			this.instalacionEscogida = strNulo;
		}
		// Also withdraws desktop access, so returning to the start page counts as leaving the
		// desktop.
		gestionarUsuarioSesion(); 
		return "instalacion";
	}

	/**
	 * Called by Struts through SessionAware before the action method, giving every method the same
	 * session map.
	 */
	public void setSession (Map session) {
		sesion = session;		
	}

	/**
	 * Recuperar el mensaje de error
	 * @return mensaje de error
	 */
	@Override
	public String getMensajeError() {
		return mensajeError;
	}
	/**
	 * Establecer mensaje de error
	 * @param mensajeError mensaje de error
	 */
	@Override
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}

	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}

	public ILogService getLogService() {
		return logService;
	}
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	public ITramitacionService getTramitaService() {
		return tramitaService;
	}
	public void setTramitaService(ITramitacionService tramitaService) {
		this.tramitaService = tramitaService;
	}

	public IConfiguracionSistemaService getConfSistemaService() {
		return confSistemaService;
	}
	public void setConfSistemaService(IConfiguracionSistemaService confSistemaService) {
		this.confSistemaService = confSistemaService;
	}
	public IGestionUsuariosService getGestionUsuariosService() {
		return gestionUsuariosService;
	}
	public void setGestionUsuariosService(IGestionUsuariosService gestionUsuariosService) {
		this.gestionUsuariosService = gestionUsuariosService;
	}

	public FactoriaLogin getFactoriaLogin() {
		return factoriaLogin;
	}
	public void setFactoriaLogin(FactoriaLogin factoriaLogin) {
		this.factoriaLogin = factoriaLogin;
	}

	public List<IInstalacion> getInstalaciones(){

		// Each call asks the service for all installations, copied into a new list.
		return new ArrayList<IInstalacion>(instalacionService.obtenerInstalaciones());
	}
	public void setInstalaciones(List<IInstalacion> instalaciones) {
		this.instalaciones = instalaciones;
	}

	public String getCodInstalacion() {
		return codInstalacion;
	}
	public void setCodInstalacion(String codInstalacion) {
		this.codInstalacion = codInstalacion;
	}

	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}
	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}
	public ISistemaService getSistemaService() {
		return sistemaService;
	}
	public void setSistemaService(ISistemaService sistemaService) {
		this.sistemaService = sistemaService;
	}
	public String getInstalacionEscogida() {
		// Lazily takes the name from the session IInstalacion when none was submitted.
		if (this.instalacionEscogida == null) {
			IInstalacion iinstalacion = (IInstalacion) sesion.get("instalacionEscogida");
			this.instalacionEscogida = iinstalacion.getNombre();
		}
		return instalacionEscogida;
	}
	public void setInstalacionEscogida(String instalacionEscogida) {
		this.instalacionEscogida = instalacionEscogida;
	}
	/**
	 * Runs before the action method in the standard Struts2 validation workflow, where any field
	 * error stops the method and returns the input result.
	 */
	public void validate() {

		// Validar el nif
		boolean correcto = ValidacionesUtils.validarNIF(this.txtDni);
		// The NIF format is checked by ValidacionesUtils.validarNIF on the upper-cased DNI.
		if (!correcto) {
			addFieldError("nif", "Ha introducido un DNI incorrecto");
		}
		// Both null and empty passwords are rejected.
		if (this.txtPassword == null || "".equals(txtPassword)){
			addFieldError("password", "Debe introducir clave válida");
		}
	}

	public String entradaDirecta(){
		try {
			// Direct entry through an encrypted param. The decrypted map may name an installation
			// and a system; with both valid, the selection pages are skipped and the result is
			// "dni".
			Map<String, String> mapa = cifradoService.descifrar(this.getParam());
			String instalacion = mapa.get(INSTALACION);
			String sistema = mapa.get(SISTEMAS);
			// Without an installation name the user goes to installation selection. An unknown
			// name does the same.
			if (null == instalacion || "".equals(instalacion)) {
				return "seleccionInstalacion";
			} else {
				// The first installation found is stored in session before the system is checked.
				// A missing or unknown system therefore returns seleccionSistema with the
				// installation already chosen.
				Set<IInstalacion> listaInstalaciones = instalacionService.obtenerInstalacionPorNombre(instalacion);
				if (listaInstalaciones != null && listaInstalaciones.size() > 0) {
					this.instalacionEscogida = instalacion;
					IInstalacion iInstalacion = listaInstalaciones.iterator().next();
					sesion.put("instalacionEscogida", iInstalacion);
				}else {
					return "seleccionInstalacion";
				}
				if ((null == sistema) || ("".equals(sistema))){
					return "seleccionSistema";
				}else {
					Iterator<IInstalacion> it = listaInstalaciones.iterator();

					// A new iterator over the same set yields the same first installation that was
					// just stored. Its systems are searched for the requested code, for example S
					// among A and S, and the match goes to session through setSistema and
					// definicionSistema.
					List<ISistema> sistemas = sistemaService.obtenerSistemasPorInstalacion(it.next());
					if ((null != sistemas) && (sistemas.size() > 0)) {
						Iterator<ISistema> its = sistemas.iterator();
						boolean encontrado = false;
						while(its.hasNext() && !encontrado) {
							ISistema isistema = its.next();
							if (sistema.equals(isistema.getCodigo())) {
								this.setSistema(sistema);
								sesion.put("definicionSistema", isistema);
								encontrado = true;
							}
						}
						if (!encontrado)
							return "seleccionSistema";
					} else {
						return "seleccionSistema";
					}
				}
			}
		} catch (BusinessException e) {
			// Decryption or lookup failures are printed and send the user to installation
			// selection.
			e.printStackTrace();
			return "seleccionInstalacion";
		} catch (ArchitectureException e) {
			e.printStackTrace();
			return "seleccionInstalacion";
		}

		// Reached only when both the installation and the system were found and stored.
		return "dni";
	}
	public ICifradoService getCifradoService() {
		return cifradoService;
	}
	public void setCifradoService(ICifradoService cifradoService) {
		this.cifradoService = cifradoService;
	}
	public ICreacionMenuService getCreacionMenuService() {
		return creacionMenuService;
	}
	public void setCreacionMenuService(ICreacionMenuService creacionMenuService) {
		this.creacionMenuService = creacionMenuService;
	}
	
	public String getParam() {
		return this.param;
	}
	
	public void setParam(String param) {
		this.param = param;
	}
	
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * Two setters fill the same field: setServletRequest for Struts through ServletRequestAware,
	 * and this one for direct callers.
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;	
	}

	/**
	 * Decide qué tipo de menú se muestra según la instalación escogida
	 * @return "personalizado", "personalizadoUno" o "success"
	 */
	public String crearMenu(){
		// Recuperar el item de tipo Seccion que debe ser mostrado
		if(this.idSeccion == null){
			// Recuperar el id de dicha seccion
			if(request.getParameter("idSeccion")!=null) {
				String valorSeccion = request.getParameter("idSeccion");
				// The id is the text before the first "?" of the parameter; for example, "15?x=1"
				// gives 15. A value starting with "?" leaves idSeccion null.
				int finSeccion = valorSeccion.indexOf("?");
				if(!"".equals(valorSeccion) && finSeccion != 0) {
					this.idSeccion = Long.parseLong(finSeccion < 0 ? valorSeccion : valorSeccion.substring(0,finSeccion));
				}
			}
		}
		IInstalacion instalacion = (IInstalacion) sesion.get("instalacionEscogida");
		// Without a section, inicioClasico F2 gives "personalizado" and F1 gives
		// "personalizadoUno". Any other value, or a requested section, gives "success".
		if(this.idSeccion==null && instalacion.getInicioClasico()!=null &&instalacion.getInicioClasico().equals("F2")){
			return "personalizado";
		}else if(this.idSeccion==null && instalacion.getInicioClasico()!=null &&instalacion.getInicioClasico().equals("F1")){
			return "personalizadoUno";
		}else {
			return "success";
		}
	}
	
	/**
	 * Construye el menú personalizado con los módulos de inicio de la instalación
	 * @return "success"
	 */
	public String crearMenuPersonalizado(){
		// Recuperar el id de dicha seccion
		if(this.idSeccion == null){
			// Here the id is taken as the text before the first "?" of the parameter.
			if(request.getParameter("idSeccion")!=null) {
				String valorSeccion = request.getParameter("idSeccion");
				if(!"".equals(valorSeccion)) {
					this.idSeccion = Long.parseLong(valorSeccion.substring(0,valorSeccion.indexOf("?")));
				}
			}
		}
		// Recuperar las entradas y las secciones "válidas"
		IInstalacion instalacion = (IInstalacion) sesion.get("instalacionEscogida");
		ISistema sis = (ISistema) sesion.get("definicionSistema");
		String sist =this.getSistema();
		// The profiles of the session user drive the visibility filter below and the module cache
		// key list.
		List<Perfil> perfiles = this.getUsuarioSesion().getListaPerfiles();
		// A section other than the installation root is searched for among the top-level items of
		// menu_en_sesion, with ids compared as int values. If none matches, this.menu keeps its
		// earlier value.
		if(this.idSeccion != null && instalacion.getMenu() != null && !instalacion.getMenu().getId().equals(this.idSeccion)){
			List<Item> menuAuxiliar = (List<Item>) sesion.get("menu_en_sesion");
			boolean buscarSeccion = false;
			Item item = null;
			for (int i = 0; i < menuAuxiliar.size() && !buscarSeccion;i++) {
				item = menuAuxiliar.get(i);
				if (item instanceof Seccion && item.getId().intValue() == this.idSeccion.intValue()) {
					buscarSeccion = true;
					this.menu = (Seccion) item;
				}
			}
		}else if(instalacion.getMenu()!=null){
			// Otherwise the root menu is the installation's menu. If the installation has none,
			// the empty Seccion from the constructor is used.
			this.menu = (Seccion) instalacion.getMenu();
		}
			// An item is kept only when one of its systems has the current code and it shares a
			// profile name with the user. An entry without an icon takes its module's main menu
			// icon; the item object itself is changed, so the change persists in the installation
			// stored in session.
			if (this.menu.getItems() != null && this.menu.getItems().size() != 0) {
				for (int i = 0; i < this.menu.getItems().size(); i++) {
					if (this.menu.getItems().get(i) != null && elementoVisiblePorSistema(sist, this.menu.getItems().get(i)) && elementoVisiblePorPerfiles(perfiles, this.menu.getItems().get(i))) {
						Item item = this.menu.getItems().get(i);
						if (item instanceof Entrada && (item.getUrlIcono() == null || item.getUrlIcono().equals("")) && ((Entrada) item).getDefModulo().getRutaIconoMenuPrincipal() != null) {
							item.setUrlIcono(((Entrada) item).getDefModulo().getRutaIconoMenuPrincipal());
						}
						this.itemSistema.add(item);
					}
				}
			}
			// menu_en_sesion is set only on the first build. Later calls keep that first filtered
			// list, which is what section lookups search.
			List<Item> menu = (List<Item>) sesion.get("menu_en_sesion");
			if (menu == null) {
				sesion.put("menu_en_sesion", this.itemSistema);
			}

			// Eliminar un elemento concreto del menú, si hubiera alguno seleccionado
			sesion.put("opcion_seleccionada", null);

			// Controlar si existe algún expediente asociado al usuario
			UsuarioWeb usuarioEnSesion = (UsuarioWeb) sesion.get("usuario_en_sesion");
			// Same release as in indicarInstalacion: the reservation on the user's current
			// expediente is removed only when this user holds it.
			if (usuarioEnSesion != null) {
				IExpediente expediente = usuarioEnSesion.getExpediente();
				usuarioEnSesion.setDocumentosEnBloqueSeleccionados(null);
				sesion.put("usuario_en_sesion", usuarioEnSesion);
				if (expediente != null) {
					/* Se debe eliminar toda la reserva del expediente.*/
					String nombreUsuarioBloqueo = reservaService.obtenerUsuarioReserva(expediente,
							usuarioEnSesion.getFaseActual(), sis.getJndiTrewa());

					// The holder's code must equal the session user's code. configurarServicio
					// runs before the phase data is cleaned and the two reservation calls are
					// made.
					if (nombreUsuarioBloqueo.equals(usuarioEnSesion.getUsuario().getCodUsuario())) {
						configurarServicio(usuarioEnSesion, tramitaService);
						IFaseActual faseActual = usuarioEnSesion.getFaseActual();
						faseActual.getOtrosDatos().remove("usuarioBloqueado");
						usuarioEnSesion.setFaseActual(faseActual);
						logService.crearLog("Eliminando reserva expediente: "+expediente.getRefExpediente(), false, ILogData.INFO);
						try {
							tramitaService.eliminarReservaExpediente(expediente, null, usuarioEnSesion.getUsuario());
							reservaService.anularReserva(expediente, sis.getJndiTrewa());
						} catch (BusinessException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Per-session cache of non-portlet modules visible to the user's profile ids. The
			// login methods reset it to null, so the first menu build after a login fills it.
			@SuppressWarnings("unchecked")
			Map<String, String> listaModulosNoPortletVisibles = (Map<String, String>) sesion.get("listaModulosNoPortletVisibles");
			// If the service fails, null is cached, so the next menu build tries again.
			if (listaModulosNoPortletVisibles == null) {
				List<String> perfilesUsuarioConectado = new LinkedList<String>();
				Iterator<Perfil> itPerfiles = perfiles.iterator();
				while (itPerfiles.hasNext()){
					Perfil p = itPerfiles.next();
					perfilesUsuarioConectado.add(p.getIdPerfil());
				}
				try {
					listaModulosNoPortletVisibles = this.modulosService.obtenerModulosNoPortletVisibles(instalacion, perfilesUsuarioConectado);
				} catch (ArchitectureException e) {
					e.printStackTrace();
				}
				sesion.put("listaModulosNoPortletVisibles", listaModulosNoPortletVisibles);
			}
			
			// Nombre del action de los modulos de inicio
					try {
						// Derives the action of each start module from its URL, split on "/": the
						// segments between the first and the last form the namespace. For example,
						// "/a/b/inicio.action" gives namespace "/a/b" and action
						// "inicioPersonalizado.action".
						List<Long> listaRefModulos = this.instalacionService.obtenerModulosInicio(instalacion.getId());
						int i = 0;
						DefinicionModulo defModulo = null;
						for(Long refModulo : listaRefModulos){									
							defModulo = this.consultaDefinicionModuloService.obtenerDefinicionModuloPorId(refModulo, IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO);
							String nombreActionInicio = defModulo.getUrl();
							String [] arrayAux = nombreActionInicio.split("/");
							String namespace ="";
							for (int j = 1; j<=arrayAux.length-2;j++) {
								namespace=namespace+"/"+arrayAux[j];
							}
							// split(".acti") is a regular expression in which "." matches any
							// character. The first piece is the action's base name.
							String [] arrayAux2 = arrayAux[arrayAux.length-1].split(".acti");
							nombreActionInicio = arrayAux2[0];
							nombreActionInicio = nombreActionInicio+"Personalizado.action";							
							// The first module fills slot 1. Every later module overwrites slot 2,
							// so with three modules the third ends up in slot 2.
							if (i==0) {
								this.urlActionModulo1 = nombreActionInicio;
								this.nameSpace1 = namespace;							
							}else {
								this.urlActionModulo2 = nombreActionInicio;
								this.nameSpace2 = namespace;
							}
							i++;
						}					
					} catch (ArchitectureException e) {
						// On failure both slots are emptied, rather than left null, before
						// "success" is returned.
						e.printStackTrace();
						this.nameSpace1 = "";
						this.nameSpace2 = "";
						this.urlActionModulo1 = "";
						this.urlActionModulo2 = "";
					}
		return "success";
	}
	
	/**
	 * Construye el menú personalizado con el primer módulo de inicio de la instalación
	 * @return "success"
	 */
	public String crearMenuPersonalizadoUno(){
		// Recuperar el id de dicha seccion
		if(this.idSeccion == null){
			// The same section lookup and visibility filtering as crearMenuPersonalizado, followed
			// by a single start module.
			if(request.getParameter("idSeccion")!=null) {
				String valorSeccion = request.getParameter("idSeccion");
				if(!"".equals(valorSeccion)) {
					this.idSeccion = Long.parseLong(valorSeccion.substring(0,valorSeccion.indexOf("?")));
				}
			}
		}
		// Recuperar las entradas y las secciones "válidas"
		IInstalacion instalacion = (IInstalacion) sesion.get("instalacionEscogida");
		String sist =this.getSistema();
		// The user's profiles drive both the item filter and the module cache.
		List<Perfil> perfiles = this.getUsuarioSesion().getListaPerfiles();
		// A non-root section is searched for among the top-level items of menu_en_sesion;
		// this.menu keeps its earlier value when none matches.
		if(this.idSeccion != null && instalacion.getMenu() != null && !instalacion.getMenu().getId().equals(this.idSeccion)){
			List<Item> menuAuxiliar = (List<Item>) sesion.get("menu_en_sesion");
			boolean buscarSeccion = false;
			Item item = null;
			for (int i = 0; i < menuAuxiliar.size() && !buscarSeccion;i++) {
				item = menuAuxiliar.get(i);
				if (item instanceof Seccion && item.getId().intValue() == this.idSeccion.intValue()) {
					buscarSeccion = true;
					this.menu = (Seccion) item;
				}
			}
		}else if(instalacion.getMenu()!=null){
			this.menu = (Seccion) instalacion.getMenu();
		}
			if (this.menu.getItems() != null && this.menu.getItems().size() != 0) {
				for (int i = 0; i < this.menu.getItems().size(); i++) {
					if (this.menu.getItems().get(i) != null && elementoVisiblePorSistema(sist, this.menu.getItems().get(i)) && elementoVisiblePorPerfiles(perfiles, this.menu.getItems().get(i))) {
						Item item = this.menu.getItems().get(i);
						if (item instanceof Entrada && (item.getUrlIcono() == null || item.getUrlIcono().equals("")) && ((Entrada) item).getDefModulo().getRutaIconoMenuPrincipal() != null) {
							item.setUrlIcono(((Entrada) item).getDefModulo().getRutaIconoMenuPrincipal());
						}
						this.itemSistema.add(item);
					}
				}
			}
			// As in the other builders, menu_en_sesion is stored only on the first build.
			List<Item> menu = (List<Item>) sesion.get("menu_en_sesion");
			if (menu == null) {
				sesion.put("menu_en_sesion", this.itemSistema);
			}

			// Eliminar un elemento concreto del menú, si hubiera alguno seleccionado
			sesion.put("opcion_seleccionada", null);

			// Controlar si existe algún expediente asociado al usuario
			UsuarioWeb usuarioEnSesion = (UsuarioWeb) sesion.get("usuario_en_sesion");
			if (usuarioEnSesion != null) {
				IExpediente expediente = usuarioEnSesion.getExpediente();
				usuarioEnSesion.setDocumentosEnBloqueSeleccionados(null);
				sesion.put("usuario_en_sesion", usuarioEnSesion);
				/**obtenemos el jndi del sistema seleccionado*/
				ISistema sis = (ISistema) sesion.get("definicionSistema");
				// definicionSistema is read only when a session user exists, and the reservation
				// is released only when this user holds it.
				if (expediente != null) {
					/* Se debe eliminar toda la reserva del expediente.*/
					String nombreUsuarioBloqueo = reservaService.obtenerUsuarioReserva(expediente,
							usuarioEnSesion.getFaseActual(), sis.getJndiTrewa());

					if (nombreUsuarioBloqueo.equals(usuarioEnSesion.getUsuario().getCodUsuario())) {
						configurarServicio(usuarioEnSesion, tramitaService);
						IFaseActual faseActual = usuarioEnSesion.getFaseActual();
						faseActual.getOtrosDatos().remove("usuarioBloqueado");
						usuarioEnSesion.setFaseActual(faseActual);
						logService.crearLog("Eliminando reserva expediente: "+expediente.getRefExpediente(), false, ILogData.INFO);
						try {
							tramitaService.eliminarReservaExpediente(expediente, null, usuarioEnSesion.getUsuario());
							reservaService.anularReserva(expediente, sis.getJndiTrewa());
						} catch (BusinessException e) {
							e.printStackTrace();
						}
					}
				}
			}
			@SuppressWarnings("unchecked")
			Map<String, String> listaModulosNoPortletVisibles = (Map<String, String>) sesion.get("listaModulosNoPortletVisibles");
			// Fills the cache of non-portlet modules visible to the user's profiles when the login
			// reset it; a failed call caches null, which the next build retries.
			if (listaModulosNoPortletVisibles == null) {
				List<String> perfilesUsuarioConectado = new LinkedList<String>();
				Iterator<Perfil> itPerfiles = perfiles.iterator();
				while (itPerfiles.hasNext()){
					Perfil p = itPerfiles.next();
					perfilesUsuarioConectado.add(p.getIdPerfil());
				}
				try {
					listaModulosNoPortletVisibles = this.modulosService.obtenerModulosNoPortletVisibles(instalacion, perfilesUsuarioConectado);
				} catch (ArchitectureException e) {
					e.printStackTrace();
				}
				sesion.put("listaModulosNoPortletVisibles", listaModulosNoPortletVisibles);
			}
			
			// Nombre del action del modulo de inicio
			try {
				// Only the first start module is used, and unlike crearMenuPersonalizado the name
				// gets no suffix. For example, "/a/b/inicio.action" gives nameSpace1 "/a/b" and
				// urlActionModulo1 "inicio".
				List<Long> listaRefModulos = this.instalacionService.obtenerModulosInicio(instalacion.getId());												
				DefinicionModulo defModulo = null;
				defModulo = this.consultaDefinicionModuloService.obtenerDefinicionModuloPorId(listaRefModulos.get(0), IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO);
				String nombreActionInicio = defModulo.getUrl();
				String [] arrayAux = nombreActionInicio.split("/");
				String namespace ="";
				for (int j = 1; j<=arrayAux.length-2;j++) {
					namespace=namespace+"/"+arrayAux[j];
				}
				String [] arrayAux2 = arrayAux[arrayAux.length-1].split(".acti");
				nombreActionInicio = arrayAux2[0];				
				this.urlActionModulo1 = nombreActionInicio;
				this.nameSpace1 = namespace;										
			} catch (ArchitectureException e) {
				e.printStackTrace();
				this.urlActionModulo1 = "";
				this.nameSpace1 = "";				
			}
		return "success";
	}

	/**
	 * Classic menu. It differs from the personalised builders in finding the requested section
	 * anywhere in the nested menu, and it sets no start module fields.
	 */
	public String crearMenuClasico(){
		// Recuperar el item de tipo Seccion que debe ser mostrado
		if(this.idSeccion == null && request.getParameter("idSeccion")!=null) {
			// Recuperar el id de dicha seccion
			String valorSeccion = request.getParameter("idSeccion");
			if(!"".equals(valorSeccion)) {
				// The id is taken as the text before the first "?".
				this.idSeccion = Long.parseLong(valorSeccion.substring(0,valorSeccion.indexOf("?")));
			}
		}
		// Recuperar las entradas y las secciones "válidas"
		IInstalacion instalacion = (IInstalacion) sesion.get("instalacionEscogida");
		String sist =this.getSistema();
		List<Perfil> perfiles = this.getUsuarioSesion().getListaPerfiles();
		if(this.idSeccion != null && instalacion.getMenu() != null && !instalacion.getMenu().getId().equals(this.idSeccion)){
			List<Item> menuAuxiliar = (List<Item>) sesion.get("menu_en_sesion");
			// localizarSeccionMenu searches the whole section tree of menu_en_sesion, not only its
			// top level, and sets this.menu when it finds the section.
			localizarSeccionMenu(menuAuxiliar, this.idSeccion);			
		}else if(instalacion.getMenu()!=null){
			this.menu = (Seccion) instalacion.getMenu();
		}
			// Visibility follows the same rule: a matching system code plus a shared profile name,
			// with missing icons filled from the module on the shared item objects.
			if (this.menu.getItems() != null && this.menu.getItems().size() != 0) {
				for (int i = 0; i < this.menu.getItems().size(); i++) {
					if (this.menu.getItems().get(i) != null && elementoVisiblePorSistema(sist, this.menu.getItems().get(i)) && elementoVisiblePorPerfiles(perfiles, this.menu.getItems().get(i))) {
						Item item = this.menu.getItems().get(i);
						if (item instanceof Entrada && (item.getUrlIcono() == null || item.getUrlIcono().equals("")) && ((Entrada) item).getDefModulo().getRutaIconoMenuPrincipal() != null) {
							item.setUrlIcono(((Entrada) item).getDefModulo().getRutaIconoMenuPrincipal());
						}
						this.itemSistema.add(item);
					}
				}
			}
			// Stored only when no menu is in session yet, so section lookups keep searching the
			// first list built.
			List<Item> menu = (List<Item>) sesion.get("menu_en_sesion");
			if (menu == null) {
				sesion.put("menu_en_sesion", this.itemSistema);
			}

			// Eliminar un elemento concreto del menú, si hubiera alguno seleccionado
			sesion.put("opcion_seleccionada", null);

			// Controlar si existe algún expediente asociado al usuario
			UsuarioWeb usuarioEnSesion = (UsuarioWeb) sesion.get("usuario_en_sesion");
			if (usuarioEnSesion != null) {
				IExpediente expediente = usuarioEnSesion.getExpediente();
				usuarioEnSesion.setDocumentosEnBloqueSeleccionados(null);
				sesion.put("usuario_en_sesion", usuarioEnSesion);
				/**obtenemos el jndi del sistema seleccionado*/
				ISistema sis = (ISistema) sesion.get("definicionSistema");
				if (expediente != null) {
					/* Se debe eliminar toda la reserva del expediente.*/
					String nombreUsuarioBloqueo = reservaService.obtenerUsuarioReserva(expediente,
							usuarioEnSesion.getFaseActual(), sis.getJndiTrewa());

					if (nombreUsuarioBloqueo.equals(usuarioEnSesion.getUsuario().getCodUsuario())) {
						configurarServicio(usuarioEnSesion, tramitaService);
						IFaseActual faseActual = usuarioEnSesion.getFaseActual();
						faseActual.getOtrosDatos().remove("usuarioBloqueado");
						usuarioEnSesion.setFaseActual(faseActual);
						logService.crearLog("Eliminando reserva expediente: "+expediente.getRefExpediente(), false, ILogData.INFO);
						try {
							tramitaService.eliminarReservaExpediente(expediente, null, usuarioEnSesion.getUsuario());
							reservaService.anularReserva(expediente, sis.getJndiTrewa());
						} catch (BusinessException e) {
							e.printStackTrace();
						}
					}
				}
			}
			@SuppressWarnings("unchecked")
			Map<String, String> listaModulosNoPortletVisibles = (Map<String, String>) sesion.get("listaModulosNoPortletVisibles");
			// Fills the cache of non-portlet modules when it is empty.
			if (listaModulosNoPortletVisibles == null) {
				List<String> perfilesUsuarioConectado = new LinkedList<String>();
				Iterator<Perfil> itPerfiles = perfiles.iterator();
				while (itPerfiles.hasNext()){
					Perfil p = itPerfiles.next();
					perfilesUsuarioConectado.add(p.getIdPerfil());
				}
				try {
					listaModulosNoPortletVisibles = this.modulosService.obtenerModulosNoPortletVisibles(instalacion, perfilesUsuarioConectado);
				} catch (ArchitectureException e) {
					e.printStackTrace();
				}
				sesion.put("listaModulosNoPortletVisibles", listaModulosNoPortletVisibles);
			}
			return "success";
	}
	
	/**
	 * Depth-first search of a section tree by id, with ids compared as int values. The found
	 * section is assigned to this.menu, and nothing is assigned when no section matches.
	 */
	private void localizarSeccionMenu (List<Item> menuPT, Long idSeccion) {
		boolean buscarSeccion = false;
		Item item = null;
		for (int i = 0; i < menuPT.size() && !buscarSeccion;i++) {
			item = menuPT.get(i);
			if (item instanceof Seccion){					
				// A match stops the loop only at its own level. A match inside a nested call lets
				// the caller keep scanning, so when ids repeat, the last section visited wins.
				if (item.getId().intValue() == idSeccion.intValue()) {
					buscarSeccion = true;
					this.menu = (Seccion) item;
				} else{
					localizarSeccionMenu(((Seccion)item).getItems(), idSeccion);
				}
			}
		}
	}

	/**
	 * True when any Sistema of the item has the given code. An item with no systems is never
	 * visible.
	 */
	private boolean elementoVisiblePorSistema(String sist, Item item) {
		Iterator<Sistema> it = item.getSistema().iterator();
		while(it.hasNext()){
			Sistema sistema = it.next();
			if(sistema.getCodigo().equals(sist)){
				return true;
			}
		}		
		return false;
	}
	
	/**
	 * True when some profile of the item has the same name as one of the user's profiles; names
	 * are compared, not ids. A null profile list means no item is visible.
	 */
	private boolean elementoVisiblePorPerfiles(List<Perfil> perfiles, Item item) {
		Iterator<Perfil> it = item.getPerfil().iterator();
		if(perfiles != null){
			while(it.hasNext()){
				String nombre = it.next().getNombre();
				Iterator<Perfil> itPerfiles = perfiles.iterator();
				while (itPerfiles.hasNext()){
					Perfil perfil = itPerfiles.next();
					if(nombre.equals(perfil.getNombre())){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public String getConfigMenu() {
		return configMenu;
	}
	public void setConfigMenu(String configMenu) {
		this.configMenu = configMenu;
	}
	public UsuarioWeb getUsuarioSesion() {
		// Lazily read from the session key, so menu builders in a later request get the user
		// stored by the login.
		if (this.usuarioSesion == null) {
			this.usuarioSesion = (UsuarioWeb) this.sesion.get("usuario_en_sesion");
		}
		return this.usuarioSesion;
	}
	public void setUsuarioSesion(UsuarioWeb usuarioSesion) {
		// Writes to session as well, so later getUsuarioSesion calls in any action see this user.
		sesion.put("usuario_en_sesion", usuarioSesion);
		this.usuarioSesion = usuarioSesion;
	}
	public Map getSesion() {
		return sesion;
	}
	public void setSesion(Map sesion) {
		this.sesion = sesion;
	}
	public Seccion getSeccion() {
		return seccion;
	}
	public void setSeccion(Seccion seccion) {
		this.seccion = seccion;
	}
	public Long getIdSeccion() {
		return idSeccion;
	}
	public void setIdSeccion(Long idSeccion) {
		this.idSeccion = idSeccion;
	}
	public Seccion getMenu() {
		return menu;
	}
	public void setMenu(Seccion menu) {
		this.menu = menu;
	}
	/**
	 * Recupera la lista de "item" del sistema
	 * @return lista de item
	 */
	public List<Item> getItemSistema() {
		return itemSistema;
	}
	

	
	/**
	 * Recuperar la lista de usuarios
	 * @return lista de usuarios
	 */
	public Map<String, String> getListaUsuarios() {		
		// Builds the map of workplaces offered on the selection page, keyed by the workplace key,
		// and stores it in session as listaUsuarios.
		try{			
			ISistema sistemaObj = this.tramitaService.obtenerSistemaPorCodigo(this.getSistema());
			ILoginService loginService = this.factoriaLogin.instanciarLoginService();
			loginService.setSistema(sistemaObj);
			List<IUsuario> listaUsers = new ArrayList<IUsuario>();
			// With no password (a certificate login, or a reload after login), users are looked up
			// from the session user's identifier and code. That identifier and the stored clave
			// are then copied into the form fields.
			if (this.getTxtPassword() == null) {
				usuarioSesion = (UsuarioWeb) this.sesion.get("usuario_en_sesion");
				listaUsers = loginService.obtenerUsuarios(usuarioSesion.getUsuario().getIdentificador(), null, usuarioSesion.getUsuario().getCodUsuario());
				this.setTxtDni(usuarioSesion.getUsuario().getIdentificador());
				this.setTxtPassword(usuarioSesion.getUsuario().getClave());
			}else {
				// Otherwise the form DNI, the password and the selected key narrow the user
				// lookup.
				listaUsers = loginService.obtenerUsuarios(this.getTxtDni(), this.getTxtPassword(), this.getUsuarioSeleccionado());
			}
			// The map is created once and only grows: each user's workplaces are added with
			// putAll, so a duplicate key keeps the last label read.
			if(this.listaUsuarios==null) {
				this.listaUsuarios = new HashMap<String, String>();
			}
			for(IUsuario user:listaUsers) {
				this.listaUsuarios.putAll(loginService.obtenerPtoTrabajo(user.getCodUsuario()));
			}
			
		this.sesion.put("listaUsuarios", this.listaUsuarios);	
		}catch (BusinessException trasferEx) {			
			logService.crearLog(trasferEx.getMessage(), false, ILogData.ERROR);			
		}catch (NullPointerException nullEx) {			
			logService.crearLog(nullEx.getMessage(), false, ILogData.ERROR);			
		}
		// After a logged error the map may be null or partly filled, and it is returned as it
		// stands.
		return listaUsuarios;
	}
	/**
	 * Establecer la lista de usuario.
	 * @param listaUsuarios
	 */
	public void setListaUsuarios(Map<String, String> listaUsuarios) {
		this.listaUsuarios = listaUsuarios;
	}
	
	/**
	 *  Recuperar el usuario seleccionado.
	 * @return
	 */
	public String getUsuarioSeleccionado() {
		return usuarioSeleccionado;
	}
	/**
	 * Establecer el usuario seleccionado.
	 * @param usuarioSeleccionado
	 */
	public void setUsuarioSeleccionado(String usuarioSeleccionado) {
		// "-1" from the selection list is treated as no choice, so the login methods ask again
		// when the user has several workplaces.
		if ((usuarioSeleccionado != null) && (usuarioSeleccionado.equals("-1"))){
			usuarioSeleccionado = null;
		}
		this.usuarioSeleccionado = usuarioSeleccionado;
	}
	public IReservaService getReservaService() {
		return reservaService;
	}
	public void setReservaService(IReservaService reservaService) {
		this.reservaService = reservaService;
	}
	public IModuloService getModulosService() {
		return modulosService;
	}
	public void setModulosService(IModuloService modulosService) {
		this.modulosService = modulosService;
	}
	public IAccesoService getAccesoService() {
		return accesoService;
	}
	public void setAccesoService(IAccesoService accesoService) {
		this.accesoService = accesoService;
	}
	/**
	 * Recuperar el expediente seleccionado.
	 * @return
	 */
	public String getExpedienteSeleccionado() {
		return expedienteSeleccionado;
	}
	/**
	 * Establecer el expediente selecionado.
	 * @param expedienteSeleccionado
	 */
	public void setExpedienteSeleccionado(String expedienteSeleccionado) {
		this.expedienteSeleccionado = expedienteSeleccionado;
	}
	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return consultaDefinicionModuloService;
	}
	public void setConsultaDefinicionModuloService(
			IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
	}
	public String getUrlActionModulo1() {
		return urlActionModulo1;
	}
	public void setUrlActionModulo1(String urlActionModulo1) {
		this.urlActionModulo1 = urlActionModulo1;
	}
	public String getUrlActionModulo2() {
		return urlActionModulo2;
	}
	public void setUrlActionModulo2(String urlActionModulo2) {
		this.urlActionModulo2 = urlActionModulo2;
	}
	public String getNameSpace1() {
		return nameSpace1;
	}
	public void setNameSpace1(String nameSpace1) {
		this.nameSpace1 = nameSpace1;
	}
	public String getNameSpace2() {
		return nameSpace2;
	}
	public void setNameSpace2(String nameSpace2) {
		this.nameSpace2 = nameSpace2;
	}
	/**
	 *  Recupera el código del resultados del proceso de autenticación
	 *  con certificado.
	 * @return
	 */
	public String getCodigoResultadoTickets() {
		return codigoResultadoTickets;
	}
	/**
	 * Establece el código del resultados del proceso de autenticación
	 * con certificado.
	 * @param codigoResultadoTickets
	 */
	public void setCodigoResultadoTickets(String codigoResultadoTickets) {
		this.codigoResultadoTickets = codigoResultadoTickets;
	}
	public String getInvalidarSession() {
		return invalidarSession;
	}
	public void setInvalidarSession(String invalidarSession) {
		this.invalidarSession = invalidarSession;
	}
	public String getOpcionSeleccionada() {
		return opcionSeleccionada;
	}
	public void setOpcionSeleccionada(String opcionSeleccionada) {
		this.opcionSeleccionada = opcionSeleccionada;
	}
	public String getNombreItem() {
		return nombreItem;
	}
	public void setNombreItem(String nombreItem) {
		this.nombreItem = nombreItem;
	}
	public String getR() {
		return r;
	}
	public void setR(String r) {
		this.r = r;
	}
	public boolean isAccesoCertificado() {
		return accesoCertificado;
	}
	public void setAccesoCertificado(boolean accesoCertificado) {
		this.accesoCertificado =accesoCertificado;
	}	
	
}
