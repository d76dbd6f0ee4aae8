package es.pelvovio.plataforma.actions.modulos.caducidades;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.caducidad.ICaducidadExpediente;
import es.pelvovio.plataforma.service.caducidad.IGestionCaducidadesService;
import es.pelvovio.plataforma.service.caducidad.IModificacionCaducidadExpediente;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.fase.IFaseActual;
import es.pelvovio.plataforma.service.modulos.IFestivosCaducidades;
import es.pelvovio.plataforma.service.reserva.IReservaService;
import es.pelvovio.plataforma.service.tramitacion.IGestionUsuariosService;
import es.pelvovio.plataforma.service.tramitacion.ITramitacionService;
import es.pelvovio.plataforma.service.usuarios.IEmpleado;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

import trewa.bd.trapi.trapiui.tpo.TrCaducidad;
import trewa.bd.trapi.trapiui.tpo.TrEmpleado;

/**
* Clase Action que atiende la peticion para ver las caducidades de un expediente.
*/
public class PortletCaducidadesAction extends ConfigurableAction implements SessionAware{
	
	private static final long serialVersionUID = 1L;
    
    /**
     * Sesion.
     */
    @SuppressWarnings("unchecked")
	private Map session;
	
    /* Atributo servicios. */
	
    /** Servicios Log. */
    private ILogService logService;

    /** Servicio de Caducidades. */
	private IGestionCaducidadesService cadService;
	
	/** Servicio de Expedientes. */
	private IConsultaExpedienteService expService;
	
	/** Servicio de Usuarios. */
	private IGestionUsuariosService usuService;
	
	/**Servicio de Tramitacion**/
	private ITramitacionService tramService;
	
	public ITramitacionService getTramService() {
		return tramService;
	}

	public void setTramService(ITramitacionService tramService) {
		this.tramService = tramService;
	}

	private List<ICaducidadExpediente> caducidadesExpediente = new ArrayList<ICaducidadExpediente>();

    /** Modificaciones realizadas sobre la caducidad actual. */
	private List<IModificacionCaducidadExpediente> modificacionesCad = new ArrayList<IModificacionCaducidadExpediente>();
	/** Fechas de próximas caducidades. */
	private String datosCalendario = "";
	
	/**Expediente actual */
	private String expedienteActual="";
	
	/**Numero del expediente actual */
	private String numeroExpedienteActual="";
	
	/** Refencia de caducidad actual. */
	private String caducidadActual = "";
	
	/** Nueva fecha caducidad. */
	private String nuevaFecha = "";
	
	/** Si se muestra el histórico de cadacuidades. */
	private String historico = "false";
	
	/** Si se está modificando. */
	private String modificar = "false";
	
	/** Si Amplia o reduce. */
	private String ampRed = "";
	
	/** Numero de dias a ampliar / reducir. */
	private String numDias = "";
	
	/** Numero de meses a ampliar / reducir. */
	private String numMeses = "";
	
	/** Numero de annos a ampliar / reducir. */
	private String numAnnos = "";

	/**id modulo. */ 
	private String idModulo;

	/**Usuario actual */
	private IUsuario usuario;
	
	/**Datos del sistema actual */
	private ISistema sistema;
	
	private IReservaService reservaService;
	
	/**
	 * Constructor.
	 */
	public PortletCaducidadesAction(){
		
	}
	
	/**
	 * Constructor.
	 * @param logServ servicio de log
	 * @param gestionCaducidadesService servicio
	 * @param consultaExpedienteService servicio
	 * @param gestionUsuariosService servicio
	 */
	public PortletCaducidadesAction(ILogService logServ, IGestionCaducidadesService gestionCaducidadesService,
			IConsultaExpedienteService consultaExpedienteService, IGestionUsuariosService gestionUsuariosService) {
		this.logService = logServ;
		this.cadService = gestionCaducidadesService;
		this.expService = consultaExpedienteService;
		this.usuService = gestionUsuariosService;
	}
	
	/**Funcion que atiende la peticion del navegador para mostrar las caducidades.
	 * @return string segun resultado de la ejecucion.
	 * @throws Exception exception
	 */
	public String acceso() throws Exception{
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		this.usuario = userWeb.getUsuario();
		this.sistema = userWeb.getSistema();
		IExpediente expediente = userWeb.getExpediente();
		this.expedienteActual = expediente.getRefExpediente();
		this.numeroExpedienteActual = expediente.getNumeroExpediente();
				
		if(caducidadActual!=null && "true".equals(historico))
			modificacionesCad = cadService.obtenerModificacionesCaducidadExpediente(caducidadActual);
		
		if(expedienteActual!=null) {
			caducidadesExpediente = cadService.obtenerCaducidadesExpediente(expedienteActual);
		}
		
		if(caducidadesExpediente!=null){
			for(ICaducidadExpediente caducidad: caducidadesExpediente){
				if (caducidad.getFechaLimite() != null) {
					Date fechaInicial = caducidad.getFechaAsociacion();
					Date fechaFinal = caducidad.getFechaLimite();
					
					Long duracionCaducidad = fechaFinal.getTime()
					- fechaInicial.getTime();
					duracionCaducidad = duracionCaducidad / (1000 * 60 * 60 * 24);
					
					Long duracion = new Long(0);
					TrCaducidad cad = null;
					TrCaducidad[] caducidades = cadService.obtenerCaducidades(expediente);
					TrCaducidad caduActual = null;
					boolean cadu = false;
					for(int i = 0; i < caducidades.length && !cadu; i++){
						if(caducidades[i].getREFCADU().toString().equals(caducidad.getCaducidad().getReferencia())){
							cadu = true;
							cad = caducidades[i];
						}
					}
					
					if(cad != null){
						duracion = cad.getNUMUNIDADES();
					}
				}
			}
		}
		
		if(expedienteActual!=null){
			caducidadesExpediente = cadService.obtenerCaducidadesExpediente(expedienteActual);
		}
		ISistema sist = (ISistema) this.session.get("definicionSistema");
		String tipoEscritorio = Resources.getPropiedad("TIPO_ESCRITORIO", sist.getId().toString(),userWeb.getExpediente().getProcedimientoPT().getId().toString(),true);
		if(tipoEscritorio != null 
				&& ! tipoEscritorio.contains("VALOR_NO_ENCONTRADO")
				&& tipoEscritorio.contains("PESTANA")){
			return "pestana";
		}else{
			return SUCCESS;
		}
	}
	
	/**Crea string para le dibujado del calendario.
	 * @param expediente expediente sobre el que se pide el calendario
	 * @return string con los datos del calendario.
	 * @exception BusinessException exception
	 */
	private String crearDatosCalendario(IExpediente expediente) throws BusinessException{

		StringBuffer datosAux = new StringBuffer();

		List<ICaducidadExpediente> cadExpediente = cadService.obtenerCaducidadesExpediente(expediente);
		int inicioFecha = 0;
		int finFecha = 0;
		Iterator itcad= cadExpediente.iterator();
		
		while (itcad.hasNext())
         {
			ICaducidadExpediente caducidad=(ICaducidadExpediente)itcad.next();
			if (caducidad.getFechaLimite()!=null) {
				datosAux.append("#");
				String fechaCaducidad = caducidad.getFechaLimite().toString();
				finFecha = fechaCaducidad.indexOf(":") - 3;
				datosAux.append(fechaCaducidad.substring(inicioFecha,finFecha));
				datosAux.append("_");
				datosAux.append(caducidad.getRefCadExp());
				datosAux.append(".");
				datosAux.append(expediente.getRefExpediente());
				
			}
         }
        return datosAux.toString();
	}

	/**Funcion que atiende la peticion del navegador para mostrar el calendario.
	 * @return string segun resultado de la ejecucion.
	 * @throws BusinessException exception
	 */
	public String mostrarCalendario() throws BusinessException{
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		IExpediente expediente = userWeb.getExpediente();
		datosCalendario = crearDatosCalendario(expediente);
		return SUCCESS;
	}
	
	/**Funcion que atiende la peticion del navegador para modificar la fecha de la caducidad.
	 * @return string segun resultado de la ejecucion.
	 */
	public String modificarFecha(){
		if("".equals(nuevaFecha)) {
			/**Error por no recibir valor en la nueva fecha */
			return "fecha_vacia";
		}
		long millsecsPerDay = 86400000;
		ICaducidadExpediente cadAModificar = cadService.obtenerCaducidadActual(obtenerRefExpedienteSesion(), caducidadActual);
		
	    UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
	    configurarServicio(userWeb, cadService);
	    IEmpleado empleado = null;
	    try {
		    List<IEmpleado> lista = tramService.obtenerEmpleadosPorCodigo(userWeb.getUsuario().getCodUsuario());
		    
		    
		    for (IEmpleado emp : lista) {
		    	
		    	if(((TrEmpleado) emp.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB().equals(userWeb.getCodPuestoTrabajo())) {
		    		if(((TrEmpleado) emp.getInstanciaEnMotorTramitacion()).getORGANISMO().getREFORGANISMO().toString().equals(userWeb.getIdUnidadOrganica()))
		    	
		    			empleado = emp;
	    	
		    	}
		    }
	    }catch(BusinessException e) {
	    	e.printStackTrace();
	    	return ERROR;
	    }
		
		Timestamp fa = null;
		if(cadAModificar != null){
			fa = cadAModificar.getFechaLimite();
		}
		
		if(fa == null){
			return SUCCESS;
	    }
		
		int nuevodia = Integer.parseInt(nuevaFecha.substring(0, nuevaFecha.indexOf("/")));
		int nuevomes = Integer.parseInt(nuevaFecha.substring(nuevaFecha.indexOf("/")+1,nuevaFecha.lastIndexOf("/")));
		
		int nuevoanno = Integer.parseInt(nuevaFecha.substring(nuevaFecha.lastIndexOf("/")+1));
		
		if (nuevoanno < 50)
			nuevoanno += 2000;
		
		Calendar fechaIntroducida = new GregorianCalendar(nuevoanno, nuevomes-1, nuevodia);
		
		int festivos = 0;
		List<IFestivosCaducidades> lista=cadService.obtenerfestivos(fechaIntroducida,fechaIntroducida);
			
		for (IFestivosCaducidades iFestivosCaducidades : lista) {
			boolean tratarFestivo = true;
			
			if (iFestivosCaducidades.getFestivoProvincial().equals("1")) {
				if (empleado != null && ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getORGANISMO().getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA().equals(iFestivosCaducidades.getIdProvincia()))
					tratarFestivo = true;
				else
					tratarFestivo = false;
				
			}
			if (tratarFestivo) {
				// Calcula el número de días son festivos desde la focha de inicio a la fecha de fin
				
				int diaSemIni = fechaIntroducida.get(Calendar.DAY_OF_WEEK);
				if (diaSemIni != Calendar.SUNDAY) // DOMINGO
					festivos++;
			}
		}
			
		fechaIntroducida.add(Calendar.DAY_OF_MONTH, festivos);
		if (fechaIntroducida.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			// Si la fecha es domingo, le suma uno y se añade como día festivo....
			fechaIntroducida.add(Calendar.DAY_OF_MONTH, 1);
			festivos++;
		}
			
		if (festivos != 0) {
			boolean fin = false;
			int masFestivos = 0;
			
			// Como se ha añadido festivo al final de la lista, se vuelve a comprobar en
			// esa fecha para ver si debemos añadir nuevo festivo.
			
				
			while (!fin) {
				List<IFestivosCaducidades> listaFestivosEntreFechas=cadService.obtenerfestivos(fechaIntroducida,fechaIntroducida);
				if (listaFestivosEntreFechas.size() == 0) {
					fin = true;
					continue;
				} else {
					for (IFestivosCaducidades iFestivosCaducidades : listaFestivosEntreFechas) {
						boolean tratarFestivo = true;
						
						if (iFestivosCaducidades.getFestivoProvincial().equals("1")) {
							if (empleado != null && ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getORGANISMO().getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA().equals(iFestivosCaducidades.getIdProvincia()))
								tratarFestivo = true;
							else
								tratarFestivo = false;
							
						}
						if (tratarFestivo) {
							// Calcula el número de días son festivos desde la focha de inicio a la fecha de fin
							
							int diaSemIni = fechaIntroducida.get(Calendar.DAY_OF_WEEK);
							if (diaSemIni != Calendar.SUNDAY) // DOMINGO
								masFestivos++;
						}
							
					}
					if (masFestivos == 0)
						fin = true;
					fechaIntroducida.add(Calendar.DAY_OF_MONTH, masFestivos);
					if (fechaIntroducida.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						// Si la fecha es domingo, le suma uno y se añade como día festivo....
						fechaIntroducida.add(Calendar.DAY_OF_MONTH, 1);
						masFestivos++;
					}
						
					festivos += masFestivos;
					masFestivos = 0;
				}
			}
			
		}
		
		Timestamp fn = new Timestamp(fechaIntroducida.getTimeInMillis());
		
		/**Comprobar si fecha nueva es anterior a la fecha actual */
		if(fn.before(new Date()))
			return "fecha_anterior_actual";
		
		java.sql.Date fechaComienzo = null;
		java.sql.Date fechaFinalizacion = null;
		
		Calendar fechaLimiteCaducidad = Calendar.getInstance();
		fechaLimiteCaducidad.setTime(cadAModificar.getFechaLimite());
		fechaComienzo = new java.sql.Date(fechaLimiteCaducidad.getTimeInMillis());
		fechaFinalizacion = new java.sql.Date(fechaIntroducida.getTimeInMillis());
		
		long diferencia = (fechaFinalizacion.getTime() - fechaComienzo.getTime()) / millsecsPerDay;
		int numUnidades = new Long(diferencia).intValue();
		
		String opcion = "A";
		if (numUnidades < 0){
			opcion = "R";
			numUnidades = 0 - numUnidades;
		}

		cadService.modificarCaducidad(cadAModificar, opcion, "D", numUnidades);
		return SUCCESS;
   
		// TODO Pendiente añadir mecanismo de rollback en caso de que la modificacion falle.
		
	}
	
	public String getNombreUsuarioBloqueo(){
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		ISistema sist = (ISistema) this.session.get("definicionSistema");
		IFaseActual fa = userWeb.getFaseActual(); 
		if(fa != null){
			return reservaService.obtenerUsuarioReserva(userWeb.getExpediente(),fa,sist.getJndiTrewa());	
		}else{
	    	return "";
	    }
		
	}
	
	public String getNombreUsuario(){
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		return userWeb.getNombreUsuario();
		
	}
	/**Funcion que atiende la peticion del navegador para ampliar o reducir fechas de una caducidad.
	 * @return string segun resultado de la ejecucion.
	 */
	public String ampliarReducir(){

		long millsecsPerDay = 86400000;
	    UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
	    configurarServicio(userWeb, cadService);
		ICaducidadExpediente cadAModificar = cadService.obtenerCaducidadActual(userWeb.getExpediente().getRefExpediente(), caducidadActual);
		
		if(!"".equals(ampRed)){
			
			String opcion = ampRed;
			
			int dias=0;
			int meses=0;
			int annos=0;

			try{
				if("A".equals(ampRed)){
					if(!"".equals(numDias)) {
						dias = Integer.parseInt(numDias);
					}
					if(!"".equals(numMeses)) {
						meses = Integer.parseInt(numMeses);
					}
					if(!"".equals(numAnnos)) {
						annos = Integer.parseInt(numAnnos);
					}
				}else{
					if(!"".equals(numDias)) {
						dias = Integer.parseInt(numDias);
						dias = -dias;
					}
					if(!"".equals(numMeses)) {
						meses = Integer.parseInt(numMeses);
						meses = -meses;
					}
					if(!"".equals(numAnnos)) {
						annos = Integer.parseInt(numAnnos);
						annos = -annos;
					}
				}
			}catch (NumberFormatException e) {
				return "NotANumber";
			}

			Calendar fechaLimiteCaducidad = Calendar.getInstance();
			fechaLimiteCaducidad.setTime(cadAModificar.getFechaLimite());
			
			Calendar fechaNuevaLimiteCaducidad = Calendar.getInstance();
			fechaNuevaLimiteCaducidad.setTime(cadAModificar.getFechaLimite());
			fechaNuevaLimiteCaducidad.add(Calendar.YEAR, annos);
			fechaNuevaLimiteCaducidad.add(Calendar.MONTH, meses);
			fechaNuevaLimiteCaducidad.add(Calendar.DAY_OF_MONTH, dias);
			
			 IEmpleado empleado = null;
			    try {
				    List<IEmpleado> lista = tramService.obtenerEmpleadosPorCodigo(userWeb.getUsuario().getCodUsuario());
				    
				    
				    for (IEmpleado emp : lista) {
				    	
				    	if(((TrEmpleado) emp.getInstanciaEnMotorTramitacion()).getPTOTRABAJO().getCODPTOTRAB().equals(userWeb.getCodPuestoTrabajo())) {
				    		if(((TrEmpleado) emp.getInstanciaEnMotorTramitacion()).getORGANISMO().getREFORGANISMO().toString().equals(userWeb.getIdUnidadOrganica()))
				    	
				    			empleado = emp;
			    	
				    	}
				    }
			    }catch(BusinessException e) {
			    	e.printStackTrace();
			    	return ERROR;
			    }
			
			Timestamp fnNueva = new Timestamp(fechaNuevaLimiteCaducidad.getTimeInMillis());
			Timestamp fnLimite = new Timestamp(fechaLimiteCaducidad.getTimeInMillis());
			
			if (fnNueva.before(fnLimite)) {
				/**Comprobar si fecha nueva es anterior a la fecha actual */
				if(fnNueva.before(new Date()))
					return SUCCESS;
				
				java.sql.Date fechaComienzo = new java.sql.Date(fechaNuevaLimiteCaducidad.getTimeInMillis());
				java.sql.Date fechaFinalizacion = new java.sql.Date(fechaLimiteCaducidad.getTimeInMillis());
					
				long diferencia = (fechaFinalizacion.getTime() - fechaComienzo.getTime()) / millsecsPerDay;
				int numUnidades = new Long(diferencia).intValue();
				int numeroUnidades = numUnidades;
				numUnidades = 0;
				
				Calendar fechaInicio = Calendar.getInstance();
				fechaInicio.setTime(fechaLimiteCaducidad.getTime());

				Calendar fechaFin = calculaFechaLimiteCaducidadConDiasHabiles(fechaInicio, numeroUnidades);
								
				fnNueva = new Timestamp(fechaFin.getTimeInMillis());
				
				if (fnNueva.before(new Date()))
					return SUCCESS;
				
				fechaComienzo = new java.sql.Date(fechaInicio.getTimeInMillis());
				fechaFinalizacion = new java.sql.Date(fechaFin.getTimeInMillis());
					
				diferencia = (fechaComienzo.getTime() - fechaFinalizacion.getTime()) / millsecsPerDay;
				numUnidades = new Long(diferencia).intValue();
				
				/**
				 * Festivos por provincia
				 */
				int numUnidadesFestivos = calculaUnidadesCaducidadconFestivos(fechaInicio, fechaFin, numUnidades, opcion, empleado);
				
				numeroUnidades += numUnidadesFestivos;			
				
				fechaFin.setTime(fechaInicio.getTime());
				fechaFin.add(Calendar.DAY_OF_MONTH, -numeroUnidades);
								
				fnNueva = new Timestamp(fechaFin.getTimeInMillis());
				if (fnNueva.before(new Date()))
					return SUCCESS;
					
				fechaInicio.setTime(fechaLimiteCaducidad.getTime());
				
				fechaComienzo = new java.sql.Date(fechaInicio.getTimeInMillis());
				fechaFinalizacion = new java.sql.Date(fechaFin.getTimeInMillis());
					
				diferencia = (fechaComienzo.getTime() - fechaFinalizacion.getTime()) / millsecsPerDay;
				numUnidades = new Long(diferencia).intValue();
					
				cadService.modificarCaducidad(cadAModificar, "R", "D", numUnidades);
			}else{
				java.sql.Date fechaComienzo = new java.sql.Date(fechaLimiteCaducidad.getTimeInMillis());
				java.sql.Date fechaFinalizacion = new java.sql.Date(fechaNuevaLimiteCaducidad.getTimeInMillis());
				long diferencia = (fechaFinalizacion.getTime() - fechaComienzo.getTime()) / millsecsPerDay;
				int numUnidades = new Long(diferencia).intValue();
				int numeroUnidades = numUnidades;
				numUnidades = 0;
				
				Calendar fechaInicio = Calendar.getInstance();
				fechaInicio.setTime(fechaLimiteCaducidad.getTime());
							
				Calendar fechaFin = cadService.calculaFechaLimiteCaducidadConDiasHabiles(fechaInicio, numeroUnidades);
				
				fechaComienzo = new java.sql.Date(fechaInicio.getTimeInMillis());
				fechaFinalizacion = new java.sql.Date(fechaFin.getTimeInMillis());
									
				diferencia = (fechaFinalizacion.getTime() - fechaComienzo.getTime()) / millsecsPerDay;
				numUnidades = new Long(diferencia).intValue();
									
				/***
				 * Festivos por provincia
				 */
									
				int numUnidadesFestivos = cadService.calculaUnidadesCaducidadconFestivos(fechaInicio, fechaFin, numUnidades, opcion,empleado);
									
				numeroUnidades += numUnidadesFestivos;
									
				fechaFin.setTime(fechaInicio.getTime());
				fechaFin.add(Calendar.DAY_OF_MONTH, numeroUnidades);
									
				fechaInicio.setTime(fechaLimiteCaducidad.getTime());
									
				fechaComienzo = new java.sql.Date(fechaInicio.getTimeInMillis());
				fechaFinalizacion = new java.sql.Date(fechaFin.getTimeInMillis());
									
				diferencia = (fechaFinalizacion.getTime() - fechaComienzo.getTime()) / millsecsPerDay;
				numUnidades = new Long(diferencia).intValue();
										
				cadService.modificarCaducidad(cadAModificar, "A", "D", numUnidades);
	   
				// TODO Pendiente añadir mecanismo de rollback en caso de que la modificacion falle.
			}
		}
		return SUCCESS;
	}
	
	/**
	 * Retrocede desde fechaInicio el número de días indicado, sin contar los domingos
	 * salvo que caiga en el último día.
	 * @param fechaInicio Fecha desde la que se retrocede.
	 * @param numeroUnidades Número de días para los que se debe calcular la fecha limite.
	 * 
	 * @return fechaFin 
	 */
	private Calendar calculaFechaLimiteCaducidadConDiasHabiles(Calendar fechaInicio, int numeroUnidades) {
		Calendar fechaFin = Calendar.getInstance();
		fechaFin.clear();
		fechaFin.set(fechaInicio.get(Calendar.YEAR), fechaInicio.get(Calendar.MONTH), fechaInicio.get(Calendar.DAY_OF_MONTH));
		
		int i = 1;
		while (i <= numeroUnidades) {
			// Resta 1 día a la fecha fin
			fechaFin.add(Calendar.DAY_OF_MONTH, -1);

				
			int diaSemIni = fechaFin.get(Calendar.DAY_OF_WEEK);
			if (diaSemIni == Calendar.SUNDAY && i != numeroUnidades) // DOMINGO
			{
				continue;
			}
			i++;
		}

		return fechaFin;
		
	}

	/**
	 * Calcula el número de días que son festivos por provincia.
	 * @param fechaInicio Fecha más moderna.
	 * @param fechaFin Fecha mas antigua.
	 * @param numeroUnidades
	 * @param opcion Opcion que se está realizando: Ampliar o reducir.
	 * @param empleado Empleado cuya provincia se usa para los festivos provinciales.
	 */
	private int calculaUnidadesCaducidadconFestivos(Calendar fechaInicio,Calendar fechaFin, int numeroUnidades, String opcion, IEmpleado empleado) {
		Calendar fechaInicio2 = Calendar.getInstance();
		fechaInicio2.setTime(fechaFin.getTime());
		
		int festivos = 0;
		List<IFestivosCaducidades> lista=cadService.obtenerfestivos(fechaFin,fechaInicio);
		
		for (IFestivosCaducidades iFestivosCaducidades : lista) {
			boolean tratarFestivo = true;
			
			if (iFestivosCaducidades.getFestivoProvincial().equals("1")) {
				if (empleado != null && ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getORGANISMO().getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA().equals(iFestivosCaducidades.getIdProvincia()))
					tratarFestivo = true;
				else
					tratarFestivo = false;
				
			}
			if (tratarFestivo) {
				// Se instancia un objeto Calendar con la fecha del festivo; si el festivo
				// no tiene año, se toma el de fechaFin.
				Calendar fecha = Calendar.getInstance();
				fecha.clear(Calendar.DAY_OF_WEEK);
				fecha.clear();
				if (iFestivosCaducidades.getAnyo() == null){
					int mesFestivo = iFestivosCaducidades.getMes().intValue();
					
					if (mesFestivo - 1 > fechaFin.get(Calendar.MONTH)){
						// En caso haya que cambiar de año si el mes es mayor que el actual
						fecha.set(fechaFin.get(Calendar.YEAR)-1, iFestivosCaducidades.getMes().intValue()-1, iFestivosCaducidades.getDia().intValue());
						
					}else{
						fecha.set(fechaFin.get(Calendar.YEAR), iFestivosCaducidades.getMes().intValue()-1, iFestivosCaducidades.getDia().intValue());
				
					}
				}				
				else {
					fecha.set(iFestivosCaducidades.getAnyo().intValue(), iFestivosCaducidades.getMes().intValue()-1, iFestivosCaducidades.getDia().intValue());
				}
				int diaSemIni = fecha.get(Calendar.DAY_OF_WEEK);
				if (diaSemIni != Calendar.SUNDAY) // DOMINGO
					festivos++;
			}
		}
		
		
		// Añado festivos al final
		fechaFin.add(Calendar.DAY_OF_MONTH, -festivos);
		
		if (fechaFin.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			// Si la fecha es domingo, le resta uno y se añade como día festivo....
			fechaFin.add(Calendar.DAY_OF_MONTH, -1);
			festivos++;
		}
		
		if (festivos != 0) {
			// Como se ha añadido festivo al final de la lista, se vuelve a comprobar en
			// esa fecha para ver si debemos añadir nuevo festivo.
			boolean fin = false;
			int masFestivos = 0;
			// Además si ha añadido festivo se retrocede también un día para poder comprobar
			// si hay un festivo por provincia en el día anterior.
			
			fechaInicio2.add(Calendar.DAY_OF_MONTH, -1);
			
			if (fechaInicio2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				// Si la fecha es domingo, le resta uno
				fechaInicio2.add(Calendar.DAY_OF_MONTH, -1);
			
			}
			
			while (!fin) {
				List<IFestivosCaducidades> listaFestivosEntreFechas=cadService.obtenerfestivos(fechaFin,fechaInicio2);
				if (listaFestivosEntreFechas.size() == 0) {
					fin = true;
					continue;
				} else {
					for (IFestivosCaducidades iFestivosCaducidades : listaFestivosEntreFechas) {
						boolean tratarFestivo = true;
						
						if (iFestivosCaducidades.getFestivoProvincial().equals("1")) {
							if (empleado != null && ((TrEmpleado) empleado.getInstanciaEnMotorTramitacion()).getORGANISMO().getDATOSCONTACTO().getMUNICIPIO().getPROVINCIA().getCODPROVINCIA().equals(iFestivosCaducidades.getIdProvincia()))
								tratarFestivo = true;
							else
								tratarFestivo = false;
							
						}
						if (tratarFestivo) {
							Calendar fecha = Calendar.getInstance();
							fecha.clear(Calendar.DAY_OF_WEEK);
							fecha.clear();
							
							if (iFestivosCaducidades.getAnyo() == null){
								int mesFestivo = iFestivosCaducidades.getMes().intValue();
								
								if (mesFestivo - 1 > fechaFin.get(Calendar.MONTH)){
									// En caso haya que cambiar de año si el mes es mayor que el actual
									fecha.set(fechaFin.get(Calendar.YEAR)-1, iFestivosCaducidades.getMes().intValue()-1, iFestivosCaducidades.getDia().intValue());
									
								}else{
									fecha.set(fechaFin.get(Calendar.YEAR), iFestivosCaducidades.getMes().intValue()-1, iFestivosCaducidades.getDia().intValue());
							
								}
							}
							else {
								fecha.set(iFestivosCaducidades.getAnyo().intValue(), iFestivosCaducidades.getMes().intValue()-1, iFestivosCaducidades.getDia().intValue());
							}
							int diaSemIni = fecha.get(Calendar.DAY_OF_WEEK);
							
							if (diaSemIni != Calendar.SUNDAY)
								// No consideramos los domingo como día festivo para incrementar días festivos
								masFestivos++;
						}	
					}
					
					fechaFin.add(Calendar.DAY_OF_MONTH, -masFestivos);
					
					if (fechaFin.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						// Si la fecha es domingo, le resta uno y se añade como día festivo....
						fechaFin.add(Calendar.DAY_OF_MONTH, -1);
						masFestivos++;
					}
						
					fechaInicio2.add(Calendar.DAY_OF_MONTH, -1);
					
					if (fechaInicio2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						// Si la fecha es domingo, le resta uno
						fechaInicio2.add(Calendar.DAY_OF_MONTH, -1);
					
					}
					festivos += masFestivos;
					masFestivos = 0;
					
				}
			}
			
		}
			
		return festivos;

	}

    /**Se suspenden las caducidades de un expediente.
	 * @return string.
	 */
	public String suspenderCad(){
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		String ref = userWeb.getExpediente().getRefExpediente();
		configurarServicio(userWeb, cadService);
		ICaducidadExpediente cadAModificar = cadService.obtenerCaducidadActual(ref, caducidadActual);
		cadService.suspenderCaducidad(cadAModificar);
		return SUCCESS;
	}

	/**Se reanudan las caducidades de un expediente.
	 * @return string.
	 */
	public String reanudarCad(){
		configurarServicio((UsuarioWeb) session.get("usuario_en_sesion"), cadService);
		ICaducidadExpediente cadAModificar = cadService.obtenerCaducidadActual(obtenerRefExpedienteSesion(), caducidadActual);
		cadService.reanudarCaducidad(cadAModificar);
		return SUCCESS;
	}

	/**
	 * Devuelve la referencia del expediente del usuario en sesion.
	 * @return referencia del expediente.
	 */
	private String obtenerRefExpedienteSesion() {
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		return userWeb.getExpediente().getRefExpediente();
	}
	
	/**Funcion que atiende la peticion del navegador para mostrar el histórico de caducidades.
	 * @return string segun resultado de la ejecucion.
	 */
	public String mostrarHistorico() {
		return SUCCESS;
	}
	
	/**Funcion que atiende la peticion del navegador para mostrar la pagina en modo modificar.
	 * @return string segun resultado de la ejecucion.
	 */
	public String mostrarModificar(){
		return SUCCESS;
	}

	/**Funcion que atiende la peticion del navegador para mostrar el histórico de modificaciones
	 * de una caducidad.
	 * @return string segun resultado de la ejecucion.
	 * @throws BusinessException exception
	 */
	public String mostrarModificaciones() throws BusinessException {
		if (!obtenerRefExpedienteSesion().equals(expedienteActual))
			return ERROR;
		
		if(caducidadActual!=null && "true".equals(historico))
			modificacionesCad = cadService.obtenerModificacionesCaducidadExpediente(caducidadActual);
		
		caducidadesExpediente = cadService.obtenerCaducidadesExpediente(expedienteActual);

		List<IExpediente> exps = expService.obtenerExpedientes(expedienteActual, null, null);
		if(exps != null && exps.size() == 1){
			this.numeroExpedienteActual = exps.iterator().next().getNumeroExpediente();
		}else{
			return ERROR;
		}
		
		return SUCCESS;
	}

	/**
	 * {@inheritDoc}
	 * @see org.apache.struts2.interceptor.SessionAware#setSession(java.util.Map)
	 */
	@SuppressWarnings("unchecked")
	public void setSession(Map session) {
		this.session = session;
	}

	/**
	 * Devuelve el valor de logService.
	 * @return valor de logService.
	 */
	public ILogService getLogService() {
		return logService;
	}

	/**
	 * Establece el valor de logService.
	 * @param logService logService a establecer.
	 */	
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	/**
	 * Devuelve el valor de cadService.
	 * @return valor de cadService.
	 */
	public IGestionCaducidadesService getCadService() {
		return cadService;
	}
	
	/**
	 * Establece el valor de cadService.
	 * @param cadService cadService a establecer.
	 */
	public void setCadService(IGestionCaducidadesService cadService) {
		this.cadService = cadService;
	}
	
	/**
	 * Devuelve el valor de expService.
	 * @return valor de expService.
	 */
	public IConsultaExpedienteService getExpService() {
		return expService;
	}

	/**
	 * Establece el valor de expService.
	 * @param expService expService a establecer.
	 */
	public void setExpService(IConsultaExpedienteService expService) {
		this.expService = expService;
	}
	
	/**
	 * Devuelve el valor de usuService.
	 * @return valor de usuService.
	 */
	public IGestionUsuariosService getUsuService() {
		return usuService;
	}
	
	/**
	 * Establece el valor de usuService.
	 * @param usuService usuService a establecer.
	 */
	public void setUsuService(IGestionUsuariosService usuService) {
		this.usuService = usuService;
	}

	/**
	 * Devuelve el valor de usuario.
	 * @return valor de usuario.
	 */
	public IUsuario getUsuario() {
		return usuario;
	}

	/**
	 * Establece el valor de usuario.
	 * @param usuario usuario a establecer.
	 */
	public void setUsuario(IUsuario usuario) {
		this.usuario = usuario;
	}

	/**
	 * Devuelve el valor de expedienteActual.
	 * @return valor de expedienteActual.
	 */
	public String getExpedienteActual() {
		return expedienteActual;
	}

	/**
	 * Establece el valor de expedienteActual.
	 * @param expedienteActual expedienteActual a establecer.
	 */
	public void setExpedienteActual(String expedienteActual) {
		this.expedienteActual = expedienteActual;
	}

	/**
	 * Devuelve el valor de caducidadesExpediente.
	 * @return valor de caducidadesExpediente.
	 */
	public List<ICaducidadExpediente> getCaducidadesExpediente() {
		return caducidadesExpediente;
	}

	/**
	 * Establece el valor de caducidadesExpediente.
	 * @param caducidadesExpediente caducidadesExpediente a establecer.
	 */
	public void setCaducidadesExpediente(List<ICaducidadExpediente> caducidadesExpediente) {
		this.caducidadesExpediente = caducidadesExpediente;
	}

	/**
	 * Devuelve el valor de modificacionesCad.
	 * @return valor de modificacionesCad.
	 */
	public List<IModificacionCaducidadExpediente> getModificacionesCad() {
		return modificacionesCad;
	}

	/**
	 * Establece el valor de modificacionesCad.
	 * @param modificacionesCad modificacionesCad a establecer.
	 */
	public void setModificacionesCad(
			List<IModificacionCaducidadExpediente> modificacionesCad) {
		this.modificacionesCad = modificacionesCad;
	}

	/**
	 * Devuelve el valor de caducidadActual.
	 * @return valor de caducidadActual.
	 */
	public String getCaducidadActual() {
		return caducidadActual;
	}

	/**
	 * Establece el valor de caducidadActual.
	 * @param caducidadActual caducidadActual a establecer.
	 */
	public void setCaducidadActual(String caducidadActual) {
		this.caducidadActual = caducidadActual;
	}

	/**
	 * Devuelve el valor de historico.
	 * @return valor de historico.
	 */
	public String getHistorico() {
		return historico;
	}

	/**
	 * Establece el valor de historico.
	 * @param historico historico a establecer.
	 */
	public void setHistorico(String historico) {
		this.historico = historico;
	}

	/**
	 * Devuelve el valor de nuevaFecha.
	 * @return valor de nuevaFecha.
	 */
	public String getNuevaFecha() {
		return nuevaFecha;
	}

	/**
	 * Establece el valor de nuevaFecha.
	 * @param nuevaFecha nuevaFecha a establecer.
	 */
	public void setNuevaFecha(String nuevaFecha) {
		this.nuevaFecha = nuevaFecha;
	}
	
	/**
	 * Devuelve el valor de numeroExpedienteActual.
	 * @return valor de numeroExpedienteActual.
	 */
	public String getNumeroExpedienteActual() {
		return numeroExpedienteActual;
	}

	/**
	 * Establece el valor de numeroExpedienteActual.
	 * @param numeroExpedienteActual numeroExpedienteActual a establecer.
	 */
	public void setNumeroExpedienteActual(String numeroExpedienteActual) {
		this.numeroExpedienteActual = numeroExpedienteActual;
	}

	/**
	 * Devuelve el valor de datosCalendario.
	 * @return valor de datosCalendario.
	 */
	public String getDatosCalendario() {
		return datosCalendario;
	}

	/**
	 * Establece el valor de datosCalendario.
	 * @param datosCalendario datosCalendario a establecer.
	 */
	public void setDatosCalendario(String datosCalendario) {
		this.datosCalendario = datosCalendario;
	}

	/**
	 * Devuelve el valor de modificar.
	 * @return valor de modificar.
	 */
	public String getModificar() {
		return modificar;
	}

	/**
	 * Establece el valor de modificar.
	 * @param modificar modificar a establecer.
	 */
	public void setModificar(String modificar) {
		this.modificar = modificar;
	}

	/**
	 * Devuelve el valor de ampRed.
	 * @return valor de ampRed.
	 */
	public String getAmpRed() {
		return ampRed;
	}

	/**
	 * Establece el valor de ampRed.
	 * @param ampRed ampRed a establecer.
	 */
	public void setAmpRed(String ampRed) {
		this.ampRed = ampRed;
	}

	/**
	 * Devuelve el valor de numAnnos.
	 * @return valor de numAnnos.
	 */
	public String getNumAnnos() {
		return numAnnos;
	}

	/**
	 * Establece el valor de numAnnos.
	 * @param numAnnos numAnnos a establecer.
	 */
	public void setNumAnnos(String numAnnos) {
		this.numAnnos = numAnnos;
	}

	/**
	 * Devuelve el valor de numDias.
	 * @return valor de numDias.
	 */
	public String getNumDias() {
		return numDias;
	}

	/**
	 * Establece el valor de numDias.
	 * @param numDias numDias a establecer.
	 */
	public void setNumDias(String numDias) {
		this.numDias = numDias;
	}

	/**
	 * Devuelve el valor de numMeses.
	 * @return valor de numMeses.
	 */
	public String getNumMeses() {
		return numMeses;
	}

	/**
	 * Establece el valor de numMeses.
	 * @param numMeses numMeses a establecer.
	 */
	public void setNumMeses(String numMeses) {
		this.numMeses = numMeses;
	}

	/**
	 * Devuelve el valor de idModulo.
	 * @return valor de idModulo.
	 */
	public String getIdModulo() {
		return idModulo;
	}

	/**
	 * Establece el valor de idModulo.
	 * @param idModulo idModulo a establecer.
	 */
	public void setIdModulo(String idModulo) {
		this.idModulo = idModulo;
	}

	public IReservaService getReservaService() {
		return reservaService;
	}

	public void setReservaService(IReservaService reservaService) {
		this.reservaService = reservaService;
	}
}
