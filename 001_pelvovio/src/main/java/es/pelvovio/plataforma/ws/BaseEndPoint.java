/*
 * Base for Spring WS marshalling endpoints that hold the injected platform services, the current
 * user and system, a service ID and a lazily opened TrAPIUI connection to the Trewa tramitador.
 * getApiUI opens the connection on first use, or when it reports none, with the current system and
 * user. setUsuario and setSistema close it when the value changes, so the next getApiUI reopens it
 * with the new values. calculoIDServicio resolves the service user, and the transaction methods
 * open, commit or roll back on a fresh connection. Subclasses implement invokeInternal and call
 * cerrarApiTramitador to release the connection.
 */
package es.pelvovio.plataforma.ws;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaWSService;
import es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService;
import es.pelvovio.plataforma.service.sistema.IGestionSistemasService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.ws.dto.InfError;

import java.util.ArrayList;
import java.util.List;

import org.springframework.oxm.Marshaller;
import org.springframework.ws.server.endpoint.AbstractMarshallingPayloadEndpoint;

import trewa.bd.trapi.trapiui.TrAPIUI;
import trewa.bd.trapi.trapiui.TrAPIUIFactory;
import trewa.bd.trapi.trapiui.tpo.TrConstanteGn;
import trewa.exception.TrException;

public class BaseEndPoint extends AbstractMarshallingPayloadEndpoint implements
		IConfigurableService {

	protected IConfiguracionSistemaWSService configuracionSistemaWSService;
	
	protected IGestionUsuariosService gestionUsuarioService;
	
	protected IConfiguracionSistemaService confSistemaService;
	
	protected IGestionSistemasService gestionSistemasService;
	
	protected IGestionProcedimientoService gestionProcedimientoService;
	
	/**
	 * When set, calculoIDServicio takes the system code from this procedure instead of the
	 * configured property.
	 */
	protected String refProcedimiento = null;
	
	/**
	 * Null until getApiUI first needs it; reset to null whenever the session is closed here.
	 */
	private TrAPIUI apiUI;
	
	/**
	 * Holds the autocommit value saved by desmarcarAutoCommit for marcarAutoCommit to restore; the
	 * transaction methods set it directly.
	 */
	private boolean autocommit;
	
	private IUsuario usuario; 
	
    /**
     * Its code selects the system of each new connection; when null, the TrewaSistema property is
     * used.
     */
    private ISistema sistema;
	
	private String idServicio;
	
	private String jndiTrewa;
	
	/**
	 * Constructor sin marshaller.
	 */
	public BaseEndPoint() {
		super();
	}
	

	/**
	 * Constructor con marshaller.
	 * @param marshaller
	 */
	public BaseEndPoint(Marshaller marshaller) {
		super(marshaller);
	}
	
	
	/**
	 * Estable la información del usuario en el servicio.
	 * @param servicio
	 * 	Servicio al que establecer el usuario.
	 * @param usuario
	 * 	Usuario a establecer en el servicio.
	 */
	private void configurarServicioUsuario(IConfigurableService servicio, String usuario){
		if(usuario!=null){
			List<IUsuario> usuarios = new ArrayList<IUsuario>();
			try {
				usuarios = this.gestionUsuarioService.obtenerUsuarioPorCodigo(usuario);
				if(usuarios!=null && usuarios.size()==1){
					servicio.setUsuario(usuarios.get(0));
				}
			} catch (ArchitectureException e) {
				e.printStackTrace();
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Establece el sistema y el usuario en el servicio correspondiente. 
	 * @param servicio
	 * 	Servicio al que se le establece el sistema y el usuario.
	 * @param sistema
	 * 	Sistema utilizado en el servicio.
	 * @param usuario
	 * 	Usuario utilizado en el servicio.
	 */
	protected void configurarServicio(IConfigurableService servicio, String sistema, String usuario){

		if(sistema!=null){
			try {
				ISistema sist = this.gestionSistemasService.obtenerSistemaPorCodigo(sistema);
				if(sist!=null){
					servicio.setSistema(sist);
				}
			} catch (BusinessException e) {
				servicio.setSistema(null);
			}
		}

		this.configurarServicioUsuario(servicio, usuario);
	}
	
	
	@Override
	public String obtenerVersionTrewa(){
		String version = "";
		try {
			TrConstanteGn[] resultados = this.getApiUI().obtenerConstantesGenerales("TRVERS", null, null);
			if(resultados!=null && resultados.length==1){
				version = resultados[0].getVALOR();
			}
		} catch (TrException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Establece el sistema y el usuario en el servicio correspondiente. 
	 * @param servicio
	 * 	Servicio al que se le establece el sistema y el usuario.
	 * @param sistema
	 * 	Sistema a utilizar.
	 * @param usuario
	 * 	Usuario utilizado en el servicio.
	 */
	protected void configurarServicio(IConfigurableService servicio, ISistema sistema, String usuario){
		
		if(sistema!=null){
			servicio.setSistema(sistema);
		}
		this.configurarServicioUsuario(servicio, usuario);
	}
	
	/**
	 * Assigns the field directly instead of through setSistema, so an already open connection is
	 * not closed and keeps its old system. A lookup returning null clears the system; one that
	 * throws keeps the previous value.
	 */
	protected void establecerSistema(String sistema){
		
		if(sistema!=null){
			try {
				ISistema sist = this.gestionSistemasService.obtenerSistemaPorCodigo(sistema);
				this.sistema=sist;
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Steps run in order: a random wait, the new service ID, the choice of system code, the user
	 * lookup, then opening the connection. The ID is stored before anything can fail, so callers
	 * see a fresh ID even when this throws. Every failure, including those rethrown by the inner
	 * catches, surfaces as the same user-not-found BusinessException.
	 */
	protected void calculoIDServicio() throws BusinessException{

		// Espera aleatoria antes de generar el identificador del servicio.
		try {
			// Math.random() * 1000 rounds to a wait of 0 to 1000 ms.
			Thread.sleep(Math.round(Double.valueOf(Math.random() * 1000))); 
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		double numero = Math.random();
		this.setIDServicio(String.valueOf(numero));
		
		try{
	        String usuarioServicio = Resources.getPropiedad("USUARIO_SERVICIO_WEB");
	        String sistemaServicio = Resources.getPropiedad("TREWASISTEMA");
	        
	        // Only a single CIWA match counts, so zero or two matches fall back to the lookup by
	        // ID. In both paths a procedure without a system keeps the TREWASISTEMA code.
	        if(refProcedimiento!=null){
		        List<IProcedimiento> procedimiento = gestionProcedimientoService.obtenerProcedimientosPorCIWA(this.refProcedimiento);
		        if(procedimiento!=null && procedimiento.size()==1){
		        	sistemaServicio = procedimiento.get(0).getSistema()!=null ? procedimiento.get(0).getSistema().getCodigo() : sistemaServicio;
		        }else{
		        	// Si no se obtiene por CIWA, se recupera el procedimiento por ID para obtener el sistema.
		        	IProcedimiento procedimientoTrewa = gestionProcedimientoService.obtenerProcedimientosPorId(this.refProcedimiento);
		        	if(procedimientoTrewa!=null){
		        		sistemaServicio = procedimientoTrewa.getSistema()!=null ? procedimientoTrewa.getSistema().getCodigo() : sistemaServicio;
		        	}
		        }
	        }
	        
	        // Sets system and user on gestionUsuarioService only; the endpoint's own sistema field
	        // is not changed here.
	        this.configurarServicio(this.gestionUsuarioService, sistemaServicio, usuarioServicio);
	        
	        if(usuarioServicio==null){
	        	throw new BusinessException("MENS_USER_0046_USUARIO_NO_ENCONTRADO");
	        }else{
	    		List<IUsuario> usuarios = new ArrayList<IUsuario>();
	    		try {
	    			usuarios = this.gestionUsuarioService.obtenerUsuarioPorCodigo(usuarioServicio);
	    			// Here the first of several matching users is taken, whereas
	    			// configurarServicioUsuario requires exactly one. No match is an error.
	    			if(usuarios!=null && usuarios.size()>0){
	    				// setUsuario closes any open connection when this is a different user
	    				// object.
	    				this.setUsuario(usuarios.get(0));
	    			}else{
	    				throw new BusinessException("MENS_USER_0046_USUARIO_NO_ENCONTRADO");
	    			}
	    		} catch (ArchitectureException e) {
	    			throw new BusinessException("MENS_USER_0046_USUARIO_NO_ENCONTRADO");
	    		} catch (BusinessException e) {
	    			throw new BusinessException("MENS_USER_0046_USUARIO_NO_ENCONTRADO");
	    		}
	        }
		}catch (Exception ex){
			throw new BusinessException("MENS_USER_0046_USUARIO_NO_ENCONTRADO");
		}

		// Opens the connection now, with the user just set.
		this.getApiUI();
	}
	
	/**
	 * Returns null; concrete endpoints override it with their request handling.
	 */
	protected Object invokeInternal(Object request) throws Exception {
		return null;
	}

	/**
	 * Returns null when the configuration lookup throws ArchitectureException.
	 */
	protected String obtenerCodigo(String pCodigo){
		try {
			return this.configuracionSistemaWSService.getCodigo(pCodigo);
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The code is always looked up by key; the description is looked up when isProperty is false,
	 * or taken as literal text when true. If a lookup throws, whatever was set before stays: a
	 * failing code lookup leaves both fields null, a failing description lookup leaves only the
	 * description null.
	 */
	protected InfError componerErrorWS(String propDesc, String propCodigo, boolean isProperty){
		InfError infoError = new InfError();
		try {
			infoError.setCodigo(this.configuracionSistemaWSService.getCodigo(propCodigo));
			if (!isProperty){
				infoError.setDescripcion(this.configuracionSistemaWSService.getDescripcion(propDesc));
			}else{
				infoError.setDescripcion(propDesc);
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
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

	public void setGestionUsuarioService(IGestionUsuariosService gestionUsuarioService) {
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

	public IGestionProcedimientoService getGestionProcedimientoService() {
		return gestionProcedimientoService;
	}

	public void setGestionProcedimientoService(
			IGestionProcedimientoService gestionProcedimientoService) {
		this.gestionProcedimientoService = gestionProcedimientoService;
	}


	/**
	 * No log service is kept: the getter returns null and the setter ignores its argument.
	 */
	@Override
	public ILogService getLogService() {
		return null;
	}


	@Override
	public void setLogService(ILogService logService) {
		
	}


	/**
	 * Reopens when there is no connection or it reports none. The result can still be null when
	 * the factory returns null or setting the user fails in recrearApiUI.
	 */
	protected TrAPIUI getApiUI() {
		if( this.apiUI==null || !this.apiUI.hayConexion()){
			this.recrearApiUI();
		}
		return this.apiUI;
	}
	
	/**
	 * The connection name comes from the TrewaConexion property, and the system code from the
	 * endpoint's sistema or else the TrewaSistema property.
	 */
	private void recrearApiUI(){
		this.apiUI = TrAPIUIFactory.crearAPIUI(
				Resources.getPropiedad("TrewaConexion"),
				this.sistema != null ? this.sistema.getCodigo() : Resources.getPropiedad("TrewaSistema"));
		if(this.apiUI!=null){
			// The system user is set on the new connection only when a user is present. A
			// connection on which it cannot be set is closed and not used.
			if(this.getUsuario()!= null && !"".equals(this.getUsuario())){
				try{
					this.apiUI.establecerUsuarioSistema(this.getUsuario().getCodUsuario());
				}catch (TrException e1) {
					e1.printStackTrace();
					this.apiUI.cerrarSesion();
					this.apiUI = null;
					return;
				}
			}
			// Only the exact text "true" turns the fixed connection on; any other value, including
			// a missing property, turns it off.
			String conexionFija = Resources.getPropiedad("conexion_tramitador_fija");
			if ("true".equals(conexionFija)) {
				this.apiUI.establecerConexionFija(true);
			} else {
				this.apiUI.establecerConexionFija(false);
			}
	
		}
	}

	public boolean isAutocommit() {
		return autocommit;
	}

	public void setAutocommit(boolean autocommit) {
		this.autocommit = autocommit;
	}


	@Override
	public void cerrarApiTramitador() {
		// Closes the open session and drops the reference. The next getApiUI builds a new
		// connection.
		if (this.apiUI != null) {
			this.apiUI.cerrarSesion();
		}
		this.apiUI = null;
	}


	@Override
	public Boolean deshacerOperacion() {
		return this.getApiUI().rollback();
	}


	/**
	 * Forces autocommit on around the commit and puts back the connection's previous value
	 * afterwards; the autocommit field is not touched.
	 */
	@Override
	public Boolean confimarOperacion() {
		boolean autocommit = this.getApiUI().getAutoCommit(); 
		this.getApiUI().setAutoCommit(true);
		boolean res=this.getApiUI().commit();
		this.getApiUI().setAutoCommit(autocommit);
		return res;
	}


	/**
	 * Must run before marcarAutoCommit, which restores the value saved here; otherwise whatever
	 * the field already holds is applied.
	 */
	@Override
	public void desmarcarAutoCommit() {
		this.autocommit=this.getApiUI().getAutoCommit();
		this.getApiUI().setAutoCommit(false);
	}


	@Override
	public void marcarAutoCommit() {
		this.getApiUI().setAutoCommit(this.autocommit);
	}
	
	public IUsuario getUsuario() {
		return usuario;
	}


	/**
	 * Compares by reference: the same object keeps the connection, while any other object,
	 * including null, closes it so the next getApiUI sets the new user on a new connection.
	 */
	@Override
	public void setUsuario(IUsuario usuario) {
		if(this.usuario != usuario){
			this.usuario = usuario;
			if(this.apiUI != null){
				this.apiUI.cerrarSesion();
				this.apiUI = null;
			}
		}
	}


	public ISistema getSistema() {
		return sistema;
	}


	/**
	 * Same reference rule as setUsuario, applied to the connection's system.
	 */
	@Override
	public void setSistema(ISistema sistema) {
		if(this.sistema != sistema){
			this.sistema = sistema;
			if(this.apiUI != null){
				this.apiUI.cerrarSesion();
				this.apiUI = null;
			}
		}
	}


	@Override
	public String getIDServicio() {
		return idServicio;
	}


	@Override
	public void setIDServicio(String idServicio) {
		this.idServicio = idServicio;
	}


	@Override
	public void iniciarOperacionTransaccion() {
		// An open connection is closed so the transaction starts on a fresh one obtained through
		// getApiUI, with autocommit off.
		if (this.apiUI != null && this.apiUI.hayConexion() ) {
			this.apiUI.cerrarSesion();
			this.apiUI = null;
		}
		// Both the saved flag and the new connection start with autocommit off.
		this.autocommit = false;
		this.getApiUI().setAutoCommit(false);
	}


	@Override
	public Boolean confirmarOperacionTransaccion() {
		// Afterwards the connection is closed and the autocommit flag is reset to true.
		boolean res=this.getApiUI().commit();
		this.apiUI.cerrarSesion();
		this.apiUI = null;
		this.autocommit = true;
		return res;
	}


	@Override
	public Boolean deshacerOperacionTransaccion() {
		// Same cleanup as confirmarOperacionTransaccion, but rolls back instead of committing.
		boolean res=this.getApiUI().rollback();
		this.apiUI.cerrarSesion();
		this.apiUI = null;
		this.autocommit = true;
		return res;
	}


	@Override
	public String getJndiTrewa() {
		return jndiTrewa;
	}


	@Override
	public void setJndiTrewa(String jndiTrewa) {
		this.jndiTrewa = jndiTrewa;
	}
	
}
