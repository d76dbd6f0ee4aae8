/*
 * Registers an expediente through a web service request. The method first computes the service ID
 * and hands it to every service, then sets the system and stores a session user for the configured
 * service account. It resolves the procedimiento by CIWA code or by reference and creates the
 * expediente without starting its processing. It then saves otrosDatos, processes the initial
 * phase, links an interesado, builds the response DTO and indexes the expediente. The
 * ActionContext session carries usuario_en_sesion and definicionSistema to the services. Once the
 * services are configured, every return path calls cerrarApiTramitador.
 */
package es.pelvovio.plataforma.ws;

import com.opensymphony.xwork2.ActionContext;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.busqueda.IIndexacionService;
import es.pelvovio.plataforma.service.componentes.INumeradorService;
import es.pelvovio.plataforma.service.componentes.IProcesadorService;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;
import es.pelvovio.plataforma.web.UsuarioWeb;
import es.pelvovio.plataforma.ws.dto.AltaExpedienteInformableRequest;
import es.pelvovio.plataforma.ws.dto.AltaExpedienteInformableResponse;
import es.pelvovio.plataforma.ws.dto.Expediente;
import es.pelvovio.plataforma.ws.dto.Fase;
import es.pelvovio.plataforma.ws.dto.InfError;
import es.pelvovio.plataforma.ws.dto.InstanciaFase;
import es.pelvovio.plataforma.ws.dto.Procedimiento;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.oxm.Marshaller;
import org.springframework.web.context.ContextLoader;

public class AltaExpedienteInformableEndpoint extends BaseEndPoint {

 
    /**
     * When tipoIdProc equals PROC_CIWA, obtenerProcedimiento searches by CIWA code and takes the
     * first match. PROC_REF makes it look the procedimiento up by reference, and any other value
     * finds nothing.
     */
    private static final String PROC_CIWA = "COD_CIWA";  
    private static final String PROC_REF = "REF_PROC";  

    
	private IGestionInteresadosService interesadosService;
	

	private ITramitacionService tramitacionService;

	private IIndexacionService indexacionService;
	
	
	private IConsultaExpedienteService consultaExpedienteService;
	private INumeradorService numeradorService;
	private IProcesadorService procesadorService;

	/**
	 * Pattern for the creation date, which is passed as a string to crearExpedienteSinTramitar:
	 * day, month, four-digit year, then 24-hour time with seconds.
	 */
	private static final String FORMATO_FECHA_ALTA = "dd/MM/yyyy HH:mm:ss";	
	
	public AltaExpedienteInformableEndpoint(Marshaller marshaller) {
		super(marshaller);
	}


    @Override
    protected Object invokeInternal(Object obj) {

    	AltaExpedienteInformableRequest peticion = (AltaExpedienteInformableRequest) obj;
        AltaExpedienteInformableResponse respuesta = new AltaExpedienteInformableResponse();
        
        this.refProcedimiento = peticion.getIdProc();

        //CONFIGURAMOS LOS SERVICIOS CON EL IdxServicio
        if(! "0".equals(configurarAPIServicios())){
        	respuesta.setInfError(componerErrorWS("mens_error_obteniendo_api_ws", "cod_AEI_error_numero_expediente_vacio_nulo",false));
  	        return respuesta;
  	    }
        
        // El expediente se tramita con el usuario definido en las properties (USUARIO_SERVICIO_WEB)
        String usuarioServicio ="";
        String sistemaServicio="";
        // Reads the service user and system from properties and sets the system. It then puts a
        // UsuarioWeb under usuario_en_sesion into a new map, which becomes the ActionContext
        // session. Any exception in this block closes the tramitador API and returns a
        // configuration error.
        try {
        	 usuarioServicio = Resources.getPropiedad("USUARIO_SERVICIO_WEB");
        	 sistemaServicio =  Resources.getPropiedad("TREWASISTEMA");
             this.establecerSistema(sistemaServicio);
             //Guardamos el usuario del servicio en la sesión
             Map session = new HashMap();
             UsuarioWeb userWeb = new UsuarioWeb(this.getUsuario(), this.getSistema(), null);
             session.put("usuario_en_sesion",userWeb);
             ActionContext.getContext().setSession(session);
        	
        	// Processing runs as the configured service user, with the same system that was set
        	// just above.
        	this.configurarServicio(tramitacionService, sistemaServicio, usuarioServicio);
        	
		} catch (Exception e) {
			respuesta.setInfError(componerErrorWS("mens_operacion_configurando_servicios", "cod_operacion_configurando_servicios",false));
	        this.cerrarApiTramitador();
	        return respuesta;
		}
        
       
        
		// On a null result obtenerProcedimiento has already written its error into respuesta, so
		// control falls through to the final close and return.
		IProcedimiento procedimiento = obtenerProcedimiento(peticion.getIdProc(), peticion.getTipoIdProc(), respuesta); 
		
		if (procedimiento != null){
			
			String numeroExpedienteNumera = null;
			peticion.getNumExp();
			
			IExpediente exp = null; 
			// Stores under definicionSistema the first system whose code matches the
			// procedimiento's system, in the session map set above.
			try {
				// El indexador busca el procedimiento en el sistema de la sesion: el del propio procedimiento
				ActionContext.getContext().getSession().put("definicionSistema", ((ISistemaService) ContextLoader
						.getCurrentWebApplicationContext().getBean("sistemasService"))
						.buscarSistemaPorCodigo(procedimiento.getSistema().getCodigo()).get(0));
				// Creates the expediente without processing it, dated now by calcularFechaActual
				// and assigned to the service user, with the first and fourth arguments null.
				// BusinessException and ArchitectureException both produce the same creation
				// error.
				exp = this.tramitacionService.crearExpedienteSinTramitar(null,procedimiento.getRefProcedimiento(),this.calcularFechaActual(),
							null,peticion.getNumExp(),peticion.getTitulo(),peticion.getObservaciones(),
							peticion.getUnidadOrganicaPertenece(),
							peticion.getUnidadOrganicaEnvia(),usuarioServicio
							);
			} catch (BusinessException e) {
				respuesta.setInfError( componerErrorWS("mens_AEI_error_crear_expediente",
						  "cod_AEI_error_crear_expediente",false));
				this.cerrarApiTramitador();
				return respuesta;
			} catch (ArchitectureException archEx){
				respuesta.setInfError( componerErrorWS("mens_AEI_error_crear_expediente",
						  "cod_AEI_error_crear_expediente",false));
				this.cerrarApiTramitador();
				return respuesta;
			} 
			
			// A null expediente returned without an exception gets the same creation error as the
			// catch blocks.
			if(exp!= null) {
			
				InfError errorProcesa =null;
				
				errorProcesa = null;
				// Failures while saving or decoding otrosDatos are written into respuesta by
				// procesarOtrosDatosExpediente and do not stop the flow. numeroExpedienteNumera is
				// still null at this point.
				procesarOtrosDatosExpediente(exp, peticion.getOtrosDatos(), peticion.getNumExp(),numeroExpedienteNumera,respuesta,errorProcesa);
					
				if (errorProcesa != null) {
					respuesta.setInfError(errorProcesa);
				}
							
				 
				//4.Tramitar el expediente creado:
				try {
					// Processes the created expediente in its initial phase. Only
					// BusinessException is caught here.
					this.tramitarExpediente(exp,usuarioServicio);
				} catch (BusinessException e) {
					respuesta.setInfError( componerErrorWS("mens_AEI_error_tramitando_expediente",
							  "cod_AEI_error_tramitando_expediente",false) );
					this.cerrarApiTramitador();
					return respuesta;
				}	
				 
				
				// 5.Asociar un interesado al expediente
				InfError infError = asociarInteresado(exp, peticion.getNumIdent(),peticion.getTipoIdent(),peticion.getIdRazonInteres());
				// asociarInteresado returns "0" both when the interesado was linked and when no
				// identification was supplied. Any other code aborts, and the expediente already
				// created and processed stays in place.
				if(!"0".equals(infError.getCodigo())){
					respuesta.setInfError(infError);
					   this.cerrarApiTramitador();
			  	        return respuesta;	
				  }
				 
				 
				 
				try {
					// Builds the response DTO from the processed expediente, wrapping otrosDatos
					// in CDATA.
					Expediente expWS =  calcularExpediente( exp , peticion.getOtrosDatos());
					respuesta.setExpediente(expWS);
				} catch (BusinessException e) {
					respuesta.setInfError( this.componerErrorWS("mens_AEI_error_unmarshalling_documento",
																"cod_AEI_error_unmarshalling_documento",false));
					this.cerrarApiTramitador();
					return respuesta;
				}
				
				try {
					// Both indexing failures end with the indexing error. Only an
					// ArchitectureException first deletes the expediente by its reference; after a
					// BusinessException the expediente remains.
					indexacionService.crearExpediente(exp);
				} catch (BusinessException e) {
					respuesta.setInfError(componerErrorWS("mens_AEI_error_indexando_expediente", "cod_AEI_error_indexando_expediente",false));
					this.cerrarApiTramitador();
					return respuesta;
				} catch (ArchitectureException archEx){
					this.tramitacionService.eliminarExpediente(exp.getRefExpediente());
					respuesta.setInfError(componerErrorWS("mens_AEI_error_indexando_expediente", "cod_AEI_error_indexando_expediente",false));
					this.cerrarApiTramitador();
					return respuesta;
				}
				
				// The success code is set only when no earlier non-fatal step, such as
				// processing otrosDatos, left an InfError.
				if (respuesta.getInfError() == null) {
					respuesta.setInfError(componerErrorWS("mens_exito", "cod_exito", false));
				}
				this.cerrarApiTramitador();
				return respuesta;
			} else {
				//exp == null
				 respuesta.setInfError( this.componerErrorWS("mens_AEI_error_crear_expediente",
							"cod_AEI_error_crear_expediente",false) );
				 this.cerrarApiTramitador();
				 return respuesta;
			}
			
		}
		
        // Reached only when no procedimiento was found or its lookup threw, so respuesta already
        // holds that error.
        this.cerrarApiTramitador();
  	    
  	    return respuesta;
    }
	
    
	/**
	 * Guarda los otros datos del expediente y anota en la respuesta el error que se produzca
	 * 
	 * @param expediente
	 * @param otrosDatos
	 * @param numExpedientePeticion
	 * @param numExpedienteNumera
	 * @param respuesta
	 * @param infError
	 */
	private void procesarOtrosDatosExpediente(IExpediente expediente,
			String otrosDatos, String numExpedientePeticion,
			String numExpedienteNumera, AltaExpedienteInformableResponse respuesta, InfError infError) {

		// The processor reports its outcome as a code: "-1" means saving failed and "-2" means
		// decoding otrosDatos failed. Any other code leaves respuesta untouched.
		String codigo = this.procesadorService.procesarOtrosDatosExpediente(expediente, otrosDatos, numExpedientePeticion, numExpedienteNumera, infError);
		

		if("-1".equals(codigo)) {
			respuesta.setInfError(this.componerErrorWS("mens_AE_operacion_guardando_otros_datos_expediente","cod_AE_operacion_guardando_otros_datos_expediente",false));

		}
		
		//ERROR AL DECODIFICAR LOS 'OTROSDATOS'
		if("-2".equals(codigo)) {
			respuesta.setInfError(this.componerErrorWS("mens_AE_operacion_decodificando_otros_datos_expediente","cod_AE_operacion_decodificando_otros_datos_expediente",false));

		}
		
	}


	//5.Asociar un interesado al expediente
	private InfError asociarInteresado(IExpediente exp,String numIdentificacion,String tipoIdentificacion,String idRazonInteres){
		// The result starts with success code "0" and each later failure overwrites it. If both
		// the razones lookup and the save fail, the save's message is the one returned.
		InfError infError = new InfError();
		infError.setCodigo("0");
		// Sin identificación del interesado no se asocia ninguno
		if (null != numIdentificacion && !"".equals(numIdentificacion) && null != tipoIdentificacion && !"".equals(tipoIdentificacion)){
			
			IInteresado interesado = null;
			try {
				// A failing lookup returns its message at once. An empty lookup gives null and
				// leads to the "Interesado no existe" error below.
				interesado = this.calcularInteresado(tipoIdentificacion, numIdentificacion);
			} catch (BusinessException ex) {
				infError.setCodigo(obtenerCodigo("cod_AEI_error_insertando_interesado"));
				infError.setDescripcion(ex.getMessage());
				return infError;
			}
			if(interesado != null){
				List<IRazonInteres> lista = null;
				try {
					// A failure here is recorded in infError but does not stop the save below.
					lista = interesadosService.obtenerRazonesInteres(exp,idRazonInteres,interesado.getReferencia());
				} catch (BusinessException ex) {
					infError.setCodigo(obtenerCodigo("cod_AEI_error_insertando_interesado"));
					infError.setDescripcion(ex.getMessage());
				}
				
				
				//Sin importar lo que valga idRazonInteres
				try {
					interesadosService.guardarInteresadoExpediente(exp,interesado,interesado.getDatosContacto(),idRazonInteres);
				} catch (BusinessException ex) {
					infError.setCodigo(obtenerCodigo("cod_AEI_error_insertando_interesado"));
					infError.setDescripcion(ex.getMessage());
				}
			}else{
				infError.setCodigo(obtenerCodigo("cod_AEI_error_insertando_interesado"));
				infError.setDescripcion("Interesado no existe");
			}
		}
		
		return infError;
	}
	
	
	
	
	
	/**
	 * Obtenemos el procedimiento por el Tipo CIWA o por su referencia
	 * 
	 * @param idProcedimiento
	 * @param tipoProcedimiento
	 * @param respuesta
	 * @return
	 */
	private IProcedimiento obtenerProcedimiento(String idProcedimiento, String tipoProcedimiento, AltaExpedienteInformableResponse respuesta) {
		// A CIWA search may match several procedimientos and keeps the first; a reference search
		// yields one or null. Not finding one writes the comprobando_procedimiento error. A
		// BusinessException instead passes its own message with the flag set to true.
		IProcedimiento procedimiento = null;
		try{
		    if (PROC_CIWA.equals(tipoProcedimiento)){
				List<IProcedimiento> procedimientos = gestionProcedimientoService.obtenerProcedimientosPorCIWA(idProcedimiento);
				if (procedimientos != null && procedimientos.size()>0){
					procedimiento = procedimientos.get(0);
				}
			} else if (PROC_REF.equals(tipoProcedimiento)){
				procedimiento = gestionProcedimientoService.obtenerProcedimientosPorId(idProcedimiento);
			}
			if (procedimiento == null){
				respuesta.setInfError(componerErrorWS("mens_AEI_error_comprobando_procedimiento", "cod_AEI_error_comprobando_procedimiento",false));
			}
		} catch (BusinessException e1) {
			respuesta.setInfError(
					this.componerErrorWS(e1.getMessage(), "cod_AEI_error_comprobando_procedimiento",true));
		}
			return  procedimiento;
	}	

	/**
	 * A failed ID calculation only changes the returned code to "-1". Whatever getIDServicio then
	 * gives is still set on all seven services, so each of them must be injected before a request
	 * arrives.
	 */
	private String configurarAPIServicios() {
	
		String codigoError = "0";
		//CONFIGURAMOS LOS SERVICIOS CON EL IdxServicio
    	try {
			this.calculoIDServicio();
		} catch (BusinessException e) {
			codigoError = "-1";
		}
		this.interesadosService.setIDServicio(this.getIDServicio());
		this.tramitacionService.setIDServicio(this.getIDServicio());
		this.gestionProcedimientoService.setIDServicio(this.getIDServicio());
		this.consultaExpedienteService.setIDServicio(this.getIDServicio());
		this.gestionUsuarioService.setIDServicio(this.getIDServicio());
		this.numeradorService.setIDServicio(this.getIDServicio());
		this.procesadorService.setIDServicio(this.getIDServicio());
		
		return codigoError;
		
	}
	
	//Tramitar el expediente en su fase inicial
	private void tramitarExpediente(IExpediente exp, String usuario) throws BusinessException {
	
		   // The unit references stay null when the expediente has no organic unit or no sending
		   // unit. The other values are read back from the created expediente, together with its
		   // reference.
		   Date fechaAux = exp.getFechaCreacion();
           String refUO = null;
           String refUOE = null;

           if  (exp.getUnidadOrganica() != null){
           	refUO = exp.getUnidadOrganica().getRefOrganismo();
           }
           if (exp.getUnidadOrganicaEnvia() != null){
           	refUOE = exp.getUnidadOrganicaEnvia().getRefOrganismo();
           }              
           
           tramitacionService.tramitarExpedienteFaseInicial(null,exp.getRefProcedimiento(), fechaAux,
									           		exp.getNumeroExpediente(), 
									           		exp.getTitulo(), exp.getObservaciones(), 
									           		refUO,
									           		refUOE, 
									           		exp.getRefExpediente(),null);
		
	}	
	
	private Expediente calcularExpediente(IExpediente exp, String otrosDatos) throws BusinessException{
		// Dates are rendered with toString, not FORMATO_FECHA_ALTA, and fechaModificacion is
		// filled with the creation date. A null otrosDatos yields the empty section <![CDATA[]]>.
		Expediente result = new Expediente();
			
		if  (exp.getFechaArchivado() != null){
			result.setFechaArchivo(exp.getFechaArchivado().toString()); 
		}
		
		if (exp.getFechaCreacion() != null) {
			result.setFechaCreacion(exp.getFechaCreacion().toString());
			result.setFechaModificacion(exp.getFechaCreacion().toString());
		}
		
		
		result.setNumExp(exp.getNumeroExpediente());
		result.setObservaciones(exp.getObservaciones());
		//Los otros datos se devuelven envueltos en CDATA
		StringBuilder otrosDatosCDATA = new StringBuilder("<![CDATA[");
		if (otrosDatos != null) 
			otrosDatosCDATA.append(otrosDatos);
		otrosDatosCDATA.append("]]>");
		result.setOtrosDatos(otrosDatosCDATA.toString());
		
		Procedimiento procWS = new Procedimiento();
		IProcedimiento proc = exp.getProcedimiento();
		procWS.setId(proc.getRefProcedimiento());
		procWS.setNombre(proc.getDescripcion());		
		result.setProcedimiento(procWS);
		
		result.setRefExp(exp.getRefExpediente());
		result.setTitulo(exp.getTitulo());

		
		  // Adds one InstanciaFase to the result's list for each current phase of the expediente.
		  Collection<IFaseActual> fases = exp.getFaseActual();
		  for (IFaseActual f: fases){
			  InstanciaFase insFase = new InstanciaFase();
			  Fase fase = new Fase();
			  fase.setId(f.getFase().getRefFase());
			  fase.setNombre(f.getFase().getNombre());
			  insFase.setFase(fase);
			  insFase.setFechaEntrada(f.getFechaEntrada().toString());
			  insFase.setObservaciones(f.getObservaciones());
			  insFase.setOrigen(f.getTransicionProvocada());
			  insFase.setUsuario(f.getUsuario());
			  result.getFaseActual().add(insFase);
		  }	
		
		return result;
	}
	
	
	/**
	 * Returns the first match for type and number, or null when there is none. A failing lookup
	 * is passed on to the caller.
	 */
	private IInteresado calcularInteresado(String tipoIdentificador, String identificador) throws BusinessException {
		IInteresado interesado = null;
		try {
        	Collection<IInteresado> interesados = 
        	interesadosService.obtenerInteresado(tipoIdentificador, identificador);
            //~ Añadir el primer interesado de esta lista-> lo hemos obtenido a través de los parámetros
			if (interesados.size() > 0 ){ 
               // Only the first element in the collection's iteration order is used.
               interesado =  interesados.iterator().next();
            }
		} catch (BusinessException ex) {
			// The stack trace is printed and the same exception is rethrown. asociarInteresado
			// turns it into an insertando_interesado error.
			ex.printStackTrace();
			throw ex;
		}
		return interesado;
	}	
		
	private String calcularFechaActual(){
		// A new formatter is created on each call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared.
		DateFormat sdf = new SimpleDateFormat(FORMATO_FECHA_ALTA);
		return sdf.format(new Date());
	}
	
  /**
   * These getters and setters are the injection points for the services. Every service used in
   * configurarAPIServicios must be set here.
   */
  public IIndexacionService getIndexacionService() {
		return indexacionService;
	}
	public void setIndexacionService(IIndexacionService indexacionService) {
		this.indexacionService = indexacionService;
	}
	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}
	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}
	
	public IConsultaExpedienteService getConsultaExpedienteService() {
		return consultaExpedienteService;
	}
	public void setConsultaExpedienteService(
			IConsultaExpedienteService consultaExpedienteService) {
		this.consultaExpedienteService = consultaExpedienteService;
	}
	
	
	public IGestionInteresadosService getInteresadosService() {
		return interesadosService;
	}

	public void setInteresadosService(IGestionInteresadosService interesadosService) {
		this.interesadosService = interesadosService;
	}
	
	
	public INumeradorService getNumeradorService() {
		return numeradorService;
	}


	public void setNumeradorService(INumeradorService numeradorService) {
		this.numeradorService = numeradorService;
	}

	
	public IProcesadorService getProcesadorService() {
		return procesadorService;
	}

	public void setProcesadorService(IProcesadorService procesadorService) {
		this.procesadorService = procesadorService;
	}

	/**
	 * Overrides the inherited accessors for the procedimiento service that obtenerProcedimiento
	 * and configurarAPIServicios use.
	 */
	@Override
	public IGestionProcedimientoService getGestionProcedimientoService() {
		return gestionProcedimientoService;
	}

	@Override
	public void setGestionProcedimientoService(
			IGestionProcedimientoService gestionProcedimientoService) {
		this.gestionProcedimientoService = gestionProcedimientoService;
	}
	
	
	
}
