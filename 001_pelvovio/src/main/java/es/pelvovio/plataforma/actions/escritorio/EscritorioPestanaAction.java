/*
 * Struts action behind a case's tabbed desk. Each method reads the web user and system definition
 * from the injected session map, then pulls data from the user's case or from injected services,
 * and stores the results in fields the view reads through getters. It covers the case summary and
 * its earliest registration, whether utilities show as a tab, the reservation lock and its holder,
 * the current phases with parent phases pruned, and the namespace and action of a tab module. The
 * session and services must be set before any method runs; caught service errors are printed and
 * most methods still return success.
 */
package es.pelvovio.plataforma.actions.escritorio;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.documentacion.registroTelematico.IRegistroDocumento;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.fase.IGestionFaseService;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.visibilidad.fase.IFase;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Because it implements SessionAware, the framework hands in the session map through setSession;
 * most methods below cast the entries under usuario_en_sesion and definicionSistema and use them
 * directly.
 */
public class EscritorioPestanaAction extends ConfigurableAction implements SessionAware {
	
	/** Identificador de serialización */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Raw session map holding the UsuarioWeb under usuario_en_sesion and the ISistema under
	 * definicionSistema; calcularInformacionFaseExpediente also writes the user back into it.
	 */
	private Map session;
	private ILogService logService;
	
	
	/** Mensaje de error */
	public String mensajeError;
	
	/**
	 * Services are injected through the setters at the end of the class and none is created here,
	 * so each must be set before a method that calls it runs.
	 */
	private IGestionFaseService faseService;
	private IModuloService moduloService;
	private IReservaService reservaService;
	private ITramitacionService tramitacionService;
	private IGestionUsuariosService gestionUsuariosService;
	
	
	/**
	 * Summary fields: accesoExpedientePestana fills all five, cargarInformacionExpediente only
	 * procedimiento and organismo.
	 */
	private String procedimiento;
	private String numeroExpediente;
	private String faseActual;
	private String organismo;
	private String fechaAlta;
	
	//Aux para crear las pestañas
	private List<DefinicionModulo> listaDefModulosPestana;
	
	
	//Recuperacion fases actuales
	private Map<String,String> fasesActualesDisponibles = new LinkedHashMap<String,String>();
	/**
	 * Every current phase of the case keyed by its case-phase reference;
	 * calcularInformacionFaseExpediente fills it, eliminarFasesPadre prunes it, and
	 * fasesActualesDisponibles uses the same keys mapped to display labels.
	 */
	private Map<String,IFaseActual> fasesActualesAux =new LinkedHashMap<String,IFaseActual>();
	
	/**
	 * Phase chosen by calcularInformacionFaseExpediente; stays null when no entry matches the
	 * selection.
	 */
	private IFaseActual fase;
	
	/**
	 * Optional case-phase reference bound from the request; when null, the session user's current
	 * phase is the selection.
	 */
	private String faseSeleccionada;
	
	/**
	 * Input for cargarPestanas, passed to the module service to pick one tab's URL.
	 */
	private String indicePestana;
	
	/**
	 * Outputs of cargarPestanas, split out of the tab module URL.
	 */
	private String namespace;
	private String action;
	
	/**
	 * Set at the end of calcularInformacionFaseExpediente from the chosen phase.
	 */
	private IFase faseAct;
	private String transicion;
	private Date fechaEntrada;
	private String fechaEntradaString;
	/**
	 * Number and formatted date of the earliest registered document; left null when no document
	 * has a registration date.
	 */
	private String numeroRegistro;
	private String fechaRegistro;

	/**
	 * True only when the TIPO_UTILIDADES property reads exactly PESTANA.
	 */
	private boolean utilidadesPestana;

	/**
	 * Loads the full case header: procedure, case number, current phase, organic unit, creation
	 * date and earliest registration, then decides utilidadesPestana. A BusinessException skips
	 * the remaining steps, but fields already assigned keep their values and success is returned
	 * either way.
	 */
	public String accesoExpedientePestana(){
		final UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		final IExpediente expediente = userWeb.getExpediente();
		final ISistema sist = (ISistema)session.get("definicionSistema");
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// The scan starts from the current instant, so only registration dates earlier than now
		// can win, and each earlier one replaces the candidate, leaving the oldest. Example:
		// documents registered two and five days ago yield the five-days-ago number and date.
		Date utilDate = new Date();
		long lnMilisegundos = utilDate.getTime();
		Timestamp fechaTemp = new Timestamp(lnMilisegundos);
		String numeroReg = "";
		try {
			this.procedimiento=expediente.getProcedimiento().getDescripcion();
			this.numeroExpediente=expediente.getNumeroExpediente();
			this.faseActual=userWeb.getFaseActual().getFase().getDescripcion();
			this.organismo=expediente.getUnidadOrganica().getDescripcion();
			this.fechaAlta=sdf1.format(expediente.getFechaCreacion());
			
			Collection<IDocumento> coleccionDocumentos = expediente.getDocumentos();
			for (IDocumento doc : coleccionDocumentos) {
				IRegistroDocumento registroDocumento = doc.getRegistroDocumento();
				if(registroDocumento.getFechaRegistro() != null){
					if(registroDocumento.getFechaRegistro().before(fechaTemp)){
						fechaTemp = registroDocumento.getFechaRegistro();
						numeroReg = registroDocumento.getNumeroRegistro();
					}
				}
			}
			
			// numeroReg stays empty when no document had a registration date, so both fields are
			// left untouched.
			if(numeroReg!=null && fechaTemp!=null && !"".equals(numeroReg)){
					this.numeroRegistro=numeroReg;
					this.fechaRegistro=sdf2.format(fechaTemp);
			}
			
			// Property looked up by system id and procedure id; a result that is null, contains
			// VALOR_NO_ENCONTRADO, or is any text other than PESTANA sets utilidadesPestana to
			// false.
			String tipoUtilidades = Resources.getPropiedad("TIPO_UTILIDADES", sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(), true);
			
			if (tipoUtilidades != null && !tipoUtilidades.contains("VALOR_NO_ENCONTRADO") && tipoUtilidades.equals("PESTANA")){
				utilidadesPestana = true;
			} else {
				utilidadesPestana = false;
			}
			
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	
		return "success";
	}

	
	/**
	 * Carga el procedimiento, el organismo y el registro más antiguo
	 * de los documentos del expediente
	 * @return success
	 */
	public String cargarInformacionExpediente() {
		final	UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		final	IExpediente expediente = userWeb.getExpediente();
		
		// Unlike accesoExpedientePestana, the registration date is formatted without time, and the
		// case number, phase and creation date are not loaded.
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
		Date utilDate = new Date();
		long lnMilisegundos = utilDate.getTime();
		Timestamp fechaTemp = new Timestamp(lnMilisegundos);
		String numeroReg = "";
		try {
			this.procedimiento=expediente.getProcedimiento().getDescripcion();
			this.organismo=expediente.getUnidadOrganica().getDescripcion();
			Collection<IDocumento> coleccionDocumentos = expediente.getDocumentos();
			for (IDocumento doc : coleccionDocumentos) {
				IRegistroDocumento registroDocumento = doc.getRegistroDocumento();
				if(registroDocumento.getFechaRegistro() != null){
					if(registroDocumento.getFechaRegistro().before(fechaTemp)){
						fechaTemp = registroDocumento.getFechaRegistro();
						numeroReg = registroDocumento.getNumeroRegistro();
					}
				}
			}
			if(numeroReg!=null && fechaTemp!=null && !"".equals(numeroReg)){
				this.numeroRegistro=numeroReg;
				this.fechaRegistro=sdf2.format(fechaTemp);
			}
			
		} catch (BusinessException e) {
			e.printStackTrace();
		}

		return "success";
	}
	
	/**
	 * Comprueba si la instalación tiene configurada la ayuda a la tramitación
	 * @return success o ayudaTramita
	 */
	public String cargarBloqueTransicion(){
		UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");		
		IInstalacion instalacion = userWeb.getInstalacion();
		
		String resultado = "success";
		try {
			List<DefinicionModulo> definicion = moduloService.obtenerAyudaTramitacionConfigurado(instalacion);
			// A null or empty module list keeps success; any configured help module switches the
			// result to ayudaTramita. After a caught exception the result stays success.
			if (definicion == null || definicion.isEmpty()) {
			} else {
				resultado = "ayudaTramita";
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		return resultado;
	}
	
	/**
	 * Builds the phase selector and picks the active phase: collects current phases by case-phase
	 * reference, walks them sorted, labels repeats, updates the session user's current phase,
	 * derives transition and entry date, then prunes parent phases. Relies on the loop matching
	 * some phase, since this.fase is read afterwards.
	 */
	public void calcularInformacionFaseExpediente(IExpediente expediente){
		logService.crearLog("Calculando información de fase del expediente",false,ILogData.DEBUG);
		final UsuarioWeb usuario = (UsuarioWeb)session.get("usuario_en_sesion");
		
		Iterator<IFaseActual> it = expediente.getFaseActual().iterator();
		IFaseActual fa;
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
		while (it.hasNext()) {
			fa = it.next();	
			
			// Entries with the same reference overwrite each other, and the map is not cleared
			// here, so entries from an earlier call on this instance remain.
			fasesActualesAux.put(fa.getRefExpedienteFase(), fa);
			
		}
		
		// TreeMap orders references as strings, so for example 10 sorts before 9.
		Map<String,IFaseActual> mapOrdenado = new TreeMap<String,IFaseActual>(fasesActualesAux);
		Iterator<IFaseActual> itOrdenado = mapOrdenado.values().iterator();
		IFaseActual faOrd;
		int i=0;
		IFaseActual faseSelec = null;
		Map<String, Integer> numeroRepeticionesFases = new HashMap<String, Integer>();
		while(itOrdenado.hasNext()){
			faOrd = itOrdenado.next();
			
			// The selection is looked up on every pass, though it does not change during the loop.
			if (this.faseSeleccionada != null) {
				faseSelec = this.fasesActualesAux.get(this.faseSeleccionada);
			} else {
				String refFaseActual = usuario.getFaseActual().getRefFaseActual();
				faseSelec = this.fasesActualesAux.get(refFaseActual);
			}


			// On a match the phase becomes both this.fase and the user's current phase, and the
			// user is stored again in the session so later requests see it.
			if(faOrd.equals(faseSelec)){
				this.fase = faOrd;
				usuario.setFaseActual(faOrd);
				this.session.put("usuario_en_sesion",usuario);
			}
			
			String refFase = faOrd.getFase().getRefFase();
			// Counts occurrences of each phase definition in sorted order; the first keeps the
			// plain description and later ones carry their running count. Example: three entries
			// of one phase read Desc, Desc (2), Desc (3).
			if(!numeroRepeticionesFases.containsKey(refFase)){
				numeroRepeticionesFases.put(refFase, 1);
			} else {
				numeroRepeticionesFases.put(refFase, numeroRepeticionesFases.get(refFase) + 1);
			}
			
			if(numeroRepeticionesFases.get(refFase) >= 2){
				this.fasesActualesDisponibles.put(faOrd.getRefExpedienteFase(), faOrd.getFase().getDescripcion() + " (" + numeroRepeticionesFases.get(refFase) + ")");
			}else{
				this.fasesActualesDisponibles.put(faOrd.getRefExpedienteFase(), faOrd.getFase().getDescripcion());
			}
			
			i++;
		}
		
		// Taken from the user's current phase, which the loop has just replaced when a match was
		// found.
		this.faseAct = usuario.getFaseActual().getFase();
		this.transicion = this.fase.getTransicionProvocada();
		
		// Formatting to dd/MM/yyyy and parsing back drops the time of day, so fechaEntrada becomes
		// midnight of the entry day in the default time zone; an entry at 14:30 ends up at 00:00
		// of that same day.
		this.fechaEntradaString = sdf2.format(new Date(fase.getFechaEntrada().getTime()));
		try {
			this.fechaEntrada = sdf2.parse(fechaEntradaString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Pruning runs last, so labels and repeat counts above are computed over the full list,
		// including parents removed afterwards.
		eliminarFasesPadre(expediente);
	}
	
	
	/**
	 * Removes from both phase maps every current phase of the case whose phase definition is the
	 * parent of some phase in fasesActualesAux, matching by phase reference. References are
	 * gathered first and removed after the scan, because removing while iterating the values view
	 * would break that iteration.
	 */
	public void eliminarFasesPadre(IExpediente expediente){

		Collection<IFaseActual> listaFases = this.fasesActualesAux.values();
		List<String> listaFasesAEliminar = new ArrayList<String>();
		
		try {
		// The loop variable shadows the fase field, which this method leaves untouched.
		for (IFaseActual fase : listaFases){
			
			
			if (fase.getReferenciaFasePadre() != null){
			
				String refFasePadre = fase.getReferenciaFasePadre();
				
				this.faseService.obtenerFasePorReferencia(refFasePadre);
							
				Collection<IFaseActual> fasesActuales = expediente.getFaseActual();
			
				// Scans the case's whole phase collection, so every instance of the parent phase
				// is collected for removal.
				for (IFaseActual f : fasesActuales){
					if (f.getFase().getRefFase().equals(refFasePadre)){
						listaFasesAEliminar.add(f.getRefExpedienteFase());
					}
				}
				
			}
		}
		
		for (String refFase : listaFasesAEliminar){
			this.fasesActualesAux.remove(refFase);
			this.fasesActualesDisponibles.remove(refFase);
			
		}
		
		} catch (BusinessException e) {
			e.printStackTrace();
			// The exception can only arrive before the removal loop, so fasesActualesAux stays
			// unpruned while the labels map becomes null and the view gets no phase list.
			this.fasesActualesDisponibles = null;
		}
		
	}
	/**
	 * Recomputes phase data for the case held by the session user; faseSeleccionada, if sent, must
	 * be bound before this runs.
	 */
	public String cargarEstadoPestana(){
		
		final UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		IExpediente exp = userWeb.getExpediente();
		
		calcularInformacionFaseExpediente(exp);
		
		return "success";
	}
	
	/**
	 * Display name of the user holding the reservation for the current phase: empty with no
	 * current phase; first name and first surname, plus the second surname when not null, if
	 * exactly one user matches the code; otherwise, or when the lookup throws, the bare user code.
	 */
	public String getNombreUsuarioBloqueo(){
		String resul = "";
		final UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
	    final ISistema sist = (ISistema)session.get("definicionSistema");
	    IFaseActual fa = userWeb.getFaseActual();
		String codUsuario = "";
	    if (fa != null){			
	    	codUsuario = reservaService.obtenerUsuarioReserva(userWeb.getExpediente(), fa, sist.getJndiTrewa());
	    	
		    try {
		    	List<IUsuario> listaUsuario = gestionUsuariosService.obtenerUsuarioPorCodigo(codUsuario);
		    	if(listaUsuario!=null && listaUsuario.size()==1){
		    		String apellido2 = listaUsuario.get(0).getApellido2();
			    	resul = listaUsuario.get(0).getNombre() + " " +listaUsuario.get(0).getApellido1();
			    	if(apellido2!=null){
			    		resul += " " + listaUsuario.get(0).getApellido2();
			    	}
		    	}else{
		    		resul = codUsuario;
		    	}
			} catch (ArchitectureException e) {
				e.printStackTrace();
				resul = codUsuario;
			} catch (BusinessException e) {
				e.printStackTrace();
				resul = codUsuario;
			}
	    }

		return resul;
	}

	/**
	 * Releases the reservation only when the session user is its holder; without a user or case in
	 * session, or with another holder, nothing changes and success is returned.
	 */
	public String eliminarReservaExpediente(){
		final UsuarioWeb usuarioEnSesion = (UsuarioWeb)session.get("usuario_en_sesion");
		final ISistema sist = (ISistema)session.get("definicionSistema");
		
		if (usuarioEnSesion != null){
			IExpediente expediente = usuarioEnSesion.getExpediente();
			if (expediente != null){
				
				String nombreUsuarioBloqueo = reservaService.obtenerUsuarioReserva(expediente, usuarioEnSesion.getFaseActual(), sist.getJndiTrewa());
				
				
				
				if (nombreUsuarioBloqueo.equals(usuarioEnSesion.getUsuario().getCodUsuario())){
				
					// The tramitation service receives the session's system and user before the
					// call that uses them.
					tramitacionService.setSistema(usuarioEnSesion.getSistema());
					tramitacionService.setUsuario(usuarioEnSesion.getUsuario());
					
					
					IFaseActual faseActual = usuarioEnSesion.getFaseActual();
					// The usuarioBloqueado entry is removed before the service calls, so it stays
					// removed even if they fail.
					faseActual.getOtrosDatos().remove("usuarioBloqueado");				
					usuarioEnSesion.setFaseActual(faseActual);
					
					try {
						// If this call throws, anularReserva is skipped.
						tramitacionService.eliminarReservaExpediente(expediente, null, usuarioEnSesion.getUsuario());
						reservaService.anularReserva(expediente,sist.getJndiTrewa());
					} catch (BusinessException e) {
						e.printStackTrace();
					}
				} 
			}				
	    }	
		return "success";
	}
	
	/**
	 * Reservation value for the case and current phase, or an empty string when the service throws
	 * a BusinessException.
	 */
	public String getTipoBloqueo(){
		
		final UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		final ISistema sist = (ISistema)session.get("definicionSistema");
		try {
			return reservaService.obtenerReserva(userWeb.getExpediente(), userWeb.getFaseActual(), sist.getJndiTrewa());
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Delegates to the case held by the session user.
	 */
	public boolean getEstaCaducado(){
		final UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		final IExpediente expediente = userWeb.getExpediente();
		return expediente.getEstaCaducado();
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
	 * @param session the session to set
	 */
	public void setSession(Map session) {
		this.session = session;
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


	public IModuloService getModuloService() {
		return moduloService;
	}


	public void setModuloService(IModuloService moduloService) {
		this.moduloService = moduloService;
	}

	/**
	 * @return the procedimiento
	 */
	public String getProcedimiento() {
		return procedimiento;
	}


	/**
	 * @param procedimiento the procedimiento to set
	 */
	public void setProcedimiento(String procedimiento) {
		this.procedimiento = procedimiento;
	}


	/**
	 * @return the numeroExpediente
	 */
	public String getNumeroExpediente() {
		return numeroExpediente;
	}


	/**
	 * @param numeroExpediente the numeroExpediente to set
	 */
	public void setNumeroExpediente(String numeroExpediente) {
		this.numeroExpediente = numeroExpediente;
	}


	/**
	 * @return the faseActual
	 */
	public String getFaseActual() {
		return faseActual;
	}


	/**
	 * @param faseActual the faseActual to set
	 */
	public void setFaseActual(String faseActual) {
		this.faseActual = faseActual;
	}


	/**
	 * @return the organismo
	 */
	public String getOrganismo() {
		return organismo;
	}


	/**
	 * @param organismo the organismo to set
	 */
	public void setOrganismo(String organismo) {
		this.organismo = organismo;
	}


	/**
	 * @return the fechaAlta
	 */
	public String getFechaAlta() {
		return fechaAlta;
	}


	/**
	 * @param fechaAlta the fechaAlta to set
	 */
	public void setFechaAlta(String fechaAlta) {
		this.fechaAlta = fechaAlta;
	}


	/**
	 * Queries the service on every call for the tab modules of the user's installation and
	 * overwrites the field, so a list given through the setter is not what this returns. When the
	 * service throws, the empty list created first is returned.
	 */
	public List<DefinicionModulo> getListaDefModulosPestana() {
		final	UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");		
		IInstalacion instalacion = userWeb.getInstalacion();

		this.listaDefModulosPestana = new ArrayList<DefinicionModulo>();
		try {
			listaDefModulosPestana = moduloService.obtenerDefinicionesModulosPestana(instalacion);
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}
		
		
		return listaDefModulosPestana;
	}
	
	/**
	 * Splits the tab module URL chosen by indicePestana into action and namespace: action is the
	 * last path segment minus its final 7 characters, namespace the text after the first two
	 * characters and before the slash preceding that segment.
	 */
	public String cargarPestanas() {

		final	UsuarioWeb userWeb = (UsuarioWeb)session.get("usuario_en_sesion");
		IInstalacion instalacion = userWeb.getInstalacion();

		try {
			String url = moduloService.obtenerUrlModulosPestana(instalacion, indicePestana);
			
			String[] segmentosUrl = url.split("/");
			
			String actionAux = segmentosUrl[segmentosUrl.length - 1];
			
			action = actionAux.substring(0, actionAux.length() - 7);
			
			// Example: ./ab/cd/efghijklmn has length 18 and a 10-character last segment, giving
			// action efg, tamTotal 8 and namespace substring(2, 7), that is ab/cd. A last segment
			// under 7 characters or too short a prefix throws an unchecked exception these catches
			// do not handle.
			Integer tamTotal = url.length() - actionAux.length();
			
			namespace = url.substring(2, tamTotal-1);
			
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (ArchitectureException e) {
			e.printStackTrace();
		}

		return "success";
	}
	
	public void setListaDefModulosPestana(
			List<DefinicionModulo> listaDefModulosPestana) {
		this.listaDefModulosPestana = listaDefModulosPestana;
	}

	public Map<String, String> getFasesActualesDisponibles() {
		return fasesActualesDisponibles;
	}



	public void setFasesActualesDisponibles(Map<String, String> fasesActualesDisponibles) {
		this.fasesActualesDisponibles = fasesActualesDisponibles;
	}


	public Map<String, IFaseActual> getFasesActualesAux() {
		return fasesActualesAux;
	}



	public void setFasesActualesAux(Map<String, IFaseActual> fasesActualesAux) {
		this.fasesActualesAux = fasesActualesAux;
	}



	public IFaseActual getFase() {
		return fase;
	}



	public void setFase(IFaseActual fase) {
		this.fase = fase;
	}

	public IGestionFaseService getFaseService() {
		return faseService;
	}


	public void setFaseService(IGestionFaseService faseService) {
		this.faseService = faseService;
	}
	
	
	public String getIndicePestana() {
		return indicePestana;
	}

	public void setIndicePestana(String indicePestana) {
		this.indicePestana = indicePestana;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFaseSeleccionada() {
		return faseSeleccionada;
	}

	public void setFaseSeleccionada(String faseSeleccionada) {
		this.faseSeleccionada = faseSeleccionada;
	}

	public IFase getFaseAct() {
		return faseAct;
	}

	public void setFaseAct(IFase faseAct) {
		this.faseAct = faseAct;
	}

	public String getTransicion() {
		return transicion;
	}

	public void setTransicion(String transicion) {
		this.transicion = transicion;
	}

	public Date getFechaEntrada() {
		return fechaEntrada;
	}

	public void setFechaEntrada(Date fechaEntrada) {
		this.fechaEntrada = fechaEntrada;
	}

	public String getFechaEntradaString() {
		return fechaEntradaString;
	}

	public void setFechaEntradaString(String fechaEntradaString) {
		this.fechaEntradaString = fechaEntradaString;
	}

	public String getNumeroRegistro() {
		return numeroRegistro;
	}

	public void setNumeroRegistro(String numeroRegistro) {
		this.numeroRegistro = numeroRegistro;
	}

	public String getFechaRegistro() {
		return fechaRegistro;
	}
	
	public void setFechaRegistro(String fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	public boolean isUtilidadesPestana() {
		return utilidadesPestana;
	}

	public void setUtilidadesPestana(boolean utilidadesPestana) {
		this.utilidadesPestana = utilidadesPestana;
	}

	public IReservaService getReservaService() {
		return reservaService;
	}

	public void setReservaService(IReservaService reservaService) {
		this.reservaService = reservaService;
	}

	public IGestionUsuariosService getGestionUsuariosService() {
		return gestionUsuariosService;
	}

	public void setGestionUsuariosService(
			IGestionUsuariosService gestionUsuariosService) {
		this.gestionUsuariosService = gestionUsuariosService;
	}


	public ITramitacionService getTramitacionService() {
		return tramitacionService;
	}


	public void setTramitacionService(ITramitacionService tramitacionService) {
		this.tramitacionService = tramitacionService;
	}
	
	
}
