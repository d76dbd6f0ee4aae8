/*
 * Struts 2 action for one case file: it searches interested parties, and it searches, creates,
 * edits and deletes "represents" links between two parties, each paired with a limit record bound
 * to the file. Every action method starts from the UsuarioWeb stored in the session under
 * "usuario_en_sesion" and uses its expediente reference to scope service calls. Inputs reach the
 * class through the setters, and results go back through the getters and flags.
 * inicioBusquedaRelaciones stores the file number in the session as "numeroExp", which
 * inicioEditarRelacion later reads. A relation is listed, edited or deleted only when a limit for
 * it exists under the current expediente.
 */
package es.pelvovio.plataforma.actions.modulos.utilidadInteresadosRelaciones;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.interesados.IGestionInteresadosService;
import es.pelvovio.plataforma.service.interesados.IGestionRelacionInteresadoService;
import es.pelvovio.plataforma.service.interesados.IInteresado;
import es.pelvovio.plataforma.service.procedimientos.IGestionProcedimientoService;
import es.pelvovio.plataforma.service.tareas.ITareaService;
import es.pelvovio.plataforma.tramitacion.InteresadoImpl;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrInteresado;
import trewa.bd.trapi.trapiui.tpo.TrLimiteRelacion;
import trewa.bd.trapi.trapiui.tpo.TrRelacionInteresado;
import trewa.bd.trapi.trapiui.tpo.TrTipoContacto;

/**
 * Form values arrive through the setters below and results are read back through the getters.
 * Every action method returns "success" except buscarRelacion, which also returns "vacia".
 */
public class UtilidadInteresadosRelacionesAction extends ConfigurableAction
    implements SessionAware
{
    private static final long serialVersionUID = 1L;
    
  //Utilidades de interesados
    private IGestionInteresadosService gestionInteresadosService;
    private IGestionRelacionInteresadoService gestionRelacionInteresadoService;
    /**
     * Raw session map injected by setSession. The code reads "usuario_en_sesion" and "numeroExp"
     * from it and writes "numeroExp" to it.
     */
    private Map session;
    /**
     * Filled by buscarInteresado. It keeps its previous value when the search throws.
     */
    private List<IInteresado> interesadosBuscados;
    private String nombreBuscado;
    private String apellido1Buscado;
    private String apellido2Buscado;
    private String numIdentificacionBuscado;
    /**
     * Both version flags are only ever set to true by their getters, so once true they stay true
     * until the setter changes them.
     */
    private boolean version20;
    private boolean version21;
    
    //Para el log
    private String procedimiento;
    private ILogService logService;
    
    private IGestionProcedimientoService gestionProcedimientoService;
    
    private ITareaService tareaService;
    
    //Relaciones de interesados
    private boolean representa;
    private boolean busquedaRelacion;
    private String nombreRepresentante;
    private String nombreRepresentado;
    private String refRepresentante;
    private String refRepresentado;
    private String nombreInteresadoBuscado;
    private String refInteresadoBuscado;
    /**
     * Start-date text in dd/MM/yyyy. guardarRelacion requires it; buscarRelacion passes it and
     * fechaVigenciaIniSegunda to the service as given.
     */
    private String fechaVigenciaIni;
    private String fechaVigenciaIniSegunda;
    private String fechaVigenciaFin;
    private String fechaRevocacion;
    private String fechaRechazo;
    /**
     * The code compares this against "AB" and "BA". In inicioEditarRelacion, "BA" means the
     * relation must be reread from the initial party's side.
     */
    private String sentidoRepresentacion;
    private String refRelacionInteresado;
    private String refLimiteRelacion;
    /**
     * Replaced with a fresh list only when the relation search finds at least one relation;
     * otherwise it keeps its prior value.
     */
    private List<RelacionInteresadoVO> relacionesBuscadas;
    private List<TrLimiteRelacion> listaLimitesRelacionesConPermiso;
    /**
     * exitoAlta, exitoEdicion and errorTipoContacto are the outcome flags the view reads after
     * guardarRelacion and editarRelacion.
     */
    private boolean exitoAlta;
    private boolean exitoEdicion;
    private boolean errorTipoContacto;
   
    //Para comprobar relación repetida
    private boolean relacionYaExistente;
    
	//Para almacenar el número del expediente actual
    private String numeroExpediente;
    private String refExpedienteCreado;
    
	/**
	 * Looks up the number of the session's case file and stores it both in the field and in the
	 * session, so later requests can show it without another lookup.
	 */
	public String inicioBusquedaRelaciones(){
		
		UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
		// A missing session user or expediente makes this throw NullPointerException; the same
		// holds in every method that reads "usuario_en_sesion".
		refExpedienteCreado=webuser.getExpediente().getRefExpediente();
		
		numeroExpediente=gestionRelacionInteresadoService.obtenerNumeroExpediente(refExpedienteCreado);
		session.put("numeroExp", numeroExpediente);
		
		return "success";
	}
	
	/**
	 * Pre-fills the start date with today, formatted as two-digit day and month and a four-digit
	 * year, separated by slashes.
	 */
	public String inicioAltaRelacion(){
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
		
        fechaVigenciaIni = sdf2.format(new Date());
		
		return "success";
	}
    
    /**
     * Turns the four search fields into patterns, then asks the service for matching parties
     * within the current case file.
     */
    public String buscarInteresado(){    
    	
    	UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
        configurarServicio(webuser, gestionInteresadosService);
    	
        logService.crearLog("Realizando búsqueda de usuarios",false,ILogData.INFO); 
        
        String identificador = getNumIdentificacionBuscado();
        String nombre = getNombreBuscado();
        String apellido1 = getApellido1Buscado();
        String apellido2 = getApellido2Buscado();
        
        // Each criterion follows the same rule: null becomes "%", anything else goes through
        // tratarCadena. For example, "abc" becomes "ABC".
        if (identificador == null)
            identificador = "%";
        else
            identificador = tratarCadena(identificador);
        
        if (nombre == null)
            nombre = "%";
        else
            nombre = tratarCadena(nombre);
        
        if (apellido1 == null)
            apellido1 = "%";
        else
            apellido1 = tratarCadena(apellido1);
        
        if (apellido2 == null)
            apellido2 = "%";
        else
            apellido2 = tratarCadena(apellido2);
        
        // A field submitted blank arrives as "", which tratarCadena leaves empty, so this second
        // pass maps it to "%" as well.
        if (identificador.equals(""))
            identificador = "%";
        
        if (nombre.equals(""))
            nombre = "%";
        
        if (apellido1.equals(""))
            apellido1 = "%";
        
        if (apellido2.equals(""))
            apellido2 = "%";           
    	
        try {   
        	UsuarioWeb usuario=(UsuarioWeb)session.get("usuario_en_sesion");
            
            // The constructor receives the patterns in the order nombre, apellido1, apellido2,
            // identificador, not in the order they were read above.
            IInteresado interesadoBuscado = new InteresadoImpl(nombre, apellido1,
                    apellido2, identificador);
            
            configurarServicio(usuario, gestionInteresadosService);
            // The search is restricted to the current expediente reference.
            interesadosBuscados = gestionInteresadosService.buscarInteresados(interesadoBuscado,
            		usuario.getExpediente().getRefExpediente());
 
        } catch (BusinessException e) {
        	logService.crearLog(e.getMessage());
        	mensajeError = "No se ha podido buscar el interesado";
        }
        
        return "success";
    }
    
    /**
     * Builds a relation from refRepresentante to refRepresentado and a limit tied to the current
     * case file, then saves both together unless the same AB link already exists.
     */
    public String guardarRelacion(){
    	
    	TrRelacionInteresado relacionInt = new TrRelacionInteresado();
    	SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
    	 //Recuperamos la referencia del expediente
    	UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
    	String refExpediente=webuser.getExpediente().getRefExpediente();
    	 //Recuperamos la referencia del proceso principal
    	String refProc=webuser.getExpediente().getRefDefProc();
    	
    	try{
    		
    		//Obtenemos el objeto interesado del motor
    		IInteresado interesadoRepresentado=gestionInteresadosService.obtenerInteresados(refRepresentado).get(0);
    		TrInteresado trInteresado=(TrInteresado)interesadoRepresentado.getInstanciaEnMotorTramitacion();  
	    		
    		// The representative is stored only by reference, while the represented party is
    		// stored as the full engine object taken from the service result.
    		relacionInt.setREFINTERESADOINI(new TpoPK(refRepresentante));
    		relacionInt.setINTERESADO(trInteresado);
    		
    		// SimpleDateFormat is lenient by default, so out-of-range values roll over (a day of
    		// 32 moves into the next month). Empty text raises ParseException, which is reported
    		// as an invalid date.
    		relacionInt.setFECHAINIVIG(new Timestamp(sdf2.parse(fechaVigenciaIni).getTime()));
    		//Las fechas opcionales quedan a null si no vienen rellenas
    		if(fechaVigenciaFin!=null && !"".equals(fechaVigenciaFin))
    			relacionInt.setFECHAFINVIG(new Timestamp(sdf2.parse(fechaVigenciaFin).getTime()));
    		else
    			relacionInt.setFECHAFINVIG(null);
    		if(fechaRevocacion!=null && !"".equals(fechaRevocacion))
    			relacionInt.setFECHAREVOCACION(new Timestamp(sdf2.parse(fechaRevocacion).getTime()));
    		else 
    			relacionInt.setFECHAREVOCACION(null);
    		if(fechaRechazo!=null && !"".equals(fechaRechazo))
    			relacionInt.setFECHARECHAZO(new Timestamp(sdf2.parse(fechaRechazo).getTime()));
    		else 
    			relacionInt.setFECHARECHAZO(null);

    		relacionInt.setREPRESENTA("S");
    		relacionInt.setPENDIENTE("N");
    		// The relation is tied to the process definition of the session's case file.
    		relacionInt.setREFDEFPROC(new TpoPK(refProc));
    		
    		//Buscamos el tipo de contacto de representante
    		TrTipoContacto tipoContacto=gestionRelacionInteresadoService.obtenerTipoContactoPorCodigo("Repre_ante");
    		if(tipoContacto==null){
    			exitoAlta=false;
    			errorTipoContacto=true;
    			limpiarForm();
    		}
    		else{
    		
	    		relacionInt.setTIPOCONTACTO(tipoContacto);
	
	    		//Creamos un nuevo límite de relación
	    		TrLimiteRelacion limiteRelacion=new  TrLimiteRelacion();
	    		
	    		limiteRelacion.setFECHAINIVIG(new Timestamp(sdf2.parse(fechaVigenciaIni).getTime()));
	    		
	    		if(fechaVigenciaFin!=null && !"".equals(fechaVigenciaFin))
	    			limiteRelacion.setFECHAFINVIG(new Timestamp(sdf2.parse(fechaVigenciaFin).getTime()));
	    		else
	    			limiteRelacion.setFECHAFINVIG(null);
	    		
	    		limiteRelacion.setREFEXPEDIENTE(new TpoPK(refExpediente));
	    		
	    		//Buscamos los limiteRelaciones del representante
	    		List<TrLimiteRelacion> limiteRelacionesExistentes=gestionRelacionInteresadoService.obtenerLimiteRelacionesInteresado(refRepresentante,limiteRelacion);
	    			
	    		// The save happens on three paths: no limits, limits with no relations, or
	    		// relations with no matching AB link. Only a match blocks it.
	    		if(limiteRelacionesExistentes!=null && !limiteRelacionesExistentes.isEmpty()){

	    			//Buscamos las relaciones del representante en esos limiteRelaciones
	    			List<TrRelacionInteresado> listaRelacionesRepre=gestionRelacionInteresadoService.obtenerRelacionesInteresado(refRepresentante,limiteRelacionesExistentes);
	
	    			if(listaRelacionesRepre!=null && !listaRelacionesRepre.isEmpty()){
	    				for(TrRelacionInteresado relacionRepre:listaRelacionesRepre){
	    					// Only links where the representative is the initial party ("AB")
	    					// count. The represented party's reference is compared as text; for
	    					// example, refRepresentado "123" against an AB relation whose party
	    					// ref is "123" is a duplicate.
	    					if(relacionRepre.getSENTIDORELACION().equals("AB")){
	    						String representado=relacionRepre.getINTERESADO().getREFINTERESADO().toString();
	    						if(representado.equals(refRepresentado)){
					    			exitoAlta=false;
					    			relacionYaExistente=true;
					    			limpiarForm();
				    			}
	    					}
	    				}
	    				// The loop has no early exit, so this flag is checked only after every
	    				// relation has been examined.
	    				if(!relacionYaExistente){
	    					gestionRelacionInteresadoService.guardarRelacionInteresado(relacionInt,limiteRelacion);
			    			limpiarForm();
			    			exitoAlta=true;
	    				}
	    			}
	    			else{
	    				gestionRelacionInteresadoService.guardarRelacionInteresado(relacionInt,limiteRelacion);
		    			limpiarForm();
		    			exitoAlta=true;
	    			}
	    			
	    		}
	    		
	    		else{
	    			gestionRelacionInteresadoService.guardarRelacionInteresado(relacionInt,limiteRelacion);
	    			limpiarForm();
	    			exitoAlta=true;
	    		
	    		}
    		}
    	}
    	catch(BusinessException e){
			exitoAlta=false;
			logService.crearLog(e.getMessage());
			mensajeError = "No se ha podido guardar la relaci\u00f3n";
		} 
		catch (ParseException e) {
			exitoAlta=false;
			logService.crearLog(e.getMessage());
			mensajeError = "No se ha podido guardar la relaci\u00f3n: fecha no v\u00e1lida";
		}
    	return "success";
    }
    
    /**
     * Clears only the search criteria, the two start dates and the direction. Party names,
     * references, end dates, revocation dates and rejection dates stay set for the view.
     */
    public void limpiarForm() {
    	
    	this.nombreBuscado = null;
    	this.apellido1Buscado = null;
    	this.apellido2Buscado = null;
    	this.numIdentificacionBuscado = null;
    	this.fechaVigenciaIni=null;
    	this.fechaVigenciaIniSegunda=null;
    	this.sentidoRepresentacion=null;
    }
    
    /**
     * Loads the selected relation and limit and copies their values into the form fields for
     * editing.
     */
    public String inicioEditarRelacion(){
    	
		//Obtenemos los datos de la relación y del límite de relación seleccionado
		TrRelacionInteresado relacionInt=gestionRelacionInteresadoService.obtenerRelacionInteresado(refInteresadoBuscado,refRelacionInteresado);
		//Desde el representado (BA) la relacion se lee desde su representante, el interesado inicial
		if(sentidoRepresentacion!=null && "BA".equals(sentidoRepresentacion))
			relacionInt=gestionRelacionInteresadoService.obtenerRelacionInteresado(relacionInt.getREFINTERESADOINI().toString(),refRelacionInteresado);
		// A null relation or limit returned here leads to NullPointerException on the next lines.
		TrLimiteRelacion limiteRelacion=gestionRelacionInteresadoService.obtenerLimiteRelacion(refLimiteRelacion);
		
		// Both references are rewritten from the loaded objects. After a "BA" reread,
		// refRelacionInteresado therefore reflects the relation found from the representative's
		// side.
		refRelacionInteresado=relacionInt.getREFRELACIONINTE().toString();
		refLimiteRelacion=limiteRelacion.getREFLIMITERELA().toString();
		
		//Convertimos los objetos generales en el objeto relacionInteresado concreto
		RelacionInteresadoVO relacionInteresado=new RelacionInteresadoVO(relacionInt,limiteRelacion);
		
		//Mostrar la información con sus respectivos datos
		
		nombreRepresentante=relacionInteresado.getNombreInteresadoIni();
		refRepresentante=relacionInt.getREFINTERESADOINI().toString();
		nombreRepresentado=relacionInteresado.getNombreInteresadoFin();
		refRepresentado=relacionInt.getINTERESADO().getREFINTERESADO().toString();
		
		fechaVigenciaIni=relacionInteresado.getFechaInicioVigencia();

		// Optional dates overwrite the fields only when present, so a null from the view object
		// leaves whatever value the request carried.
		if(relacionInteresado.getFechaFinVigencia()!=null)
			fechaVigenciaFin=relacionInteresado.getFechaFinVigencia();
		if(relacionInteresado.getFechaRevocacion()!=null)
			fechaRevocacion=relacionInteresado.getFechaRevocacion();
		if(relacionInteresado.getFechaRechazo()!=null)
			fechaRechazo=relacionInteresado.getFechaRechazo();
		
		// This is null unless inicioBusquedaRelaciones has run earlier in the same session.
		numeroExpediente=(String)session.get("numeroExp");
		
		return "success";	
	}

    /**
     * Changes only the end, rejection and revocation dates of an existing relation. A blank field
     * leaves the stored value unchanged.
     */
    public String editarRelacion(){    
    	
    	SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
    	try{
    			// Editing is refused without a message when the pair does not belong to the
    			// current case file; exitoEdicion stays false.
    			if(!relacionConPermiso(refRelacionInteresado,refLimiteRelacion)){
    				exitoEdicion=false;
    				return "success";
    			}
    			// The relation is reloaded through refRepresentante, so that field must hold the
    			// initial party of the relation, as inicioEditarRelacion sets it.
    			TrRelacionInteresado relacion=gestionRelacionInteresadoService.obtenerRelacionInteresado(refRepresentante,refRelacionInteresado);
    			TrLimiteRelacion limite=gestionRelacionInteresadoService.obtenerLimiteRelacion(refLimiteRelacion);
    		
    			if(fechaVigenciaFin!=null && !"".equals(fechaVigenciaFin)){
    				// The new end date is applied to both the relation and its limit so the two
    				// stay in line.
    				relacion.setFECHAFINVIG(new Timestamp(sdf2.parse(fechaVigenciaFin).getTime()));
    				limite.setFECHAFINVIG(new Timestamp(sdf2.parse(fechaVigenciaFin).getTime()));
    			}
        		
    			if(fechaRechazo!=null && !"".equals(fechaRechazo))
    				relacion.setFECHARECHAZO(new Timestamp(sdf2.parse(fechaRechazo).getTime()));
    			if(fechaRevocacion!=null && !"".equals(fechaRevocacion))
    				relacion.setFECHAREVOCACION(new Timestamp(sdf2.parse(fechaRevocacion).getTime()));
    			
        		// The relation and its limit are saved together only after every date has parsed,
        		// so an invalid date changes nothing.
        		gestionRelacionInteresadoService.modificarRelacionInteresado(relacion,limite);
        		limpiarForm();
    			exitoEdicion=true;
    		}
    		catch(ParseException e){
    			exitoEdicion=false;
    			logService.crearLog(e.getMessage());
    			mensajeError = "No se ha podido modificar la relaci\u00f3n: fecha no v\u00e1lida";
    		}   	
    	return "success";
    }
    
    /**
     * Deletes the relation-limit pair only when both references are present and pass the
     * permission check. Otherwise it does nothing and sets no flag.
     */
    public String eliminarRelacion(){    
    	
    	if(refRelacionInteresado!=null && refLimiteRelacion!=null && relacionConPermiso(refRelacionInteresado,refLimiteRelacion))
    		gestionRelacionInteresadoService.eliminarRelacion(refRelacionInteresado,refLimiteRelacion);
    	
    	return "success";
    }

    /**
     * Asks for the limits of this one relation within the current case file. It returns true only
     * if one limit matches both references; for example, refRelacion "10" with refLimite "7"
     * passes only if a returned limit has limit ref "7" and relation ref "10".
     */
    private boolean relacionConPermiso(String refRelacion, String refLimite){
    	if(refRelacion==null || refLimite==null)
    		return false;
    	UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
    	List<String> listaRelaciones=new ArrayList<String>();
    	listaRelaciones.add(refRelacion);
    	List<String> listaExpedientes=new ArrayList<String>();
    	listaExpedientes.add(webuser.getExpediente().getRefExpediente());
    	List<TrLimiteRelacion> limites=gestionRelacionInteresadoService.obtenerLimitesRelaciones(listaRelaciones, listaExpedientes);
    	if(limites!=null){
    		for(TrLimiteRelacion limite:limites){
    			if(refLimite.equals(limite.getREFLIMITERELA().toString()) && refRelacion.equals(limite.getREFRELACIONINTE().toString()))
    				return true;
    		}
    	}
    	return false;
    }

    /**
     * With a non-empty party reference, this finds that party's relations and keeps only those
     * that have a limit in the current case file.
     */
    public String buscarRelacion(){
    	
    	if(refInteresadoBuscado!=null && (!refInteresadoBuscado.equals(""))){
    	
    	   	UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");
    		refExpedienteCreado=webuser.getExpediente().getRefExpediente();
    			    		
    		List<String> listaRelacionesInt=new ArrayList();
    		List<String> listaRefExpedientePermiso=new ArrayList();
    		
    		// The direction and both start dates are passed through unchecked; filtering by them
    		// is left to the service.
    		List<TrRelacionInteresado> relacionesInt=gestionRelacionInteresadoService.obtenerRelacionesInteresado(refInteresadoBuscado,sentidoRepresentacion,fechaVigenciaIni,fechaVigenciaIniSegunda);
    		
    		if(relacionesInt!=null && !relacionesInt.isEmpty()){
    			
    			//Recogemos las referencias de las relaciones encontradas
    			relacionesBuscadas=new ArrayList();
    			for(TrRelacionInteresado relInt:relacionesInt){
    				listaRelacionesInt.add(relInt.getREFRELACIONINTE().toString());
    			}
    			
    			//Relleno una lista de referencias de expedientes con la que será la única que permitirá
    			//la búsqueda de los respectivos límites
    			listaRefExpedientePermiso.add(refExpedienteCreado);
    			// The limits are fetched in a single call for all found relations, restricted to
    			// the current expediente.
    			listaLimitesRelacionesConPermiso=gestionRelacionInteresadoService.obtenerLimitesRelaciones(listaRelacionesInt, listaRefExpedientePermiso);
    			
    			//Solo se añadirán a la lista mostrada aquellos límites que existan, lo que significará que
    			//tienen permiso para verlos
    			for(TrLimiteRelacion limite:listaLimitesRelacionesConPermiso){
    				
    				// Pairs each limit with relations that have the same relation reference and
    				// adds one entry per pair. A relation with two limits shows twice, and one
    				// with no limit here does not show.
    				for(TrRelacionInteresado relacionInt:relacionesInt){
    					if(limite.getREFRELACIONINTE().toString().equals(relacionInt.getREFRELACIONINTE().toString())){
    						//Se conforma la relación para mostrar
    						RelacionInteresadoVO relacionBuscada=new RelacionInteresadoVO(relacionInt,limite);
    						relacionesBuscadas.add(relacionBuscada);	
    					}
    				}
    			}
    		}
    		return "success";
    	}
    	else
    		return "vacia";
    }
    
    /**
     * Refreshes the file number and reruns the search. The setter calls write each field back to
     * itself, so the submitted criteria remain for the view. The "vacia" result of buscarRelacion
     * is ignored, and this method always returns "success".
     */
    public String recargarBuscarRelacion() throws Exception
    {	
		inicioBusquedaRelaciones();
    	buscarRelacion();
    	setRefInteresadoBuscado(refInteresadoBuscado);
		setSentidoRepresentacion(sentidoRepresentacion);
		setFechaVigenciaIni(fechaVigenciaIni);
		setFechaVigenciaIniSegunda(fechaVigenciaIniSegunda);   	
    		
    	return "success";
    }
    
    /**
     * This method and the four below only return "success"; the view they lead to uses the values
     * already bound by the setters.
     */
    public String cargarRepresentante(){  
    	return "success";
    }
    
    public String cargarRepresentado(){  
    	return "success";
    }
    
    public String cargarInteresado(){  
    	return "success";
    }
    
    public String volver(){
    	return "success";
    }
    
    public String anadirInteresado(){
    	return "success";
    }
    
    /**
     * Upper-cases the text, then replaces each of five fixed two-character sequences with "_".
     * Callers check for null before calling. For example, "abc" gives "ABC".
     */
    private String tratarCadena(String cad) 
    {
        cad = cad.toUpperCase();
        cad = cad.replace("\u00c3\u00a1", "_");
        cad = cad.replace("\u00c3\u00a9", "_");
        cad = cad.replace("\u00c3\u00ad", "_");
        cad = cad.replace("\u00c3\u00b3", "_");
        cad = cad.replace("\u00c3\u00ba", "_");
        
        return cad;
    }
    
    public IGestionInteresadosService getGestionInteresadosService() {
		return gestionInteresadosService;
	}

	public void setGestionInteresadosService(
			IGestionInteresadosService gestionInteresadosService) {
		this.gestionInteresadosService = gestionInteresadosService;
	}

	/**
	 * Struts 2 calls this through SessionAware, which gives the action methods their session map.
	 */
	@Override
    public void setSession(Map session){
    	this.session=session;
    }

    public List<IInteresado> getInteresadosBuscados() {
		return interesadosBuscados;
	}

	public void setInteresadosBuscados(List<IInteresado> interesadosBuscados) {
		this.interesadosBuscados = interesadosBuscados;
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

	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	public boolean isVersion20() {
        // Calls the service on every read. A null version string throws NullPointerException.
        String version = gestionInteresadosService.obtenerVersionTrewa();
        if (!version.equals("") && version.equals("2.0.0"))
            version20 = true;
        return version20;
    }

    public void setVersion20(boolean version20) {
        this.version20 = version20;
    }

    public boolean isVersion21() {
        // True for any non-empty version other than "2.0.0" and "2.0.1". For example, "2.0.1"
        // leaves the flag as it was, while "2.1.0" sets it.
        String version = gestionInteresadosService.obtenerVersionTrewa();
        if (!version.equals("") && !version.equals("2.0.0") 
                && !version.equals("2.0.1"))
            version21 = true;
        return version21;
    }

    public void setVersion21(boolean version21) {
        this.version21 = version21;
    }

	public IGestionProcedimientoService getGestionProcedimientoService() {
		return gestionProcedimientoService;
	}

	public void setGestionProcedimientoService(
			IGestionProcedimientoService gestionProcedimientoService) {
		this.gestionProcedimientoService = gestionProcedimientoService;
	}

	public String getProcedimiento() {
		return procedimiento;
	}

	public void setProcedimiento(String procedimiento) {
		this.procedimiento = procedimiento;
	}

	public ITareaService getTareaService() {
		return tareaService;
	}

	public void setTareaService(ITareaService tareaService) {
		this.tareaService = tareaService;
	}

	public boolean isRepresenta() {
		return representa;
	}

	public void setRepresenta(boolean representa) {
		this.representa = representa;
	}

	public String getNombreRepresentante() {
		return nombreRepresentante;
	}

	public void setNombreRepresentante(String nombreRepresentante) {
		this.nombreRepresentante = nombreRepresentante;
	}

	public String getNombreRepresentado() {
		return nombreRepresentado;
	}

	public void setNombreRepresentado(String nombreRepresentado) {
		this.nombreRepresentado = nombreRepresentado;
	}

	public String getRefRepresentante() {
		return refRepresentante;
	}

	public void setRefRepresentante(String refRepresentante) {
		this.refRepresentante = refRepresentante;
	}

	public String getRefRepresentado() {
		return refRepresentado;
	}

	public void setRefRepresentado(String refRepresentado) {
		this.refRepresentado = refRepresentado;
	}

	public String getFechaVigenciaIni() {
		return fechaVigenciaIni;
	}

	public void setFechaVigenciaIni(String fechaVigenciaIni) {
		this.fechaVigenciaIni = fechaVigenciaIni;
	}

	public String getFechaVigenciaFin() {
		return fechaVigenciaFin;
	}

	public void setFechaVigenciaFin(String fechaVigenciaFin) {
		this.fechaVigenciaFin = fechaVigenciaFin;
	}

	public String getFechaRevocacion() {
		return fechaRevocacion;
	}

	public void setFechaRevocacion(String fechaRevocacion) {
		this.fechaRevocacion = fechaRevocacion;
	}

	public String getFechaRechazo() {
		return fechaRechazo;
	}

	public void setFechaRechazo(String fechaRechazo) {
		this.fechaRechazo = fechaRechazo;
	}

	public IGestionRelacionInteresadoService getGestionRelacionInteresadoService() {
		return gestionRelacionInteresadoService;
	}

	public void setGestionRelacionInteresadoService(
			IGestionRelacionInteresadoService gestionRelacionInteresadoService) {
		this.gestionRelacionInteresadoService = gestionRelacionInteresadoService;
	}

	public String getSentidoRepresentacion() {
		return sentidoRepresentacion;
	}

	public void setSentidoRepresentacion(String sentidoRepresentacion) {
		this.sentidoRepresentacion = sentidoRepresentacion;
	}

	public List<RelacionInteresadoVO> getRelacionesBuscadas() {
		return relacionesBuscadas;
	}

	public void setRelacionesBuscadas(List<RelacionInteresadoVO> relacionesBuscadas) {
		this.relacionesBuscadas = relacionesBuscadas;
	}

	public List<TrLimiteRelacion> getListaLimitesRelacionesConPermiso() {
		return listaLimitesRelacionesConPermiso;
	}

	public void setListaLimitesRelacionesConPermiso(
			List<TrLimiteRelacion> listaLimitesRelacionesConPermiso) {
		this.listaLimitesRelacionesConPermiso = listaLimitesRelacionesConPermiso;
	}

	public String getNombreInteresadoBuscado() {
		return nombreInteresadoBuscado;
	}

	public void setNombreInteresadoBuscado(String nombreInteresadoBuscado) {
		this.nombreInteresadoBuscado = nombreInteresadoBuscado;
	}

	public String getRefInteresadoBuscado() {
		return refInteresadoBuscado;
	}

	public void setRefInteresadoBuscado(String refInteresadoBuscado) {
		this.refInteresadoBuscado = refInteresadoBuscado;
	}

	public boolean isBusquedaRelacion() {
		return busquedaRelacion;
	}

	public void setBusquedaRelacion(boolean busquedaRelacion) {
		this.busquedaRelacion = busquedaRelacion;
	}

	public String getFechaVigenciaIniSegunda() {
		return fechaVigenciaIniSegunda;
	}

	public void setFechaVigenciaIniSegunda(String fechaVigenciaIniSegunda) {
		this.fechaVigenciaIniSegunda = fechaVigenciaIniSegunda;
	}

	public String getRefRelacionInteresado() {
		return refRelacionInteresado;
	}

	public void setRefRelacionInteresado(String refRelacionInteresado) {
		this.refRelacionInteresado = refRelacionInteresado;
	}

	public String getRefLimiteRelacion() {
		return refLimiteRelacion;
	}

	public void setRefLimiteRelacion(String refLimiteRelacion) {
		this.refLimiteRelacion = refLimiteRelacion;
	}

	public boolean isExitoAlta() {
		return exitoAlta;
	}

	public void setExitoAlta(boolean exitoAlta) {
		this.exitoAlta = exitoAlta;
	}

	public boolean isExitoEdicion() {
		return exitoEdicion;
	}

	public void setExitoEdicion(boolean exitoEdicion) {
		this.exitoEdicion = exitoEdicion;
	}

	public String getNumeroExpediente() {
		return numeroExpediente;
	}

	public void setNumeroExpediente(String numeroExpediente) {
		this.numeroExpediente = numeroExpediente;
	}

	public String getRefExpedienteCreado() {
		return refExpedienteCreado;
	}

	public void setRefExpedienteCreado(String refExpedienteCreado) {
		this.refExpedienteCreado = refExpedienteCreado;
	}

	public boolean isErrorTipoContacto() {
		return errorTipoContacto;
	}

	public void setErrorTipoContacto(boolean errorTipoContacto) {
		this.errorTipoContacto = errorTipoContacto;
	}

	public boolean isRelacionYaExistente() {
		return relacionYaExistente;
	}

	public void setRelacionYaExistente(boolean relacionYaExistente) {
		this.relacionYaExistente = relacionYaExistente;
	}
}
