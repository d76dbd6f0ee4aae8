package es.pelvovio.plataforma.actions.modulos.evolucion;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.tramitacion.IEvolucion;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Action encargada de las funcionalidades disponibles en el módulo de evolución.
 * 
 */
public class EvolucionExpedienteAction extends ConfigurableAction  implements ServletRequestAware, SessionAware {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 3084092316125810568L;
	
	/**
	 * Mapa con datos connectados a la session del usuario.
	 */
	private Map session;
	
	/**
	 * Servicio de Tramitación (negocio).
	 */
	private ITramitacionService tramitacionService;
	
	/**
	 * Servicio de logs (infraestructura).
	 */
	private ILogService logService;
	
	/**
	 * Lista con las evoluciones del expediente.
	 */
	private List<IEvolucion> listaEvolucion = new ArrayList<IEvolucion>();
	
	/**
	 * request recibida.
	 */
	private HttpServletRequest request;


	/**
	 * Método que setea la request en la clase.
	 * @see org.apache.struts2.interceptor.ServletRequestAware#setServletRequest(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}
	
	/**
	 * Constructor por defecto
	 */
	public EvolucionExpedienteAction() {
	}
	
	/**
	 * Constructor con argumentos.
	 * @param tramitacionService
	 * 		Servicio de Tramitación.
	 * @param logService
	 * 		Servicio de logs.
	 */
	public EvolucionExpedienteAction(ITramitacionService tramitacionService, ILogService logService) {
		this.tramitacionService = tramitacionService;
		this.logService = logService;
	}

	
	/**
	 * Método que consulta y almacena los datos de la evolución de un expediente.
	 * @return 
	 * 		"error" si ha habido error
	 * 		"success" sin error
	 */
	public String listarEvolucionExpediente() {

		// Requires "usuario_en_sesion" in the session. A missing entry throws NullPointerException
		// before the try block.
		UsuarioWeb user = (UsuarioWeb)session.get("usuario_en_sesion");
		
		try {
			
			// The expediente is logged through its string form at level 2, and this happens before
			// the query.
			logService.crearLog("Obteniendo evolución del expediente: "+ user.getExpediente(), false, ILogData.INFO);
			
			// Returns "success" only when the service call completes. On either exception the list
			// keeps its previous contents and the result is "error".
			listaEvolucion = tramitacionService.listarEvolucion(user.getExpediente(), user.getUsuario().getCodUsuario());
			return "success";
			
		}catch (ArchitectureException e) {

			logService.crearLog(e.getMessage(), false, ILogData.ERROR);

			return "error";

		} catch (BusinessException e) {

			logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			
			return "error";
		}
	}

	
	
	//GETTERS Y SETTERS//
	
	/**
	 * @return listaEvolución.
	 */
	public List<IEvolucion> getListaEvolucion() {
		return listaEvolucion;
	}

	/**
	 * @param listaEvolución
	 */
	public void setListaEvolucion(List<IEvolucion> listaEvolucion) {
		this.listaEvolucion = listaEvolucion;
	}
	
	/**
	 * @param session 
	 * 		<code>Map</code> with data from session.
	 */
	public void setSession(Map session) {
		this.session = session;
	}

	/**
	 * @return <code>Map</code> with data from session.
	 */
	public Map getSession() {
		return session;
	}

	/**
	 * @return the tramitacionService
	 */
	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}

	/**
	 * @param tramitacionService
	 * 		Servicio de tramitación.
	 */
	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}

	/**
	 * @return the logService
	 * 		Servicio de logs.
	 */
	public ILogService getLogService() {
		return logService;
	}

	/**
	 * @param logService
	 * 		Servicio de logs.
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}


}
