/*
 * Drives a case file (expediente) through its workflow phases as a Struts 2 action: it lists the
 * transitions and events open in the current phase, performs a chosen transition, undoes one, and
 * shows a transition's actions and conditions. The session map passed to setSession holds the user
 * under "usuario_en_sesion", the system under "definicionSistema", and the warnings and saved
 * transition data, so setSession must run before any action method. tramita runs gestionReserva,
 * then procesoTramitacion, then tratamientoFaseFinal, which either archives the file or resets the
 * user's current phase. Before each call, configurarServicio binds the session user and system to
 * the service used. After a listing, the observers that were set on the action are notified with
 * the expediente.
 */
package es.pelvovio.plataforma.actions.modulos.tramitacion;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.VODatosTransicion;
import es.pelvovio.plataforma.actions.formula.OtrosDatosExpedientesGestion;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.ResultadoTransicionDTO;
import es.pelvovio.plataforma.dto.TransicionDTO;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.mensajes.MensajeTrewa;
import es.pelvovio.plataforma.procesamientoEspecifico.ThreadInvocacionProcesamiento;
import es.pelvovio.plataforma.service.IConfigurableService;
import es.pelvovio.plataforma.service.IConfiguracionSistemaService;
import es.pelvovio.plataforma.service.componentes.IGestionComponentesService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumentoPlantilla;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.service.tramitacion.IAccion;
import es.pelvovio.plataforma.service.tramitacion.ICondicion;
import es.pelvovio.plataforma.service.tramitacion.IMensaje;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.tramitacion.ITransicion;
import es.pelvovio.plataforma.service.visibilidad.procedimiento.IProcedimientoService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.utils.FechaUtils;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.apache.struts2.interceptor.RequestAware;
import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDefProcedimiento;
import trewa.bd.trapi.trapiui.tpo.TrTransicion;

/**
 * Extends java.util.Observable so that the externally supplied observers set can be attached and
 * notified once listarTransicionesExpediente has built its lists.
 */
public class TramitacionAction extends Observable implements RequestAware, SessionAware{
    private static final long serialVersionUID = 4573874794472966315L;

    private static final String CONEXION_OPCIONAL_TREWA = "O";
    private static final String NO_CONEXION_BUS = "N";
    

    /**
     * These two flag values serve two fields: evento is compared with CON_EVENTO to decide whether
     * events are listed, and getTransicionCorrecta returns SIN_EVENTO when warnings exist and
     * CON_EVENTO otherwise.
     */
    private static final String SIN_EVENTO = "0";
    private static final String CON_EVENTO = "1";
    // Parámetro para saber que viene de una transicion normal o eventos
    private String evento = SIN_EVENTO;
    /**
     * Starts as an empty wrapper so that setREFTRANSICION has an object to write into;
     * listarTransicionesExpediente replaces it with the first listed transition, or with the first
     * event when events are requested and found.
     */
    private TransicionDTO transicion;
    
    private List<IExpediente> listaExpedientesFase;
    private List<TransicionDTO> listaTransiciones;
    /**
     * Messages shown on the page, restored from the session key "avisos"; tramita fills it with
     * failure messages.
     */
    private List<IMensaje> avisos; 
    /**
     * Holds only the messages of type "W" returned by the last tramitar call; when null,
     * getListaAvisos falls back to the session key "listaAvisosTramitacion".
     */
    private List<IMensaje> listaAvisos;
    private String refTramite;
    /**
     * Comma-separated expediente references that deshacerTramitacion splits with recortaLista and
     * undoes one by one.
     */
    private String listaLote;
    private List<IAccion> acciones; // Lista de acciones que se mostraran para una transicion
    private List<ICondicion> condiciones; // Lista de condiciones que se mostraran para una transicion
    private List<IMensaje> avisosCondAcc; 
    private List<TransicionDTO> listaEventos;
    private String transicionCorrecta;

    private String faseAct;
    
    private String fechaTra;
    private String fechaLim;
    private String observaciones;
    private String reservar;
    private String fechaSistema;
    private String recarga;
    
    private String mensajeError;
    
    
    // Usuario en curso
    UsuarioWeb userWeb;
    /**
     * Result of transitable for the current phase; stays true when no phase is found or the task
     * lookup fails.
     */
    boolean transicionPermitida;   
    
    //Atributo para saber si queremos realizar la transición desde eventos o no
    boolean dentroEvento;
    
    // -- Servicios sobre el tramitador
    private ILogService logService;
    private ITramitacionService tramitaService;
    private ITareaService tareaService;
    private IConsultaExpedienteService consultaExpedienteService;
    private IGestionFaseService faseService;
    private IReservaService reservaService;
    private IDocumentacionService documentacionService;
    private IGestionComponentesService componentesService;
    private IConfiguracionSistemaService confSistemaService;
    private IProcedimientoService procedimientoService;
    
 // -- Parametros de sesion
    private Map session;
    
    /**
     * Injected set of listeners; on each listing, each one is added to this Observable
     * (addObserver skips ones already present) and then notified.
     */
    protected Set<Observer> observers; 
    
 // Ref de transicion a tramitar en el caso de tramitar desde Pestaña
    private String refTramitePestana;
    // Define si se muestran las dos pestañas: Utilidades y Documentos, o si se muestra sólo Documentos y utilidades se muestra como link 
 	private boolean utilidadesPestana;
    private String idModulo;
    private String PKEXP;
 	
    
	
	/**
	 * 
	 * Constructor de la clase.
	 *
	 */
	public TramitacionAction() {
		// Services stay null with this constructor and must be injected through the setters before
		// any action method runs; fechaSistema starts in dd/MM/yyyy form.
		this.listaTransiciones = new ArrayList<TransicionDTO>();
		this.avisos = new ArrayList<IMensaje>();
		this.transicion = new TransicionDTO(new TrTransicion(), true, false);
		this.refTramite = "";
		this.fechaSistema = FechaUtils.timeStampToString(new Timestamp(System.currentTimeMillis()),"dd/MM/yyyy");
		this.transicionPermitida = true;
		
	}
	
	
	/**
	 * Receives six of the services; documentacionService and procedimientoService, which tramita
	 * and tratarTransicionFinal use, still have to be set through their setters.
	 */
	public TramitacionAction(ILogService logService,
							 ITramitacionService tramitaService,
							 ITareaService tareaService,
							 IConsultaExpedienteService consultaExpedienteService,
							 IGestionFaseService faseService,
                             IReservaService reservaService){
		this.logService = logService;
		this.listaTransiciones = new ArrayList<TransicionDTO>();
		this.avisos = new ArrayList<IMensaje>();
		this.transicion = new TransicionDTO(new TrTransicion(), true, false);
		this.refTramite = "";
		Timestamp fechaActual = new Timestamp(System.currentTimeMillis());
		this.fechaSistema = FechaUtils.timeStampToString(fechaActual,"dd/MM/yyyy");
		this.transicionPermitida = true;
		
		this.logService = logService;
		this.tramitaService = tramitaService;
		this.tareaService = tareaService;
		this.consultaExpedienteService = consultaExpedienteService;
		this.faseService = faseService;
		this.reservaService = reservaService;
		
	}


	public void setREFTRANSICION(String ref){
		// Writes into whichever TransicionDTO is held at that moment, so a later listing that
		// replaces transicion discards the reference set here.
		this.transicion.getTransicion().setREFTRANSICION( new TpoPK(ref));
	}
	
	public String getREFTRANSICION(){
	    // mostrarEstadoTramita passes this string form of the key to the service as the transition
	    // reference.
	    return this.transicion.getTransicion().getREFTRANSICION().toString();
	}
	
	public void setListaTransiciones(List lista){
		this.listaTransiciones = lista;
	}
	
	public List getListaTransiciones(){
		return this.listaTransiciones;
	}
	
	public void setAvisos(List<IMensaje> avisos){
		this.avisos = avisos;
	}
	
	public List<IMensaje> getAvisos(){
		return this.avisos;
	}
	
	public void setREFTRAMITE(String refTramite){
		this.refTramite = refTramite;
	}
	
	public String getREFTRAMITE(){
	    return this.refTramite;
	}
	
	public void setListaExpedientesFase(List<IExpediente> listaExpedientesFase){
		this.listaExpedientesFase = listaExpedientesFase;
	}
	
	public List<IExpediente> getListaExpedientesFase(){
		return this.listaExpedientesFase;
	}
	
	public void setListaLote(String listaLote){
		this.listaLote = listaLote;
	}
	
	public String getListaLote(){
		return this.listaLote;
	}
	
	public void setAcciones(List<IAccion> acciones){
		this.acciones = acciones;
	}
	
	public List<IAccion> getAcciones(){
		return this.acciones;
	}
	
	public void setCondiciones(List<ICondicion> condiciones){
		this.condiciones = condiciones;
	}
	
	public List<ICondicion> getCondiciones(){
		return this.condiciones;
	}
	
	public void setAvisosCondAcc(List<IMensaje> avisosCondAcc){
		this.avisosCondAcc = avisosCondAcc;
	}
	
	public List<IMensaje> getAvisosCondAcc(){
		return this.avisosCondAcc;
	}
	
	
	public void setFechaTra(String fechaTra){
		this.fechaTra = fechaTra;
	}
	
	public String getFechaTra(){
		return this.fechaTra;
	}
	
	public void setFechaLim(String fechaLim){
		this.fechaLim = fechaLim;
	}
	
	public String getFechaLim(){
		return this.fechaLim;
	}
	
	public void setObservaciones(String observaciones){
		this.observaciones = observaciones;
	}
	
	public String getObservaciones(){
		// Data saved by guardarDatosTransicionSesion takes precedence over the request value;
		// tramita removes that session key when it ends, so saved observations apply to one
		// transition only.
		if (session.get("guardadoDatosTransicion") != null){
			VODatosTransicion observacionesDTO = (VODatosTransicion)session.get("guardadoDatosTransicion");
			this.observaciones = observacionesDTO.getObservaciones();	
		}				
		return this.observaciones;
	}

	
	
	public void setReservar(String reservar){
		this.reservar = reservar;
	}
	
	public String getReservar(){
		return this.reservar;
	}
	
	/**
	 * Returns "pestana" when the desktop property asks for tabs, otherwise "success"; the
	 * transition and event lists are rebuilt from scratch on each call.
	 */
	public String listarTransicionesExpediente() {
	    ISistema sist = null;
	    try {
	        // Restoring the session warnings lets messages produced by a previous tramita call
	        // reach the listing page.
	        this.avisos = (session.get("avisos")!=null)? (List)session.get("avisos") : new ArrayList<IMensaje>();
	    	// Se obtienen datos de usuario y de sesión.
            userWeb = (UsuarioWeb)this.session.get("usuario_en_sesion");
            sist = (ISistema)this.session.get("definicionSistema");
            
            // Binds the session user and system to the transition service; configurarServicio does
            // nothing if the user is missing.
            configurarServicio(userWeb, tramitaService);
            
            logService.crearLog("Listando transiciones del expediente:" + userWeb.getExpediente().getNumeroExpediente(),false,
                    ILogData.INFO);
            
            IFaseActual fase = null;
			List<ITransicion> ts = new ArrayList<ITransicion>();
			List<ITransicion> teventos = new ArrayList<ITransicion>();
			
            //Recuperamos las fases actuales, que ahora puede existir más de una
            Collection<IFaseActual> listaFases = userWeb.getExpediente().getFaseActual();
            // Se vacían la lista de transiciones y de eventos.
            this.listaTransiciones = new ArrayList<TransicionDTO>();
            this.listaEventos = new ArrayList<TransicionDTO>();
            
            // The collection only gates the branch; the phase actually used is the one selected on
            // the user, not an element of listaFases.
            if (listaFases != null && listaFases.size()>0) {
                fase = userWeb.getFaseActual();
                // De obtienen transiciones para la fase actual, y las devuelve en una lista.
                ts.clear();
                teventos.clear();
                // Only transitions the service reports as allowed for this phase, procedure
                // definition and expediente are listed.
                ts = tramitaService.obtenerTransicionesPermitidas(fase.getFase(), fase.getRefDefProc(), userWeb.getExpediente());
                
                // Si hay transiciones se cargan en la lista de transiciones
                this.transicionPermitida = this.transitable(fase);
                
                // Each allowed transition is evaluated against the expediente, and the first one
                // becomes the default selection on the page.
                if (ts !=null && ts.size() > 0){
                    for (int i = 0; i < ts.size(); i++){
                        ITransicion trans = ts.get(i);
                        TransicionDTO trdto = this.tramitaService.obtenerTransicionEvaluada(userWeb.getExpediente(),fase,trans);
                        this.listaTransiciones.add(trdto);
                    }
                    this.transicion = this.listaTransiciones.get(0);
                } else{
                    logService.crearLog("No se han encontrado transiciones para el expediente Trew@: ",false,ILogData.INFO);
                }
                
                // Events are looked up only when the request sends evento "1"; when any are found,
                // the first event overrides the default transition chosen above.
                if (evento != null && evento.equals(CON_EVENTO)){
                    //Buscamos eventos posibles
                    teventos = tramitaService.obtenerEventosPosibles(fase, userWeb.getExpediente());
                    if (teventos !=null && teventos.size() > 0){
                        for (int i = 0; i < teventos.size(); i++){
                            ITransicion transEv = teventos.get(i);
                            TransicionDTO trdto = this.tramitaService.obtenerTransicionEvaluada(userWeb.getExpediente(),fase,transEv);
                            this.listaEventos.add(trdto);
                        }
                        this.transicion = this.listaEventos.get(0);
                    } else{
                        logService.crearLog("No se han encontrado eventos para el expediente Trew@: ",false,ILogData.INFO);
                    }
                }
            } else {
                logService.crearLog("No existe fase actual para el expediente",false,ILogData.INFO);                
            }
        } catch (NullPointerException e) {
            // si se pierden datos de sesión lanza una excepción.
            logService.crearLog(e.getMessage(),false,ILogData.ERROR);
            // A NullPointerException, for example when the session user or its expediente is
            // missing, is logged and ends the call at once, skipping observer notification and the
            // tab check.
            return "success";
        } catch (BusinessException e) {
            // A BusinessException is only logged, so the call still notifies observers and decides
            // the outcome below.
            logService.crearLog(e.getMessage(),false,ILogData.ERROR);
        }
        
        
        // Observers are attached on every call before notifying; setChanged is required, otherwise
        // notifyObservers does nothing.
        if (observers != null){
            for(Observer obs : observers){
                this.addObserver(obs);
            }
            setChanged();
            notifyObservers(this.userWeb.getExpediente());
        }
        
      //El tratamiento de las utilidades es diferente según se configure el parámetro TIPO_ESCRITORIO como
        //dos pestañas o como páginas independientes
        // VALOR --> DOS_PESTANAS o PESTANA
      String tipoEscritorio = Resources.getPropiedad("TIPO_ESCRITORIO",sist.getId().toString(),
                userWeb.getExpediente().getProcedimientoPT().getId().toString(),true);

      // Both "DOS_PESTANAS" and "PESTANA" contain "PESTANA", so either value leads to the
      // "pestana" outcome; a missing value or "VALOR_NO_ENCONTRADO" leads to "success".
      if (tipoEscritorio !=null && !tipoEscritorio.contains("VALOR_NO_ENCONTRADO") && tipoEscritorio.contains("PESTANA")){
            // En este caso redirigimos a la acción que gestiona las utilidades en un div a modo de "pestaña".
              
              // Controlamos la visibilidad de las utilidades obteniendo el valor de la propiedad "TIPO_UTILIDADES".
              // VALOR --> LINK o PESTANA 
              String tipoUtilidades = Resources.getPropiedad("TIPO_UTILIDADES",sist.getId().toString(),
                      userWeb.getExpediente().getProcedimientoPT().getId().toString(),true);
              
              // Unlike the desktop check, this one needs an exact "PESTANA"; "LINK" or any other
              // value turns utilidadesPestana off.
              if(tipoUtilidades != null  && !tipoUtilidades.contains("VALOR_NO_ENCONTRADO") && tipoUtilidades.equals("PESTANA")){
                  // Si las utilidades son PESTAÑA se setea a true este valor.
                  // Para que posteriormente en el JSP se muestre esta pestaña.
                  utilidadesPestana = true;
              }else{
                  // en caso contrario se setea a falso.
                  utilidadesPestana = false;
              }
            return "pestana";
        }
        return "success";   
        
	}
	
    
    public boolean isUtilidadesPestana() {
        return utilidadesPestana;
    }


    public void setUtilidadesPestana(boolean utilidadesPestana) {
        this.utilidadesPestana = utilidadesPestana;
    }


    /**
     * The result starts true and each allowed task can only turn it false, since the loop stops at
     * the first false; for example, with tasks [mandatory passes, optional fails, mandatory] the
     * third is never checked and the result is false. An empty task list or a lookup exception
     * leaves it true.
     */
    private boolean transitable(IFaseActual fase){
		boolean resultado = true;
		
		// Overwrites the userWeb field from the session, so it reflects the session user even when
		// called outside an action method.
		this.userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		
		
		configurarServicio(this.userWeb, this.tareaService);
		configurarServicio(this.userWeb, this.tramitaService);
		
		logService.crearLog("Calculando transiciones permitidas fase:" + fase.getRefFaseActual(),false,ILogData.INFO);
		
		try {
			List<ITarea> tareas = this.tareaService.
				obtenerTareasPermitidas(this.userWeb.getExpediente(), fase,null, true);

			for(int i = 0; i < tareas.size() && resultado; i++){
				ITarea tarea = tareas.get(i);
				// The constant-first comparison tolerates a null value; null and every value other
				// than "S" go to the non-mandatory check.
				if ("S".equals(tarea.getObligatoria())){
				   
				    resultado &= this.tramitaService.compruebaTareaObligatoria(tarea, fase, this.userWeb.getExpediente());
				}else{
					resultado &= this.tramitaService.compruebaTareaNoObligatoria(tarea, fase, this.userWeb.getExpediente());
				}
			}			
			
		} catch (ArchitectureException e) {
		    logService.crearLog("No se pudo obtener lista de tareas permitidas en fase actual.",false,ILogData.ERROR);
		} catch (BusinessException e) {
            logService.crearLog("No se pudo obtener lista de tareas permitidas en fase actual.",false,ILogData.ERROR);
		}
		
		return resultado;
	}
	

	// Los datos de la transición se guardan en sesión para no perderlos al visualizar documentos y/o utilidades
	public String guardarDatosTransicionSesion() {
		
		// Stores fechaSistema (not fechaTra), fechaLim and the raw observaciones field;
		// getObservaciones later reads this object back from the session.
		VODatosTransicion datosTransicion = new VODatosTransicion(getFechaSistema(), getFechaLim(), this.observaciones);
		
		this.session.put("guardadoDatosTransicion", datosTransicion);
		
		return "success";
	}
	

    /**
     * Appends the current clock time to fechaLim, so a limit of "dd/MM/yyyy" typed at 10:05:30 is
     * parsed as "dd/MM/yyyy 10:05:30"; as a side effect it also recomputes fechaSistema from
     * fechaTra.
     */
    private Timestamp obtenerFechaLimite(){
    	new FechaUtils();
        
        SimpleDateFormat formateador = new SimpleDateFormat("HH:mm:ss"); 
        
    	String horaSistema = formateador.format(new GregorianCalendar().getTime());
        
    	// fechaTra plus the clock time is parsed with the pattern "dd/MM/yyyy HH:mm:ss"; the parse
    	// result decides whether fechaSistema is changed.
    	Timestamp fechaActual = FechaUtils.stringToTimestamp(this.getFechaTra() + " " + horaSistema, "dd/MM/yyyy HH:mm:ss");
    	
    	if (fechaActual != null) {
            // From here on, fechaSistema holds Timestamp.toString output (yyyy-mm-dd
            // hh:mm:ss.fffffffff), no longer the dd/MM/yyyy text set by the constructors.
            setFechaSistema(fechaActual.toString());
        }
        
        return FechaUtils.stringToTimestamp(this.getFechaLim() + " " + horaSistema, "dd/MM/yyyy HH:mm:ss");
    }
    
    /**
     * Builds the transition date from fechaTra plus the current time, reading the clock separately
     * from obtenerFechaLimite, so the two seconds values can differ by one.
     */
    private Timestamp obtenerFechaActual(){
    	
    	SimpleDateFormat formateador = new SimpleDateFormat("HH:mm:ss"); 
        
    	String horaSistema = formateador.format(new GregorianCalendar().getTime());
        
        Timestamp fechaActual = FechaUtils.stringToTimestamp(this.getFechaTra() + " " + horaSistema, "dd/MM/yyyy HH:mm:ss");
        if (fechaActual != null) {
            setFechaSistema(fechaActual.toString());
        }
        return fechaActual;
        
    }
    
    /**
     * Performs the transition named by getREFTRAMITE with the observations from getObservaciones;
     * any service failure is replaced by a generic BusinessException without the original message.
     */
    private List<IMensaje> procesoTramitacion(IExpediente expediente, IFaseActual faseActual, Timestamp fechaLimite, 
            Timestamp fechaActual, String reservaTipo) throws BusinessException{
        List<IMensaje> avisos = new ArrayList<IMensaje>();
        List<IMensaje> listaAvisosD = new ArrayList<IMensaje>();
        // Each service call re-binds the user from the session, because services are shared and
        // the action may hold a different userWeb.
        UsuarioWeb webuser = (UsuarioWeb)session.get("usuario_en_sesion");
        configurarServicio(webuser, tramitaService);
        
        try {
        	avisos = this.tramitaService.tramitar(expediente, faseActual, this.getREFTRAMITE(), expediente.getProcedimiento(), 
        			                              fechaActual,fechaLimite, reservaTipo, this.getObservaciones());
        } catch (BusinessException e) {
        	throw new BusinessException("NO SE PUEDE TRAMITAR.", 
					   " LA TRANSICION INDICADA NO ESTÁ VALIDA O NO EXISTE EN EL PROCEDIMIENTO INDICADO O NO TIENE LOS PERMISOS DE TRAMITACIÓN ADECUADOS PARA RELIZARLA.");				
        }
        
    	// listaAvisos is only replaced when the service returns messages, so with an empty result
    	// it keeps whatever value it had before.
    	if (avisos != null && avisos.size()>0){
            //Recorremos la lista de mensajes de aviso y extraemos los de tipo "avisos"
            Iterator<IMensaje>  it = avisos.iterator();
            while (it.hasNext()){
                IMensaje av = it.next();
                if (av.getTipo().equals("W")){
                    listaAvisosD.add(av);
                }
            }
            // Only messages of type "W" are kept for the warnings page; tramita checks this list
            // to choose the "avisos" outcome.
            setListaAvisos(listaAvisosD);
        }
    	
        return avisos;
    }
    
    /**
     * Returns the reservation type that is passed to tramitar, using the system's JNDI name for
     * the lookup.
     */
    private String gestionReserva(IExpediente expediente, IFaseActual faseActual) throws BusinessException{
        // Buscamos si existe reserva para poder mantenerla o desbloquear el expediente.
        String reservaTipo = "";
        try{
            ISistema sist = (ISistema)session.get("definicionSistema");
            
            reservaTipo = reservaService.obtenerReserva(expediente, faseActual,sist.getJndiTrewa());
            // A type of "F" makes the method cancel the reservation and return an empty type;
            // every other value, empty included, is passed through unchanged.
            if ("F".equals(reservaTipo)) {
                reservaService.anularReserva(expediente,sist.getJndiTrewa());
                reservaTipo = "";
            }
            
            return reservaTipo;
      
        }catch(BusinessException bussEx){
            // Rethrown under the key "error.reservando.expediente" with the service message as
            // detail, which stops tramitacionExpediente before anything is processed.
            throw new BusinessException("error.reservando.expediente", bussEx.getMessage()); 
        }
    }
    
    /**
     * For a phase outside a reusable module, the work is handed to tratarTransicionFinal; for one
     * inside a module, the current phases are reloaded and the first becomes the user's phase.
     */
    private void tratamientoFaseFinal(IExpediente expediente, IFaseActual faseActual, 
            List<IFaseActual> fasesActuales, List<IFase> fases){
    //Comprobamos si es el "final de un subproceso", es decir, si se acaba de tramitar una transición en la 
    //que faseDestino es "-", o debemos mantenernos en la fase padre
    if (!faseActual.perteneceAModuloReutilizable()){
        tratarTransicionFinal(fasesActuales, fases, expediente.getRefExpediente());
    }else{
        //Comprobamos si es el "final de un subproceso", es decir, si se acaba de tramitar una transición en la 
        //que faseDestino es "-", o debemos mantenernos en la fase padre
        try {
            configurarServicio(userWeb, faseService);
            List<IFaseActual> fasesRecargadas = faseService.obtenerFasesActuales(userWeb.getExpediente());
            userWeb.setFaseActual(fasesRecargadas.get(0));
        } catch (BusinessException e) {
            // Fallback when reloading fails: with several phases, the first one in a reusable
            // module is chosen, else the first of fasesActuales (the list read before the
            // transition); with one phase, that phase is chosen, and with none, null.
            e.printStackTrace();
            Collection<IFaseActual> fasesAct = userWeb.getExpediente().getFaseActual();
            
            IFaseActual faseActualExp = null;
            
            if (fasesAct.size()>1){
                
                for(IFaseActual f : fasesAct){
                    if (f.perteneceAModuloReutilizable()){
                        faseActualExp = f;
                        break;
                    }       
                }
                if (faseActualExp==null){
                    faseActualExp = fasesActuales.iterator().next();
                }
            }else{
                for(IFaseActual f: fasesAct){
                    faseActualExp = f;
                }
            }
            userWeb.setFaseActual(faseActualExp);
        }
    }
    }
    
    /**
     * Método que dada una colección de fases actuales de un expediente, 
     * obtiene cuál es la última fase reutilizable de la que dependen el resto.
     * @param listaFases
     * @return
     */
    public IFaseActual ultimaFaseReutilizable(Collection<IFaseActual> listaFases){
        // Starts from the first phase (an empty collection makes iterator().next() throw
        // NoSuchElementException); for each phase that has a parent, any phase naming it as parent
        // replaces the result, so with A, B(parent A), C(parent B) the result is C.
        IFaseActual faseActual = listaFases.iterator().next();
        for(IFaseActual fasePadre : listaFases){
            if (fasePadre.getReferenciaFasePadre()!=null){
            for(IFaseActual faseHija : listaFases){
                if (faseHija.getReferenciaFasePadre()!=null && fasePadre.getFase().getRefFase().equals(
                        faseHija.getReferenciaFasePadre())){
                        faseActual = faseHija;
                }    
            }
        }
    }
        
        // The nested loop skips phases without a parent, so for exactly two phases A and B(parent
        // A) it would keep A; this pass picks the last phase that has a parent, giving B.
        if (listaFases.size()==2){
            for(IFaseActual faseHija : listaFases){
                if (faseHija.getReferenciaFasePadre()!=null){
                    faseActual = faseHija;
                }
            }
        }
        
        return faseActual;
    }	
	
	/**
	 * The order of steps matters: dates are computed first, which also updates fechaSistema; the
	 * reservation is settled before tramitar; current phases are read before the transition so
	 * tratarTransicionFinal can count the phases that existed before it.
	 */
	private void tramitacionExpediente(IExpediente expediente, IFaseActual faseActual) throws BusinessException {
		Timestamp fechaLimite = this.obtenerFechaLimite();
		Timestamp fechaActual = this.obtenerFechaActual();
		
        //Gestionamos la reserva del expediente
        String reservaTipo = this.gestionReserva(expediente, faseActual);

        // Obtenemos la lista de fases actuales.
        // Esta lista puede tener más de un elemento, porque puede existir más de una fase actual
        List<IFaseActual> fasesActuales = this.faseService.obtenerFasesActuales(expediente);
                
        //Se realiza la tramitación
		try{
            // The returned message list is not used here; procesoTramitacion has already stored
            // the warnings in listaAvisos.
            this.procesoTramitacion(expediente, faseActual, fechaLimite, fechaActual, reservaTipo);
        }catch(BusinessException be){
            // Logged and rethrown so that tramita skips the phase update and reports the failure.
            logService.crearLog("No se ha podido realizar la tramitación: " + be.getMessage());
            throw be;
        }
        
        
        // The destination phases of REFTRAMITE decide, in tratarTransicionFinal, whether the
        // expediente is archived (null) or its current phase is reloaded (non-empty).
        List<IFase> fasesFinales = tramitaService.obtenerFasesFinTransicion
        		(this.getREFTRAMITE(), faseActual.getRefDefProc(), userWeb.getExpediente());
        
        this.tratamientoFaseFinal(expediente, faseActual, fasesActuales, fasesFinales);
	}
	
	/**
	 * 
	 * @return {@link String}
	 * Objeto con la cadena de navegación en Struts.
	 */
	public String tramita() {
	    // Returns "avisos" when tramitar produced warnings, "success_con_avisos" when the
	    // transition failed or was not found, and "success" otherwise; the value set in the catch
	    // block is overwritten by the checks that follow it.
	    List<IMensaje> avisos = new ArrayList<IMensaje>();
	    
	    // Clears messages from earlier requests so that only this call's results are shown.
	    this.session.remove("avisos");
	    this.userWeb = (UsuarioWeb)this.session.get("usuario_en_sesion");
        ISistema sistema = (ISistema)this.session.get("definicionSistema");
        String resultado = "";
        // Resetting "listaAvisosTramitacion" to null makes getListaAvisos below see only warnings
        // stored by this call's procesoTramitacion.
        this.session.put("usuario_en_sesion", this.userWeb);
        this.session.put("listaAvisosTramitacion", null);
        
        logService.crearLog("Tramitando expediente",false,ILogData.INFO);
        IExpediente expediente = userWeb.getExpediente();
        //resetear la lista de documentos guardada de anteriores documentos en bloque
        userWeb.setDocumentosEnBloqueSeleccionados(null);
        this.configurarServicio(this.userWeb, tramitaService);
        this.configurarServicio(this.userWeb, documentacionService);
        
        IFaseActual fase = null;
        boolean tramitacionOk = false;
        
        try {
            fase = userWeb.getFaseActual();
            // Without a selected phase that has a definition and a reference, nothing is processed
            // and tramitacionOk stays false.
            if (fase !=null && fase.getFase() !=null && fase.getFase().getRefFase()!=null) {
                List<ITransicion> transiciones = new ArrayList<ITransicion>();
                // Only the first transition returned for REFTRAMITE is used; if none is found, the
                // call ends as "success_con_avisos".
                transiciones = this.tramitaService.obtenerTransicion(this.getREFTRAMITE());
                if (transiciones !=null && transiciones.size()>0){
                    ITransicion tr = transiciones.get(0);
                    
                    // dentroEvento is only ever set to true here; tratarTransicionFinal resets it
                    // when the transition has no destination phase.
                    if ("S".equals(fase.dentroEvento())){
                        dentroEvento = true;
                    }
                    //dentroEvento --> para saber si la trans es eventos o no
                    if (tr.getTipo().equals("ES") || tr.getTipo().equals("EN")) {
                        dentroEvento = true;
                    } 
                    this.tramitacionExpediente(expediente, fase);
                    tramitacionOk = true;
                }
             }
        } catch (BusinessException e) {
        	 // After a failure, the else-if branch below also runs because tramitacionOk is false,
        	 // so avisos ends with this message followed by one with empty text.
        	 IMensaje mensaje = new MensajeTrewa("No se puede Tramitar",null,
	        			 "NO SE PUEDE TRAMITAR." +
						 "LA TRANSICION INDICADA NO ES VALIDA O NO EXISTE EN EL PROCEDIMIENTO INDICADO O " +
						 "NO TIENE LOS PERMISOS DE TRAMITACIÓN ADECUADOS PARA RELIZARLA.", null);
			avisos.add(mensaje);
			this.setAvisos(avisos);
			//agregamos los nuevos avisos a la sesion
			this.session.put("avisos", avisos);
            resultado = "success_con_avisos";
        }
        
        
        // A non-empty list here can only come from this call's procesoTramitacion, since the
        // session fallback was cleared above.
        if ( (this.getListaAvisos() != null && this.getListaAvisos().size() > 0) ){
        	
        	resultado = "avisos";
        	// Se almacenan los avisos en sesión no con acceso a la lógica, y se muestran con un jsp.
            this.session.put("listaAvisosTramitacion",this.getListaAvisos());
            //agregamos los nuevos avisos a la sesion
			this.session.put("avisos", avisos);
        	
		}
        else if(!tramitacionOk){
            // Adds a message with empty text so that avisos is non-empty, which makes
            // getTransicionCorrecta return SIN_EVENTO.
            String mensaje = "";
            IMensaje mensajeAviso = new MensajeTrewa(null,null,mensaje, null);
            avisos.add(mensajeAviso);
            //agregamos los nuevos avisos a la sesion
			this.session.put("avisos", avisos);
            resultado = "success_con_avisos";
            
        }else{
        	resultado = "success";
        }
        
        // Debemos procesar CUALQUIER LOGICA DEL APLICATIVO CUANDO SE TRAMITE.
        // Dicha lógica estará en una aplicación adicional
        try{
                     
            // Extra processing runs only when the property has a value other than
            // "VALOR_NO_ENCONTRADO"; any exception in this block, including one caused by a
            // missing value, is ignored and does not change the outcome.
            String urlProcesamiento = Resources.getPropiedad("URL_SERVICIO_PROCESAMIENTO_ESPECIFICO",sistema.getId().toString(),
                    expediente.getProcedimientoPT().getId().toString(),true);
          
           if (!urlProcesamiento.contains("VALOR_NO_ENCONTRADO")){
                
                IFaseActual faseActual = null;
                
                //Obtenemos la lista de fases actuales
                Collection<IFaseActual> fasesActuales = expediente.getFaseActual();
                
                // Unlike tratarTransicionFinal, this step prefers the first phase outside a
                // reusable module; with a single phase it takes that phase.
                if (fasesActuales.size()>1){
                    
                    for(IFaseActual f : fasesActuales){
                        if (!f.perteneceAModuloReutilizable()){
                            faseActual = f;
                            break;
                        }       
                    }
                    if (faseActual==null){
                        faseActual = fasesActuales.iterator().next();
                    }
                }else{
                    for(IFaseActual f: fasesActuales){
                        faseActual = f;
                    }
                }
                
                //Comprobamos si existen otros datos
                OtrosDatosExpedientesGestion otrosDatos = this.consultaExpedienteService.obtenerOtrosDatosExpedientesGestion(expediente.getRefExpediente());
                String xmlOtros = otrosDatos.getXmlOtrosDatos();
                
                // The worker thread is started only when the expediente has other-data XML, which
                // is passed in trimmed.
                if (xmlOtros!=null){
                    ThreadInvocacionProcesamiento thInvocacion = 
                        new ThreadInvocacionProcesamiento(userWeb,
                          sistema,expediente,faseActual,
                          urlProcesamiento,false,
                          consultaExpedienteService.getApiUI(),xmlOtros.trim());
                    // tramita does not wait for the thread, so the outcome returned does not
                    // depend on its work.
                    thInvocacion.start();       
                }
           }
        }catch(Exception oException)
        {
            // no le demos importancia a la excepcion
        }
        
        // Los datos guardados con "guardar datos" solo sirven a esta tramitacion
        this.session.remove("guardadoDatosTransicion");
        
        // The saved transition data is removed before this return on every path.
        return resultado;
        
    }
	
	/**
	 * Returns true as soon as one message has non-null text; an empty list, or one whose messages
	 * all have null text, gives false.
	 */
	private boolean compruebaMensajesAvisos(List<IMensaje> avisos){
    	Iterator it = avisos.iterator();
    	while(it.hasNext()){
    		IMensaje mt = (IMensaje)it.next();
    		if (mt.getMensaje() != null){
    			return true;
    		}
    	}
    	return false;
    }
	
	/*
	 * Archiva el expediente o actualiza la fase actual tras la tramitación. El expediente se archiva
	 * si "faseFin" no tiene contenido, porque o bien no existe "fase destino" para una "transition" 
	 * en una fase que no pertenece a un módulo reutilizable, o bien no existe un subproceso por retornar 
	 * para una "transition" interna en una fase que pertenece a un módulo reutilizable.
	 */
	private void tratarTransicionFinal(List<IFaseActual> fasesIniciales, List<IFase> faseFinal, String expediente){
		
		// Branches on faseFinal and dentroEvento: null without an event archives or returns to the
		// parent phase; null inside an event only picks a phase; a non-empty list reloads phases
		// and may archive; an empty non-null list changes nothing but re-saves the user.
		UsuarioWeb webuser = (UsuarioWeb)session.get("usuario_en_sesion");
		configurarServicio(webuser, tramitaService);
		configurarServicio(webuser, consultaExpedienteService);
		configurarServicio(webuser, faseService);
		
		IFaseActual faseActual = null;
		
		try{
		    //Comprobamos si nos hemos quedado si fase actual (porque no fases destino de la transición o no subproceso que retornar).
			if (faseFinal == null && !dentroEvento){ 
				// fasesIniciales holds the phases read before the transition, so a single phase
				// means the process itself ended and the expediente is archived; more than one
				// means a subprocess closed.
				if (fasesIniciales.size()==1){ 
					tramitaService.archivarExpediente(expediente);
					// The archived expediente replaces the session one only when exactly one match
					// is found; if resolving its procedure fails, it is still stored, without the
					// procedure.
					List<IExpediente> listaExp = consultaExpedienteService.obtenerExpedientes(expediente, null, null);
					
					if (listaExp != null && listaExp.size() == 1) {
					    IExpediente exp = listaExp.get(0);
					    try {
                            exp.setProcedimientoPT(procedimientoService.buscarProcedimientoPorIDTramitador(exp.getProcedimiento().getRefProcedimiento(),
                                    (ISistema)session.get("definicionSistema")));
                        } catch (ArchitectureException e) {
                           e.printStackTrace();
                        }
					    // Se actualiza el expediente en sesión con el expediente que se ha obtenido en el service.
					    webuser.setExpediente(exp);
                    }
					//Asociamos la última transición efectuada (la que archiva el expediente)
					webuser.getExpediente().
							setUltimaTrans((tramitaService.obtenerTransicion(this.refTramite).iterator().next()).getDescripcion());
					
					// With no current phase left, getTieneFaseActual returns false and
					// getNombreUsuarioBloqueo returns "".
					webuser.setFaseActual(null);
				}else{									
					// es un subproceso y  Nos quedamos en la fase reutilizable de la que parte el subproceso a cerrar,
					//guardamos la fase en sesión
					
					this.dentroEvento = false;
                    // Selection rule for the parent phase: with several phases, the first one in a
                    // reusable module, else the first; with one, that phase; with none, null.
                    Collection<IFaseActual> fasesActuales = webuser.getExpediente().getFaseActual();
                    IFaseActual faseActualExp = null;
                    
                    if (fasesActuales.size()>1){
                        for(IFaseActual f : fasesActuales){
                            if (f.perteneceAModuloReutilizable()){
                                faseActualExp = f;
                                break;
                            }       
                        }
                        if (faseActualExp==null){
                        	faseActualExp = fasesActuales.iterator().next();
                        }
                    }else{
                        for(IFaseActual f: fasesActuales){
                            faseActualExp = f;
                        }
                    }
                    webuser.setFaseActual(faseActualExp);
				}
			} else if (faseFinal == null && dentroEvento) {
                 //Tratamiento por si realizamos una transicion desde un evento
                 this.dentroEvento = false;
                 // The same selection is applied after an event transition, but the expediente is
                 // not archived even when only one phase remained.
                 Collection<IFaseActual> fasesActuales = webuser.getExpediente().getFaseActual();
                 IFaseActual faseActualExp = null;
                 
                 if (fasesActuales.size()>1){
                     for(IFaseActual f : fasesActuales){
                         if (f.perteneceAModuloReutilizable()){
                             faseActualExp = f;
                             break;
                         }       
                     }
                     if (faseActualExp==null){
                         faseActualExp = fasesActuales.iterator().next();
                     }
                 }else{
                     for(IFaseActual f: fasesActuales){
                         faseActualExp = f;
                     }
                 }
                 webuser.setFaseActual(faseActualExp);
                 
			} else if (faseFinal != null && faseFinal.size() > 0){
				//Obtenemos la lista de fases actuales, para seguir ofreciendo la fase actual adecuada 
				//en el contexto del expediente
				List<IFaseActual> fasesActuales = faseService.obtenerFasesActuales(webuser.getExpediente());
				// The first reloaded phase becomes the user's phase; an automatic archive is
				// considered only when exactly one phase remains.
				webuser.setFaseActual(fasesActuales.get(0));
				// Archives only when the single phase has no allowed transitions, no possible
				// events, no permitted documents and no permitted tasks; each check runs only if
				// the previous one found nothing.
				if (fasesActuales.size()==1){
                    //Si ya no hay transiciones en la fase actual ir al detalle del expediente
                    List<ITransicion> ts = tramitaService.
                            obtenerTransicionesPermitidas(fasesActuales.get(0).getFase(),fasesActuales.get(0).getRefDefProc(), webuser.getExpediente());
                    
                    if (ts == null || ts.size() == 0) {
                        //Buscamos eventos posibles
                        List<ITransicion> teventos = tramitaService.obtenerEventosPosibles(fasesActuales.get(0), userWeb.getExpediente());
                        if (teventos == null || teventos.size() == 0) {
                            
                            //Si no hay eventos, nos vamos a las utilidades
                            // Pero antes, nos fijamos si hay algún documento permitido
                            List<IDocumentoPlantilla> docsPermitidos =  documentacionService.obtenerDocumentosPermitidos(fasesActuales.get(0), userWeb.getExpediente(), null );
                            if (docsPermitidos == null || docsPermitidos.size()==0) {
                                
                                //Otra opcion para archivar el expediente si no tiene siguientes pasos
                                // comprobamos las tareas
                                try{
                                    List<ITarea> listaTareasPermitidasAux = 
                                        this.tareaService.obtenerTareasPermitidasOptimo(this.userWeb.getExpediente(),fasesActuales.get(0),null, false);
                                    
                                    if (listaTareasPermitidasAux == null || listaTareasPermitidasAux.size() == 0){
                                        tramitaService.archivarExpediente(expediente);
                                    }
                                }catch(ArchitectureException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
			}
	    }catch(BusinessException e){
	        // A service failure is only logged, and the user is still written back to the session
	        // below.
	        logService.crearLog(e.getMessage(),false,ILogData.ERROR);
	    }
		// Re-stores the user so that the phase and expediente changes made above are kept in the
		// session map.
		session.put("usuario_en_sesion", webuser);
		
	}
	
	/**
	 * Undoes the transition for every reference in listaLote and then for the session expediente,
	 * always with the session user's current phase; the first failure returns "error" with its
	 * message, and files already undone stay undone.
	 */
	public String deshacerTramitacion(){
	    logService.crearLog("Deshaciendo tramitación ",false,ILogData.INFO);
	    //resetear la lista de documentos guardada de anteriores documentos en bloque
        this.userWeb = (UsuarioWeb)this.session.get("usuario_en_sesion");
        userWeb.setDocumentosEnBloqueSeleccionados(null);
        session.put("usuario_en_sesion", this.userWeb);
		configurarServicio(this.userWeb, tramitaService);
        // A null result from recortaLista becomes an empty list so the current expediente can
        // still be appended.
        ArrayList<String> listaLote = this.recortaLista(getListaLote());
        
        if (listaLote == null){
            listaLote = new ArrayList<String>();
        }
        
        // Duplicates are not removed, so a reference that is both in listaLote and current is
        // processed twice.
        listaLote.add(userWeb.getExpediente().getRefExpediente().toString()); 
        
        for (Iterator i = listaLote.iterator(); i.hasNext();){
            String refExpediente = (String)i.next();
            try {
                UsuarioWeb webuser = (UsuarioWeb)session.get("usuario_en_sesion");
                IFaseActual faseActual = webuser.getFaseActual();
                List<IExpediente> expedientes = consultaExpedienteService.obtenerExpedientes(refExpediente, null, null);
                // A reference that does not match exactly one expediente is skipped without any
                // error.
                if (expedientes != null && expedientes.size()==1) {
                    this.tramitaService.deshacerTramitacion(expedientes.get(0), faseActual);
                }
            } catch (BusinessException e) {
                mensajeError=e.getMessage();
                return "error";
            }
        }                
        return "success";
    }
	
	
	/**
	 * Dado el número de expediente se recupera su título. Si no se puede obtener se devuelve una cadena vacía.
	 * @param procedimientoAEvaluar
	 * @param numExpediente
	 * @return <code>String</code>
	 */
	public String obtenerTituloExpedienteFormateado (TrDefProcedimiento procedimientoAEvaluar, String numExpediente) {
		String result = "";
	    try {
            result= this.consultaExpedienteService.obtenerExpediente(numExpediente).getTitulo();
        } catch (BusinessException e) {
            e.printStackTrace();
        } catch (ArchitectureException e) {
            e.printStackTrace();
        }
		return result;
	}
	
	/**
	 * Loads the actions of the REFTRANSICION transition and, only when it has conditions,
	 * evaluates them with flag "A"; otherwise condiciones and avisosCondAcc keep their previous
	 * values. Errors are logged and the result is always "success".
	 */
	public String mostrarEstadoTramita(){
		
		try {
			this.userWeb = (UsuarioWeb)this.session.get("usuario_en_sesion");
			this.configurarServicio(userWeb, this.tramitaService);
			IFaseActual fase = userWeb.getFaseActual();
			IExpediente exp = userWeb.getExpediente();
			List<IAccion> acciones = tramitaService.obtenerAccionesTransicion(fase, this.getREFTRANSICION());
			this.setAcciones(acciones);
			List<ICondicion> condiciones = 
				tramitaService.obtenerCondicionesTramitarDeshacer(fase,	this.getREFTRANSICION());
			if (condiciones != null && condiciones.size()>0){
				this.setCondiciones(condiciones);
				ResultadoTransicionDTO avisosCondAcc = tramitaService.evaluarCondiciones(exp, fase, this.getREFTRANSICION(), "A");
				this.setAvisosCondAcc(avisosCondAcc.getMensajes());
			}
		} catch (BusinessException e) {
		    logService.crearLog(e.getMessage(),false,ILogData.ERROR);
		}
		return "success";
	}
	
	public ArrayList<String> recortaLista(String cadena){
        
        // null and "" both give null, so the caller must handle a missing list.
        if ("".equals(cadena) || cadena == null) {
            return null;
        } else {
            ArrayList<String> lista = new ArrayList<String>();
            // split trims nothing and drops trailing empty strings: "12, 34," gives ["12", " 34"],
            // and "a,,b" gives ["a", "", "b"].
            String[] elementos = cadena.split(",");
            
            for (int i=0; i < elementos.length; i++)
            {
                lista.add(elementos[i]);
            }
            return lista;
        }  
    }
	
	/**
	 * Nombre del usuario que tiene bloqueado el expediente.
	 * @return {@link String}
	 */
    public String getNombreUsuarioBloqueo() {
        // Reads the session directly; returns "" when the user has no current phase, as after
        // archiving.
        UsuarioWeb userWeb = (UsuarioWeb)this.session.get("usuario_en_sesion");
        ISistema sist = (ISistema)this.session.get("definicionSistema");
        IFaseActual fa = userWeb.getFaseActual();
        if(fa != null){
        	return reservaService.obtenerUsuarioReserva(userWeb.getExpediente(), fa, sist.getJndiTrewa());
        }else{
        	return "";
        }
        
    }
    
    /**
     * Nombre de usuario con el que se ha logado en la sesión.
     * @return Nombre del usuario que ha logado.
     */
    public String getNombreUsuario() {
        UsuarioWeb userWeb = (UsuarioWeb)this.session.get("usuario_en_sesion");
        return userWeb.getNombreUsuario();        
    }
    
    public String verMensajes(){
    	// Unlike the listing, this can leave avisos null when no messages are in the session.
    	this.avisos = (List)session.get("avisos");
    	return "success";
    }  
    
    public String visualizarAvisos(){
    	return "success";
    }
    
    public String getFechaSistema() {
        return fechaSistema;
    }
    
    public void setFaseAct(String faseAct){
    	this.faseAct = faseAct;
    }
    
    public String getFaseAct(){
    	return this.faseAct;
    }
    
    public boolean getTransicionPermitida(){
    	return this.transicionPermitida;
    }
    
    public String getTransicionCorrecta(){
    	// Derived from avisos rather than from the transicionCorrecta field; after a failed
    	// tramita, avisos holds messages and "0" is returned.
    	if (this.avisos !=null && this.avisos.size()!=0){
    		return SIN_EVENTO;
    	} else{
    		return CON_EVENTO;
    	}
    }
    
    public void setTransicionCorrecta(String transicionCorrecta){
    	this.transicionCorrecta = transicionCorrecta;
    }

    public void setFechaSistema(String fechaSistema) {
        this.fechaSistema = fechaSistema;
    }
    
    public boolean getTRANSPERMITIDA(){
    	// Reflects whichever transition is held in transicion, which after a listing is the first
    	// transition or event.
    	return this.transicion.getPermitida();
    }
    
    /**
     * The request map is not kept; every piece of shared state goes through the session.
     */
    public void setRequest(Map request) {
    }

	/**
	 * 
	 * @see org.apache.struts2.interceptor.SessionAware#setSession(java.util.Map)
	 * Dado el mapa de sesión esta función setea en esta clase las variables de sesión.
	 */
	public void setSession(Map session) {
		// Every action method and several getters read this map, so it must be set before any of
		// them is called.
		this.session = session;
	}
	
	    public boolean getTieneFaseActual() {
        // Uses the userWeb field, which the action methods and transitable fill from the session,
        // not the session itself.
        if (this.userWeb.getFaseActual() != null){
            return true;
        } else {
            return false;
        }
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

	    public ITareaService getTareaService() {
        return tareaService;
    }


	    public void setTareaService(ITareaService tareaService) {
        this.tareaService = tareaService;
    }


	    public IConsultaExpedienteService getConsultaExpedienteService() {
        return consultaExpedienteService;
    }


	    public void setConsultaExpedienteService(
            IConsultaExpedienteService consultaExpedienteService) {
        this.consultaExpedienteService = consultaExpedienteService;
    }


	    public IGestionFaseService getFaseService() {
        return faseService;
    }


	    public void setFaseService(IGestionFaseService faseService) {
        this.faseService = faseService;
    }


	    public String getMensajeError() {
        return mensajeError;
    }


	    public void setMensajeError(String mensajeError) {
        this.mensajeError = mensajeError;
    }


        public IReservaService getReservaService() {
            return reservaService;
        }


        public void setReservaService(IReservaService reservaService) {
            this.reservaService = reservaService;
        }


        public String getRecarga() {
            return recarga;
        }


        public void setRecarga(String recarga) {
            this.recarga = recarga;
        }


        public IDocumentacionService getDocumentacionService() {
            return documentacionService;
        }


        public void setDocumentacionService(
                IDocumentacionService documentacionService) {
            this.documentacionService = documentacionService;
        }


        public IGestionComponentesService getComponentesService() {
            return componentesService;
        }


        public void setComponentesService(
                IGestionComponentesService componentesService) {
            this.componentesService = componentesService;
        }


        public IConfiguracionSistemaService getConfSistemaService() {
            return confSistemaService;
        }


        public void setConfSistemaService(
                IConfiguracionSistemaService confSistemaService) {
            this.confSistemaService = confSistemaService;
        }

        public String getIdModulo() {
            return idModulo;
        }

        public void setIdModulo(String idModulo) {
            this.idModulo = idModulo;
        }

        public String getPKEXP() {
            return PKEXP;
        }

        public void setPKEXP(String pKEXP) {
            PKEXP = pKEXP;
        }

        /** Asocia el usuario/sistema al servicio
         * @param userWeb
         * @param servicio
         */
        protected void configurarServicio(UsuarioWeb userWeb, IConfigurableService servicio) {
            // Es necesario comprobar que el UsuarioWeb está definido
            // Para que no se machaquen datos
            if(userWeb != null) {
                // With a null user, the service keeps whatever system and user were set on it
                // earlier.
                servicio.setSistema(userWeb.getSistema());
                servicio.setUsuario(userWeb.getUsuario());
            }
        }
        
        /**
         * Listeners attached by listarTransicionesExpediente; null means nothing is notified.
         */
        public Set<Observer> getObservers() {
            return observers;
        }


        public void setObservers(Set<Observer> observers) {
            this.observers = observers;
        }

		public String getEvento() {
			return evento;
		}

		/**
		 * Only the value "1" (CON_EVENTO) makes the listing look up events; the default "0" and
		 * any other value skip them.
		 */
		public void setEvento(String evento) {
			this.evento = evento;
		}

		public List<TransicionDTO> getListaEventos() {
			return listaEventos;
		}


		public void setListaEventos(List<TransicionDTO> listaEventos) {
			this.listaEventos = listaEventos;
		}


		public List<IMensaje> getListaAvisos() {
			// Falls back lazily to the warnings tramita put in the session, so the warnings page
			// can show them on a later request.
			if (listaAvisos == null){
				List<IMensaje> listaMensajes = (List)this.session.get("listaAvisosTramitacion");
				this.setListaAvisos(listaMensajes);
			}
			return listaAvisos;
		}


		/**
		 * procesoTramitacion sets this only with a non-empty list of "W" messages.
		 */
		public void setListaAvisos(List<IMensaje> listaAvisos) {
			this.listaAvisos = listaAvisos;
		}
		
		public String getRefTramitePestana() {
	        return refTramitePestana;
	    }
        
        public void setRefTramitePestana(String refTramitePestana) {
            this.refTramitePestana = refTramitePestana;
        }

		public IProcedimientoService getProcedimientoService() {
			return procedimientoService;
		}

		public void setProcedimientoService(IProcedimientoService procedimientoService) {
			this.procedimientoService = procedimientoService;
		}
	
}
