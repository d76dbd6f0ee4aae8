package es.pelvovio.plataforma.actions.modulos.interesadosAltaExpedienteRelaciones;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

import com.opensymphony.xwork2.Action;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrInteresado;
import trewa.bd.trapi.trapiui.tpo.TrLimiteRelacion;
import trewa.bd.trapi.trapiui.tpo.TrRelacionInteresado;
import trewa.bd.trapi.trapiui.tpo.TrTipoContacto;

/**
 * 
 * Action que permite la gestion de las RELACIONES de INTERESADOS. 
 * 1.- Esta enlazado con el asistente de alta de expedientes y por tanto 
 * se implementa en dicho asistente
 * 
 *
 */
public class InteresadosAltaExpedienteRelacionesAction extends ConfigurableAction implements SessionAware {
	
	// ==========================================================================
	//							CONSTANTES
	// ==========================================================================
	private static final long serialVersionUID = 1L;
	
	// ==========================================================================
	//							ATRIBUTOS
	// ==========================================================================
	
	/**
	 * Servicio para gestionar las acciones ante la BBDD de trapiUI.
	 **/
	private IGestionInteresadosService gestionInteresadosService;
	/**
	 * Servicio para gestionar las acciones de relaciones ante la BBDD de trapiUI.
	 **/
	private IGestionRelacionInteresadoService gestionRelacionInteresadoService;
	
	/**
	 * Objeto de sesion de la clase.
	 **/
	private Map session;
	
	/**
	 * Listado de los interesados que han sido encontrados en la busqueda.
	 **/
	private List<IInteresado> interesadosBuscados;

	/**
	 * Nombre de la lista que ha sido buscado.
	 **/
	private String nombreBuscado;

	/**
	 * Primer apellido de la lista que ha sido buscado.
	 **/
	private String apellido1Buscado;

	/**
	 * Segundo apellido de la lista que ha sido buscado.
	 **/
	private String apellido2Buscado;

	/**
	 * NIF de la lista que ha sido buscado.
	 **/
	private String numIdentificacionBuscado;	
	
	/**
	 * Boolean que indica si la version de trewa es la 2.0.0.
	 **/
	private boolean version20;
	
	/**
	 * Boolean que indica si la version de trewa es posterior a la 2.0.1.
	 **/
	private boolean version21;
	
	/**
	 * Instancia del servicio de Log
	 **/
	private ILogService logService; 
	
	/**
	 * Instancia del servicio de Procedimiento
	 **/
	private IGestionProcedimientoService gestionProcedimientoService;

	/**
	 * Instancia del servicio de Tarea
	 **/
	private ITareaService tareaService;
	/**
	 * Variable de tipo procedimiento
	 **/
	private String procedimiento;
	
	/**
	 * Variable que indica si se va a generar una representacion o una autoriazacion de interesado
	 **/
	private boolean representa;
	
	/**
	 * Variable que indica si se ha generado una relacion
	 **/
	private boolean busquedaRelacion;
	private String nombreRepresentante;
	private String nombreRepresentado;
	private String refRepresentante;
	private String refRepresentado;
	private String nombreInteresadoBuscado;
	private String refInteresadoBuscado;
	private String fechaVigenciaIni;
	private String fechaVigenciaIniSegunda;
	private String fechaVigenciaFin;
	private String fechaRevocacion;
	private String fechaRechazo;
	
	
	/**
	 * Variable que contiene el sentido de la relacion seleccionado por el usuario
	 **/
	private String sentidoRepresentacion;
	
	private String refRelacionInteresado;
	private String refLimiteRelacion;
	
	/**
	 * Variable que contiene el listado de relaciones buscadas
	 **/
	private List<RelacionInteresadoVO> relacionesBuscadas;
	
	/**
	 * Variable que contiene el listado de limiteRelaciones que coincidan con la busqueda de las relaciones
	 **/
	private List<TrLimiteRelacion> listaLimitesRelacionesConPermiso;
	
	/**
	 * Indica si se ha dado de alta la relacion seleccionada
	 */
	private boolean exitoAlta;
	/**
	 * Indica si se ha editado la relacion seleccionada
	 */
	private boolean exitoEdicion;
		
	private boolean errorTipoContacto;
	
	private boolean relacionYaExistente;
	
	private String refExpedienteCreado;
	
	private String numeroExpediente;
	
	
	
	public String inicioBusquedaRelaciones() {
		// desde que se acaba de crear un expediente
		if(refExpedienteCreado != null && !"".equals(refExpedienteCreado)){
			session.put("refExpedienteCreado", refExpedienteCreado);			
			this.numeroExpediente = gestionRelacionInteresadoService.obtenerNumeroExpediente(refExpedienteCreado);
			session.put("numeroExp", this.numeroExpediente);
		} 
				
		return Action.SUCCESS;
	}
	/**
	 * Se accede al alta de una relacion, con la fecha actual como inicio de vigencia
	 * 
	 * @return String
	 */
	public String inicioAltaRelacion() {
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");		
		this.fechaVigenciaIni = sdf2.format(new Date());
		return Action.SUCCESS;
	}
	
	
	
	
	/**
	 * Se encarga de buscar los interesados con los parametros de busqueda que tiene la clase.
	 *  
	 * @return Sucess.
	 **/
	public String buscarInteresado() {
		
		UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");				
		configurarServicio(webuser, this.gestionInteresadosService);

		logService.crearLog("Realizando b\u00fasqueda de usuarios", false, ILogData.INFO);
		
		String identificador = getNumIdentificacionBuscado();
		String nombre = getNombreBuscado();
		String apellido1 = getApellido1Buscado();
		String apellido2 = getApellido2Buscado();
		
		// En caso de que los datos de la busqueda sean nulos
		if(identificador == null){
			identificador = "%";
		}else {
			identificador = this.tratarCadena(identificador);
		}
		if(nombre == null){
			nombre = "%";
		}else {
			nombre = this.tratarCadena(nombre);
		}
		if(apellido1 == null){
			apellido1 = "%";
		} else {
			apellido1 = this.tratarCadena(apellido1);
		}
		if(apellido2 == null){
			apellido2 = "%";
		}else {
			apellido2 = this.tratarCadena(apellido2);
		}
		
		// En caso de que los datos de la busqueda sean cadenas vacias
		if(identificador.equals("")){
			identificador = "%";
		}
		if(nombre.equals("")){
			nombre = "%";
		}
		if(apellido1.equals("")){
			apellido1 = "%";
		}
		if(apellido2.equals("")){
			apellido2 = "%";
		}
		try {			
			IInteresado interesadoBuscado = new InteresadoImpl(nombre, apellido1, apellido2,identificador);
			String refExp = (String) session.get("refExpedienteCreado");
			interesadosBuscados = gestionInteresadosService.buscarInteresados(interesadoBuscado, refExp) ;
		} catch (BusinessException e) {
			logService.crearLog(e.getMessage());
			mensajeError = "No se ha podido buscar el interesado";
		}
		return Action.SUCCESS;
	}
	
	public String guardarRelacion(){
		
		// instancia de relacion interesado
		TrRelacionInteresado relacionInt = new TrRelacionInteresado();				
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
		String refExpediente =(String) session.get("refExpedienteCreado");
		try {
			// obtenemos el expediente al que pertenece la relacion			
			TrExpediente expe = gestionRelacionInteresadoService.obtenerExpediente(refExpediente);
			String refProc = expe.getDEFPROC().getREFDEFPROC().toString();
			
			// obtenemos el interesado representado 
			IInteresado interesadoRepresentado = gestionInteresadosService.obtenerInteresados(this.refRepresentado).get(0);
			TrInteresado trInteresado = (TrInteresado) interesadoRepresentado.getInstanciaEnMotorTramitacion();
			
			// Guardamos la relacion y los limites de relaciones que tendran
			relacionInt.setREFINTERESADOINI(new TpoPK(this.refRepresentante));
			relacionInt.setINTERESADO(trInteresado);	
			relacionInt.setFECHAINIVIG(new Timestamp((sdf2.parse(this.fechaVigenciaIni)).getTime()));
			if(fechaVigenciaFin != null && !"".equals(fechaVigenciaFin)){
				relacionInt.setFECHAFINVIG(new Timestamp((sdf2.parse(this.fechaVigenciaFin)).getTime()));
			} else {
				relacionInt.setFECHAFINVIG(null);
			}
			
			if(fechaRevocacion != null && !"".equals(fechaRevocacion)){
				relacionInt.setFECHAREVOCACION(new Timestamp((sdf2.parse(this.fechaRevocacion)).getTime()));
			} else {
				relacionInt.setFECHAREVOCACION(null);
			}
			
			if(fechaRechazo != null && ! "".equals(fechaRechazo)){
				relacionInt.setFECHARECHAZO(new Timestamp((sdf2.parse(this.fechaRechazo)).getTime()));
			} else {
				relacionInt.setFECHARECHAZO(null);
			}			
				
			
			// representacion
			relacionInt.setREPRESENTA("S");
			
			// pendiente
			relacionInt.setPENDIENTE("N");

			// procedimiento
			relacionInt.setREFDEFPROC(new TpoPK(refProc));
			
			// tipo de contacto 
			TrTipoContacto tipoContacto = gestionRelacionInteresadoService.obtenerTipoContactoPorCodigo("Repre_ante");
			if(tipoContacto == null){
				exitoAlta = false;
				errorTipoContacto = true;
				limpiarForm();
			} else {
				relacionInt.setTIPOCONTACTO(tipoContacto);
				
				// instancia de TrLimiteRelacion
				TrLimiteRelacion limiteRelacion = new TrLimiteRelacion();
				limiteRelacion.setFECHAINIVIG(new Timestamp((sdf2.parse(this.fechaVigenciaIni).getTime())));
				if(fechaVigenciaFin != null && !"".equals(fechaVigenciaFin)){
					limiteRelacion.setFECHAFINVIG(new Timestamp((sdf2.parse(this.fechaVigenciaFin)).getTime())); 
				} else {
					limiteRelacion.setFECHAFINVIG(null);
				}
				limiteRelacion.setREFEXPEDIENTE(new TpoPK(refExpediente));
				
				
				// se comprueba que no existe una relacion de sentido AB entre ambos interesados
				List<TrLimiteRelacion> limiteRelacionesExistentes = gestionRelacionInteresadoService.obtenerLimiteRelacionesInteresado(refRepresentante, limiteRelacion);
				if(limiteRelacionesExistentes == null || limiteRelacionesExistentes.isEmpty()){
					// se realiza el guardado
					gestionRelacionInteresadoService.guardarRelacionInteresado(relacionInt, limiteRelacion);
					limpiarForm();
					exitoAlta = true;
				} else {
					// existen relaciones limites ya existentes, se comprueban la relaciones de interesados
					List<TrRelacionInteresado> listaRelacionesRepre = gestionRelacionInteresadoService.obtenerRelacionesInteresado(refRepresentante, limiteRelacionesExistentes);
					if(listaRelacionesRepre == null || listaRelacionesRepre.isEmpty()){
						// se realiza el guardado
						gestionRelacionInteresadoService.guardarRelacionInteresado(relacionInt, limiteRelacion);
						limpiarForm();
						exitoAlta = true;
					} else {
						// se comprueba que no hay ya una relacion AB con el mismo interesado representado
						for(TrRelacionInteresado relacionRepre : listaRelacionesRepre){
							if(relacionRepre.getSENTIDORELACION().equals("AB")){
								String representado= relacionRepre.getINTERESADO().getREFINTERESADO().toString();
								if(representado.equals(refRepresentado)){
									exitoAlta = false;
									relacionYaExistente = true;
									limpiarForm();
								}
							}
						}
						if(!relacionYaExistente){
							gestionRelacionInteresadoService.guardarRelacionInteresado(relacionInt, limiteRelacion);
							limpiarForm();
							exitoAlta = true;
						}
					}
				}
			}
		} catch (BusinessException e) {	
			exitoAlta = false;
			logService.crearLog(e.getMessage());
			mensajeError = "No se ha podido guardar la relaci\u00f3n";
		} catch (ParseException e) {
			exitoAlta = false;
			logService.crearLog(e.getMessage());
			mensajeError = "No se ha podido guardar la relaci\u00f3n: fecha no v\u00e1lida";
		}		
		return Action.SUCCESS;
	}
	
	public void limpiarForm(){
		this.nombreBuscado = null;
		this.apellido1Buscado = null;
		this.apellido2Buscado = null;
		this.numIdentificacionBuscado = null;
		this.fechaVigenciaIni = null;
		this.fechaVigenciaIniSegunda = null;
		this.sentidoRepresentacion = null;
	}

	
	public String inicioEditarRelacion(){	
		
		this.numeroExpediente = (String)session.get("numeroExp");
		
		// miramos la relacion y el limite relacion que tiene

		TrRelacionInteresado relacionInt =  gestionRelacionInteresadoService.obtenerRelacionInteresado(this.refInteresadoBuscado, this.refRelacionInteresado);
		// Desde el representado (BA) la relacion se lee desde su representante, el interesado inicial
		if(this.sentidoRepresentacion != null && "BA".equals(this.sentidoRepresentacion)){
			relacionInt = gestionRelacionInteresadoService.obtenerRelacionInteresado(relacionInt.getREFINTERESADOINI().toString(), this.refRelacionInteresado);
		}
		TrLimiteRelacion limiteRelacion = gestionRelacionInteresadoService.obtenerLimiteRelacion(this.refLimiteRelacion);
		
		this.refRelacionInteresado = relacionInt.getREFRELACIONINTE().toString();
		this.refLimiteRelacion= limiteRelacion.getREFLIMITERELA().toString();
		
		RelacionInteresadoVO relacionInteresado = new RelacionInteresadoVO(relacionInt, limiteRelacion);
		
		this.nombreRepresentante = relacionInteresado.getNombreInteresadoIni();
		this.refRepresentante = relacionInt.getREFINTERESADOINI().toString();
		this.nombreRepresentado = relacionInteresado.getNombreInteresadoFin();
		this.refRepresentado = relacionInt.getINTERESADO().getREFINTERESADO().toString();
		
		this.fechaVigenciaIni = relacionInteresado.getFechaInicioVigencia();
		if(relacionInteresado.getFechaFinVigencia() != null ){
			this.fechaVigenciaFin = relacionInteresado.getFechaFinVigencia();
		}
		if(relacionInteresado.getFechaRevocacion() != null){
			this.fechaRevocacion = relacionInteresado.getFechaRevocacion();
		}
		if(relacionInteresado.getFechaRechazo() != null){
			this.fechaRechazo = relacionInteresado.getFechaRechazo();
		}
		return Action.SUCCESS;
	}
	
	
	public String editarRelacion(){
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
		try {
			if(!relacionConPermiso()){
				exitoEdicion = false;
				return Action.SUCCESS;
			}
			// miramos la relacion y el limite relacion que tiene
			TrRelacionInteresado relacion =  gestionRelacionInteresadoService.obtenerRelacionInteresado(this.refRepresentante, this.refRelacionInteresado);
			TrLimiteRelacion limite = gestionRelacionInteresadoService.obtenerLimiteRelacion(this.refLimiteRelacion);
			// modificamos los campos del registro segun los datos rellenados por el usuario
			if(fechaVigenciaFin != null && !"".equals(fechaVigenciaFin)){
				relacion.setFECHAFINVIG(new Timestamp((sdf2.parse(this.fechaVigenciaFin)).getTime()));
				limite.setFECHAFINVIG(new Timestamp((sdf2.parse(this.fechaVigenciaFin)).getTime()));
			}
			if(fechaRechazo != null && !"".equals(fechaRechazo)){
				relacion.setFECHARECHAZO(new Timestamp((sdf2.parse(this.fechaRechazo)).getTime()));
			}
			if(fechaRevocacion != null && ! "".equals(fechaRevocacion)){
				relacion.setFECHAREVOCACION(new Timestamp((sdf2.parse(this.fechaRevocacion)).getTime()));
			}

			// llamada al servicio de modificar
			gestionRelacionInteresadoService.modificarRelacionInteresado(relacion,limite);
			limpiarForm();
			exitoEdicion = true;
		} catch (ParseException e) {
			exitoEdicion = false;
			logService.crearLog(e.getMessage());
			mensajeError = "No se ha podido modificar la relaci\u00f3n: fecha no v\u00e1lida";
		}

		
		return Action.SUCCESS;
	}
	

	public String eliminarRelacion(){
		// se elimina la relacion y su limite relacion
		if( refRelacionInteresado != null && refLimiteRelacion != null && relacionConPermiso()){
			gestionRelacionInteresadoService.eliminarRelacion(this.refRelacionInteresado,this.refLimiteRelacion);		
		} 
		return Action.SUCCESS;
	}
	
	/**
	 * Indica si la relacion y su limite pertenecen al expediente de la sesion, el mismo filtro que aplica buscarRelacion
	 */
	private boolean relacionConPermiso(){
		List<String> listaRelacionesInt = new ArrayList<>();
		listaRelacionesInt.add(this.refRelacionInteresado);
		List<String> listaRefExpedientePermiso = new ArrayList<>();
		listaRefExpedientePermiso.add((String) session.get("refExpedienteCreado"));
		for(TrLimiteRelacion limite : gestionRelacionInteresadoService.obtenerLimitesRelaciones(listaRelacionesInt, listaRefExpedientePermiso)){
			if(limite.getREFLIMITERELA().toString().equals(this.refLimiteRelacion) && limite.getREFRELACIONINTE().toString().equals(this.refRelacionInteresado)){
				return true;
			}
		}
		return false;
	}
	
	
	
	public String buscarRelacion(){

		if(this.refInteresadoBuscado != null && !this.refInteresadoBuscado.equals("")) {
			
			UsuarioWeb webuser = (UsuarioWeb) session.get("usuario_en_sesion");	
			// obtenemos el expediente al cual pertenecemos
			refExpedienteCreado =(String) session.get("refExpedienteCreado");
			
			List<String> listaRelacionesInt = new ArrayList<>();
			List<String> listaRefExpedientePermiso = new ArrayList<>();	
			
			List<TrRelacionInteresado> relacionesInt = gestionRelacionInteresadoService.obtenerRelacionesInteresado(this.refInteresadoBuscado, this.sentidoRepresentacion,this.fechaVigenciaIni,this.fechaVigenciaIniSegunda);
			if(relacionesInt != null && !relacionesInt.isEmpty()){	
				this.relacionesBuscadas = new ArrayList<>();
				for(Iterator<TrRelacionInteresado> i = relacionesInt.iterator(); i.hasNext();){
					TrRelacionInteresado relInt = i.next();
					listaRelacionesInt.add(relInt.getREFRELACIONINTE().toString());
				}
				listaRefExpedientePermiso.add(refExpedienteCreado);
				
				this.listaLimitesRelacionesConPermiso = gestionRelacionInteresadoService.obtenerLimitesRelaciones(listaRelacionesInt,listaRefExpedientePermiso);		
				
				for (Iterator<TrLimiteRelacion> i = listaLimitesRelacionesConPermiso.iterator(); i.hasNext();) {
					TrLimiteRelacion limite = i.next();
					
					// accedemos a la relacion para mostrarla en el listado
					for (Iterator<TrRelacionInteresado> m = relacionesInt.iterator(); m.hasNext();) {
						TrRelacionInteresado relacionInt = m.next();
						if((limite.getREFRELACIONINTE().toString()).equals(relacionInt.getREFRELACIONINTE().toString())) {
							RelacionInteresadoVO relacionBuscada= new RelacionInteresadoVO(relacionInt,limite);
							relacionesBuscadas.add(relacionBuscada);
						}
					}			
				}
			}
			return Action.SUCCESS;	
		}
			
		return "vacia";
	}

	
	public String recargarBuscarRelacion() throws Exception{
		
		this.inicioBusquedaRelaciones();
		this.buscarRelacion();
		this.setRefInteresadoBuscado(this.refInteresadoBuscado);
		this.setSentidoRepresentacion(this.sentidoRepresentacion);
		this.setFechaVigenciaIni(this.fechaVigenciaIni);
		this.setFechaVigenciaIniSegunda(this.fechaVigenciaIniSegunda);
		
		return Action.SUCCESS;
	}
	
	
	public String cargarRepresentante() {
		return Action.SUCCESS;
	}
	public String cargarRepresentado() {
		return Action.SUCCESS;
	}
	
	public String cargarInteresado() {
		return Action.SUCCESS;
	}
	
	public String volver() {
		return Action.SUCCESS;
	}
	
	public String anadirInteresado() {
		return Action.SUCCESS;
	}
	
	/**
	 * Trata la cadena de busqueda para que se adapte al tipo de cadenas expresadas
	 * @param cad Cadena que se va a tratar para buscar
	 * @return Cadena 
	 * */
	private String tratarCadena(String cad){	
		cad = cad.toUpperCase();
		cad = cad.replace("\u00c3\u00a1", "_");
		cad = cad.replace("\u00c3\u00a9", "_");
		cad = cad.replace("\u00c3\u00ad", "_");
		cad = cad.replace("\u00c3\u00b3", "_");
		cad = cad.replace("\u00c3\u00ba", "_");
		return cad;
	}
	
	
	// -----------------------------------------------
	//			GETTERS Y SETTERS
	// -----------------------------------------------
	public IGestionInteresadosService getGestionInteresadosService() {
		return gestionInteresadosService;
	}
	public void setGestionInteresadosService(
			IGestionInteresadosService gestionInteresadosService) {
		this.gestionInteresadosService = gestionInteresadosService;
	}
	public void setSession(Map session) {
		this.session = session;		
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
		// ver si la version es la 2.0.0
		String version = gestionInteresadosService.obtenerVersionTrewa();
		if (!version.equals("") && version.equals("2.0.0")){
			this.version20 = true;
		}
		return version20;
	}
	public void setVersion20(boolean version20) {
		this.version20 = version20;
	}
	public boolean isVersion21() {
		// ver si la version es posterior a la 2.0.1
		String version = gestionInteresadosService.obtenerVersionTrewa();
		if (!version.equals("") && (!version.equals("2.0.0") && (!version.equals("2.0.1"))) ){
			this.version21 = true;
		}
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

	/**
	 * @return the nombreRepresentante
	 */
	public String getNombreRepresentante() {
		return nombreRepresentante;
	}
	/**
	 * @param nombreRepresentante the nombreRepresentante to set
	 */
	public void setNombreRepresentante(String nombreRepresentante) {
		this.nombreRepresentante = nombreRepresentante;
	}
	/**
	 * @return the nombreRepresentado
	 */
	public String getNombreRepresentado() {
		return nombreRepresentado;
	}
	/**
	 * @param nombreRepresentado the nombreRepresentado to set
	 */
	public void setNombreRepresentado(String nombreRepresentado) {
		this.nombreRepresentado = nombreRepresentado;
	}
	/**
	 * @return the refRepresentante
	 */
	public String getRefRepresentante() {
		return refRepresentante;
	}
	/**
	 * @param refRepresentante the refRepresentante to set
	 */
	public void setRefRepresentante(String refRepresentante) {
		this.refRepresentante = refRepresentante;
	}
	/**
	 * @return the refRepresentado
	 */
	public String getRefRepresentado() {
		return refRepresentado;
	}
	/**
	 * @param refRepresentado the refRepresentado to set
	 */
	public void setRefRepresentado(String refRepresentado) {
		this.refRepresentado = refRepresentado;
	}
		
	/**
	 * @return the fechaVigenciaIni
	 */
	public String getFechaVigenciaIni() {
		return fechaVigenciaIni;
	}
	/**
	 * @param fechaVigenciaIni the fechaVigenciaIni to set
	 */
	public void setFechaVigenciaIni(String fechaVigenciaIni) {
		this.fechaVigenciaIni = fechaVigenciaIni;
	}
	/**
	 * @return the fechaVigenciaFin
	 */
	public String getFechaVigenciaFin() {
		return fechaVigenciaFin;
	}
	/**
	 * @param fechaVigenciaFin the fechaVigenciaFin to set
	 */
	public void setFechaVigenciaFin(String fechaVigenciaFin) {
		this.fechaVigenciaFin = fechaVigenciaFin;
	}
	/**
	 * @return the fechaRevocacion
	 */
	public String getFechaRevocacion() {
		return fechaRevocacion;
	}
	/**
	 * @param fechaRevocacion the fechaRevocacion to set
	 */
	public void setFechaRevocacion(String fechaRevocacion) {
		this.fechaRevocacion = fechaRevocacion;
	}
	/**
	 * @return the fechaRechazo
	 */
	public String getFechaRechazo() {
		return fechaRechazo;
	}
	/**
	 * @param fechaRechazo the fechaRechazo to set
	 */
	public void setFechaRechazo(String fechaRechazo) {
		this.fechaRechazo = fechaRechazo;
	}

	/**
	 * @return the gestionRelacionInteresadoService
	 */
	public IGestionRelacionInteresadoService getGestionRelacionInteresadoService() {
		return gestionRelacionInteresadoService;
	}
	/**
	 * @param gestionRelacionInteresadoService the gestionRelacionInteresadoService to set
	 */
	public void setGestionRelacionInteresadoService(
			IGestionRelacionInteresadoService gestionRelacionInteresadoService) {
		this.gestionRelacionInteresadoService = gestionRelacionInteresadoService;
	}
	/**
	 * @return the sentidoRepresentacion
	 */
	public String getSentidoRepresentacion() {
		return sentidoRepresentacion;
	}
	/**
	 * @param sentidoRepresentacion the sentidoRepresentacion to set
	 */
	public void setSentidoRepresentacion(String sentidoRepresentacion) {
		this.sentidoRepresentacion = sentidoRepresentacion;
	}
	/**
	 * @return the relacionesBuscadas
	 */
	public List<RelacionInteresadoVO> getRelacionesBuscadas() {
		return relacionesBuscadas;
	}
	/**
	 * @param relacionesBuscadas the relacionesBuscadas to set
	 */
	public void setRelacionesBuscadas(List<RelacionInteresadoVO> relacionesBuscadas) {
		this.relacionesBuscadas = relacionesBuscadas;
	}
	/**
	 * @return the listaLimitesRelacionesConPermiso
	 */
	public List<TrLimiteRelacion> getlistaLimitesRelacionesConPermiso() {
		return listaLimitesRelacionesConPermiso;
	}
	/**
	 * @param listaLimitesRelacionesConPermiso the listaLimitesRelacionesConPermiso to set
	 */
	public void setListaLimitesRelacionesConPermiso(
			List<TrLimiteRelacion> listaLimitesRelacionesConPermiso) {
		this.listaLimitesRelacionesConPermiso = listaLimitesRelacionesConPermiso;
	}
	/**
	 * @return the nombreInteresadoBuscado
	 */
	public String getNombreInteresadoBuscado() {
		return nombreInteresadoBuscado;
	}
	/**
	 * @param nombreInteresadoBuscado the nombreInteresadoBuscado to set
	 */
	public void setNombreInteresadoBuscado(String nombreInteresadoBuscado) {
		this.nombreInteresadoBuscado = nombreInteresadoBuscado;
	}
	/**
	 * @return the refInteresadoBuscado
	 */
	public String getRefInteresadoBuscado() {
		return refInteresadoBuscado;
	}
	/**
	 * @param refInteresadoBuscado the refInteresadoBuscado to set
	 */
	public void setRefInteresadoBuscado(String refInteresadoBuscado) {
		this.refInteresadoBuscado = refInteresadoBuscado;
	}
	/**
	 * @return the busquedaRelacion
	 */
	public boolean isBusquedaRelacion() {
		return busquedaRelacion;
	}
	/**
	 * @param busquedaRelacion the busquedaRelacion to set
	 */
	public void setBusquedaRelacion(boolean busquedaRelacion) {
		this.busquedaRelacion = busquedaRelacion;
	}
	/**
	 * @return the fechaVigenciaIniSegunda
	 */
	public String getFechaVigenciaIniSegunda() {
		return fechaVigenciaIniSegunda;
	}
	/**
	 * @param fechaVigenciaIniSegunda the fechaVigenciaIniSegunda to set
	 */
	public void setFechaVigenciaIniSegunda(String fechaVigenciaIniSegunda) {
		this.fechaVigenciaIniSegunda = fechaVigenciaIniSegunda;
	}
	/**
	 * @return the refRelacionInteresado
	 */
	public String getRefRelacionInteresado() {
		return refRelacionInteresado;
	}
	/**
	 * @param refRelacionInteresado the refRelacionInteresado to set
	 */
	public void setRefRelacionInteresado(String refRelacionInteresado) {
		this.refRelacionInteresado = refRelacionInteresado;
	}
	/**
	 * @return the refLimiteRelacion
	 */
	public String getRefLimiteRelacion() {
		return refLimiteRelacion;
	}
	/**
	 * @param refLimiteRelacion the refLimiteRelacion to set
	 */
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

	public String getRefExpedienteCreado() {
		return refExpedienteCreado;
	}

	public void setRefExpedienteCreado(String refExpedienteCreado) {
		this.refExpedienteCreado = refExpedienteCreado;
	}

	public String getNumeroExpediente() {
		return numeroExpediente;
	}

	public void setNumeroExpediente(String numeroExpediente) {
		this.numeroExpediente = numeroExpediente;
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
