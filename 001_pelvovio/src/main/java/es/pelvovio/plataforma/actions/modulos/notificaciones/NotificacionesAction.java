/*
 * Notifies the interested parties of one document of the session expediente.
 * notificarDocumentoInteresado fills listaInteresadosDocumento for the form. enviarNotificacion
 * checks asunto and texto, reuses or reloads that list, copies it into an array, fetches the
 * document by refdoc and passes both to the notification service, and the service's return string
 * becomes mensajeError. getListaInteresados separately builds a map from identifier to name
 * covering all parties of the expediente. setSession must run first, because every method reads
 * "usuario_en_sesion".
 */
package es.pelvovio.plataforma.actions.modulos.notificaciones;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosDocumentoService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresadoDocumento;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.notificacion.INotificacionService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

import trewa.exception.TrException;

/** action utilizada para invocar a los servicios de Notificaciones
 *  @see es.pelvovio.plataforma.service.notificacion.INotificacionService
 * 
 * */
public class NotificacionesAction extends ConfigurableAction implements SessionAware {

	private static final long serialVersionUID = 7518209870648268400L;

	private INotificacionService notificacionService;
	private IDocumentacionService documentacionService;
	private ITramitacionService tramitacionService;
	private IGestionInteresadosService gestionInteresadosService; 
	private ILogService logService;
	private IGestionInteresadosDocumentoService gestionInteresadosDocumentoService;
	/**
	 * Set by getListaInteresados from the session user's expediente.
	 */
	private IExpediente expediente;
	private String refdoc;
	/**
	 * Raw party list from obtenerInteresadosExpediente, replaced on each getListaInteresados call.
	 */
	private List interesados;
	private List selInteresados=new ArrayList();
	private List selInteresadoDocumento=new ArrayList();
	/**
	 * Package-private; enviarNotificacion fills it with the document found for refdoc before
	 * notifying.
	 */
	IDocumento documento=null;
	/**
	 * Starts as null. Validation appends to it and every caught error replaces it, so text set
	 * earlier on the same action stays in front of validation messages.
	 */
	private String mensajeError=null;
	/**
	 * HashMap keyed by party identifier and not cleared between getListaInteresados calls. Later
	 * calls add to it, and an identifier seen again overwrites its earlier name.
	 */
	private Map listaInteresados=new HashMap();
	/**
	 * Null until notificarDocumentoInteresado, a failed validation or request binding sets it;
	 * enviarNotificacion loads it itself only when it is still null.
	 */
	private List listaInteresadosDocumento;
	private List listErrores=new ArrayList();
	private String texto;
	private String asunto;
	
	private Map session;
	
	
    public NotificacionesAction() {
        documento=null;
        mensajeError=null;
    }
	
	/**
	 * This constructor does not set gestionInteresadosDocumentoService; that service comes only
	 * from its setter and is needed by every method that lists a document's parties.
	 */
	public NotificacionesAction(INotificacionService notificacionService,
			IDocumentacionService documentacionService,ITramitacionService tramitacionService,
			ILogService logService, IGestionInteresadosService gestionInteresadosService) {
        documento=null;
        mensajeError=null;
		this.tramitacionService = tramitacionService;
		this.documentacionService = documentacionService;
		this.notificacionService = notificacionService;
		this.logService = logService;
		this.gestionInteresadosService = gestionInteresadosService;
	}
	
	/**
	 * Rebuilds listaInteresadosDocumento from the interested parties of document refdoc in the
	 * session expediente. On BusinessException the failure is logged and the form shows it in
	 * mensajeError, with the list left empty.
	 */
	public String notificarDocumentoInteresado(){
		UsuarioWeb webuser=(UsuarioWeb) this.session.get("usuario_en_sesion");
		List lista;
		// A new list is created before the call, so after a failure it is empty instead of holding
		// an earlier result.
		listaInteresadosDocumento=new ArrayList();
		try {
			lista = gestionInteresadosDocumentoService.obtenerInteresadosDocumento(webuser.getExpediente(),getRefdoc());
			Iterator it=lista.iterator();
			while(it.hasNext()){
				// Each element is cast to IInteresadoDocumento, so any other element type throws
				// ClassCastException here and is not caught.
				listaInteresadosDocumento.add((IInteresadoDocumento)it.next());
			}
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			mensajeError = e.getMessage();
		}

		return "success";
	}
	/**
	 * Does no work and returns "success"; the form gets its data through getListaInteresados.
	 */
	public String mostrarInteresados(){
		

		return "success";
	}

	/**
	 * Validates asunto and texto, then notifies every interested party of document refdoc. An
	 * empty party list returns "success" without sending anything. BusinessException gives
	 * "error", TrException gives "errorTrewa", and ArchitectureException is logged and gives
	 * "error".
	 */
	public String enviarNotificacion() throws TrException {
		UsuarioWeb webuser = (UsuarioWeb) this.session.get("usuario_en_sesion");
		// Set when any required field is blank, so both messages are collected before returning.
		boolean obligatorio = false;
		
		// trim makes whitespace count as blank; for example an asunto of "  " adds the asunto
		// message.
		if(asunto==null || "".equals(asunto.trim())){
			if(mensajeError==null)
				mensajeError="";
			// Messages are appended; with both fields blank, mensajeError holds the asunto line, a
			// newline, then the texto message.
			mensajeError+="El campo asunto es obligatorio.\n";
			obligatorio = true;
		}
		if(texto==null || "".equals(texto.trim())){
			if(mensajeError==null)
				mensajeError="";
			mensajeError+="El campo texto es obligatorio.";
			obligatorio = true;
		}
		if(obligatorio){
			Iterator it;
			List lista;
			// The party list is rebuilt so the "input" form can show it again. A BusinessException
			// here is only printed, and the list stays empty.
			listaInteresadosDocumento=new ArrayList();
			try {
				lista = gestionInteresadosDocumentoService.obtenerInteresadosDocumento(webuser.getExpediente(),getRefdoc());
				it=lista.iterator();
				while(it.hasNext()){
					listaInteresadosDocumento.add((IInteresadoDocumento)it.next());
				}
			} catch (BusinessException e) {
				e.printStackTrace();
			}
			return "input";
		}
		
		try{
			// The list is loaded only when null, so a list already built or bound in this request
			// is sent to as it is.
			if(listaInteresadosDocumento==null){
				listaInteresadosDocumento=
					gestionInteresadosDocumentoService.obtenerInteresadosDocumento(webuser.getExpediente(),getRefdoc());
			}
			if(listaInteresadosDocumento!=null && listaInteresadosDocumento.size()!=0){
				Iterator it = listaInteresadosDocumento.iterator();
				// The array has the list's size, and the loop fills indexes 0 to size-1 in list
				// order; for example, three parties fill slots 0, 1 and 2.
				IInteresadoDocumento[] interesados = new IInteresadoDocumento[listaInteresadosDocumento.size()];
				int i=0;
				while(it.hasNext()){
					interesados[i] = (IInteresadoDocumento)it.next();
					i++;
				}
	
				// The document is looked up only when there is someone to notify; otherwise
				// documento keeps its previous value.
				documento=documentacionService.obtenerDocumentoPorReferencia(getRefdoc());
				// The string the service returns replaces any earlier mensajeError and is what the
				// result view shows.
				this.mensajeError = notificacionService.notificaDocumentosInteresados(interesados,documento,asunto,texto);
			}
		}catch (BusinessException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			mensajeError = e.getMessage();
			return "error";

		}catch (TrException  e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			// A Trewa message containing "abonados" gets the not-registered text and any other
			// gets the generic text; both cases return "errorTrewa".
			if(e.getMessage().contains("abonados"))
				mensajeError = "El interesado no está dado de alta en el servicio de Notific@.";
			else	
				mensajeError = "Se ha producido un error al enviar la notificación a Trew@.";			
			return "errorTrewa";
		} catch (ArchitectureException e) {
			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			mensajeError = e.getMessage();
			return "error";
		}
		return "success";
	}

	public void setSession(Map session) {
		this.session = session;
	}

	public String getRefdoc() {
		return refdoc;
	}

	public void setRefdoc(String refdoc) {
		this.refdoc = refdoc;
	}


	public List getListErrores() {
		return listErrores;
	}

	public void setListErrores(List listErrores) {
		this.listErrores = listErrores;
	}

	public List getInteresados() {
		return this.interesados;
	}

	public void setInteresados(List interesados) {
		this.interesados = interesados;
	}

	/**
	 * A getter with side effects: each call queries every party of the session expediente, passing
	 * null for the other two arguments, and stores expediente and interesados. Values look like
	 * "Ana Ruiz (Gil)", built from nombre, apellido1 and apellido2 in parentheses. On
	 * BusinessException the map is returned with whatever it already held.
	 */
	public Map getListaInteresados() {
		try {
			UsuarioWeb webuser=(UsuarioWeb) this.session.get("usuario_en_sesion");
			expediente =webuser.getExpediente();
        	interesados = gestionInteresadosService.obtenerInteresadosExpediente(expediente, null, null);

			Iterator iterator = interesados.iterator();
			while(iterator.hasNext()){
				IInteresadoExpediente interesado = (IInteresadoExpediente) iterator.next();
				listaInteresados.put(interesado.getIdentificador(), new String(interesado.getNombre() + " " + interesado.getApellido1() + " (" + interesado.getApellido2() + ")"));
			}

		} catch (BusinessException e) {
    		logService.crearLog(e.getMessage(), false, ILogData.ERROR);
		}
		return listaInteresados;
	}

	public void setListaInteresados(Map listaInteresados) {
		this.listaInteresados = listaInteresados;
	}

	public IDocumento getDocumento() {
		return documento;
	}

	public void setDocumento(IDocumento documento) {
		this.documento = documento;
	}

	public List getSelInteresadoDocumento() {
		return selInteresadoDocumento;
	}

	public void setSelInteresadoDocumento(List selInteresadoDocumento) {
		this.selInteresadoDocumento = selInteresadoDocumento;
	}

	public void setSelInteresados(List selInteresados) {
		this.selInteresados = selInteresados;
	}

	public List getSelInteresados() {
		return selInteresados;
	}

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	/**
	 * @param listaInteresadosDocumento the listaInteresadosDocumento to set
	 */
	public void setListaInteresadosDocumento(List listaInteresadosDocumento) {
		this.listaInteresadosDocumento = listaInteresadosDocumento;
	}

	/**
	 * @return the listaInteresadosDocumento
	 */
	public List getListaInteresadosDocumento() {
		return listaInteresadosDocumento;
	}

	/**
	 * @return the mensajeError
	 */
	@Override
	public String getMensajeError() {
		return mensajeError;
	}

	/**
	 * @param mensajeError the mensajeError to set
	 */
	@Override
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}
	/**
	 * @return the notificacionService
	 */
	public INotificacionService getNotificacionService() {
		return notificacionService;
	}

	/**
	 * @param notificacionService the notificacionService to set
	 */
	public void setNotificacionService(INotificacionService notificacionService) {
		this.notificacionService = notificacionService;
	}

	/**
	 * @return the documentacionService
	 */
	public IDocumentacionService getDocumentacionService() {
		return documentacionService;
	}

	/**
	 * @param documentacionService the documentacionService to set
	 */
	public void setDocumentacionService(
			IDocumentacionService documentacionService) {
		this.documentacionService = documentacionService;
	}

	/**
	 * @return the tramitacionService
	 */
	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}

	/**
	 * @param tramitacionService the tramitacionService to set
	 */
	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}

	/**
	 * @return the gestionInteresadosService
	 */
	public IGestionInteresadosService getGestionInteresadosService() {
		return gestionInteresadosService;
	}

	/**
	 * @param gestionInteresadosService the gestionInteresadosService to set
	 */
	public void setGestionInteresadosService(
			IGestionInteresadosService gestionInteresadosService) {
		this.gestionInteresadosService = gestionInteresadosService;
	}

	/**
	 * @return the logService
	 */
	public ILogService getLogService() {
		return logService;
	}

	/**
	 * @param logService the logService to set
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	/**
	 * @return the gestionInteresadosDocumentoService
	 */
	public IGestionInteresadosDocumentoService getGestionInteresadosDocumentoService() {
		return gestionInteresadosDocumentoService;
	}

	/**
	 * @param gestionInteresadosDocumentoService the gestionInteresadosDocumentoService to set
	 */
	public void setGestionInteresadosDocumentoService(
			IGestionInteresadosDocumentoService gestionInteresadosDocumentoService) {
		this.gestionInteresadosDocumentoService = gestionInteresadosDocumentoService;
	}

}
