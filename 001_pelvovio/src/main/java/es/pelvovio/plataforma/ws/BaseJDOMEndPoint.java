/*
 * Base Spring-WS JDOM endpoint that keeps one lazily created tramitación API session (TrAPIUI) per
 * instance and drives its transactions. getApiUI opens or reopens the session for the current user
 * and system, and changing either of them closes the open session so the next call rebuilds it.
 * calculoIDServicio assigns a random request id, loads the configured service user and opens the
 * session. The transaction methods then work on that session: iniciarOperacionTransaccion starts
 * one with autocommit off, and confirmarOperacionTransaccion or deshacerOperacionTransaccion ends
 * it and discards the session.
 */
package es.pelvovio.plataforma.ws;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaWSService;
import es.pelvovio.plataforma.service.sistema.IGestionSistemasService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.ws.dto.InfError;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.springframework.ws.server.endpoint.AbstractJDomPayloadEndpoint;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.TrAPIUIFactory;
import trewa.bd.trapi.trapiui.tpo.TrConstanteGn;
import trewa.exception.TrException;

public class BaseJDOMEndPoint extends AbstractJDomPayloadEndpoint implements IConfigurableService {
    
	
	/**
	 * Injected through the setters below; componerErrorWS needs configuracionSistemaWSService and
	 * calculoIDServicio needs gestionUsuarioService.
	 */
	protected IConfiguracionSistemaWSService configuracionSistemaWSService;
	protected IGestionUsuariosService         gestionUsuarioService;
	protected IConfiguracionSistemaService    confSistemaService;
	protected IGestionSistemasService         gestionSistemasService;

    /**
     * atributo que almacena la API
     */    
    private TrAPIUI apiUI;
    
    /**
     * Indica si debe marcar el autocommit
     */
    private boolean autocommit;
    
    /**
     * Usuario de la aplicaci&oacute;n
     */
    private IUsuario usuario;
    
    /**
     * Sistema de la aplicaci&oacute;n
     */
    private ISistema sistema;

    
    /** ID del servicio */
    private String idServicio;
       
    /** JNDI de TREWA */
    private String jndiTrewa;

     
     /**
      * Waits a random time, then sets a random request id in [0,1). If USUARIO_SERVICIO_WEB is
      * configured, it makes the first user with that code the current user before opening the
      * session.
      */
     protected void calculoIDServicio(){
     	//Delay de hasta un segundo
     	try {
			// The delay is Math.random()*1000 rounded, so 0 to 1000 ms; for example 0.7346 gives
			// 735 ms. An interruption only prints the trace and the method carries on.
			Thread.sleep(Math.round(Double.valueOf(Math.random()*1000)));
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
    	double numero = Math.random();
    	this.setIDServicio(String.valueOf(numero));
     	System.out.println(numero);
     	String usuarioServicio = Resources.getPropiedad("USUARIO_SERVICIO_WEB");
     	if (usuarioServicio!=null){
    		List<IUsuario> usuarios = new ArrayList<IUsuario>();
     		try {
				usuarios = gestionUsuarioService.obtenerUsuarioPorCodigo(usuarioServicio);
				// setUsuario closes any open session when the user object differs, so the getApiUI
				// call below opens a session for this user.
				this.setUsuario(usuarios.get(0));
			} catch (ArchitectureException ex) {
				ex.printStackTrace();
			} catch (BusinessException ex) {
				ex.printStackTrace();
			}
     	}
     	// Called only for its side effect of opening the session. The returned API is discarded.
     	getApiUI();

     }
         
     /**
     * Obtiene la versi&oacute;n de la estructura de Trewa empleada en la base de
     * datos
     * 
     * @return Versi&oacute;n de Trewa
     */
    public String obtenerVersionTrewa() {
        String version = "";
        try {
        	// The version is read from general constant TRVERS. An empty string is returned when
        	// the lookup fails or does not give exactly one row.
        	TrConstanteGn[] resultados = getApiUI().obtenerConstantesGenerales("TRVERS",null,null);
            if ((resultados != null) && (resultados.length == 1)) {
                version = resultados[0].getVALOR();
            }
        } catch (TrException e) {
            e.printStackTrace();
        }
        return version;
    }
     
     /**
      * Returns no payload. Subclasses that handle requests are expected to override it.
      */
     protected Element invokeInternal(Element elem) throws Exception {
         return null;
     }
     
     
	
 	/**
 	 * Fills an InfError from the configured code and description for the two property keys. On
 	 * ArchitectureException the trace is printed and the InfError is returned partly filled.
 	 */
 	protected InfError componerErrorWS (String propDesc, String propCodigo) 
 	{
 	
 		InfError infoError = new InfError();
 		
 		try {
			infoError.setCodigo(configuracionSistemaWSService.getCodigo(propCodigo));
	 		infoError.setDescripcion(configuracionSistemaWSService.getDescripcion(propDesc));
		} catch (ArchitectureException ex) {
			ex.printStackTrace();
		}
		
        
        return infoError; 

 	}


	public IConfiguracionSistemaWSService getConfiguracionSistemaWSService() {
		return configuracionSistemaWSService;
	}


	public void setConfiguracionSistemaWSService(
			IConfiguracionSistemaWSService configuracionSistemaWSService) {
		this.configuracionSistemaWSService = configuracionSistemaWSService;
	}


	public IGestionUsuariosService getGestionUsuarioService() {
		return gestionUsuarioService;
	}


	public void setGestionUsuarioService(
			IGestionUsuariosService gestionUsuarioService) {
		this.gestionUsuarioService = gestionUsuarioService;
	}


	public IConfiguracionSistemaService getConfSistemaService() {
		return confSistemaService;
	}


	public void setConfSistemaService(
			IConfiguracionSistemaService confSistemaService) {
		this.confSistemaService = confSistemaService;
	}


	public IGestionSistemasService getGestionSistemasService() {
		return gestionSistemasService;
	}


	public void setGestionSistemasService(
			IGestionSistemasService gestionSistemasService) {
		this.gestionSistemasService = gestionSistemasService;
	}

	/**
	 * No log service is held: the getter returns null and the setter ignores its argument.
	 */
	public ILogService getLogService() {
		return null;
	}

	public void setLogService(ILogService log) {
	}
	
	/**
	 * Rebuilds the session when there is none or when hayConexion reports it lost. It can still
	 * return null if creation or setting the user fails.
	 */
	protected TrAPIUI getApiUI(){
		if (apiUI == null || !apiUI.hayConexion()){
			recrearApiUI();
		}
		return apiUI;
	}
	
	private void recrearApiUI (){
		// Connects with property TrewaConexion. The system code comes from the current sistema, or
		// from property TrewaSistema when none is set.
		apiUI = TrAPIUIFactory.crearAPIUI(Resources.getPropiedad("TrewaConexion"),this.sistema != null ? this.sistema.getCodigo() : Resources.getPropiedad("TrewaSistema"));
		if (apiUI != null){
			if (this.getUsuario()!=null && !"".equals(this.getUsuario())){
				try {
					apiUI.establecerUsuarioSistema(this.getUsuario().getCodUsuario());
				} catch (TrException e1) {
					// If the user cannot be set, the session is closed and left null, and the
					// fixed-connection setting below is skipped.
					e1.printStackTrace();
					apiUI.cerrarSesion();
					apiUI = null;
					return;
				}
			}
			
			//Se establece conexi&oacute;n fija para la sesi&oacute;n
			String conexionFija = Resources.getPropiedad("conexion_tramitador_fija");
			// Only the exact string "true" turns on the fixed connection. A missing or different
			// value turns it off.
			if ("true".equals(conexionFija)) {
				apiUI.establecerConexionFija(true);
			} else {
				apiUI.establecerConexionFija(false);
			}
		}
	}
	
	public boolean isAutocommit() {
		return autocommit;
	}


	public void setAutocommit(boolean autocommit) {
		this.autocommit = autocommit;
	}


	/**
	 * The field is cleared even when it was already null, so the next getApiUI always opens a new
	 * session.
	 */
	public void cerrarApiTramitador() {
		if (apiUI != null) {
			apiUI.cerrarSesion();
		}
		apiUI = null;
	}	
	

	public Boolean deshacerOperacion() {
		return getApiUI().rollback();
	}	
	

	/**
	 * Commits with autocommit forced on, then restores the previous flag. Each getApiUI call may
	 * recreate the session if the connection was lost in between.
	 */
	public Boolean confimarOperacion() {
  		boolean autocommit = getApiUI().getAutoCommit();
		getApiUI().setAutoCommit(true);			
		boolean res = getApiUI().commit();
		getApiUI().setAutoCommit(autocommit);
		return res;
	}	
	

	/**
	 * Saves the current autocommit flag in the field before disabling it, so marcarAutoCommit can
	 * restore it. If marcarAutoCommit runs without this call first, it applies whatever the field
	 * holds, false by default.
	 */
	public void desmarcarAutoCommit() {
		this.autocommit = getApiUI().getAutoCommit();
		getApiUI().setAutoCommit(false);			
	}	
	

	public void marcarAutoCommit() {
		getApiUI().setAutoCommit(this.autocommit);			
	}	
	
	/**
	 * Obtiene el usuario.
	 * 
	 * @return el usuario
	 */
	public IUsuario getUsuario() {
		return usuario;
	}
	
	/**
	 * Establece el usuario.
	 * 
	 * @param usuario el usuario a establecer
	 */
	public void setUsuario(IUsuario usuario) {
		// Compares references only. Passing the same object does nothing, while a different one
		// drops the session so it reopens under the new user.
		if (this.usuario != usuario) {
			this.usuario =  usuario;
			if (this.apiUI != null){
				this.apiUI.cerrarSesion();
				this.apiUI = null;
			}
		}
	}
	
	/**
	 * Obtiene el sistema.
	 * 
	 * @return el sistema
	 */
	public ISistema getSistema() {
		return sistema;
	}
	
	/**
	 * Establece el sistema.
	 * 
	 * @param sistema el sistema a establecer
	 */
	public void setSistema(ISistema sistema) {
		// Same rule as setUsuario: a new sistema changes the system code that recrearApiUI uses,
		// so any open session is closed.
		if (this.sistema != sistema){
			this.sistema = sistema;
			if (this.apiUI != null){
				this.apiUI.cerrarSesion();
				this.apiUI = null;
			}
		}
	}
	
	/**
	 * Devuelve el id de la peticion del servicio web
	 * @return id de servicio
	 */
	public String getIDServicio() {
		return idServicio;
	}

	/**
	 * Dato el id de la peticion lo guarda.
	 * @param id Id del servicio
	 */
	public void setIDServicio(String id) {
		this.idServicio = id;		
	}
	
	/** {@inheritDoc} */
	 public void iniciarOperacionTransaccion() {
		 // Discards a live session so the transaction starts on a fresh one with autocommit off.
		 if (apiUI != null && apiUI.hayConexion()) {
			apiUI.cerrarSesion();
			apiUI = null;
		 }
		autocommit = false;
		getApiUI().setAutoCommit(false);
	 }	

	 public Boolean confirmarOperacionTransaccion() {
		 // Commits, then closes and drops the session and resets the flag to true, so later work
		 // opens a new session.
		 boolean res = getApiUI().commit();
		 apiUI.cerrarSesion();
		 apiUI = null;
		 autocommit = true;
		 return res;
	 }
	
	 
	 public Boolean deshacerOperacionTransaccion() {
		 // Rollback counterpart of confirmarOperacionTransaccion, with the same cleanup
		 // afterwards.
		 boolean res = getApiUI().rollback();
		 apiUI.cerrarSesion();
		 apiUI = null;		 
		 autocommit = true;
		 return res;
	 }		

	 
	/**
	 * Rellena el atributo JNDI de TREWA
	 * 
	 * @param jndi Nombre JNDI de TREWA
	 */
	 public void setJndiTrewa(String jndi) {
		 this.jndiTrewa = jndi;
	 }

	 
	/**
	 * Retorna el nombre del JNDI de Trewa
	 * 
	 * @return Nombre JNDI de TREWA
	 */
	 public String getJndiTrewa() {
		 return jndiTrewa;
	 }

}
