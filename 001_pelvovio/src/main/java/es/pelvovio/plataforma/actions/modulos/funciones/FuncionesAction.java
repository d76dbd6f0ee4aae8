package es.pelvovio.plataforma.actions.modulos.funciones;

import es.pelvovio.plataforma.service.log.ILogData;
import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.visibilidad.modulos.IModulosVisibilidadService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ParameterAware;
import org.apache.struts2.interceptor.SessionAware;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Action para ofrecer las distintas funcionalidades del módulo de utilidades del escritorio
 */
public class FuncionesAction extends ActionSupport implements ParameterAware, SessionAware{
    
    private IConsultaDefinicionModuloService consultaDefinicionesService;
    
    private IModulosVisibilidadService modulosVisibilidadService;
    
    private ILogService logService;
    
    private List <IModulo> modulosFunciones;
    
    //Atributo en el que se pueden setear los atributos de request
     private Map parametros;
     
     //Atributo en el que se pueden setear los atributos de sesion
      private Map session;
      //usuario
      private UsuarioWeb usuario;
      //servicio reserva
      private IReservaService reservaService;
      
      /**HttpServletResponse */
      private HttpServletResponse response;
      
      /**El contexto */
      private ApplicationContext aplicacionContext;
      
      
      
      //Id del modulo activo
      private String idModulo;
      
      //Nombre del modulo a ejecutar
      private String nombreModulo;
    
     
    /**
     * Constructor
     */    
    public FuncionesAction(){

    }
    
    /**
     * Constructor
     */
    public FuncionesAction(IConsultaDefinicionModuloService moduloService,ILogService logService,
            IModulosVisibilidadService modulosVisibilidadService ){
        this.consultaDefinicionesService=moduloService;
        this.logService=logService;
        this.modulosVisibilidadService=modulosVisibilidadService;
    }
    
    /**
     * Obtiene los modulos de utilidades visibles
     */
    public List<IModulo> getModulosFunciones(){
        // Starting from an empty list means a caught exception returns an empty list instead of a
        // stale one.
        modulosFunciones=new ArrayList<IModulo>();
        ApplicationContext context= WebApplicationContextUtils.getWebApplicationContext(ServletActionContext.getServletContext());
        IModulosVisibilidadService moduloVisibilidadService=
            (IModulosVisibilidadService) context.getBean("visibilidadModulosService");
        
        try{
            // usuario must be set and must have a current phase; a null here is not caught. The
            // phase is given the user and system before it is passed to the visibility query.
            IFaseActual faseActual=usuario.getFaseActual();
            faseActual.setUsuario(usuario.getUsuario());
            faseActual.setSistema(usuario.getSistema());
            
             modulosFunciones=moduloVisibilidadService.obtenerModulosUtilidadesVisiblesOptimizado(
                     usuario.getInstalacion(),
                     usuario.getSistema(),
                     faseActual.getProcedimiento(),
                     faseActual,
                     usuario.getExpediente(),
                     usuario.getListaPerfiles());
        }catch(ArchitectureException e){
            // Architecture and business errors are only logged, and the caller still gets the
            // empty list.
            logService.crearLog(e.getMessage(), false,ILogData.ERROR);
            
        }catch(BusinessException e){
            logService.crearLog(e.getMessage(), false,ILogData.ERROR);
            
        }
        return modulosFunciones;
    }

    /**
     * Dependiendo del tipo de escritorio en el que estemos se muestran los distintos tipos de modulos de utilidades
     * @return
     */
    public String mostrarFunciones(){
    	// Both session entries must be present, and the expediente must have a PT procedure,
    	// because their ids key the property lookups below.
    	UsuarioWeb webuser=usuario=(UsuarioWeb)this.session.get("usuario_en_sesion");
    	ISistema sist=(ISistema)this.session.get("definicionSistema");
    	IExpediente expediente = webuser.getExpediente();
    	
    	    	
    	String resultado = "";
    	
    	// Both properties are resolved per system and procedure. A null value, or one containing
    	// the "VALOR_NO_ENCONTRADO" marker, counts as not configured.
    	String tipoEscritorio = Resources.getPropiedad("TIPO_ESCRITORIO", sist.getId().toString(),expediente.getProcedimientoPT().getId().toString(),true);
    	String tipoUtilidad = Resources.getPropiedad("TIPO_UTILIDADES", sist.getId().toString(),expediente.getProcedimientoPT().getId().toString(),true);
    	
    	// "pestana" is returned only when both properties contain "PESTANA". For example,
    	// TIPO_ESCRITORIO=PESTANA with TIPO_UTILIDADES unset gives SUCCESS, and so does every
    	// other combination.
    	if (tipoEscritorio!=null && !tipoEscritorio.contains("VALOR_NO_ENCONTRADO") && tipoEscritorio.contains("PESTANA") ){
    		// En el caso de que el tipo de escritorio sea de pestañas    		
    		if (tipoUtilidad!= null && !tipoUtilidad.contains("VALOR_NO_ENCONTRADO") && tipoUtilidad.contains("PESTANA")){
    			resultado = "pestana";
    			
        		
        	}else{
        		resultado = Action.SUCCESS;
        		
        	}
    	}else{
    		resultado = Action.SUCCESS;
    		
    	}
    	
    	return resultado;
    }
    
    /**
     * Iniciar servicio de GWT
     * @return
     */
    public String irServicioGWT() {
		return Action.SUCCESS;
	}
    
    
    /**
     * Struts hands the request parameters here, and they are stored in the field parametros.
     */
    public void setParameters(Map parametros){
          this.parametros=parametros;
      }
      
      public void setSession(Map session){
          this.session=session;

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
     * @param modulosFunciones the modulosFunciones to set
     */
    public void setModulosFunciones(List<IModulo> modulosFunciones) {
        this.modulosFunciones = modulosFunciones;
    }

    /**
     * @return the usuario
     */
    public UsuarioWeb getUsuario() {
        return usuario;
    }

    /**
     * @param usuario the usuario to set
     */
    public void setUsuario(UsuarioWeb usuario) {
        this.usuario = usuario;
    }

    /**
     * @return the modulosVisibilidadService
     */
    public IModulosVisibilidadService getModulosVisibilidadService() {
        return modulosVisibilidadService;
    }

    /**
     * @param modulosVisibilidadService the modulosVisibilidadService to set
     */
    public void setModulosVisibilidadService(
            IModulosVisibilidadService modulosVisibilidadService) {
        this.modulosVisibilidadService = modulosVisibilidadService;
    }

    /**
     * @return the consultaDefinicionesService
     */
    public IConsultaDefinicionModuloService getConsultaDefinicionesService() {
        return consultaDefinicionesService;
    }

    /**
     * @param consultaDefinicionesService the consultaDefinicionesService to set
     */
    public void setConsultaDefinicionesService(
            IConsultaDefinicionModuloService consultaDefinicionesService) {
        this.consultaDefinicionesService = consultaDefinicionesService;
    }

    /**
     * Devuelve el nombre del usuario que mantiene el bloqueo del expediente
     * @return el nombre del usuario del bloqueo del expediente
     */
    public String getNombreUsuarioBloqueo() {
        // Returns "" when there is no current phase. Otherwise reservaService must have been
        // injected.
        IFaseActual fa = usuario.getFaseActual();
        if(fa!=null){
            return reservaService.obtenerUsuarioReserva(usuario.getExpediente(),fa,usuario.getJndiTrewa());
        }else{
            return "";
        }
    }
    
    /**
     * Devuelve el nombre del usuario 
     * @return nombre del usuario 
     */
    public String getNombreUsuario() {
        return usuario.getNombreUsuario();
    }
    
    /**
     * @param reservaService the reservaService to set
     */
    public void setReservaService(IReservaService reservaService) {
        this.reservaService = reservaService;
    }

    

    /**
     * @return the reservaService
     */
    public IReservaService getReservaService() {
        return reservaService;
    }
    
    /**
	 * @return the idModulo
	 */
	public String getIdModulo() {
		return idModulo;
	}

	/**
	 * @param idModulo the idModulo to set
	 */
	public void setIdModulo(String idModulo) {
		this.idModulo = idModulo;
	}

	/**
	 * @return the nombreModulo
	 */
	public String getNombreModulo() {
		return nombreModulo;
	}

	/**
	 * @param nombreModulo the nombreModulo to set
	 */
	public void setNombreModulo(String nombreModulo) {
		this.nombreModulo = nombreModulo;
	}
}
