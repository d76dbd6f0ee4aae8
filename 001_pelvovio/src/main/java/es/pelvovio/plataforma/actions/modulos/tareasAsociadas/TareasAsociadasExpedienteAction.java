/*
 * Struts2 action that lists the tasks tied to the current case file and lets the user delete,
 * finish, discard or resume one of them. Every action method reads the session user from
 * "usuario_en_sesion", and listing and signature lookups also read the system definition from
 * "definicionSistema". Each single-task action looks up the task by idTarea through
 * obtenerTareasAsociadasExpediente and changes it only when exactly one match comes back. After a
 * successful change, any injected observers are registered on this Observable and notified with
 * the task. The session, request and services must be injected before any action method runs.
 */
package es.pelvovio.plataforma.actions.modulos.tareasAsociadas;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.OrdenacionDTO;
import es.pelvovio.plataforma.dto.TareasAsociadasDTO;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrTareaExpediente;

/**
 * Extends Observable so that the observers in the observers set can be told about changed tasks.
 * The two Aware interfaces let Struts inject the session map and the HTTP request.
 */
public class TareasAsociadasExpedienteAction extends Observable implements SessionAware, ServletRequestAware {

	// Parametros formulario de consulta de las tareasAsociadas asociadas al expediente/fase
	private String idTarea;
	/**
	 * The value "1" limits the listing to the phase the user is in. Any other value sends no phase
	 * criterion, so tasks of all phases are listed.
	 */
	private String fase = "1";

	// Objeto Result de la accion
	private List<TareasAsociadasDTO> listaTareasAsoc;
	/**
	 * Task name taken from the request; only irServletBorradoDatos touches it besides the
	 * accessors.
	 */
	private String nombreTarea;
	// Variables de la Session
	private Map session;
	/**
	 * Task service used for every query and state change. In listarTareasExpediente and
	 * finalizartarea it is given the session system and user first.
	 */
	private ITareaService tareaService;
	private ILogService logService;
	private ITramitacionService tramitaService;

	private IConfiguracionSistemaService confService;
	// Servicios necesarios
	private IGestionFaseService gestionFaseService;
	private IReservaService reservaService;

	/**
	 * Injected observer set. It is null unless setObservers is called, and in that case no
	 * notification is sent.
	 */
	protected Set<Observer> observers;
	/**
	 * Current request, used by eliminatarea to build the base URL passed to the task service.
	 */
	private HttpServletRequest request;
	/**
	 * Task type sent together with idTarea when a task is finished.
	 */
	private String tipoTarea;
	private String idModulo;
	private String PKEXP;

	public TareasAsociadasExpedienteAction() {
	}

	/**
	 * This constructor does not set reservaService. It must be set through setReservaService
	 * before listarTareasExpediente, because getBloqueado calls it for every row.
	 */
	public TareasAsociadasExpedienteAction(ITareaService tareaService, ILogService logService,
			ITramitacionService tramitaService, IConfiguracionSistemaService confService,
			IGestionFaseService gestionFaseService) {
		this.tareaService = tareaService;
		this.logService = logService;
		this.tramitaService = tramitaService;
		this.confService = confService;
		this.gestionFaseService = gestionFaseService;
	}

	/**
	 * Asks the reservation service who holds the case file in the current phase, using the
	 * system's JNDI name. Returns "S" when a non-empty holder differs from the session user's
	 * code, and "N" when nobody holds it or the holder is the user. For example, a file held by
	 * user A and viewed by user B gives "S".
	 */
	private String getBloqueado() {
		UsuarioWeb userWeb = (UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist = (ISistema) this.session.get("definicionSistema");
		IFaseActual fa = userWeb.getFaseActual();
		String nombreUsuario = reservaService.obtenerUsuarioReserva(userWeb.getExpediente(), fa, sist.getJndiTrewa());
		if (nombreUsuario != null && !("").equals(nombreUsuario) && !nombreUsuario.equals(userWeb.getUsuario().getCodUsuario()))
			return "S";
		else
			return "N";
	}

	// Para obtener de los ficheros de propiedades al entrar en el modulo datos de un expediente, la url de firma y el tipo de firma
	public String getUrlFirma() {
		// Reads "Pfirma_ip" scoped by system id and procedure id. A missing session entry, user,
		// case file or procedure raises NullPointerException, and a wrong session type raises
		// ClassCastException. Either one is logged and the method falls through to return "".
		try {
			// Obtiene de la session el sistema y el usuario
			UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
			ISistema sist = (ISistema) this.session.get("definicionSistema");
			IExpediente expediente = webuser.getExpediente();
			return Resources.getPropiedad("Pfirma_ip", sist.getId().toString(),
					expediente.getProcedimientoPT().getId().toString(), true);
		} catch (NullPointerException e) {

			logService.crearLog("No se puede obtener el parametro pfirma.url");
		} catch (ClassCastException classEX) {

			logService.crearLog("No se puede obtener el parametro pfirma.url");
		}
		return "";
	}

	public String getTipoFirma() {
		// Same lookup as getUrlFirma, but for the "Pfirma_protocolo" property, with the same ""
		// result on failure.
		try {
			// Obtiene de la session el sistema y el usuario
			UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
			ISistema sist = (ISistema) this.session.get("definicionSistema");
			IExpediente expediente = webuser.getExpediente();
			return Resources.getPropiedad("Pfirma_protocolo", sist.getId().toString(),
					expediente.getProcedimientoPT().getId().toString(), true);
		} catch (NullPointerException e) {
			logService.crearLog("No se puede obtener el parametro pfirma.tipo");
		} catch (ClassCastException classEX) {

			logService.crearLog("No se puede obtener el parametro pfirma.url");
		}
		return "";
	}

	/**
	 * Recupera las tareasAsociadas asociadas al expediente para visualizarlas en dicho modulo y en la fase seleccionada
	 * o todas según el parametro de entrada</br> Nota: Las fechas se envian ya formateadas con el patron
	 * dd-MM-yyyy HH:mm
	 * 
	 * @see TareasAsociadasDTO
	 * @return pestana si el tipo de escritorio configurado es de pestañas, success en otro caso
	 */
	public String listarTareasExpediente() {
		// Both session entries are dereferenced later without null checks, including after the try
		// block when the result name is computed.
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist = (ISistema) this.session.get("definicionSistema");

		// configuracion de los servicios
		this.configurarServicio(webuser, gestionFaseService);
		// Both services receive the session system and user before any query runs. When webuser is
		// null, configurarServicio leaves them unchanged.
		this.configurarServicio(webuser, tareaService);
		try {
			logService.crearLog("Listando tareas asociadas al expediente: " + webuser.getExpediente().getNumeroExpediente(),
					false, ILogData.INFO);
			// With no current phase there is nothing to query, so the view gets an empty list
			// rather than null.
			if (webuser.getFaseActual() == null) {
				this.listaTareasAsoc = new ArrayList<TareasAsociadasDTO>();
			} else {
				Map<String, Object> mapaCriterios = new HashMap<String, Object>();
				// The "tipoIn" criterion is always sent with value "B"; the phase criterion is
				// added only below.
				mapaCriterios.put("tipoIn", "B");

				// A fase value of "1" filters by the reference of the current phase; otherwise
				// every phase is included.
				if ("1".equals(this.getFase())) {
					mapaCriterios.put("fase", webuser.getFaseActual().getFase().getRefFase());
				}

				Set<OrdenacionDTO> criteriosOrdenacion = new HashSet<OrdenacionDTO>();
				// Rows are ordered by the fechaComienzo field, with the order flag "1".
				criteriosOrdenacion.add(new OrdenacionDTO("fechaComienzo", "1"));
				List<ITarea> tareas = tareaService.obtenerTareasAsociadasExpediente(webuser.getExpediente(),
						webuser.getFaseActual(), null, mapaCriterios, criteriosOrdenacion);

				// A null result from the service is turned into an empty list, so the view never
				// iterates over null after a successful query.
				if (tareas != null) {
					this.listaTareasAsoc = new ArrayList<TareasAsociadasDTO>();
					for (ITarea tareaObj : tareas) {
						String strFechaInicio = null;
						String strFechaFin = null;
						Timestamp fechaATratarInicio = tareaObj.getFechaComienzo();
						Timestamp fechaATratarfin = tareaObj.getFechaFinal();

						// Both dates use the dd-MM-yyyy HH:mm pattern, as the method's Javadoc
						// promises.
						SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yyyy HH:mm");
						// The start timestamp is formatted with no null check, so every task needs
						// a start date. A missing end date becomes "".
						strFechaInicio = ft.format(fechaATratarInicio);
						if (fechaATratarfin != null && !("").equals(fechaATratarfin.toString()))
							strFechaFin = ft.format(fechaATratarfin);
						else
							strFechaFin = "";
						IFase faseTarea = tareaObj.getFase();
						TareasAsociadasDTO tareaDTO = new TareasAsociadasDTO(tareaObj, faseTarea, faseTarea.getDescripcion(),
								tareaObj.getRefTarea(), webuser.getFaseActual());
						// Quita el prefijo "FASE:" de la descripcion de la fase
						String des = faseTarea.getDescripcion();
						// Removes a leading "FASE" segment. For example, "FASE:Instruccion" splits
						// into ["FASE","Instruccion"] and becomes "Instruccion". The remaining
						// segments are joined without colons, so "FASE:A:B" becomes "AB". A
						// description whose first segment is not "FASE" is kept unchanged.
						String[] descrip = des.split(":");
						if (descrip[0].equals("FASE")) {
							des = new String();
							for (int i = 1; i < descrip.length; i++) {
								des += descrip[i];
							}
						}
						tareaDTO.setDescripcion(des);
						tareaDTO.setActivaParaUsuario(tareaObj.getActivaParaUsuario());
						tareaDTO.setFechaInicio(strFechaInicio);
						tareaDTO.setFechaFin(strFechaFin);
						tareaDTO.setDescripcionTareaPermitida(tareaObj.getDescripcion());
						tareaDTO.setNombreTareaPermitida(tareaObj.getNombre());
						// Tells the view which loader to call when the row is opened.
						tareaDTO.setMetodoCarga("cargaPaginaTarea");
						// The lock flag depends only on the session user and the current phase, so
						// every row gets the same value. The reservation is still queried once per
						// row.
						tareaDTO.setBloqueado(this.getBloqueado());
						// The task's instance in the workflow engine must be a TrTareaExpediente;
						// its NOMBRETAREA becomes the row's block name.
						tareaDTO.setNombreBloque(((TrTareaExpediente) tareaObj.getInstanciaEnMotorTramitacion()).getNOMBRETAREA());
						this.listaTareasAsoc.add(tareaDTO);
					}
				} else {
					this.listaTareasAsoc = new ArrayList<TareasAsociadasDTO>();
				}
			}
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage());
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage());
		}
		// The result depends on the TIPO_ESCRITORIO property for this system and procedure.
		// "pestana" is returned only when the value contains "PESTANA" and not
		// "VALOR_NO_ENCONTRADO"; every other case returns "success".
		String tipoEscritorio = Resources.getPropiedad("TIPO_ESCRITORIO", sist.getId().toString(), webuser
				.getExpediente().getProcedimientoPT().getId().toString(), true);
		if (tipoEscritorio != null && !tipoEscritorio.contains("VALOR_NO_ENCONTRADO") && tipoEscritorio.contains("PESTANA")) {
			return "pestana";
		}
		return "success";
	}

	/**
	 * Sets nombreTarea and idTarea to their current values, so the fields keep what the request
	 * bound and the result page can read them through the getters.
	 */
	public String irServletBorradoDatos() {
		this.setNombreTarea(this.nombreTarea);
		this.setIdTarea(this.idTarea);
		return "success";
	}

	/**
	 * Permite eliminar del sistema asi como del motor la tarea indicada.
	 * 
	 * @see ITareaService#eliminarTareaExpedienteEspecifico(ITarea, UsuarioWeb, String)
	 * @return error en caso de producirse algun error durante la eliminación de la tarea, success si la tarea ha sido
	 *         eliminada con éxito y la cadena vacía si no se ha encontrado una única tarea.
	 */
	public String eliminatarea() {
		String resultado = "";
		try {
			// Cuts the request URL just after the slash that precedes the servlet path. For a URL
			// ending in "/ctx/borrar.action" with servlet path "/borrar.action", the result ends
			// at "/ctx/".
			String url = this.request.getRequestURL().substring(0,
					this.request.getRequestURL().lastIndexOf(this.request.getServletPath()) + 1);
			UsuarioWeb userWeb = (UsuarioWeb) this.session.get("usuario_en_sesion");

			logService.crearLog("Eliminando tarea: " + this.getIdTarea(), false, ILogData.INFO);
			Map<String, Object> mapaBusqueda = new HashMap<String, Object>();
			// The "tareaExp" criterion with idTarea is meant to match a single task of the case
			// file in the current phase.
			mapaBusqueda.put("tareaExp", this.getIdTarea());
			List<ITarea> tareas = tareaService.obtenerTareasAsociadasExpediente(userWeb.getExpediente(),
					userWeb.getFaseActual(), null, mapaBusqueda, null);

			// Zero or several matches skip the deletion and leave resultado as "".
			if (tareas.size() == 1) {
				ITarea tarea = tareas.get(0);
				String res = tareaService.eliminarTareaExpedienteEspecifico(tarea, userWeb, url);
				// Only the literal "error" from the service counts as failure; null or any other
				// string is treated as success.
				if (res != null && res.equals("error"))
					resultado = "error";
				else {
					resultado = "success";
					// Observable.addObserver ignores observers already registered, so repeated
					// calls do not duplicate them. setChanged is required because notifyObservers
					// does nothing while the changed flag is clear.
					if (observers != null) {
						for (Observer obs : observers)
							this.addObserver(obs);
						this.setChanged();
						// Observers receive the task object read before deletion.
						this.notifyObservers(tarea);
					}
				}
			}
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return resultado;

	}

	/**
	 * Returns "success" in every case; a blank idTarea skips the lookup and the change entirely.
	 */
	public String finalizartarea() {
		try {
			UsuarioWeb userWeb = (UsuarioWeb) this.session.get("usuario_en_sesion");

			logService.crearLog("Finalizando tarea: " + this.getIdTarea(), false, ILogData.INFO);
			Map<String, Object> mapaCriterios = new HashMap<String, Object>();
			mapaCriterios.put("tareaExp", this.getIdTarea());
			List<ITarea> tareas = null;
			if (idTarea != null && !"".equals(idTarea)) {
				configurarServicio(userWeb, tareaService);
				tareas = tareaService.obtenerTareasAsociadasExpediente(userWeb.getExpediente(), userWeb.getFaseActual(),
						null, mapaCriterios, null);
				if (tareas != null && tareas.size() == 1) {
					// The task is finished by its id and tipoTarea, not through the ITarea that
					// was found.
					tareaService.finalizarTareaExpedienteOptimo(this.idTarea, this.tipoTarea, userWeb.getUsuario());
					if (observers != null) {
						for (Observer obs : observers)
							this.addObserver(obs);
						// The task is read again after finishing, so observers receive its updated
						// state rather than the one read before the change.
						configurarServicio(userWeb, tareaService);
						tareas = tareaService.obtenerTareasAsociadasExpediente(userWeb.getExpediente(), userWeb.getFaseActual(),
								null, mapaCriterios, null);
						this.setChanged();
						this.notifyObservers(tareas.get(0));
					}
				}
			}
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return "success";
	}

	/**
	 * Same lookup-then-act flow as eliminatarea, but the result is "success" whatever happens.
	 */
	public String descartartarea() {
		try {
			UsuarioWeb userWeb = (UsuarioWeb) this.session.get("usuario_en_sesion");

			logService.crearLog("Descartando tarea: " + this.getIdTarea(), false, ILogData.INFO);
			Map<String, Object> mapaCriterios = new HashMap<String, Object>();
			mapaCriterios.put("tareaExp", this.getIdTarea());
			List<ITarea> tareas = tareaService.obtenerTareasAsociadasExpediente(userWeb.getExpediente(),
					userWeb.getFaseActual(), null, mapaCriterios, null);
			if (tareas.size() == 1) {
				tareaService.descartarTareaExpediente(tareas.get(0), userWeb.getUsuario());
				if (observers != null) {
					for (Observer obs : observers)
						this.addObserver(obs);
					// The re-read passes the found task's refTarea as the third argument, where
					// the first lookup passes null, and observers get the first element of that
					// result.
					tareas = tareaService.obtenerTareasAsociadasExpediente(userWeb.getExpediente(),
							userWeb.getFaseActual(), tareas.get(0).getRefTarea(), mapaCriterios, null);
					this.setChanged();
					this.notifyObservers(tareas.get(0));
				}
			}
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return "success";
	}

	/**
	 * Mirrors descartartarea, but resumes the task instead of discarding it.
	 */
	public String reanudartarea() {
		try {
			UsuarioWeb userWeb = (UsuarioWeb) this.session.get("usuario_en_sesion");

			logService.crearLog("Reanudando tarea: " + this.getIdTarea(), false, ILogData.INFO);
			Map<String, Object> mapaCriterios = new HashMap<String, Object>();
			mapaCriterios.put("tareaExp", this.getIdTarea());
			List<ITarea> tareas = tareaService.obtenerTareasAsociadasExpediente(userWeb.getExpediente(),
					userWeb.getFaseActual(), null, mapaCriterios, null);
			if (tareas.size() == 1) {
				tareaService.reanudarTareaExpediente(tareas.get(0), userWeb.getUsuario());
				if (observers != null) {
					for (Observer obs : observers)
						this.addObserver(obs);
					tareas = tareaService.obtenerTareasAsociadasExpediente(userWeb.getExpediente(),
							userWeb.getFaseActual(), tareas.get(0).getRefTarea(), mapaCriterios, null);
					this.setChanged();
					this.notifyObservers(tareas.get(0));
				}
			}
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return "success";
	}

	/**
	 * @return the listaTareasAsoc
	 */
	public List getListaTareasAsoc() {
		// Null until listarTareasExpediente has run, or if it failed before the list was created.
		return this.listaTareasAsoc;
	}

	/**
	 * @param listaTareasAsoc
	 *            the listaTareasAsoc to set
	 */
	public void setListaTareasAsoc(List<TareasAsociadasDTO> listaTareasAsoc) {
		this.listaTareasAsoc = listaTareasAsoc;
	}

	/**
	 * @param idTarea
	 *            the idTarea to set
	 */
	public void setIdTarea(String idTarea) {
		this.idTarea = idTarea;
	}

	/**
	 * @return the idTarea
	 */
	public String getIdTarea() {
		return this.idTarea;
	}

	/**
	 * Establece el valor de sesion para el usuario
	 * 
	 * @param session
	 *            the session to set
	 */
	public void setSession(Map session) {
		// Injected by Struts; all action methods read "usuario_en_sesion" from this map.
		this.session = session;

	}

	/**
	 * @param fase
	 *            the fase to set
	 */
	public void setFase(String fase) {
		this.fase = fase;
	}

	/**
	 * @return the fase
	 */
	public String getFase() {
		return this.fase;
	}

	/**
	 * @return the tareaService
	 */
	public ITareaService getTareaService() {
		return this.tareaService;
	}

	public void setTareaService(ITareaService tareaService) {
		this.tareaService = tareaService;
	}

	public ILogService getLogService() {
		return this.logService;
	}

	/**
	 * @param logService
	 *            the logService to set
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	public ITramitacionService getTramitaService() {
		return this.tramitaService;
	}

	/**
	 * @param tramitaService
	 *            the tramitaService to set
	 */
	public void setTramitaService(ITramitacionService tramitaService) {
		this.tramitaService = tramitaService;
	}

	public IConfiguracionSistemaService getConfService() {
		return confService;
	}

	/**
	 * @param confService
	 *            the confService to set
	 */
	public void setConfService(IConfiguracionSistemaService confService) {
		this.confService = confService;
	}

	public IGestionFaseService getGestionFaseService() {
		return this.gestionFaseService;
	}

	/**
	 * @param gestionFaseService
	 *            the gestionFaseService to set
	 */
	public void setGestionFaseService(IGestionFaseService gestionFaseService) {
		this.gestionFaseService = gestionFaseService;
	}

	/**
	 * @return the reservaService
	 */
	public IReservaService getReservaService() {
		return reservaService;
	}

	/**
	 * @param reservaService
	 *            the reservaService to set
	 */
	public void setReservaService(IReservaService reservaService) {
		this.reservaService = reservaService;
	}

	/**
	 * @return the idModulo
	 */
	public String getIdModulo() {
		return idModulo;
	}

	/**
	 * @param idModulo
	 *            the idModulo to set
	 */
	public void setIdModulo(String idModulo) {
		this.idModulo = idModulo;
	}

	/**
	 * @return the pKEXP
	 */
	public String getPKEXP() {
		return PKEXP;
	}

	/**
	 * @param pkexp
	 *            the pKEXP to set
	 */
	public void setPKEXP(String pkexp) {
		PKEXP = pkexp;
	}

	/**
	 * Establece el usuario y sistema en el servicio indicado.
	 * 
	 * @param servicio
	 *            objeto de tipo IConfigurableService
	 */
	protected void configurarServicio(UsuarioWeb userWeb, IConfigurableService servicio) {
		// With a null user the service keeps whatever system and user it already had.
		if (userWeb != null) {
			servicio.setSistema(userWeb.getSistema());
			servicio.setUsuario(userWeb.getUsuario());
		}
	}

	/**
	 * @return the observers
	 */
	public Set<Observer> getObservers() {
		return observers;
	}

	/**
	 * @param observers
	 *            the observers to set
	 */
	public void setObservers(Set<Observer> observers) {
		// Enables notification; the set is copied into the Observable's own registry only when an
		// action succeeds.
		this.observers = observers;
	}

	/**
	 * @return the nombreTarea
	 */
	public String getNombreTarea() {
		return this.nombreTarea;
	}

	/**
	 * @param nombreTarea
	 *            the nombreTarea to set
	 */
	public void setNombreTarea(String nombreTarea) {
		this.nombreTarea = nombreTarea;
	}

	public void setServletRequest(HttpServletRequest request) {
		// Injected by Struts through ServletRequestAware; setRequest stores into the same field.
		this.request = request;

	}

	/**
	 * @return the request
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * @param request
	 *            the request to set
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * @return the tipoTarea
	 */
	public String getTipoTarea() {
		return tipoTarea;
	}

	/**
	 * @param tipoTarea
	 *            the tipoTarea to set
	 */
	public void setTipoTarea(String tipoTarea) {
		this.tipoTarea = tipoTarea;
	}

}
