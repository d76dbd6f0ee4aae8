/*
 * Builds a sorted map of labelled display fields for the expediente of the user held in the
 * session, and answers view queries about who holds its reservation, the reservation type and
 * whether it has expired. verExpediente reads the expediente from the UsuarioWeb stored under
 * "usuario_en_sesion". It takes the procedure, the creation date and the organisational units from
 * it, and scans its documents for the earliest registration. The three lookup getters read the
 * same session user, and two of them also read the ISistema under "definicionSistema" to pass its
 * Trewa JNDI name to the reservation service. verExpediente and these getters need setSession to
 * have run first, since they read the session map without a null check.
 */
package es.pelvovio.plataforma.actions.modulos.estadoExpediente;

import es.pelvovio.plataforma.service.log.ILogData;
import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrExpediente;

/**
 * The four-argument constructor sets only four services; gestionFaseService and
 * gestionUsuariosService arrive only through their setters.
 */
public class InformacionExpedienteAction extends ActionSupport implements
		SessionAware {

	/**
	 * 
	 */
	private static final long serialVersionUID = 7268286756845378191L;

	private ITramitacionService tramitacionService;

	private ILogService logService;
	
	private IGestionCaducidadesService gestionCaducidades;
	
	private IGestionFaseService gestionFaseService;

        private IReservaService reservaService;
	
	/**
	 * Read only by getNombreUsuarioBloqueo, so setGestionUsuariosService must have been called
	 * before that getter runs.
	 */
	private IGestionUsuariosService gestionUsuariosService;

	private Map session;
	
	/**
	 * A TreeMap, so the view gets keys in String order: Fecha de alta, Fecha de registro, Número
	 * de expediente, Número de registro, Procedimiento, Título, Unidad orgánica, Unidad orgánica
	 * que envía.
	 */
	private Map<String, String> datosExpediente;
	
	/**
	 * Held only for the view through its getter and setter; no method here reads it.
	 */
	private String idModulo;

	/**
	 * Constructor por defecto.
	 */
	public InformacionExpedienteAction() {
	}

	/**
	 * Constructor
	 * 
	 * @param tramitacionService
	 * @param logService
	 * @param gestionCaducidades
	 * @param reservaService
	 */
	public InformacionExpedienteAction(
			ITramitacionService tramitacionService,
			ILogService logService,
			IGestionCaducidadesService gestionCaducidades,
                        IReservaService reservaService) {

		this.tramitacionService = tramitacionService;
		this.logService = logService;
		this.gestionCaducidades = gestionCaducidades;
                this.reservaService = reservaService;

	}

	/**
	 * Método que se invoca para realizar la acción de "verExpediente" de un
	 * usuario sobre un expediente. Lo que hace el método es para devolver un
	 * mapa con los datos del expediente que se quiere ver.
	 * 
	 * @return
	 */
	public String verExpediente() {

		// Vamos a buscar en la session el conjunto de parámetros de entrada
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		
		try {
			
			// A new map on each call, so entries from an earlier expediente never carry over.
			datosExpediente = new TreeMap<String, String>();			
			IExpediente exp = userWeb.getExpediente();
			// The engine-side object is cast to TrExpediente, and its DEFPROC description becomes
			// the "Procedimiento" entry.
			TrExpediente expediente = (TrExpediente) exp
					.getInstanciaEnMotorTramitacion();

			// se obtiene el procedimiento y su definición
		    String descProc = expediente.getDEFPROC().getDESCRIPCION();
		    
		    String numeroRegistro = null;			
		    String fechaRegistro = null;

		    Date utilDate = new Date();
		    
		    long lnMilisegundos = utilDate.getTime();
		    
		    // The current instant is the starting upper bound, and only strictly earlier
		    // registration dates replace it, so after the loop fechaTemp holds the earliest date
		    // found.
		    Timestamp fechaTemp = new Timestamp(lnMilisegundos);

		    Collection<IDocumento> coleccionDocumentos = exp.getDocumentos();			 		   

		    // se busca el registro más antiguo de los documentos del expediente
		    for(IDocumento doc : coleccionDocumentos){

		    	IRegistroDocumento registroDocumento =  doc.getRegistroDocumento();
		    	
		    	// Documents without a registration date are skipped, and with strict before the
		    	// first document met wins a tie. Example: with dates D1 and an earlier D2,
		    	// fechaTemp ends at D2 and numeroRegistro holds D2's number.
		    	if ((registroDocumento.getFechaRegistro() != null) && (registroDocumento.getFechaRegistro().before(fechaTemp))){
		    		
		    		fechaTemp = registroDocumento.getFechaRegistro();
		    		
		    		// Number and date are updated together, so they always belong to the same
		    		// document.
		    		numeroRegistro = registroDocumento.getNumeroRegistro();
		    		
		    	}
		    	
		    }
		    
		    
		    // número y título del expediente
			datosExpediente.put("Número de expediente", exp.getNumeroExpediente());
			
			datosExpediente.put("Título", exp.getTitulo());

		    datosExpediente.put("Procedimiento", descProc);

		    // fecha de alta del expediente
            datosExpediente.put("Fecha de alta", exp.getFechaCreacionAsString());

		    // unidades orgánicas del expediente
            datosExpediente.put("Unidad orgánica", exp.getUnidadOrganica().getDescripcion());
            
            datosExpediente.put("Unidad orgánica que envía", exp.getUnidadOrganicaEnvia().getDescripcion());

            //Si existe número de registro:
            if((numeroRegistro != null) && ! "".equals(numeroRegistro)){
            	// Both registration entries are added only when a non-empty number was found; with
            	// no registered document the map keeps just its six base entries.
            	datosExpediente.put("Número de registro", numeroRegistro);
            	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            	// fechaTemp is the earliest registration date at this point, shown as
            	// day/month/year.
            	fechaRegistro = sdf.format(fechaTemp);            	
            	datosExpediente.put("Fecha de registro", fechaRegistro);
            }
			
		} catch (BusinessException e1) {
			
			// Entries put before the failure stay in the map, but the view gets "error".
			logService.crearLog(e1.getMessage(),
					false, ILogData.ERROR);
			// Only BusinessException is caught here; any other exception from the calls above
			// leaves the method.
			return ERROR;
		}
		 
	    // Reached only when loading succeeded.
	    return "success";
	}

	/**
	 * Método encargado de almacenar el mapa de session del usuario actual.
	 */
	public void setSession(Map session) {
		this.session = session;
	}
	
	/**
	 * @return the datosExpediente
	 */
	public Map<String, String> getDatosExpediente() {
		return datosExpediente;
	}

	/**
	 * @param datosExpediente the datosExpediente to set
	 */
	public void setDatosExpediente(Map<String, String> datosExpediente) {
		this.datosExpediente = datosExpediente;
	}
	
    /**
     * Returns the display name of the user holding the reservation on the current phase, or ""
     * when there is no current phase.
     */
    public String getNombreUsuarioBloqueo() {
        String resul = "";
        UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
        ISistema sist = (ISistema) session.get("definicionSistema");
        IFaseActual fa = userWeb.getFaseActual();
        String codUsuario = "";

        //Si hay fase actual
        if (fa != null) {
            // reservaService gives a user code, which is then looked up to build a readable name.
            codUsuario = reservaService.obtenerUsuarioReserva(userWeb.getExpediente(),fa, sist.getJndiTrewa());
            try {
            	List<IUsuario> listaUsuario = gestionUsuariosService.obtenerUsuarioPorCodigo(codUsuario);
            	// Exactly one match gives "Nombre Apellido1", plus " Apellido2" when present; zero
            	// or several matches fall back to the raw code.
            	if(listaUsuario!=null && listaUsuario.size()==1){
            		IUsuario user = listaUsuario.get(0);
            		String apellido2 = user.getApellido2();            		
            		resul = listaUsuario.get(0).getNombre() + " " + listaUsuario.get(0).getApellido1();
            		if(apellido2!=null)
            			resul += " " + listaUsuario.get(0).getApellido2();
            	}else{
            		resul = codUsuario;
            	}
			} catch (ArchitectureException e) {
				e.printStackTrace();
				// Lookup failures also fall back to the code, so once a phase exists the view
				// always gets the code or a name.
				resul = codUsuario;
			} catch (BusinessException e) {
				e.printStackTrace();
				resul = codUsuario;
			}
        }
        return resul;
        
    }
    
    /**
     * Reservation type for the current phase as reservaService returns it; a BusinessException
     * yields "" after the stack trace is printed.
     */
    public String getTipoBloqueo() {
    	
    	UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
        ISistema sist = (ISistema) session.get("definicionSistema");
        try {
			return reservaService.obtenerReserva(userWeb.getExpediente(),userWeb.getFaseActual(), sist.getJndiTrewa());
		} catch (BusinessException e) {
			e.printStackTrace();
			return "";
		}
    }

	/**
	 * Reads the expiry flag straight from the session expediente; gestionCaducidades is not
	 * consulted.
	 */
	public boolean getEstaCaducado(){
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
    	IExpediente expediente = userWeb.getExpediente();
    	return expediente.getEstaCaducado();
	}
	/* Métodos get y set. */

	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}

	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}

	public ILogService getLogService() {
		return logService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	public IGestionCaducidadesService getGestionCaducidades() {
		return gestionCaducidades;
	}

	public void setGestionCaducidades(IGestionCaducidadesService gestionCaducidades) {
		this.gestionCaducidades = gestionCaducidades;
	}

	public IGestionFaseService getGestionFaseService() {
		return gestionFaseService;
	}

	public void setGestionFaseService(IGestionFaseService gestionFaseService) {
		this.gestionFaseService = gestionFaseService;
	}

    public IReservaService getReservaService() {
        return reservaService;
    }

    public void setReservaService(IReservaService reservaService) {
        this.reservaService = reservaService;
    }
    public String getIdModulo() {
		return idModulo;
	}

	public void setIdModulo(String idModulo) {
		this.idModulo = idModulo;
	}

	public IGestionUsuariosService getGestionUsuariosService() {
		return gestionUsuariosService;
	}

	public void setGestionUsuariosService(
			IGestionUsuariosService gestionUsuariosService) {
		this.gestionUsuariosService = gestionUsuariosService;
	}
}
