package es.pelvovio.plataforma.tareas;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.configuracionTramitacion.ConfiguracionTramitacionServiceImpl;
import es.pelvovio.plataforma.dto.TareaPendienteDTO;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.cifrado.ICifradoService;
import es.pelvovio.plataforma.service.documentacion.IDocumentacionService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.tareas.ITarea;
import es.pelvovio.plataforma.service.tareas.ITareaPendienteService;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.usuarios.IUsuarioAsignado;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.visibilidad.procedimiento.IProcedimiento;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import trewa.bd.sql.ClausulaWhere;
import trewa.bd.sql.OperadorWhere;
import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrTareaPermitida;
import trewa.exception.TrException;

/**
 * Gestión de Tareas, Tareas Permitidas y Tareas Obligatorias.
 * 
 * Permite obtener información sobre tareas y tareas permitidas activas,
 * realizadas o no.
 */
public class TareaPendienteServiceImpl extends ConfiguracionTramitacionServiceImpl implements
    ITareaPendienteService {

    public static final String BUSQUEDA_ESTADO = "estado";
    public static final String BUSQUEDA_TIPO = "tipo";
    public static final String BUSQUEDA_TIPO_IN = "tipoIn";

    public static final String BUSQUEDA_TAREA_EXP = "tareaExp";

    public static final String BUSQUEDA_FASE = "fase";

    public static final String BUSQUEDA_REF_TAREA = "refTarea";

    public static final String BUSQUEDA_TAREA_NO_DESCARTADA = "noDescartadas";

    /**
     * Used as a key with a null value to ask for tasks in progress.
     */
    public static final String BUSQUEDA_TAREA_EN_REALIZACION = "tareaRealizacion";

    public static final String BUSQUEDA_TAREAS_ASOCIADAS_NO_TERMINADAS = "noTerminadas";

    public static final String BUSQUEDA_TAREAS_PERMITIDAS_OBLIGATORIAS = "permitidasObligatoriasNoTerminadas";

    /**
     * Campo Tarea: fecha Final de la tarea.
     */
    public static final String ORDENACION_FECHAFINAL = "fechaFinal";

    /**
     * Campo Tarea: fecha de comienzo de la tarea.
     */
    public static final String ORDENACION_FECHACOMIENZO = "fechaComienzo";

    /**
     * Visualization condition values. Only COND_VISUAL_TODAS is passed here, in the permitted-task
     * query.
     */
    public static final String COND_VISUAL_TODAS = "T";

    public static final String COND_VISUAL_SI_CUMPLE = "S";

    public static final String COND_VISUAL_NO_CUMPLE = "N";

    /** Servicio para consultar los expedientes de un sistema. */
    private IConsultaExpedienteService consultaExpedienteService;
    private IGestionUsuariosService gestionUsuariosService;
    private IDocumentacionService documentacionService;
    private ITareaService tareaService; 
    private ICifradoService cifradoService;
    /**
     * Constructor por defecto.
     */
    public TareaPendienteServiceImpl() {
        super();
    }

    /**
     * Constructor con parámetros.
     * 
     * @param consultaExpedienteService
     *            servicio de consulta de expedientes.
     * @param gestionUsuariosService
     *            servicio de gestión de usuarios.
     * @param documentacionService
     *            servicio de documentación.
     * @param tareaService
     *            servicio de gestión de tareas.
     * @param cifradoService
     *            servicio de cifrado.
     * @throws ArchitectureException
     *             trewa
     */
    public TareaPendienteServiceImpl(
            IConsultaExpedienteService consultaExpedienteService, IGestionUsuariosService gestionUsuariosService,
            IDocumentacionService documentacionService,ITareaService tareaService,ICifradoService cifradoService)
            throws ArchitectureException {
        super();
        this.consultaExpedienteService = consultaExpedienteService;
        this.gestionUsuariosService=gestionUsuariosService;
        this.documentacionService = documentacionService;
        this.tareaService = tareaService;
        this.cifradoService = cifradoService;
    }
    
    
    private String generaCabeceraXml(){
    	String cad = "";
    	
    	// The declared ISO-8859-1 encoding must match the bytes used when this string is written
    	// out.
    	cad += "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\n";
    	
    	cad  += "<rss version=\"2.0\">\n\n<channel>\n<title>Tareas Pendientes</title>\n<link>"
                + Resources.getPropiedad("PROTOCOLO") + "://" + Resources.getPropiedad("Servidor") + "/escritorio/"
                + "</link>\n<description>RSS para ver las tareas pendientes</description><language>es-ES</language>\n\n";
    	return cad;
    }
    
    private String generaPieXml(){
    	String cad = "";
    	
    	cad += "</channel>\n</rss>";
    	
    	return cad;
    }
    
    /**
     * Escapa los caracteres especiales de XML del texto de un elemento.
     */
    private String escaparXml(Object valor){
    	if (valor == null) return "null";
    	// "&" must be replaced first. Otherwise the "&" inside "&lt;" and "&gt;" would be escaped
    	// again. Example: "a<b&c" becomes "a&lt;b&amp;c". A null value becomes the text "null".
    	return valor.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /**
     * Construir un elemento (en el formato típico para ficheros XML) por cada elemento de la colección de tareas 
     * @param tareasPendientes - Coleccion de tareas a añadir en el resultado
     * @param inst - Instalación que se incluye en el enlace de cada elemento
     * @return STring en el que están todos los elementos.
     */
    private String listaTareas(Map<IExpediente, List<TareaPendienteDTO>> tareasPendientes,IInstalacion inst){
    	String cad="";
    	
    	Iterator it = tareasPendientes.entrySet().iterator();
    	while(it.hasNext()){
    		Map.Entry e = (Map.Entry)it.next();
    		IExpediente exp = (IExpediente)e.getKey();
    		
    		try{
    		Map<String,String> mapa = new HashMap<String, String>();
    		// These four entries are the ones encrypted into the link parameter.
    		mapa.put("usuario",this.getUsuario().getIdentificador());
    		mapa.put("instalacion", inst.getNombre());
    		mapa.put("sistemas", exp.getSistema().getCodigo());
    		mapa.put("expediente", exp.getRefExpediente());
    		
    		// One item per expediente. Title and description are escaped, and the link carries the
    		// encrypted parameter map. If that fails, the error is printed and only this item is
    		// left out; the loop goes on.
    		cad += "<item>\n<title>" + this.escaparXml(exp.getTitulo()) + "</title>\n" + "<link>" + this.crearLink(cifradoService.cifrar(mapa))
    				+ "</link>\n" + "<description>" + this.escaparXml(exp.getTipoProcedimiento()) + "</description>\n"
    				+ "</item>\n\n";
    		
    		}catch(BusinessException ex){
    			ex.printStackTrace();
    		}
    	}
    	
    	return cad;
    }
    
    
    private String crearLink(String param){
    	String despliegue = Resources.getPropiedad("DESPLIEGUE");
		String cad = Resources.getPropiedad("PROTOCOLO")+ "://";
		cad += Resources.getPropiedad("Servidor") + "/"+ despliegue+"/modulos/tareasPendientes/tramitarTareaRss.action";
		cad += "?param="+param;
		return cad;
    }
    
    @Override
    public String obtenerXml (Map<IExpediente, List<TareaPendienteDTO>> tareas,IInstalacion inst){
    	// Header, items and footer must stay in this order. An empty map still yields a complete
    	// channel with no items.
    	StringBuilder sb = new StringBuilder();
    	
    	sb.append(this.generaCabeceraXml());
    	sb.append(this.listaTareas(tareas,inst));
    	sb.append(this.generaPieXml());
    	
    	return sb.toString();
    }

    /**
     * Devuelve todas las tareas permitidas relacionadas al expediente cuyo campo obligatoria = Si.
     * 
     * @param expediente
     *            Expediente.
     * @return listaTareasPermitidasObligatorias colección de tareas permitidas obligatorias
     * @throws BusinessException
     *             BussinessException
     */
    private List<ITarea> obtenerTareasPermitidasObligatorias(IExpediente expediente)
            throws BusinessException {

        List<ITarea> listaTareasPermitidasObligatorias = new ArrayList<ITarea>();
        try {
            // Solo se recuperarán las tareas con obligatoria = 'S'
            ClausulaWhere cw = new ClausulaWhere();
            // Filter passed to every permitted-task query, so only rows with obligatoria = "S"
            // come back.
            cw.addExpresion(TrTareaPermitida.CAMPO_OBLIGATORIA, OperadorWhere.OP_IGUAL, "S");

            Collection<IFaseActual> listaFasesActuales = expediente.getFaseActual();
            // A null or empty phase collection gives an empty list, not an error.
            if (listaFasesActuales != null && listaFasesActuales.size() > 0) {
                Iterator<IFaseActual> iterFasesActuales = listaFasesActuales.iterator();
                while (iterFasesActuales.hasNext()) {

                    IFaseActual faseActual = iterFasesActuales.next();
                    IFase fase = faseActual.getFase();
                    IProcedimiento proc = faseActual.getProcedimiento();
                    // One query per current phase, using that phase's procedure. A task allowed in
                    // two current phases is added once per phase.
                    TrTareaPermitida[] tareas = getApiUI().obtenerTareasPermitidas(
                            new TpoPK(fase.getRefFase()), new TpoPK(proc.getRefProcedimiento()),
                            new TpoPK(expediente.getRefExpediente()), // expediente
                            null, // instalacion
                            null, // solo validas
                            COND_VISUAL_TODAS, // cond. visualización
                            false, // excluir realizadas
                            cw, null);
                    // A null or empty array for a phase adds nothing.
                    if (tareas != null && tareas.length > 0) {
                        for (TrTareaPermitida tarea : tareas) {
                            // Añadimos todas las tareas permitidas obligatorias.
                            listaTareasPermitidasObligatorias.add(new TareaPermitidaTrewa(tarea,
                                    getApiUI(), expediente));
                        }
                    }
                }
            }
            return listaTareasPermitidasObligatorias;
        } catch (TrException e) {
            // TrException is wrapped under a fixed message key; only its message is kept.
            throw new BusinessException("trewa.error.no_se_han_podido_obtener_tareas_permitidas", e
                    .getMessage());
        }
    }

    /**
     * Devuelve las tareas permitidas relacionadas al expediente cuyo campo obligatoria = Si y
     * que no estén terminadas.
     * 
     * @param expediente
     *            Expediente.
     * @return listaTareasPermitidas colección de tareas permitidas
     */
    private List<ITarea> obtenerTareasPermitidasObligatoriasNoTerminadasNiRealizadas(
            IExpediente expediente) {

        List<ITarea> listaTareasPermitidasObligatoriasNoTerminadasNiRealizadas = new ArrayList<ITarea>();
        
            List<ITarea> listaTareasPermitidasObligatorias = new ArrayList<ITarea>();
    		try {
    			listaTareasPermitidasObligatorias =  this.obtenerTareasPermitidasObligatorias(expediente);
    			//Recorremos todas las obligatorias. Por cada una, hay que ver si la tarea
    			//correspondiente está terminada o está en fase de realización.
    			if (listaTareasPermitidasObligatorias!=null){
    				for (ITarea tarea: listaTareasPermitidasObligatorias){
    					//Si no es obligación a documentar, solo se tienen en cuenta compromisos y obligaciones.
    					if (!"I".equals(tarea.getTipo()) &&
    							!"G".equals(tarea.getTipo())) {
    						if ("M".equals(tarea.getTipo())||
    								"O".equals(tarea.getTipo())){
    							//Obtenemos las tareas asociadas a nivel de expediente de esa tarea permitida.
    							// Devuelve una colección de tareas.
    		                    List<ITarea> listaTareasAsociadas = tareaService.obtenerTareasAsociadasExpediente(expediente,null,tarea.getRefTarea(),null,null);
    		                    // No associated task at all means the task was never started, so
    		                    // it is shown.
    		                    if (listaTareasAsociadas == null || listaTareasAsociadas.size()==0){
    		                    	//Si no ha sido realizada ninguna, hay que mostrar la tarea.
    		                    	listaTareasPermitidasObligatoriasNoTerminadasNiRealizadas.add(tarea);
    		                    } else if (listaTareasAsociadas!=null && listaTareasAsociadas.size()>0){
    		                    	//Si se ha realizado por lo menos una, habrá que mostrarla a no ser que
    		                    	//todas ellas estén en estado F
    		                    	for (ITarea tareaAsociada: listaTareasAsociadas){
    		                    		// A mandatory task stays pending while any associated task
    		                    		// is not in state F. With states F, F, A it is kept; with
    		                    		// F, F it is not.
    		                    		if (!"F".equals(tareaAsociada.getEstado())){
    		                    			listaTareasPermitidasObligatoriasNoTerminadasNiRealizadas.add(tarea);
    		                    			break;
    		                    		}
    		                    	}
    		                    }
    						}
    					} else {
    							//Obligación a documentar
    							HashMap<String, Object> criterioBusqueda=new HashMap<String,Object>();
    							
    							//Obtenemos los documentos del expediente del tipo de esa tarea permitida.
    							criterioBusqueda.put("filtroTipo",
    									tarea.getRefTarea());
    		                    List<IDocumento> listaDocumentos = documentacionService.obtenerDocumentosAsociadosExpediente(expediente,null,null,null,criterioBusqueda);
    		                    // No documents of that type means the obligation was never
    		                    // started, so the task is shown.
    		                    if (listaDocumentos == null || listaDocumentos.size()==0){
    		                    	//Si no ha sido realizada ninguna, hay que mostrar la tarea.
    		                    	listaTareasPermitidasObligatoriasNoTerminadasNiRealizadas.add(tarea);
    		                    } else if (listaDocumentos!=null && listaDocumentos.size()>0){
    		                    	//Si se ha realizado por lo menos una, habrá que mostrarla a no ser que
    		                    	//todas ellas estén en estado T
    		                    	for (IDocumento docAsociado: listaDocumentos){
    		                    		// A document-type task stays pending while any document of
    		                    		// its type is not in state T. If all are T, the task is
    		                    		// left out.
    		                    		if (!"T".equals(docAsociado.getEstado())){
    		                    			listaTareasPermitidasObligatoriasNoTerminadasNiRealizadas.add(tarea);
    		                    			break;
    		                    		}
    		                    	}
    		                    }
    					}
    				}
    			}
    		} catch (BusinessException e) {
    			// Errors are printed and the list built so far is returned. The caller never sees
    			// an exception, and at worst gets an empty list.
    			e.printStackTrace();
    		} catch (ArchitectureException e) {
    			e.printStackTrace();
    		}
        // Never null.
        return listaTareasPermitidasObligatoriasNoTerminadasNiRealizadas;
    }
    
    /**
     * Result order is fixed: in-progress tasks, then mandatory permitted tasks, then unfinished
     * documents. Null lists are skipped, so the result is never null.
     */
    private List<TareaPendienteDTO> mezclarTareasPendientes (List<ITarea> tareasAsociadasEnRealizacion, 
    		List<ITarea> tareasObligatoriasNoEmpezadasONoTerminadas, List<IDocumento> documentosNoTerminados){
        List<TareaPendienteDTO> tareasPendientes = new ArrayList<TareaPendienteDTO>();
        if (tareasAsociadasEnRealizacion!=null)
        	for (ITarea tarea : tareasAsociadasEnRealizacion) {
            	tareasPendientes.add(new TareaPendienteDTO(tarea, TareaPendienteDTO.Tipos.T_TAREA_ASOCIADA));
        	}
        if (tareasObligatoriasNoEmpezadasONoTerminadas!=null)
        	for (ITarea tarea: tareasObligatoriasNoEmpezadasONoTerminadas){
            	tareasPendientes.add(new TareaPendienteDTO(tarea, TareaPendienteDTO.Tipos.T_TAREA_PERMITIDA));
        	}
        if (documentosNoTerminados!=null)
        	for (IDocumento documento : documentosNoTerminados){
            	tareasPendientes.add(new TareaPendienteDTO(documento));
        	}
        return tareasPendientes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<IExpediente, List<TareaPendienteDTO>> obtenerMisTareasPendientes(ISistema sistema) throws ArchitectureException, BusinessException {
        
    	Map<IExpediente, List<TareaPendienteDTO>> listaTareasPendientes = new HashMap<IExpediente, List<TareaPendienteDTO>>();
        List<IExpediente> expedientesPendientes = null;
        
        try {
        	
            consultaExpedienteService.setUsuario(this.getUsuario());
            expedientesPendientes = (List) consultaExpedienteService.obtenerExpedientesPendientes(sistema);
            
            if (expedientesPendientes != null && expedientesPendientes.size() > 0) {

            	for (IExpediente expediente : expedientesPendientes) {
	            	List<IUsuarioAsignado> usuariosAsignados = gestionUsuariosService.obtenerUsuariosAsignadosExpediente(expediente, this.getUsuario());
	            	//Solo se muestran los expedientes con un único usuario asociado.
	            	if (usuariosAsignados!=null && usuariosAsignados.size()==1){
		            	//Recuperación de tareas en realización por cada expediente
			            HashMap<String, Object> criterioBusqueda=new HashMap<String,Object>();
			            // Only the key matters here. It is stored with a null value as a flag for
			            // the search.
			            criterioBusqueda.put(TareaPendienteServiceImpl.BUSQUEDA_TAREA_EN_REALIZACION, null);
			            List<ITarea> listaTareasEnRealizacion = tareaService.obtenerTareasAsociadasExpediente(expediente, null,null,criterioBusqueda,null);
			            
	            		//Recuperación de documentos no terminados por cada expediente.
			            HashMap<String, Object> criterioBusqueda2=new HashMap<String,Object>();
			            // Flag-style criterion: the "noTerminado" key is stored with a null value.
			            criterioBusqueda2.put("noTerminado",null);
		            	List<IDocumento> documentos = documentacionService.obtenerDocumentosAsociadosExpediente(expediente, null, null,null,criterioBusqueda2);
		            	
		            	//Recuperación de las tareas permitidas obligatorias no realizadas y no terminadas
		            	List<ITarea> listaTareasObligatoriasNoTerminadasNiRealizadas = this.obtenerTareasPermitidasObligatoriasNoTerminadasNiRealizadas(expediente);
		            	
		            	IExpediente expedienteCompleto = null;
		            	
		            	//Comprobación de si hay por lo menos una tarea sin realizar
		            	if ((listaTareasEnRealizacion != null && listaTareasEnRealizacion.size() > 0)||
		            			(documentos != null && documentos.size() > 0)||
				                (listaTareasObligatoriasNoTerminadasNiRealizadas != null && listaTareasObligatoriasNoTerminadasNiRealizadas.size() > 0)) {
		            		
		            		//Obtener el expediente completo.
		        			List<IExpediente> listaExpedientesCompletos = consultaExpedienteService.obtenerExpedientes(
		        					expediente.getRefExpediente(),null,sistema);  
		        			
		        			// Only a single match is taken as the full expediente. Zero or several
		        			// matches leave it null.
		        			if (listaExpedientesCompletos!=null && listaExpedientesCompletos.size()==1)
		        				expedienteCompleto = listaExpedientesCompletos.get(0);
		            		
		    	            List<TareaPendienteDTO> listaPendientes = mezclarTareasPendientes(listaTareasEnRealizacion, listaTareasObligatoriasNoTerminadasNiRealizadas, documentos);
		    	            
		    	            // The key is the record from the second lookup, not the one from the
		    	            // pending list. When that lookup does not return exactly one
		    	            // expediente, the one from the pending list is used.
		    	            listaTareasPendientes.put(expedienteCompleto != null ? expedienteCompleto : expediente, listaPendientes);
		        	    }
	            	}
            	}
            }
            // Si debe mostrar también los expedientes reservados...
            if("true".equals(Resources.getPropiedad("TareasPendientes_reservados"))){
        		List<IExpediente> expedientesReservados = null;
           	  	expedientesReservados = (List) consultaExpedienteService.obtenerExpedientesReservados(sistema);
           	  	
           	  	if (expedientesReservados!=null && expedientesReservados.size()>0){
           	  		
           	  	  	for (IExpediente expediente : expedientesReservados) {
           	  		  	
           	  	  		// Expects getFaseActual() to be non-null for reserved expedientes.
           	  	  		Iterator it = expediente.getFaseActual().iterator();
                  	  	while(it.hasNext()){
                  	  		IFaseActual f = (IFaseActual)it.next();
                  	  		// Only phases locked by the current user's code count. Phases with no
                  	  		// lock user are skipped before the comparison.
                  	  		if ((f.getUsuarioBloqueo()!=null)&&(f.getUsuarioBloqueo().equals(this.getUsuario().getCodUsuario()))){
                  	  			
    	            	  	  	IExpediente expedienteCompleto = expediente;
                  	  			
                  	  			//Obtener el expediente completo.
                  	  			List<IExpediente> listaExpedientesCompletos = consultaExpedienteService.obtenerExpedientes(
    	        					expediente.getRefExpediente(),null,sistema);  
    	        			
	    	        			if (listaExpedientesCompletos!=null && listaExpedientesCompletos.size()==1)
	    	        				expedienteCompleto = listaExpedientesCompletos.get(0);
                  	  			
	    	        			
                  	  			TareaPendienteDTO reserva = new TareaPendienteDTO();
                  	  			reserva.setTipo(TareaPendienteDTO.Tipos.T_RESERVA);
                  	  			
                  	  			// If the same expediente already has pending tasks, the
                  	  			// reservation is appended to its list. Otherwise it gets a list
                  	  			// holding only the reservation. The lookup uses the expediente's
                  	  			// equals and hashCode. An expediente with several phases locked by
                  	  			// the user gets one reservation entry per such phase.
                  	  			if (listaTareasPendientes.containsKey(expedienteCompleto)){
                  	  				List<TareaPendienteDTO> lista = listaTareasPendientes.get(expedienteCompleto);
                  	  				lista.add(reserva);
                  	  			}else{
                  	  				List<TareaPendienteDTO> listaDummy = new ArrayList<TareaPendienteDTO>();
                  	  				listaDummy.add(reserva);
                  	  			listaTareasPendientes.put(expedienteCompleto, listaDummy);
                  	  			}
                  	  		}
                  	  	}
           	  	  	}
           	  	}
            }
            
        } catch (BusinessException e) {
            // Both exception types are rethrown under one message key, carrying only the original
            // message.
            throw new BusinessException("trewa.error.obteniendo_tareas_pendientes", e.getMessage());
        } catch (ArchitectureException e) {
        	throw new ArchitectureException("trewa.error.obteniendo_tareas_pendientes", e.getMessage());
        }
        
        return listaTareasPendientes;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Map<IExpediente, List<TareaPendienteDTO>> obtenerMisTareasPendientes(ISistema sistema, String procedimiento, String fase,String perfil) throws ArchitectureException, BusinessException {
        
    	Map<IExpediente, List<TareaPendienteDTO>> listaTareasPendientes = new HashMap<IExpediente, List<TareaPendienteDTO>>();
        List<IExpediente> expedientesPendientes = null;
        
        try {
        	
            // A procedimiento of "-1" means no procedure filter. Otherwise it is sent with the
            // system's Trewa id as a string.
            if(procedimiento != null  && !procedimiento.equals("-1")){
            	expedientesPendientes = consultaExpedienteService.obtenerExpedientes(procedimiento, sistema.getIdTrewa().toString());
            }else{
                expedientesPendientes = (List) consultaExpedienteService.obtenerExpedientesPendientes(sistema);
            }
            //comprobacion de fase
            if(fase != null && !"".equals(fase) && ! "-1".equals(fase)){
	            // Walks the list from the end so that remove(i) only shifts elements already
	            // checked. With three expedientes, removing index 2 and then index 1 leaves index
	            // 0 in place for the last pass.
	            for(int i = expedientesPendientes.size() -1; i>=0; i--){
	            	
	            	Collection<IFaseActual> fasesActuales =  expedientesPendientes.get(i).getFaseActual();
	            	List<IFase> fases = new ArrayList<IFase>();
	            	
	            	for(IFaseActual fa: fasesActuales){
	            		
	            		fases.add(fa.getFase());
	            	}
	            	boolean encontrado=false;
	            	for(int j=0; j<fases.size(); j++){
	            		// Phases match by exact, case-sensitive name. The loop does not stop at
	            		// the first match; any single matching phase keeps the expediente.
	            		if(fases.get(j).getNombre().equals(fase)){
	            			encontrado = true;
	            		}
	            	}
	            	if(!encontrado){
	            		// remove(int) removes by position, not by object, so i must be the index
	            		// of the current expediente.
	            		expedientesPendientes.remove(i);
	            	}
	            	
	            }
            }
            if(expedientesPendientes != null && expedientesPendientes.size() > 0) {

            	for (IExpediente expediente : expedientesPendientes) {
	            	List<IUsuarioAsignado> usuariosAsignados = gestionUsuariosService.obtenerUsuariosAsignadosExpediente(expediente, this.getUsuario());
	            	//Solo se muestran los expedientes con un único usuario asociado.
	            	if (usuariosAsignados!=null && usuariosAsignados.size()==1){
		            	//Recuperación de tareas en realización por cada expediente
			            HashMap<String, Object> criterioBusqueda=new HashMap<String,Object>();
			            criterioBusqueda.put(TareaPendienteServiceImpl.BUSQUEDA_TAREA_EN_REALIZACION, null);
			            List<ITarea> listaTareasEnRealizacion = tareaService.obtenerTareasAsociadasExpediente(expediente, null,null,criterioBusqueda,null);
			            
	            		//Recuperación de documentos no terminados por cada expediente.
			            HashMap<String, Object> criterioBusqueda2=new HashMap<String,Object>();
			            criterioBusqueda2.put("noTerminado",null);
		            	List<IDocumento> documentos = documentacionService.obtenerDocumentosAsociadosExpediente(expediente, null, null,null,criterioBusqueda2);
		            	
		            	//Recuperación de las tareas permitidas obligatorias no realizadas y no terminadas
		            	List<ITarea> listaTareasObligatoriasNoTerminadasNiRealizadas = this.obtenerTareasPermitidasObligatoriasNoTerminadasNiRealizadas(expediente);
		            	
		            	IExpediente expedienteCompleto = null;
		            	
		            	//Comprobación de si hay por lo menos una tarea sin realizar
		            	if ((listaTareasEnRealizacion != null && listaTareasEnRealizacion.size() > 0)||
		            			(documentos != null && documentos.size() > 0)||
				                (listaTareasObligatoriasNoTerminadasNiRealizadas != null && listaTareasObligatoriasNoTerminadasNiRealizadas.size() > 0)) {
		            		
		            		//Obtener el expediente completo.
		        			List<IExpediente> listaExpedientesCompletos = consultaExpedienteService.obtenerExpedientes(
		        					expediente.getRefExpediente(),null,sistema);  
		        			
		        			if (listaExpedientesCompletos!=null && listaExpedientesCompletos.size()==1)
		        				expedienteCompleto = listaExpedientesCompletos.get(0);
		            		
		    	            List<TareaPendienteDTO> listaPendientes = mezclarTareasPendientes(listaTareasEnRealizacion, listaTareasObligatoriasNoTerminadasNiRealizadas, documentos);
		    	            
		    	            listaTareasPendientes.put(expedienteCompleto != null ? expedienteCompleto : expediente, listaPendientes);
		        	    }
	            	}
            	}
            }
            // Si debe mostrar también los expedientes reservados...
            if("true".equals(Resources.getPropiedad("TareasPendientes_reservados"))){
        		List<IExpediente> expedientesReservados = null;
        		
        		// With a procedure filter, the reserved candidates come from the same queries used
        		// for pending expedientes. A reservation is added only where one of their current
        		// phases is locked by the current user.
        		if(procedimiento != null  && !procedimiento.equals("-1")){
        			expedientesReservados = consultaExpedienteService.obtenerExpedientes(procedimiento, sistema.getIdTrewa().toString());
                }else{
                	expedientesReservados = (List) consultaExpedienteService.obtenerExpedientesReservados(sistema);
                }
        		
	            //comprobacion de fase
	            if(fase != null && !"".equals(fase) && ! "-1".equals(fase)){
	    	            // Walks backwards for the same reason as the pending filter: removing by
	    	            // index from the end never skips an unchecked expediente.
	    	            for(int i = expedientesReservados.size() -1; i>=0; i--){
	    	            	
	    	            	Collection<IFaseActual> fasesActuales =  expedientesReservados.get(i).getFaseActual();
	    	            	List<IFase> fases = new ArrayList<IFase>();
	    	            	
	    	            	for(IFaseActual fa: fasesActuales){
	    	            		
	    	            		fases.add(fa.getFase());
	    	            	}
	    	            	boolean encontrado=false;
	    	            	for(int j=0; j<fases.size(); j++){
	    	            		if(fases.get(j).getNombre().equals(fase)){
	    	            			encontrado = true;
	    	            		}
	    	            	}
	    	            	if(!encontrado){
	    	            		expedientesReservados.remove(i);
	    	            	}
	    	            	
	    	            }
	            }
           	  	
           	  	if (expedientesReservados!=null && expedientesReservados.size()>0){
           	  		
           	  	  	for (IExpediente expediente : expedientesReservados) {
           	  		  	
           	  	  		Iterator<IFaseActual> it = expediente.getFaseActual().iterator();
                  	  	while(it.hasNext()){
                  	  		IFaseActual f = it.next();
                  	  		
                  	  		if ((f.getUsuarioBloqueo()!=null)&&(f.getUsuarioBloqueo().equals(this.getUsuario().getCodUsuario()))){
                  	  			
    	            	  	  	IExpediente expedienteCompleto = expediente;
                  	  			
                  	  			//Obtener el expediente completo.
                  	  			List<IExpediente> listaExpedientesCompletos = consultaExpedienteService.obtenerExpedientes(
    	        					expediente.getRefExpediente(),null,sistema);  
    	        			
	    	        			if (listaExpedientesCompletos!=null && listaExpedientesCompletos.size()==1)
	    	        				expedienteCompleto = listaExpedientesCompletos.get(0);
                  	  			
	    	        			
                  	  			TareaPendienteDTO reserva = new TareaPendienteDTO();
                  	  			reserva.setTipo(TareaPendienteDTO.Tipos.T_RESERVA);
                  	  			
                  	  			if (listaTareasPendientes.containsKey(expedienteCompleto)){
                  	  				List<TareaPendienteDTO> lista = listaTareasPendientes.get(expedienteCompleto);
                  	  				lista.add(reserva);
                  	  			}else{
                  	  				List<TareaPendienteDTO> listaDummy = new ArrayList<TareaPendienteDTO>();
                  	  				listaDummy.add(reserva);
                  	  			listaTareasPendientes.put(expedienteCompleto, listaDummy);
                  	  			}
                  	  		}
                  	  	}
           	  	  	}
           	  	}
            }
            
        } catch (BusinessException e) {
            throw new BusinessException("trewa.error.obteniendo_tareas_pendientes", e.getMessage());
        } catch (ArchitectureException e) {
        	throw new ArchitectureException("trewa.error.obteniendo_tareas_pendientes", e.getMessage());
        }
        
        return listaTareasPendientes;
    }
    
    /**
     * Acceso al servicio de gestión de tareas.
     *
     * @return tareaService
     */
    public ITareaService getTareaService() {
		return tareaService;
	}

	/**
     * Establece el servicio de gestión de tareas.
     *
     * @param tareaService Asigna servicio
     */
	public void setTareaService(ITareaService tareaService) {
		this.tareaService = tareaService;
	}
	
    @Override
    public ILogService getLogService() {
        return super.getLogService();
    }
    
    @Override
    public void setLogService(ILogService logService) {
        super.setLogService(logService);
    }
}
