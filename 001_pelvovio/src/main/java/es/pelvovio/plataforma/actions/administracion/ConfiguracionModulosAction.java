/*
 * Struts 2 action that lets an administrator lay out an installation's page modules across five
 * areas numbered 1 to 5, matching the north, south, east, west and centre constants. The
 * installation id comes from the session key "instalacionConfigurar" and is resolved through
 * instalacionService. Each area's module list lives both in a field for the view and in the
 * session under its own key. Add, remove and refresh requests read "id" and "zona" from the
 * request, change instances through moduloService, then reload the area list from the service and
 * republish it. Service failures go to logService, and user-facing messages collect in
 * listErrores; each public method returns ERROR on failure, otherwise SUCCESS or the area's own
 * result name.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.service.log.ILogData;
import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.dao.IInstalacionDAO;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Implementing ServletRequestAware and SessionAware lets Struts inject the request and the session
 * map; the action methods read both without null checks, so they need that injection first.
 */
public class ConfiguracionModulosAction extends ActionSupport implements
		ServletRequestAware, SessionAware {

	private static final long serialVersionUID = 2042467383162247028L;

	/**
	 * Result names returned after adding, removing or initially listing modules in the matching
	 * area. The alta methods and actualizarZonaListaModulosEscogidos return plain SUCCESS instead.
	 */
	private static final String ACTION_SUCCESS_NORTE = "successNorte";
	private static final String ACTION_SUCCESS_SUR = "successSur";
	private static final String ACTION_SUCCESS_ESTE = "successEste";
	private static final String ACTION_SUCCESS_OESTE = "successOeste";
	private static final String ACTION_SUCCESS_CENTRO = "successCentro";

	/**
	 * Session keys for each area's module list. addModuloZona and removeModuloZona read and write
	 * them, and actualizarListaEnSesion and listarModulosEscogidosInicialmentePorZona overwrite
	 * them with fresh service results.
	 */
	private static final String LISTA_MODULOS_NORTE = "listaModulosNorte";
	private static final String LISTA_MODULOS_SUR = "listaModulosSur";
	private static final String LISTA_MODULOS_OESTE = "listaModulosOeste";
	private static final String LISTA_MODULOS_ESTE = "listaModulosEste";
	private static final String LISTA_MODULOS_CENTRO = "listaModulosCentro";

	private HttpServletRequest request;

	private IModuloService moduloService;

	private IConsultaDefinicionModuloService consultaDefinicionModuloService;

	private ILogService logService;

	private IInstalacionService instalacionService;

	private String modSeleccionado = null;

	/**
	 * Module definitions filled by the alta methods for the view to offer.
	 */
	private List<DefinicionModulo> listaModulosInstalados = new ArrayList<DefinicionModulo>();

	/**
	 * Per-area lists exposed through getters; they are replaced by the lists reloaded from
	 * moduloService at the end of each area operation.
	 */
	private List<IModulo> listaModulosEscogidosNorte = new ArrayList<IModulo>();

	private List<IModulo> listaModulosEscogidosSur = new ArrayList<IModulo>();

	private List<IModulo> listaModulosEscogidosEste = new ArrayList<IModulo>();

	private List<IModulo> listaModulosEscogidosOeste = new ArrayList<IModulo>();

	private List<IModulo> listaModulosEscogidosCentro = new ArrayList<IModulo>();

	private List<IModulo> listaModulosPorZona = new ArrayList<IModulo>();

	/**
	 * Raw list of message strings collected during one request and read by the view through
	 * getListErrores.
	 */
	private List listErrores = new ArrayList<IModulo>();

	/**
	 * Session map from Struts; it holds the installation id and the five area lists between
	 * requests.
	 */
	private Map sesion;

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * The five alta actions are identical: each loads the portlet module definitions for the
	 * installation in the session, whatever the area. A missing installation ends in ERROR.
	 */
	public String altaConfiguracionNorte() {
		inicializarContexto();
		try {
			listaModulosInstalados = moduloService
					.obtenerDefinicionesModulosPortlet(obtenerInstalacionRequerida());
			return SUCCESS;
		} catch (BusinessException e) {
			// BusinessException and ArchitectureException both end in the same way: the message is
			// logged at ERROR level and the ERROR result is returned.
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		}
	}

	public String altaConfiguracionEste() {
		inicializarContexto();
		try {
			listaModulosInstalados = moduloService
					.obtenerDefinicionesModulosPortlet(obtenerInstalacionRequerida());
			return SUCCESS;
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		}
	}

	public String altaConfiguracionOeste() {
		inicializarContexto();
		try {
			listaModulosInstalados = moduloService
					.obtenerDefinicionesModulosPortlet(obtenerInstalacionRequerida());
			return SUCCESS;
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		}
	}

	public String altaConfiguracionSur() {
		inicializarContexto();
		try {
			listaModulosInstalados = moduloService
					.obtenerDefinicionesModulosPortlet(obtenerInstalacionRequerida());
			return SUCCESS;
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		}
	}

	public String altaConfiguracionCentro() {
		inicializarContexto();
		try {
			listaModulosInstalados = moduloService
					.obtenerDefinicionesModulosPortlet(obtenerInstalacionRequerida());
			return SUCCESS;
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return ERROR;
		}
	}

	public List<DefinicionModulo> getListaModulosInstalados() {
		return listaModulosInstalados;
	}

	public void setListaModulosInstalados(
			List<DefinicionModulo> listaModulosInstalados) {
		this.listaModulosInstalados = listaModulosInstalados;
	}

	/**
	 * Recuperamos de la sesion la Instalacion
	 *
	 */
	private IInstalacion obtenerInstalacionSesion() {

		String idInstalacion = null;
		IInstalacion instalacion = null;

		// A missing key leaves the id null, which Long.valueOf rejects with NumberFormatException,
		// so an absent or non-numeric id makes this method return null.
		idInstalacion = (sesion.get("instalacionConfigurar") != null) ? (String) sesion
				.get("instalacionConfigurar")
				: null;

		try {
			instalacion = instalacionService.obtenerInstalacionPorId(
					Long.valueOf(idInstalacion),
					IInstalacionDAO.FiltradoInstalacion.DEFINICION);
		} catch (ArchitectureException e) {
			e.printStackTrace();
		} catch (NumberFormatException nbfEx) {
			nbfEx.printStackTrace();
		}
		return instalacion;

	}

	/**
	 * Turns a missing installation into an ArchitectureException so callers can rely on their
	 * existing catch blocks instead of checking for null.
	 */
	private IInstalacion obtenerInstalacionRequerida() throws ArchitectureException {
		IInstalacion instalacion = obtenerInstalacionSesion();
		if (instalacion == null) {
			throw new ArchitectureException("No se ha podido obtener la instalación");
		}
		return instalacion;
	}

	private IModulo addModuloZona(String strModulos, DefinicionModulo mod,
			List<IModulo> lModulosEscogidos) {
		IModulo moduloNuevo = null;

		logService.crearLog("Añadiendo módulo a zona: " + strModulos, false,
				ILogData.INFO);

		// The parameter is reassigned to the session list, so the caller's field is not touched
		// here; that field is refreshed afterwards by actualizarListaEnSesion.
		lModulosEscogidos = (List<IModulo>) sesion.get(strModulos);

		if (lModulosEscogidos == null) {
			lModulosEscogidos = new ArrayList<IModulo>();
		}

		try {
			// If registration fails, the stack trace is printed and null is returned.
			// actualizarModulo then throws NullPointerException on the null module, which
			// addNuevoModuloAListaSeleccionados logs and turns into ERROR.
			moduloNuevo = moduloService.registraInstancia(mod);
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}

		// Appends the definition's whole instance list, not moduloNuevo alone.
		lModulosEscogidos.addAll(mod.getInstancias());

		// Storing the list back keeps a list created here when the key was absent.
		sesion.put(strModulos, lModulosEscogidos);

		return moduloNuevo;
	}

	private List<IModulo> removeModuloZona(String strModulos, IModulo mod) {

		logService.crearLog("Eliminando módulo de zona: " + strModulos, false,
				ILogData.INFO);

		List<IModulo> lModulosEscogidos = (List<IModulo>) sesion
				.get(strModulos);

		if (lModulosEscogidos == null) {
			lModulosEscogidos = new ArrayList<IModulo>();
		}

		// List.remove matches by equals, so an entry leaves the session list only if it equals the
		// module looked up by id.
		lModulosEscogidos.remove(mod);

		try {
			// Only a module with an id is deleted through the service. A deletion failure adds a
			// message but the list is still returned, so the caller still returns the area's
			// success result.
			if (mod.getId() != null)
				moduloService.eliminaInstancia(mod);
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			listErrores.add("Error eliminando instancia del objeto");
		}
		sesion.put(strModulos, lModulosEscogidos);

		return lModulosEscogidos;
	}

	/**
	 * Sets size, visibility and location of a module, places it last in its area, then saves it. If
	 * the installation is missing or the save fails, null is returned; otherwise the module.
	 */
	private IModulo actualizarModulo(IModulo mod, String alto, String ancho,
			Integer posicion, Integer localizacion) {
		// Starts empty so a failed lookup below leaves size at 0 and places the module first.
		List<IModulo> modulosInstaladosEnZona = new ArrayList<IModulo>();
		IInstalacion instalacion = obtenerInstalacionSesion();
		if (instalacion == null) {
			listErrores.add("No se ha podido obtener la instalación");
			return null;
		}
		try {
			// The number of modules already in the area gives the new position. For example, 3
			// modules in area 2 give position 4.
			modulosInstaladosEnZona = moduloService.obtenerModulosPorLocation(
					localizacion.toString(), instalacion);
		} catch (ArchitectureException archEx) {
			logService.crearLog(archEx.getMessage(), false,
					ILogData.ERROR);
			listErrores.add("No se ha podido obtener módulos instalados en la zona");
		}

		int size = 0;

		if (modulosInstaladosEnZona != null) {
			size = modulosInstaladosEnZona.size();
		}

		mod.setAlto(alto);
		mod.setAncho(ancho);
		mod.setEsVisible(true);
		mod.setPosicion(size + 1);
		// The location is stored as the area number's text, for example 5 becomes "5", the same
		// form actualizarListaEnSesion queries.
		mod.setLocalizacion(localizacion.toString());
		try {
			moduloService.actualiza(mod);
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			listErrores.add("No se ha podido guardar el módulo");
			return null;
		}
		return mod;
	}

	/**
	 * Metodo que añade un nuevo modulo a la lista de modulos seleccionados para
	 * la configuracion
	 *
	 * @return
	 */
	public String addNuevoModuloAListaSeleccionados() {
		try {
			// Both parameters are required; if either is missing, ERROR is returned at the end of
			// the try block with no message added.
			String id = request.getParameter("id");
			String zona = request.getParameter("zona");
			if (id != null && zona != null) {

				// A non-numeric id makes new Long throw NumberFormatException, which is caught
				// below.
				DefinicionModulo defMod = consultaDefinicionModuloService
						.obtenerDefinicionModuloPorId(new Long(id),
								IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO);

				if (defMod != null) {
					IModulo mod = null;

					// The area number selects the session key and the result name. For example,
					// zona "3" stores under listaModulosEste, saves location "3" and returns
					// successEste, while a number outside 1 to 5 returns ERROR.
					switch (Integer.valueOf(zona)) {
					case 1:
						mod = addModuloZona(LISTA_MODULOS_NORTE, defMod,
								listaModulosEscogidosNorte);
						// Every area places the module at "100%" height and width. A null from
						// actualizarModulo means the installation was missing or the save failed,
						// with its message already in listErrores.
						if (actualizarModulo(mod, "100%", "100%", new Integer(-1),
								1) == null) {
							return ERROR;
						}
						// Reloads the area from the service, so the view shows the persisted
						// state, not the list assembled in addModuloZona.
						actualizarListaEnSesion(1);
						return ACTION_SUCCESS_NORTE;
					case 2:
						mod = addModuloZona(LISTA_MODULOS_SUR, defMod,
								listaModulosEscogidosSur);
						if (actualizarModulo(mod, "100%", "100%", new Integer(-1),
								2) == null) {
							return ERROR;
						}
						actualizarListaEnSesion(2);
						return ACTION_SUCCESS_SUR;
					case 3:
						mod = addModuloZona(LISTA_MODULOS_ESTE, defMod,
								listaModulosEscogidosEste);
						if (actualizarModulo(mod, "100%", "100%", new Integer(-1),
								3) == null) {
							return ERROR;
						}
						actualizarListaEnSesion(3);
						return ACTION_SUCCESS_ESTE;
					case 4:
						mod = addModuloZona(LISTA_MODULOS_OESTE, defMod,
								listaModulosEscogidosOeste);
						if (actualizarModulo(mod, "100%", "100%", new Integer(-1),
								4) == null) {
							return ERROR;
						}
						actualizarListaEnSesion(4);
						return ACTION_SUCCESS_OESTE;
					case 5:
						mod = addModuloZona(LISTA_MODULOS_CENTRO, defMod,
								listaModulosEscogidosCentro);
						if (actualizarModulo(mod, "100%", "100%", new Integer(-1),
								5) == null) {
							return ERROR;
						}
						actualizarListaEnSesion(5);
						return ACTION_SUCCESS_CENTRO;
					default:
						return ERROR;
					}
				} else {
					// Reached when the definition lookup for the id returns null.
					listErrores.add("Módulo ya agregado al sistema");
					return ERROR;
				}
			}
			return ERROR;
		} catch (ArchitectureException archEx) {
			logService.crearLog(archEx.getMessage(), false,
					ILogData.ERROR);
			return ERROR;
		} catch (NullPointerException nullEx) {
			logService.crearLog(nullEx.getMessage(), false,
					ILogData.ERROR);
			return ERROR;
		} catch (NumberFormatException numEx) {
			logService.crearLog(numEx.getMessage(), false,
					ILogData.ERROR);
			return ERROR;
		}
	}

	/**
	 * Metodo que elimina de la lista de seleccionados un modulo en concreto.
	 *
	 * @return
	 */
	public String removeNuevoModuloAListaSeleccionados() {
		try {
			String id = request.getParameter("id");
			String zona = request.getParameter("zona");
			// A missing id makes new Long(null) throw NumberFormatException, which is caught and
			// ends in ERROR.
			IModulo mod = moduloService.buscarModuloPorId(new Long(id));
			// When no module has this id, the switch is skipped and control falls through to the
			// "Módulo no existe" message below.
			if (mod != null) {
				switch (Integer.valueOf(zona)) {
				case 1:
					// The list returned here is replaced at once by actualizarListaEnSesion with
					// the service's view of the area.
					listaModulosEscogidosNorte = removeModuloZona(
							LISTA_MODULOS_NORTE, mod);
					actualizarListaEnSesion(1);
					return ACTION_SUCCESS_NORTE;
				case 2:
					listaModulosEscogidosSur = removeModuloZona(
							LISTA_MODULOS_SUR, mod);
					actualizarListaEnSesion(2);
					return ACTION_SUCCESS_SUR;
				case 3:
					listaModulosEscogidosEste = removeModuloZona(
							LISTA_MODULOS_ESTE, mod);
					actualizarListaEnSesion(3);
					return ACTION_SUCCESS_ESTE;
				case 4:
					listaModulosEscogidosOeste = removeModuloZona(
							LISTA_MODULOS_OESTE, mod);
					actualizarListaEnSesion(4);
					return ACTION_SUCCESS_OESTE;
				case 5:
					listaModulosEscogidosCentro = removeModuloZona(
							LISTA_MODULOS_CENTRO, mod);
					actualizarListaEnSesion(5);
					return ACTION_SUCCESS_CENTRO;
				default:
					// An unknown area is thrown as an ArchitectureException so the shared catch
					// logs it and returns ERROR. No removal happens in that case, because
					// removeModuloZona runs only inside the valid cases.
					throw new ArchitectureException("");
				}
			}
		} catch (ArchitectureException archEx) {
			logService.crearLog(archEx.getMessage(), false,
					ILogData.ERROR);
			return ERROR;
		} catch (NullPointerException nullEx) {
			logService.crearLog(nullEx.getMessage(), false,
					ILogData.ERROR);
			return ERROR;
		} catch (NumberFormatException numEx) {
			logService.crearLog(numEx.getMessage(), false,
					ILogData.ERROR);
			return ERROR;
		}

		listErrores.add("Módulo no existe");
		return ERROR;
	}

	/**
	 * Only reloads one area's list from the service and returns SUCCESS; a missing or non-numeric
	 * zona raises NumberFormatException and gives ERROR.
	 */
	public String actualizarZonaListaModulosEscogidos() {
		try {
			String zona = request.getParameter("zona");
			switch (Integer.valueOf(zona)) {
			case 1:
				actualizarListaEnSesion(1);
				return SUCCESS;
			case 2:
				actualizarListaEnSesion(2);
				return SUCCESS;
			case 3:
				actualizarListaEnSesion(3);
				return SUCCESS;
			case 4:
				actualizarListaEnSesion(4);
				return SUCCESS;
			case 5:
				actualizarListaEnSesion(5);
				return SUCCESS;
			default:
				throw new ArchitectureException("");
			}

		} catch (ArchitectureException archEx) {
			logService.crearLog(archEx.getMessage(), false,
					ILogData.ERROR);
			return ERROR;
		} catch (NullPointerException nullEx) {
			logService.crearLog(nullEx.getMessage(), false,
					ILogData.ERROR);
			return ERROR;
		} catch (NumberFormatException numEx) {
			logService.crearLog(numEx.getMessage(), false,
					ILogData.ERROR);
			return ERROR;
		}
	}

	/**
	 * Errors are logged and swallowed, so on failure the area field and its session entry keep
	 * their previous values and the caller still returns its success result.
	 */
	private void actualizarListaEnSesion(Integer zona) {
		try {
			IInstalacion instalacion = obtenerInstalacionRequerida();

			// The area number is the location queried. For example, 4 queries location "4" and
			// stores the result under listaModulosOeste. A null zona fails on unboxing with
			// NullPointerException, which is caught and logged.
			switch (zona) {
			case 1:
				listaModulosEscogidosNorte = moduloService
						.obtenerModulosPorLocation(
								String.valueOf(1), instalacion);
				sesion.put(LISTA_MODULOS_NORTE, listaModulosEscogidosNorte);
				break;
			case 2:
				listaModulosEscogidosSur = moduloService
						.obtenerModulosPorLocation(
								String.valueOf(2), instalacion);
				sesion.put(LISTA_MODULOS_SUR, listaModulosEscogidosSur);
				break;
			case 3:
				listaModulosEscogidosEste = moduloService
						.obtenerModulosPorLocation(
								String.valueOf(3), instalacion);
				sesion.put(LISTA_MODULOS_ESTE, listaModulosEscogidosEste);
				break;
			case 4:
				listaModulosEscogidosOeste = moduloService
						.obtenerModulosPorLocation(
								String.valueOf(4), instalacion);
				sesion.put(LISTA_MODULOS_OESTE, listaModulosEscogidosOeste);
				break;
			case 5:
				listaModulosEscogidosCentro = moduloService
						.obtenerModulosPorLocation(
								String.valueOf(5), instalacion);
				sesion.put(LISTA_MODULOS_CENTRO, listaModulosEscogidosCentro);
				break;
			default:
				throw new ArchitectureException("");
			}
		} catch (ArchitectureException archEx) {
			logService.crearLog(archEx.getMessage(), false,
					ILogData.ERROR);
		} catch (NullPointerException nullEx) {
			logService.crearLog(nullEx.getMessage(), false,
					ILogData.ERROR);
		} catch (NumberFormatException numEx) {
			logService.crearLog(numEx.getMessage(), false,
					ILogData.ERROR);
		}
	}
	
	/**
	 * Unlike actualizarListaEnSesion, this keeps only modules with a real position, so the two
	 * methods can leave different lists in the session for the same area.
	 */
	public String listarModulosEscogidosInicialmentePorZona(){
		try {
			String zona = request.getParameter("zona");
			IInstalacion instalacion = obtenerInstalacionRequerida();
			List<IModulo> listaModulosAux = null;
			switch (Integer.valueOf(zona)) {
			case 1:
				listaModulosAux = moduloService
						.obtenerModulosPorLocation(
								String.valueOf(1), instalacion);
				listaModulosEscogidosNorte = new LinkedList<IModulo>();
				// Modules whose position is null or -1 are skipped. For example, positions 1, -1,
				// null and 2 keep only the modules at 1 and 2. A null list from the service throws
				// NullPointerException here, which ends in ERROR.
				for(IModulo m : listaModulosAux){
					if(m.getPosicion()!= null && m.getPosicion() != -1)
						listaModulosEscogidosNorte.add(m);
				}
				sesion.put(LISTA_MODULOS_NORTE, listaModulosEscogidosNorte);
				return ACTION_SUCCESS_NORTE;
			case 2:
				listaModulosAux = moduloService
						.obtenerModulosPorLocation(
								String.valueOf(2),	instalacion);
				listaModulosEscogidosSur = new LinkedList<IModulo>();
				for(IModulo m : listaModulosAux){
					if(m.getPosicion()!= null && m.getPosicion() != -1)
						listaModulosEscogidosSur.add(m);
				}
				sesion.put(LISTA_MODULOS_SUR, listaModulosEscogidosSur);
				return ACTION_SUCCESS_SUR;
			case 3:
				listaModulosAux = moduloService
						.obtenerModulosPorLocation(
								String.valueOf(3),	instalacion);
				listaModulosEscogidosEste = new LinkedList<IModulo>();
				for(IModulo m : listaModulosAux){
					if(m.getPosicion()!= null && m.getPosicion() != -1)
						listaModulosEscogidosEste.add(m);
				}
				sesion.put(LISTA_MODULOS_ESTE, listaModulosEscogidosEste);
				return ACTION_SUCCESS_ESTE;
			case 4:
				listaModulosAux = moduloService
						.obtenerModulosPorLocation(
								String.valueOf(4), instalacion);
				listaModulosEscogidosOeste = new LinkedList<IModulo>();
				for(IModulo m : listaModulosAux){
					if(m.getPosicion()!= null && m.getPosicion() != -1)
						listaModulosEscogidosOeste.add(m);
				}
				sesion.put(LISTA_MODULOS_OESTE, listaModulosEscogidosOeste);
				return ACTION_SUCCESS_OESTE;
			case 5:
				listaModulosAux = moduloService
						.obtenerModulosPorLocation(
								String.valueOf(5), instalacion);
				listaModulosEscogidosCentro = new LinkedList<IModulo>();
				for(IModulo m : listaModulosAux){
					if(m.getPosicion()!= null && m.getPosicion() != -1)
						listaModulosEscogidosCentro.add(m);
				}
				sesion.put(LISTA_MODULOS_CENTRO, listaModulosEscogidosCentro);
				return ACTION_SUCCESS_CENTRO;
			default:
				// An area outside 1 to 5 goes through the shared ArchitectureException handler and
				// returns ERROR.
				throw new ArchitectureException("");
			}
		} catch (ArchitectureException archEx) {
			logService.crearLog(archEx.getMessage(), false,
					ILogData.ERROR);
			return ERROR;
		} catch (NullPointerException nullEx) {
			logService.crearLog(nullEx.getMessage(), false,
					ILogData.ERROR);
			return ERROR;
		} catch (NumberFormatException numEx) {
			logService.crearLog(numEx.getMessage(), false,
					ILogData.ERROR);
			return ERROR;
		}
	}

	private void inicializarContexto() {

	}

	public String getModSeleccionado() {
		return modSeleccionado;
	}

	public void setModSeleccionado(String modSeleccionado) {
		this.modSeleccionado = modSeleccionado;
	}

	public List<IModulo> getListaModulosPorZona() {
		return listaModulosPorZona;
	}

	public void setListaModulosPorZona(List<IModulo> listaModulosPorZona) {
		this.listaModulosPorZona = listaModulosPorZona;
	}

	/**
	 * Holds the message strings added during this request; the collection is raw, so any type can
	 * be added.
	 */
	public List getListErrores() {
		return listErrores;
	}

	public void setListErrores(List listErrores) {
		this.listErrores = listErrores;
	}

	public List<IModulo> getListaModulosEscogidosNorte() {
		return listaModulosEscogidosNorte;
	}

	public void setListaModulosEscogidosNorte(
			List<IModulo> listaModulosEscogidosNorte) {
		this.listaModulosEscogidosNorte = listaModulosEscogidosNorte;
	}

	public List<IModulo> getListaModulosEscogidosSur() {
		return listaModulosEscogidosSur;
	}

	public void setListaModulosEscogidosSur(
			List<IModulo> listaModulosEscogidosSur) {
		this.listaModulosEscogidosSur = listaModulosEscogidosSur;
	}

	public List<IModulo> getListaModulosEscogidosEste() {
		return listaModulosEscogidosEste;
	}

	public void setListaModulosEscogidosEste(
			List<IModulo> listaModulosEscogidosEste) {
		this.listaModulosEscogidosEste = listaModulosEscogidosEste;
	}

	public List<IModulo> getListaModulosEscogidosOeste() {
		return listaModulosEscogidosOeste;
	}

	public void setListaModulosEscogidosOeste(
			List<IModulo> listaModulosEscogidosOeste) {
		this.listaModulosEscogidosOeste = listaModulosEscogidosOeste;
	}

	public List<IModulo> getListaModulosEscogidosCentro() {
		return listaModulosEscogidosCentro;
	}

	public void setListaModulosEscogidosCentro(
			List<IModulo> listaModulosEscogidosCentro) {
		this.listaModulosEscogidosCentro = listaModulosEscogidosCentro;
	}

	/**
	 * The service accessors are how the container supplies dependencies. The action methods call
	 * these services without checking for null.
	 */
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

	/**
	 * Called by Struts through SessionAware. Until it runs, sesion is null and every session
	 * lookup in this action fails.
	 */
	public void setSession(Map sesion) {
		this.sesion = sesion;
	}

	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}

	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return consultaDefinicionModuloService;
	}

	public void setConsultaDefinicionModuloService(
			IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
	}

}
