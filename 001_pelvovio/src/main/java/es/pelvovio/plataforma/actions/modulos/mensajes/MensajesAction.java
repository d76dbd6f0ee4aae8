/*
 * Struts action for the session user's messages: listing the inbox, opening one message, searching
 * for a recipient and sending a message to them. Each action method reads the UsuarioWeb stored
 * under "usuario_en_sesion" and passes its sistema and usuario to the message service before
 * querying. The results go into fields that the view reads back through getters. setSession must
 * run before any action or session-reading getter. Search fills usuariosEncontrados, and
 * insertarDestinatario or enviarMensaje turns codigo into destinatario. Service failures are
 * logged or printed; only enviarMensaje turns a failure into a different result.
 */
package es.pelvovio.plataforma.actions.modulos.mensajes;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.mensajes.IMensajeService;
import es.pelvovio.plataforma.service.mensajes.IMensajeUsuario;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

/** action utilizada para invocar a los servicios de Mensajes
 *  @see es.pelvovio.plataforma.service.mensajes.IMensajeService
 * 
 * */
public class MensajesAction extends ConfigurableAction implements
		SessionAware{
	private static final long serialVersionUID = 6040312652896701965L;
	private ILogService logService;
	private IMensajeService mensajesService;
	private IGestionUsuariosService usuariosService;
	private IReservaService reservaService;
	/**
	 * Struts session map from setSession; methods cast its "usuario_en_sesion" entry to UsuarioWeb
	 * and its "definicionSistema" entry to ISistema.
	 */
	private Map session;
	/**
	 * Filled by mostrarMensajes and set to null instead of an empty list, so the view only has to
	 * test for null.
	 */
	private List<IMensajeUsuario> mensajesRecibidos;
	/**
	 * Reference of the message to open, bound from the request and passed to obtenerMensaje by
	 * verMensaje and mensajeDetalle.
	 */
	private String refMensaje;
	private IMensajeUsuario mensaje;
	private String prioridad;
	private String texto;
	/**
	 * getListaPrioridades rebuilds this map on every read, so anything passed to
	 * setListaPrioridades is replaced on the next read.
	 */
	private Map listaPrioridades = new LinkedHashMap();
	private String nombreBuscado;
	private String apellido1Buscado;
	private String apellido2Buscado;
	private String numIdentificacionBuscado;
	/**
	 * Result of buscarUsuario; numeroUsuariosEncontrados holds its size from the same successful
	 * call.
	 */
	private List<IUsuario> usuariosEncontrados;
	private int numeroUsuariosEncontrados;
	/**
	 * Code of the chosen user, turned into destinatario through usuariosService.obtenerUsuario.
	 */
	private String codigo;
	private IUsuario destinatario;
	private String idModulo;
	
	/**
	 * No-argument form; with it, all services must come through the setters.
	 */
	public MensajesAction(){}

	/**
	 * This constructor does not set reservaService, which getNombreUsuarioBloqueo needs; that
	 * service comes only through setReservaService.
	 */
	public MensajesAction(ILogService logService,
			IMensajeService mensajesService, IGestionUsuariosService usuariosService){
		this.logService=logService;
		this.mensajesService = mensajesService;
		this.usuariosService = usuariosService;
	}
	
	
	public void setSession(Map session) {
		this.session = session;		
	}
	
	/**
	 * Loads the inbox, then picks the view from the TIPO_ESCRITORIO property for the system id and
	 * the expediente's procedure id. The property lookup runs even when the message query failed.
	 */
	public String mostrarMensajes(){
		UsuarioWeb webuser=(UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist=(ISistema)session.get("definicionSistema");
		IExpediente expediente=webuser.getExpediente();
		try {
			// Sistema and usuario are set on the service before obtenerMensajes is called, the
			// same order every query method here uses.
			mensajesService.setSistema(webuser.getSistema());
			mensajesService.setUsuario(webuser.getUsuario());
			mensajesRecibidos=mensajesService.obtenerMensajes();
			
			// An empty result is stored as null; for example, a list of size 0 leaves
			// mensajesRecibidos null for the view.
			if(mensajesRecibidos.size()==0){
				mensajesRecibidos=null;
			}
		} catch (BusinessException e) {
			logService.crearLog("No se pudo obtener menesaje recibido por usuario.", false, ILogData.ERROR);
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		String tipoEscritorio = Resources.getPropiedad("TIPO_ESCRITORIO",sist.getId().toString(),expediente.getProcedimientoPT().getId().toString(), true);
		// "pestana" is returned only when the value is non-null, lacks the VALOR_NO_ENCONTRADO
		// marker and contains "PESTANA"; any other value gives "success".
		if( tipoEscritorio!=null 
				&& !tipoEscritorio.contains("VALOR_NO_ENCONTRADO") 
				&& tipoEscritorio.contains("PESTANA")){
			return "pestana";
		}else{
			return "success";
		}
	}
	
	/**
	 * Stores in mensaje the first element of the list the service returns for refMensaje.
	 */
	public String verMensaje(){
		try {
			UsuarioWeb webuser=(UsuarioWeb) this.session.get("usuario_en_sesion");
			mensajesService.setSistema(webuser.getSistema());
			mensajesService.setUsuario(webuser.getUsuario());
			List<IMensajeUsuario> mensajes=mensajesService.obtenerMensaje(refMensaje);
			mensaje=mensajes.get(0);
		} catch (BusinessException e) {
			logService.crearLog("No se pudo obtener menesaje recibido por usuario.", false, ILogData.ERROR);
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return "success";
	}
	
	/**
	 * Same lookup as verMensaje, but mensaje is left unchanged when the list is empty.
	 */
	public String mensajeDetalle(){
		try {
			UsuarioWeb webuser=(UsuarioWeb) this.session.get("usuario_en_sesion");
			mensajesService.setSistema(webuser.getSistema());
			mensajesService.setUsuario(webuser.getUsuario());
			List<IMensajeUsuario> mensajes=mensajesService.obtenerMensaje(refMensaje);
			if(mensajes.size()>0){
				mensaje=mensajes.get(0);				
			}
		} catch (BusinessException e) {
			logService.crearLog("No se pudo obtener menesaje recibido por usuario.", false, ILogData.ERROR);
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return "success";
	}
	public List<IMensajeUsuario> getMensajesRecibidos() {
		return mensajesRecibidos;
	}

	public void setMensajesRecibidos(List<IMensajeUsuario> mensajesRecibidos) {
		this.mensajesRecibidos = mensajesRecibidos;
	}

	public String getRefMensaje() {
		return refMensaje;
	}

	public void setRefMensaje(String refMensaje) {
		this.refMensaje = refMensaje;
	}

	public IMensajeUsuario getMensaje() {
		return mensaje;
	}

	public void setMensaje(IMensajeUsuario mensaje) {
		this.mensaje = mensaje;
	}
	
	
	
	/**
	 * Sends texto with prioridad to the user identified by codigo, inside the session expediente.
	 * It returns "errorParametros" for a null or empty codigo or a missing expediente. A
	 * BusinessException is logged and also ends in "errorParametros".
	 */
	public String enviarMensaje(){
		UsuarioWeb webuser=(UsuarioWeb) this.session.get("usuario_en_sesion");
		IExpediente expediente=webuser.getExpediente();
		
		// configurarServicio comes from ConfigurableAction and runs before the parameter check, so
		// it also runs on calls that return "errorParametros".
		configurarServicio(webuser, mensajesService);
		try {

			if(this.codigo==null || this.codigo.equals("") || expediente==null){
				return "errorParametros";
			}
			// destinatario is kept on the action so that getNombreDestinatario can show it in the
			// result view.
			this.destinatario=usuariosService.obtenerUsuario(this.codigo);
			mensajesService.enviarMensaje(texto, prioridad, this.destinatario, expediente);
			
		} catch (BusinessException e) {
			this.logService.crearLog("Error al enviar el mensaje", false, ILogData.ERROR);
			this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			return "errorParametros";
		}
		return "success";
	}
	
	/**
	 * Joins nombre, apellido1 and apellido2 with single spaces; for example "Ana", "Ruiz", "Gil"
	 * gives "Ana Ruiz Gil". String concatenation shows a null part as "null".
	 */
	public String getNombreUsuario(){
		UsuarioWeb webuser= (UsuarioWeb) session.get("usuario_en_sesion");
		IUsuario usuario= webuser.getUsuario();
		return usuario.getNombre() + " " + usuario.getApellido1() + " " + usuario.getApellido2();
	}
	/**
	 * Asks reservaService for the user holding the reservation on the session expediente in its
	 * current phase, passing the system's getJndiTrewa value. With no current phase the result is
	 * "".
	 */
	public String getNombreUsuarioBloqueo() {
		UsuarioWeb userWeb= (UsuarioWeb) session.get("usuario_en_sesion");
		ISistema sist=(ISistema)session.get("definicionSistema");
		IFaseActual fa=userWeb.getFaseActual();
		if(fa!=null)
			return reservaService.obtenerUsuarioReserva(userWeb.getExpediente(),fa,sist.getJndiTrewa());
		else
			return "";
	}
	
	public String getNombreUsuarioB(){
		UsuarioWeb userWeb= (UsuarioWeb) session.get("usuario_en_sesion");
		return  userWeb.getNombreUsuario();
	}
	
	/**
	 * Reads mensaje, so verMensaje or mensajeDetalle must have filled it earlier in the request.
	 */
	public String getNombreUsuarioQueEnviaMensaje(){
		return  mensaje.getUsuarioOrigen();
	}
	
	/**
	 * Uses the same format as getNombreUsuario, applied to the resolved recipient; "" until a
	 * recipient is resolved.
	 */
	public String getNombreDestinatario(){
		if(this.destinatario==null){
			return "";
		}
		IUsuario usuario= this.destinatario;
		return usuario.getNombre() + " " + usuario.getApellido1() + " " + usuario.getApellido2();
	}

	public String getNombreExpediente(){
		UsuarioWeb webuser=(UsuarioWeb) this.session.get("usuario_en_sesion");
		IExpediente expediente=webuser.getExpediente();
		return expediente.getTitulo();
	}
	
	
	
	public String getPrioridad() {
		return prioridad;
	}

	public void setPrioridad(String prioridad) {
		this.prioridad = prioridad;
	}

	/**
	 * Keys are the codes sent back through prioridad and values are their labels; the
	 * LinkedHashMap keeps the order A, M, B for the form.
	 */
	public Map getListaPrioridades() {
		this.listaPrioridades=new LinkedHashMap();
		listaPrioridades.put("A", "Alta");
		listaPrioridades.put("M", "Media");
		listaPrioridades.put("B", "Baja");		
		return listaPrioridades;
	}

	public void setListaPrioridades(Map listaPrioridades) {
		this.listaPrioridades = listaPrioridades;
	}

	public String getNombreBuscado() {
		return nombreBuscado;
	}

	public void setNombreBuscado(String nombreBuscado) {
		this.nombreBuscado = nombreBuscado;
	}

	public String getApellido1Buscado() {
		return apellido1Buscado;
	}

	public void setApellido1Buscado(String apellido1Buscado) {
		this.apellido1Buscado = apellido1Buscado;
	}

	public String getApellido2Buscado() {
		return apellido2Buscado;
	}

	public void setApellido2Buscado(String apellido2Buscado) {
		this.apellido2Buscado = apellido2Buscado;
	}

	public String getNumIdentificacionBuscado() {
		return numIdentificacionBuscado;
	}

	public void setNumIdentificacionBuscado(String numIdentificacionBuscado) {
		this.numIdentificacionBuscado = numIdentificacionBuscado;
	}

	
	
	/**
	 * Searches recipients with the four bound search fields. A BusinessException is logged, and
	 * the previous list and count stay in place.
	 */
	public String buscarUsuario(){
		try {
			this.usuariosEncontrados=mensajesService.obtenerDestinatarios(nombreBuscado, apellido1Buscado, apellido2Buscado, numIdentificacionBuscado);
			numeroUsuariosEncontrados=this.usuariosEncontrados.size();
		} catch (BusinessException e) {
			this.logService.crearLog("No se pueden encontra ningún interesado", false, ILogData.ERROR);
		}
			return "success";
	}

	/**
	 * Runs the same search again with the criteria already bound.
	 */
	public String recargarBuscar() {
		return buscarUsuario();
	}

	/**
	 * Turns an empty result into null and also stores that null in the field;
	 * numeroUsuariosEncontrados is not changed.
	 */
	public List<IUsuario> getUsuariosEncontrados() {
		if(this.usuariosEncontrados==null || this.usuariosEncontrados.size()==0){
			usuariosEncontrados=null;
		}
		return usuariosEncontrados;
	}

	public void setUsuariosEncontrados(List<IUsuario> usuariosEncontrados) {
		this.usuariosEncontrados = usuariosEncontrados;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	/**
	 * Resolves codigo into destinatario without sending anything; on BusinessException the trace
	 * is printed and the previous destinatario remains.
	 */
	public String insertarDestinatario(){
		try {
			this.destinatario=usuariosService.obtenerUsuario(this.codigo);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		return "success";
	}
	
	public IUsuario getDestinatario() {
		return destinatario;
	}

	public void setDestinatario(IUsuario destinatario) {
		this.destinatario = destinatario;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}


	public String abrirFormEnvio() {
		return "success";
	}
	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	public IMensajeService getMensajesService() {
		return mensajesService;
	}

	public void setMensajesService(IMensajeService mensajesService) {
		this.mensajesService = mensajesService;
	}

	public IGestionUsuariosService getUsuariosService() {
		return usuariosService;
	}

	public void setUsuariosService(IGestionUsuariosService usuariosService) {
		this.usuariosService = usuariosService;
	}

	public String getIdModulo() {
		return idModulo;
	}
	public void setIdModulo(String idModulo) {
		this.idModulo = idModulo;
	}

	public int getNumeroUsuariosEncontrados() {
		return numeroUsuariosEncontrados;
	}

	public void setNumeroUsuariosEncontrados(int numeroUsuariosEncontrados) {
		this.numeroUsuariosEncontrados = numeroUsuariosEncontrados;
	}

	public IReservaService getReservaService() {
		return reservaService;
	}

	public void setReservaService(IReservaService reservaService) {
		this.reservaService = reservaService;
	}
	
}
