/*
 * Struts2 action that lists, searches, assigns and removes the users attached to the expedient of
 * the user held in the session. Every action method and several getters read the web user under
 * "usuario_en_sesion", and some also read the system definition under "definicionSistema". A
 * typical flow runs as follows: inicio shows the assigned users, buscarUsuarios fills
 * listaUsuarios with candidates, getListaUsuariosSistema turns them into options, and asignar
 * stores the chosen one. eliminarUsuario removes an assigned user. The outcome of asignar is kept
 * in the session key "mensajeAsignacionExpediente", which nuevoUsuarioAsignar clears and
 * getMensaje reads. Both asignar and eliminarUsuario re-read the expedient and update the search
 * index after changing it.
 */
package es.pelvovio.plataforma.actions.modulos.usuariosAsignados;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.service.usuarios.IUsuarioAsignado;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

public class UsuariosAsignadosAction extends ConfigurableAction implements SessionAware {
	
	private static final long serialVersionUID = -1502159792621012160L;
	
	/**
	 * Raw session map supplied through setSession; it must be set before any action method or
	 * session-reading getter runs, otherwise the first session.get throws NullPointerException.
	 */
	private Map session;

	private IGestionUsuariosService gestionUsuariosService;
	private ILogService logService;
	private IConsultaExpedienteService consultaExpedienteService;
	/**
	 * These two services and reservaService are only set through their setters; neither
	 * constructor fills them.
	 */
	private IIndexacionService indexacionService;

	// Variables usadas para el filtro de búsqueda
	private String identificador = null;
	private String nombre;
	private String apellido1;
	private String apellido2;
	
	private List<IUsuario> listaUsuarios = null;
	private List<IUsuarioAsignado> usuariosAsignados;
	private Map<String, String> listaUsuariosSistema = new HashMap<String, String>();
	/**
	 * User code picked from the keys of getListaUsuariosSistema; null means nothing was selected.
	 */
	private String usuariosSelect = null;
	private String razon; 
	/**
	 * Key from getTiposUsuario, or "-1" for no choice; asignar calls equals on it, so it must be
	 * non-null whenever a user is selected.
	 */
	private String tipo;
	
	private Map<String, String> tiposUsuario = new HashMap<String, String>();
	
	private IReservaService reservaService;
	
	private String idModulo;
	

	/**
	 * Used when the framework builds the action; all services then come through the setters.
	 */
	public UsuariosAsignadosAction() {
	}

	/**
	 * Sets only the user-management and log services; the expedient query, indexing and
	 * reservation services stay null until their setters run.
	 */
	public UsuariosAsignadosAction(IGestionUsuariosService gestionUsuariosService, ILogService logService) {
		this.gestionUsuariosService = gestionUsuariosService;
		this.logService = logService;
	}

	/**
	 * Always returns a view name: a failed lookup is only logged, leaving usuariosAsignados at its
	 * prior value, which is null on a fresh instance.
	 */
	public String inicio() {
		UsuarioWeb usuario = (UsuarioWeb) session.get("usuario_en_sesion");
		ISistema sist = (ISistema) session.get("definicionSistema");
		IExpediente expediente = usuario.getExpediente();
				
		try {
			logService.crearLog("Obteniendo usuarios asignados a expediente:", false, ILogData.INFO);
			usuariosAsignados = gestionUsuariosService.obtenerUsuariosAsignadosExpediente(usuario.getExpediente(), null);
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		
		// The view depends on a property keyed by system id and procedure id, for example a value
		// "ESCRITORIO_PESTANA" gives "pestana", while null or a value containing
		// "VALOR_NO_ENCONTRADO" gives "success".
		String tipoEscritorio = Resources.getPropiedad("TIPO_ESCRITORIO", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		if (tipoEscritorio != null && !tipoEscritorio.contains("VALOR_NO_ENCONTRADO") && tipoEscritorio.contains("PESTANA")) {
			return "pestana";
		}
		
		
		return "success";
	}

	/*
	 * Prepara la pantalla de asignación de nuevos usuarios limpiando el mensaje previo
	 */
	public String nuevoUsuarioAsignar()
	{
		logService.crearLog("Añadiendo nuevos usuarios asignados", false, ILogData.INFO);
		// Dropping the message keeps the form from showing the result of an earlier asignar.
		session.remove("mensajeAsignacionExpediente");
		return "success";
	}
	
	/*
	 * Busca los usuarios no asignados al expediente según los filtros del formulario
	 */
	public String buscarUsuarios(){

		UsuarioWeb usuario = (UsuarioWeb) session.get("usuario_en_sesion");
		logService.crearLog("Realizando búsqueda de usuarios", false, ILogData.INFO);
		
		//Asignamos primero variables intermedias
		String identificador = this.identificador;
		// The filters are copied into locals so the normalisation below leaves the fields, and
		// what the form shows again, unchanged.
		String nombre = this.nombre;
		String apellido1 = this.apellido1;
		String apellido2 = this.apellido2;

		//Cambiamos los nulls por % y tratamos los parámetros de entrada.
		if (identificador == null) {
			identificador = "%";
		}else{
			identificador = tratarCadena(identificador);
		}
		if (nombre == null) {
			nombre = "%";
		}else{
			nombre = tratarCadena(nombre);
		}
		if (apellido1 == null) {
			apellido1 = "%";
		}else{
			apellido1 = tratarCadena(apellido1);
		}
		if (apellido2 == null) {
			apellido2 = "%";
		}else{
			apellido2 = tratarCadena(apellido2);
		}
		// Both null and empty filters reach the service as "%". For example, nombre "" becomes
		// "%", and "josé" becomes "JOS_".
		if (identificador.equals("")) {
			identificador = "%";
		}
		if (nombre.equals("")) {
			nombre = "%";
		}
		if (apellido1.equals("")) {
			apellido1 = "%";
		}
		if (apellido2.equals("")) {
			apellido2 = "%";
		}
		try {
			// Errors are only logged, so the method always returns "success" and listaUsuarios
			// keeps its previous value on failure.
			listaUsuarios = gestionUsuariosService.obtenerUsuariosNoAsignadosExp(identificador, nombre, apellido1, apellido2, usuario.getExpediente());
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return "success";
	}

	/**
	 * Uppercases first, so that lowercase accented vowels are caught by the uppercase
	 * replacements. For example, "Núñez" becomes "NÚÑEZ" and then "N_ÑEZ". Letters such as Ñ or Ü
	 * are left as they are.
	 */
	private String tratarCadena(String cad) {
		cad = cad.toUpperCase();
		// Cambiamos las tildes por "_" cada una de las vocales.
		cad = cad.replace('Á', '_');
		cad = cad.replace('É', '_');
		cad = cad.replace('Í', '_');
		cad = cad.replace('Ó', '_');
		cad = cad.replace('Ú', '_');
		return cad;
	}

	public String asignar()
	{
		UsuarioWeb usuarioWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		IUsuario usuario;

		try
		{
			logService.crearLog("Asignando usuarios al expediente", false, ILogData.INFO);
			// The selection is checked before any service call, and a message is stored for
			// getMensaje instead of returning an error.
			if (usuariosSelect == null){
				session.put("mensajeAsignacionExpediente", "No se ha seleccionado ningún ususario");
				return "success";
			}
			usuario = gestionUsuariosService.obtenerUsuario(usuariosSelect);
			// The type is checked only after the user lookup, so a missing type still costs one
			// obtenerUsuario call.
			if(tipo.equals("-1")){
				session.put("mensajeAsignacionExpediente", "No se ha seleccionado un tipo");
				return "success";
			}
			gestionUsuariosService.insertarUsuarioAsignado(usuario, usuarioWeb.getExpediente(), razon, tipo);					
		}
		catch (BusinessException be)
		{
			// A business error stores its text for the view. An architecture error below returns
			// "error" without touching the message, so any earlier message stays.
			logService.crearLog(be.getMessage(), false, ILogData.ERROR);
			session.put("mensajeAsignacionExpediente", "Error al asociar el usuario: " + be.getMessage());
			return "error";
		}
		catch (ArchitectureException ae)
		{
			logService.crearLog(ae.getMessage(), false, ILogData.ERROR);
			return "error";
		}
		
		// The success message is stored before reindexing, so a failing index update cannot change
		// the reported outcome.
		session.put("mensajeAsignacionExpediente", "Usuario asignado correctamente");


		IExpediente expedienteIndexar;
		try {
			// Actualizamos el expediente en el Indice
			expedienteIndexar = consultaExpedienteService.obtenerExpediente(usuarioWeb.getExpediente().getNumeroExpediente());
			indexacionService.actualizarExpediente(expedienteIndexar);
		} catch (ArchitectureException e) {
			// Si falla el servicio de indexacion, dejamos seguir
			e.printStackTrace();
		} catch (BusinessException e) {
			// Si falla el servicio de indexacion, dejamos seguir
			e.printStackTrace();
		}
		
		return "success";
	}
	
	/*
	 * Elimina un usuario asignado del expediente y actualiza el índice
	 */
	public String eliminarUsuario()
	{
		// identificador serves here as the id of the user to remove, the same field the search
		// form uses as a filter.
		String idUsuario = getIdentificador();
		UsuarioWeb usuario = (UsuarioWeb) session.get("usuario_en_sesion");
		ISistema sist = (ISistema) session.get("definicionSistema");
		IExpediente expediente = usuario.getExpediente();
		// Distinguishes a failed removal, which returns "error", from a failure while reindexing
		// after removal, which falls through to the normal view choice.
		boolean eliminado = false;
		try
		{
			logService.crearLog("Eliminando usuario asignado del expediente: " + idUsuario, false, ILogData.INFO);
			gestionUsuariosService.eliminarAsignadosExpediente(idUsuario,usuario.getExpediente());
			eliminado = true;
			
			IExpediente expedienteIndexar = consultaExpedienteService.obtenerExpediente(usuario.getExpediente().getNumeroExpediente());
			indexacionService.actualizarExpediente(expedienteIndexar);
		}
		catch (ArchitectureException e)
		{
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			if (!eliminado) {
				return "error";
			}
		}
		catch (BusinessException e)
		{
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			if (!eliminado) {
				return "error";
			}
		}
		
		// Same view selection as inicio, so removal returns to the tab or plain layout the user
		// came from.
		String tipoEscritorio = Resources.getPropiedad("TIPO_ESCRITORIO", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
		if (tipoEscritorio != null && !tipoEscritorio.contains("VALOR_NO_ENCONTRADO") && tipoEscritorio.contains("PESTANA")) {
			return "pestana";
		}
		
		return "success";
	}
	
	/**
	 * Reports who holds the reservation for the current phase, using the system's JNDI name, and
	 * returns "" when the session user has no current phase.
	 */
	public String getNombreUsuarioBloqueo(){
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		ISistema sist = (ISistema) session.get("definicionSistema");
		
		IFaseActual fa = userWeb.getFaseActual();
		if (fa != null){
			return reservaService.obtenerUsuarioReserva(userWeb.getExpediente(), fa, sist.getJndiTrewa());
		}else{
			return "";
		}

	}
	
	public String getNombreUsuario (){
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		return userWeb.getNombreUsuario();
	}

	public String getApellido1() {
		return apellido1;
	}

	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}

	public String getApellido2() {
		return apellido2;
	}

	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public List<IUsuario> getListaUsuarios() {
		return listaUsuarios;
	}

	public void setListaUsuarios(List<IUsuario> listaUsuarios) {
		this.listaUsuarios = listaUsuarios;
	}

	public void setSession(Map session) {
		this.session = session;
	}

	/**
	 * Entries are keyed by the user code that asignar looks up, so a repeated user overwrites itself. The map is never
	 * cleared, so it keeps entries added by earlier calls on this instance. Label example: "ANA
	 * PEREZ LOPEZ (123)".
	 */
	public Map<String, String> getListaUsuariosSistema(){
		
		if (listaUsuarios != null){
			for(IUsuario usuario : listaUsuarios){
				listaUsuariosSistema.put(usuario.getCodUsuario(),new String(usuario.getNombre() + " " + usuario.getApellido1() + " "+usuario.getApellido2()+ " (" + usuario.getIdentificador()+")"));
			}
		
		}

		return listaUsuariosSistema;
	}

	public void setListaUsuariosSistema(Map<String, String> listaUsuariosSistema) {
	
		this.listaUsuariosSistema = listaUsuariosSistema;
	}

	public String getUsuariosSelect() {
		return usuariosSelect;
	}

	public void setUsuariosSelect(String usuariosSelect) {
		this.usuariosSelect = usuariosSelect;
	}

	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public String getRazon() {
		return razon;
	}

	public void setRazon(String razon) {
		this.razon = razon;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * Queries the service on every call, so each read by the view fetches fresh data and replaces
	 * anything given to setUsuariosAsignados. On failure, it returns the last loaded list.
	 */
	public List<IUsuarioAsignado> getUsuariosAsignados() {
		try
		{
			UsuarioWeb usuario = (UsuarioWeb) session.get("usuario_en_sesion");
			usuariosAsignados = gestionUsuariosService.obtenerUsuariosAsignadosExpediente(usuario.getExpediente(), null);
		}
		catch (ArchitectureException e)
		{
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		catch (BusinessException e)
		{
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return usuariosAsignados;
	}

	public void setUsuariosAsignados(List<IUsuarioAsignado> usuariosAsignados) {
		this.usuariosAsignados = usuariosAsignados;
	}

	public IGestionUsuariosService getGestionUsuariosService() {
		return gestionUsuariosService;
	}

	public void setGestionUsuariosService(IGestionUsuariosService gestionUsuariosService) {
		this.gestionUsuariosService = gestionUsuariosService;
	}

	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	/**
	 * Returns null when no assignment message has been stored or after nuevoUsuarioAsignar removed
	 * it.
	 */
	public String getMensaje(){
		return (String)session.get("mensajeAsignacionExpediente");
	}

	/**
	 * Refills the map on each call; the two keys overwrite themselves, and entries passed through
	 * setTiposUsuario stay alongside them.
	 */
	public Map<String, String> getTiposUsuario() {
		tiposUsuario.put("P", "Principal");
		tiposUsuario.put("S", "Secundario");
		return tiposUsuario;
	}

	public void setTiposUsuario(Map<String, String> tiposUsuario) {
		this.tiposUsuario = tiposUsuario;
	}

	public String getIdModulo() {
		return idModulo;
	}

	public void setIdModulo(String idModulo) {
		this.idModulo = idModulo;
	}

	public IConsultaExpedienteService getConsultaExpedienteService() {
		return consultaExpedienteService;
	}

	public void setConsultaExpedienteService(IConsultaExpedienteService consultaExpedienteService) {
		this.consultaExpedienteService = consultaExpedienteService;
	}

	public IIndexacionService getIndexacionService() {
		return indexacionService;
	}

	public void setIndexacionService(IIndexacionService indexacionService) {
		this.indexacionService = indexacionService;
	}

	public IReservaService getReservaService() {
		return reservaService;
	}

	public void setReservaService(IReservaService reservaService) {
		this.reservaService = reservaService;
	}

	
	
}
