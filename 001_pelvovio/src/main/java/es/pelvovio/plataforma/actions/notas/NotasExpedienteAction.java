package es.pelvovio.plataforma.actions.notas;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.notas.Notas;
import es.pelvovio.plataforma.notas.NotasExpediente;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.notas.INotasExpediente;
import es.pelvovio.plataforma.service.notas.INotasExpedienteService;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.util.Resources;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Action para la ventana de Notas.
 */
public class NotasExpedienteAction implements SessionAware, ServletRequestAware 
{
	
	/** Nombre de la accion recarga. */
	private static final String ACCION_RECARGA = "recarga";

	/** Nombre de la accion aniadir. */
	private static final String ACCION_ANIADIR = "aniadir";

	/** Nombre de la accion eliminar. */
	private static final String ACCION_ELIMINAR = "eliminar";

	/** Nombre de la accion editar. */
	private static final String ACCION_EDITAR = "editar";
	
	/** Tamanio maximo de la nota. */
	private static final int TAM_MAX_NOTA = 2000;
	
	/** The request. */
	private HttpServletRequest request;
	
	/** The session. */
	private Map session;
	
	/** The log service. */
	private ILogService logService;
	
	/** The notas service. */
	private INotasExpedienteService notasService;
	
	/** The usuario. */
	private IUsuario usuario;
	
	/** The sistema. */
	private ISistema sistema;
	
	/** The error. */
	private String error = null;
	
	/** The expediente actual. */
	private String expedienteActual = "";
	
	/** The numero expediente actual. */
	private String numeroExpedienteActual = "";
	
	/** The notas. */
	private List<INotasExpediente> notas;
	
	/** The notas aamostrar. */
	private List<Notas> notasAmostrar;
	
	/** The btn aniadir. */
	private String btnAniadir;
	
	/** The btn eliminar. */
	private String btnEliminar;
	
	/** The btn editar. */
	private String btnEditar;
	
	/** The nota seleccionada. */
	private String notaSeleccionada;
	
	/** The opcion. */
	private String opcion;
	
	/** The texto. */
	private String texto;
	
	/** The usuario nota. */
	private String usuarioNota;
	
	/** The fecha a mostrar. */
	private String fechaAMostrar;
	
	/** The fecha seleccionada. */
	private String fechaSeleccionada;
	
	/** The dia. */
	private Long dia;
	
	/** The mes. */
	private Long mes;
	
	/** The anyo. */
	private Long anyo;
	
	/** Dias con notas, en formato #dia-mes. */
	private String datosNotas = "";
	 
    /** The nulo. */
    private String nulo = null;
    
    private String idModulo;

	/**
	 * Acceso notas.
	 *
	 * @return the string
	 */
	public String accesoNotas() {
		//Capa de vista
		//Obtener los datos de session
		UsuarioWeb userWeb= (UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist = 
			(ISistema)this.session.get("definicionSistema");
		this.usuario = userWeb.getUsuario();
	    this.sistema = userWeb.getSistema();
	    IExpediente expediente = userWeb.getExpediente();
	    this.expedienteActual = expediente.getRefExpediente();
	    this.numeroExpedienteActual = expediente.getNumeroExpediente();
		StringBuffer datosAux = new StringBuffer();
		//Obtener la informacion de la base de datos de las notas.
		//La consulta por interfaz
		notas = notasService.obtenerNotasPorExpediente(expedienteActual, sist.getJndiTrewa());
		//Construir el VO correspondiente para pasar a la vista
		for(INotasExpediente nota: notas){
			Notas not = new Notas();
			not.setId(nota.getId());
			not.setTextoNota(nota.getTextoNota());
			not.setUsuario(nota.getUsuarioNota());
			not.setFecha(nota.getDia() + "/" + nota.getMes() + "/" + nota.getAnyo());
			if(nota.getDia()!=null && nota.getMes()!=null && nota.getAnyo()!=null){
				datosAux.append("#");
				datosAux.append(nota.getDia().toString());		
				datosAux.append("-");			
				Long mesAux = nota.getMes() - 1;
				datosAux.append(mesAux.toString());				
		   }
		}
		//Guardar los datos para despues refrescar el select
		datosNotas = datosAux.toString();
		//Comprobar en el fichero de properties el tipo de escritorio asignado al procedimiento.
		String tipoEscritorio = Resources.getPropiedad("TIPO_ESCRITORIO",sist.getId().toString(), expediente.getProcedimientoPT().getId().toString(),true);
		if(tipoEscritorio !=null && !tipoEscritorio.contains("VALOR_NO_ENCONTRADO")){
			if(tipoEscritorio.contains("PESTANA")){
				return "pestana";
			}else{
				return "success";
			}
		}else{
			return "success";
		}
	}
	
	/**
	 * Accion de mostrar las notas de un dia.
	 *
	 * @return the string
	 */
	public String mostrarNotas(){
		//Obtener los datos de session
		UsuarioWeb usuario= (UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist = 
			(ISistema)this.session.get("definicionSistema");
		this.usuario = usuario.getUsuario();
	    this.sistema = usuario.getSistema();
	    IExpediente expediente = usuario.getExpediente();
	    this.expedienteActual = expediente.getRefExpediente();
	    this.numeroExpedienteActual = expediente.getNumeroExpediente();
	    if(notasAmostrar==null)
	    	notasAmostrar = new LinkedList<Notas>();
	    if(fechaSeleccionada!=null && fechaSeleccionada.length() > 9){
		    String diaAux = this.fechaSeleccionada.substring(0,2);
		    dia = Long.parseLong(diaAux);
		    String mesAux = this.fechaSeleccionada.substring(3,5);
			//Se suma 1 porque en la base de datos empiezan en 1.
		    mes = Long.parseLong(mesAux) + 1;
		    String anyoAux = this.fechaSeleccionada.substring(6,10);		    
		    anyo = Long.parseLong(anyoAux);		
	    }
		//La consulta por interfaz
		notas = notasService.obtenerNotasDeExpedientePorDia(expedienteActual, dia, mes, anyo, sist.getJndiTrewa());
		//Construir el VO correspondiente para pasar a la vista
		for(INotasExpediente nota: notas){
			Notas not = new Notas();
			not.setId(nota.getId());
			not.setTextoNota(nota.getTextoNota());
			not.setUsuario(nota.getUsuarioNota());
			not.setFecha(nota.getDia() + "/" + nota.getMes() + "/" + nota.getAnyo());
			
			notasAmostrar.add(not);
		}
		this.fechaSeleccionada = nulo;
		return "success";
	}
	
	
	
	/**
	 * Realiza la accion seleccionada.
	 *
	 * @return the string
	 */
	public String realizarAccion() {		
		//Capa de vista
		String result = ACCION_RECARGA;
		UsuarioWeb usuario= (UsuarioWeb) this.session.get("usuario_en_sesion");
		//Se comprueba si se ha pulsado el boton de aniadir.
		if(this.opcion!=null && ACCION_ANIADIR.equals(this.opcion)){
			//Se aniade la fecha seleccionada a la seleccionada en la venta principal
            this.fechaAMostrar = this.dia.toString()+"/"+this.mes.toString()+"/"+this.anyo.toString();
            result = ACCION_ANIADIR;
		}else{
	        if(this.opcion!=null && ACCION_EDITAR.equals(this.opcion)){
	            if (!this.comprobarSeleccionadoUno())//No se ha seleccionado ninguna nota
	            {
	            	//Recargar las notas
	            	this.notas = this.notasService.obtenerNotas();
	            }
	            else{
	            	//Comprobar si el usuario que ha creado la nota es el mismo que el logueado.
	            	if(this.comprobarUsuarioNota(notaSeleccionada)){
	            		//Cargar datos de la Nota en caso de haber seleccionado exactamente uno
		                this.cargarDatosNota(this.notaSeleccionada);      
		                result = ACCION_EDITAR;
	            	}else{
	            		this.notas = this.notasService.obtenerNotas();
	            	}
	            }   
	            
	        }  
	        else if(this.opcion!=null && ACCION_ELIMINAR.equals(this.opcion)){
	          if (!this.comprobarSeleccionadoUno())//No se ha seleccionado ninguna nota
	            {
	            	//Recargar las notas
	            	this.notas = this.notasService.obtenerNotas();
	            }
	          else{
	        	//Comprobar si el usuario que ha creado la nota es el mismo que el logueado.
	            	if(this.comprobarUsuarioNota(notaSeleccionada)){
	            		//Cargar datos de la Nota en caso de haber seleccionado exactamente uno
	            		this.cargarDatosNota(this.notaSeleccionada);
	            		result = ACCION_ELIMINAR;
	            	}else{
	            		this.notas = this.notasService.obtenerNotas();
	            	}
	            	
	            }
	        }
		}
		this.limpiarBotones();
		this.opcion = nulo;
		
		this.usuario = usuario.getUsuario();	 
		IExpediente expediente = usuario.getExpediente();
		this.numeroExpedienteActual = expediente.getNumeroExpediente();
		return result;
	}
	
	/**
	 * Eliminar nota.
	 *
	 * @return the string
	 */
	public String eliminarNota(){
		String result = "success";
		//Se comprueba si se ha pulsado el boton de eliminar.
		if(this.btnEliminar!=null && !"".equals(this.btnEliminar)){
			INotasExpediente notaAEliminar = notasService.obtenerNotaPorId(Long.parseLong(this.notaSeleccionada));
			//Comprobar si el usuario que ha creado la nota es el mismo que el logueado.
			if(notaAEliminar==null || !this.comprobarUsuarioNota(this.notaSeleccionada)){
				result = "error";
			}else{
	        	try {
					notasService.eliminarNota(notaAEliminar);
				} catch (ArchitectureException e) {
					e.printStackTrace();
					result = "error";
				}
			}
		}
		this.limpiarBotones();
		return result;
	}

	
	/**
	 * Aniadir nota.
	 *
	 * @return the string
	 */
	public String aniadirNota() {
		String result = "success";
		UsuarioWeb usuario= (UsuarioWeb) this.session.get("usuario_en_sesion");
		ISistema sist = 
			(ISistema)this.session.get("definicionSistema");
		this.usuario = usuario.getUsuario();
	    this.sistema = usuario.getSistema();
	    IExpediente expediente = usuario.getExpediente();
	    this.expedienteActual = expediente.getRefExpediente();
	    this.numeroExpedienteActual = expediente.getNumeroExpediente();
	  //Vaciar el error para limpiar la vista.
		this.error = nulo;
		//Se comprueba si se ha utilizado el boton de aniadir nota.
		if(btnAniadir!=null && !"".equals(btnAniadir)){
			NotasExpediente nuevaNota = new NotasExpediente();
			nuevaNota.setAnyo(anyo);
			nuevaNota.setMes(mes);
			nuevaNota.setDia(dia);
			nuevaNota.setRefExpediente(this.expedienteActual);
			nuevaNota.setUsuarioNota(usuario.getNombreUsuario());
			if(texto.length() > TAM_MAX_NOTA){
				nuevaNota.setTextoNota(texto.substring(0,TAM_MAX_NOTA));
			}else{
				nuevaNota.setTextoNota(texto); 
			}			
			nuevaNota.setJndiTrewa(sist.getJndiTrewa());
			nuevaNota.setUsuarioCreacion(usuario.getNombreUsuario());
			nuevaNota.setFechaCreacion(new Date());
			nuevaNota.setUsuarioModificacion(usuario.getNombreUsuario());
			nuevaNota.setFechaModificacion(new Date());
			try {
				notasService.insertarNota(nuevaNota);
			} catch (ArchitectureException e) {
				e.printStackTrace();
				result = "error";
			}
		}
		this.limpiarBotones();
		return result;
	}

	
	/**
	 * Editar nota.
	 *
	 * @return the string
	 */
	public String editarNota(){
		String result = "success";
		UsuarioWeb usuario= (UsuarioWeb) this.session.get("usuario_en_sesion");
		IExpediente expediente = usuario.getExpediente();
		this.expedienteActual = expediente.getRefExpediente();
	    this.numeroExpedienteActual = expediente.getNumeroExpediente();
	  //Vaciar el error para limpiar la vista.
		this.error = nulo;
		//Se comprueba si se ha utilizado el boton de editar nota.
		if(btnEditar!=null && !"".equals(btnEditar)){
			INotasExpediente notaAEditar = notasService.obtenerNotaPorId(Long.parseLong(this.notaSeleccionada));
			//Comprobar si el usuario que ha creado la nota es el mismo que el logueado.
			if(notaAEditar!=null && !this.comprobarUsuarioNota(this.notaSeleccionada)){
				result = "error";
			}else if(notaAEditar!=null){
				if(texto.length() > TAM_MAX_NOTA){
					notaAEditar.setTextoNota(texto.substring(0,TAM_MAX_NOTA));
				}else{
					notaAEditar.setTextoNota(texto); 
				}				
				notaAEditar.setUsuarioNota(usuario.getNombreUsuario());
				notaAEditar.setUsuarioModificacion(usuario.getNombreUsuario());
				notaAEditar.setFechaModificacion(new Date());
				try {
					notasService.actualizarNota(notaAEditar);
				} catch (ArchitectureException e) {
					e.printStackTrace();
					result = "error";
				}
		    }
		}
		this.limpiarBotones();
		return result;
	}
		
	/**
	 * Comprueba que ha sido seleccionada una nota en la vista.
	 * 
	 * @return Valor booleano indicando el resultado de la comprobacion
	 */
	
	private boolean comprobarSeleccionadoUno()     {
      boolean result                     = true;      
        if (this.notaSeleccionada == null)           {
            this.error = "radio";
            result = false;
        }
         return result;  
	}

	
	/**
	 * Compraba si la nota seleccionada fue creada por el usuario que esta logueado
	 * en el sistema
	 * 
	 * @return Valor booleano indicando el resultado de la comprobacion
	 */
	private boolean comprobarUsuarioNota(String idNota){
		boolean result = true;
		UsuarioWeb userWeb = (UsuarioWeb) session.get("usuario_en_sesion");
		String usuario = userWeb.getNombreUsuario();
		INotasExpediente nota = notasService.obtenerNotaPorId(Long.parseLong(idNota));
		if(nota==null || !usuario.equals(nota.getUsuarioNota())){
			this.error = "usuario";
			result = false;
		}
	   return result;
	}

	/**
	 * Limpiar botones.
	 */
	public void limpiarBotones(){
		this.btnAniadir = nulo;
	    this.btnEliminar = nulo;
	    this.btnEditar = nulo;
	}

	/**
	 * Carga datos nota.
	 *
	 * @param notaSeleccionada the nota seleccionada
	 */
	public void cargarDatosNota(String notaSeleccionada) {
		INotasExpediente nota = notasService.obtenerNotaPorId(Long.parseLong(this.notaSeleccionada));
        if(nota!=null){
        	this.texto = nota.getTextoNota();
    		this.usuarioNota = nota.getUsuarioNota();
    		this.fechaAMostrar = nota.getDia().toString() + "/" + nota.getMes().toString() + "/" + nota.getAnyo().toString();
        }
	}
	
	/**
	 * Gets the session.
	 *
	 * @return the session
	 */
	public Map getSession() {
		return session;
	}
	
	/**
	 * Sets the session.
	 *
	 * @param session the new session
	 */
	public void setSession(Map session) {
		this.session = session;
	}
	
	/**
	 * Gets the log service.
	 *
	 * @return the log service
	 */
	public ILogService getLogService() {
		return logService;
	}
	
	/**
	 * Sets the log service.
	 *
	 * @param logService the new log service
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	/**
	 * @return the usuario
	 */
	public IUsuario getUsuario() {
		return usuario;
	}
	
	/**
	 * @param usuario the usuario to set
	 */
	public void setUsuario(IUsuario usuario) {
		this.usuario = usuario;
	}
	
	/**
	 * @return the sistema
	 */
	public ISistema getSistema() {
		return sistema;
	}
	
	/**
	 * @param sistema the sistema to set
	 */
	public void setSistema(ISistema sistema) {
		this.sistema = sistema;
	}
	
	/**
	 * @return the expedienteActual
	 */
	public String getExpedienteActual() {
		return expedienteActual;
	}
	
	/**
	 * @param expedienteActual the expedienteActual to set
	 */
	public void setExpedienteActual(String expedienteActual) {
		this.expedienteActual = expedienteActual;
	}
	
	/**
	 * @return the numeroExpedienteActual
	 */
	public String getNumeroExpedienteActual() {
		return numeroExpedienteActual;
	}
	
	/**
	 * @param numeroExpedienteActual the numeroExpedienteActual to set
	 */
	public void setNumeroExpedienteActual(String numeroExpedienteActual) {
		this.numeroExpedienteActual = numeroExpedienteActual;
	}
	
	/**
	 * @return the notas
	 */
	public List<INotasExpediente> getNotas() {
		return notas;
	}
	
	/**
	 * @param notas the notas to set
	 */
	public void setNotas(List<INotasExpediente> notas) {
		this.notas = notas;
	}
	
	
	/**
	 * @return the notasAmostrar
	 */
	public List<Notas> getNotasAmostrar() {
		return notasAmostrar;
	}
	
	/**
	 * @param notasAmostrar the notasAmostrar to set
	 */
	public void setNotasAmostrar(List<Notas> notasAmostrar) {
		this.notasAmostrar = notasAmostrar;
	}
	
	/**
	 * @return the btnAniadir
	 */
	public String getBtnAniadir() {
		return btnAniadir;
	}
	
	/**
	 * @param btnAniadir the btnAniadir to set
	 */
	public void setBtnAniadir(String btnAniadir) {
		this.btnAniadir = btnAniadir;
	}
	
	/**
	 * @return the btnEliminar
	 */
	public String getBtnEliminar() {
		return btnEliminar;
	}
	
	/**
	 * @param btnEliminar the btnEliminar to set
	 */
	public void setBtnEliminar(String btnEliminar) {
		this.btnEliminar = btnEliminar;
	}
	
	/**
	 * @return the btnEditar
	 */
	public String getBtnEditar() {
		return btnEditar;
	}
	
	/**
	 * @param btnEditar the btnEditar to set
	 */
	public void setBtnEditar(String btnEditar) {
		this.btnEditar = btnEditar;
	}
	
	/**
	 * Gets the nota seleccionada.
	 *
	 * @return the nota seleccionada
	 */
	public String getNotaSeleccionada() {
		return notaSeleccionada;
	}
	
	/**
	 * Sets the nota seleccionada.
	 *
	 * @param notaSeleccionada the new nota seleccionada
	 */
	public void setNotaSeleccionada(String notaSeleccionada) {
		this.notaSeleccionada = notaSeleccionada;
	}
	
	/**
	 * Gets the error.
	 *
	 * @return the error
	 */
	public String getError() {
		return error;
	}
	
	/**
	 * Sets the error.
	 *
	 * @param error the new error
	 */
	public void setError(String error) {
		this.error = error;
	}
	
	/**
	 * @return the texto
	 */
	public String getTexto() {
		return texto;
	}
	
	/**
	 * @param texto the texto to set
	 */
	public void setTexto(String texto) {
		this.texto = texto;
	}
	
	/**
	 * @return the usuarioNota
	 */
	public String getUsuarioNota() {
		return usuarioNota;
	}
	
	/**
	 * @param usuarioNota the usuarioNota to set
	 */
	public void setUsuarioNota(String usuarioNota) {
		this.usuarioNota = usuarioNota;
	}
	
	/**
	 * @return the fechaAMostrar
	 */
	public String getFechaAMostrar() {
		return fechaAMostrar;
	}
	
	/**
	 * @param fechaAMostrar the fechaAMostrar to set
	 */
	public void setFechaAMostrar(String fechaAMostrar) {
		this.fechaAMostrar = fechaAMostrar;
	}
	
	
	/**
	 * Obtiene el x datos notas.
	 *
	 * @return the datos notas
	 */
	public String getDatosNotas() {
		return datosNotas;
	}
	
	/**
	 * Establece el x datos notas.
	 *
	 * @param datosNotas the new datos notas
	 */
	public void setDatosNotas(String datosNotas) {
		this.datosNotas = datosNotas;
	}
	
	/**
	 * Obtiene el x fecha seleccionada.
	 *
	 * @return the fecha seleccionada
	 */
	public String getFechaSeleccionada() {
		return fechaSeleccionada;
	}
	
	/**
	 * Establece el x fecha seleccionada.
	 *
	 * @param fechaSeleccionada the new fecha seleccionada
	 */
	public void setFechaSeleccionada(String fechaSeleccionada) {
		this.fechaSeleccionada = fechaSeleccionada;
	}
	/**
	 * @return the dia
	 */
	public Long getDia() {
		return dia;
	}
	
	/**
	 * @param dia the dia to set
	 */
	public void setDia(Long dia) {
		this.dia = dia;
	}
	
	/**
	 * @return the mes
	 */
	public Long getMes() {
		return mes;
	}
	
	/**
	 * @param mes the mes to set
	 */
	public void setMes(Long mes) {
		this.mes = mes;
	}
	
	/**
	 * @return the anyo
	 */
	public Long getAnyo() {
		return anyo;
	}
	
	/**
	 * @param anyo the anyo to set
	 */
	public void setAnyo(Long anyo) {
		this.anyo = anyo;
	}
	
	
	/**
	 * Gets the opcion.
	 *
	 * @return the opcion
	 */
	public String getOpcion() {
		return opcion;
	}
	
	/**
	 * Sets the opcion.
	 *
	 * @param opcion the new opcion
	 */
	public void setOpcion(String opcion) {
		this.opcion = opcion;
	}
	
	/**
	 * Gets the notas service.
	 *
	 * @return the notas service
	 */
	public INotasExpedienteService getNotasService() {
		return notasService;
	}
	
	/**
	 * Sets the notas service.
	 *
	 * @param notasService the new notas service
	 */
	public void setNotasService(INotasExpedienteService notasService) {
		this.notasService = notasService;
	}

	/**
	 * Obtiene el x request.
	 *
	 * @return the request
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * Establece el x request.
	 *
	 * @param request the new request
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	public String getIdModulo() {
		return idModulo;
	}

	public void setIdModulo(String idModulo) {
		this.idModulo = idModulo;
	}	
}
