package es.pelvovio.plataforma.actions.administracion.mantenimientoModulos;

import es.pelvovio.plataforma.service.log.ILogData;
import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.administracion.mantenimientoModulos.IActualizacionModuloService;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.struts2.ServletActionContext;

/**
 * Permite dar de alta módulos al sistema.
 */
public class AltaModuloAction extends ActionSupport{

	private static final long serialVersionUID = -753684882569316880L;
	private ILogService logService;
	private IActualizacionModuloService actualizacionModuloService;
	private IInstalacionService instalacionService;
	private IConsultaDefinicionModuloService consultaDefinicionModuloService;
	private File ficheroModulo;
	private String contentType;
	private String nombreFichero;
	private String mensajeError;
	//Id módulo seleccionado en el array de módulos para ver detalle
	private String idModuloSeleccionado;
	//definicionModulo opcional que utilizaremos para desplegar el detalle del módulo cuando el usuario pide verlo
	private DefinicionModulo definicionModulo;

    /**
     * Acción de alta de módulo; no realiza ninguna operación.
     * @return Siempre "success".
     */
    public String altaModulo(){
    	return "success";
    }
    
    /**
     * Este método redirige el flujo a la pantalla inicial de alta del módulo.
     * @return Un String que indica a donde se tiene que redirigir el flujo del usuario.
     */
    public String irPantallaAltaModulo(){
    	return "success";
    }
    
	/**
	 * Logs the install, then hands the uploaded file, its name, its content type and the real path
	 * of the web application root to the service. Any result other than "success" is taken as the
	 * error text for the view.
	 */
	public String instalarModulo()
	throws ArchitectureException, BusinessException{		  
		try {
			String resul = null;

			logService.crearLog("Instalando modulo " +  getNombreFichero(),
					       			false, ILogData.INFO);
			
			resul = actualizacionModuloService.instalarModulo(getFicheroModulo(), 
					getNombreFichero(), getContentType(), ServletActionContext.
								getServletContext().getRealPath(File.separator) + File.separator);
			
			// A null result throws here and is handled by the catch below as an "error" result.
			if (resul.equals("success")){
				return "success";
			} else{
				mensajeError = resul;
				return "error";
			}
		} catch (Throwable ex) {
			// Catching Throwable turns every failure, runtime errors included, into "error", so
			// nothing propagates despite the throws clause. mensajeError gets the exception
			// message, which can be null.
			ex.printStackTrace();
			mensajeError = ex.getMessage();
			return "error";
		} 
	}
	
	/**
	 * Returns the DEFAULT instance definitions first, then the ADMINISTRACION ones minus the
	 * listed administration modules. It never returns null. An ArchitectureException is logged and
	 * whatever was gathered up to that point is returned.
	 */
	public List<DefinicionModulo> getListaDefinicionesModulosInstalados() {
		
		List<DefinicionModulo> listaModulosInstalados = new ArrayList<DefinicionModulo>();
		List<DefinicionModulo> listaModulosInstaladosAdmon = new ArrayList<DefinicionModulo>();
		Set<IInstalacion> instalaciones;
		Set<IInstalacion> instalacionesAdmon;
		try {
			// The lookup yields a set. From each set only the first element in iterator order is
			// used, and an empty or null set adds nothing.
			instalaciones = instalacionService.obtenerInstalacionPorNombre("DEFAULT");
			instalacionesAdmon= instalacionService.obtenerInstalacionPorNombre("ADMINISTRACION");
			if (    instalaciones != null && 
				    instalaciones.size() > 0) {
				listaModulosInstalados = consultaDefinicionModuloService.obtenerDefinicionesModulosPorInstalacionOrdenadas(
								instalaciones.iterator().next(),
								IDefinicionModuloDAO.FiltradoDefinicion.INSTANCIA,
				                ITiposModulo.TIPOS_MODULOS.ANY.name());
					
			}
			
			//Añadiendo los datos de administración
			if (instalacionesAdmon!= null && 
				    instalacionesAdmon.size()>0){
			    
			    listaModulosInstaladosAdmon = consultaDefinicionModuloService.obtenerDefinicionesModulosPorInstalacionOrdenadas(
                        instalacionesAdmon.iterator().next(),
                        IDefinicionModuloDAO.FiltradoDefinicion.INSTANCIA,
                        ITiposModulo.TIPOS_MODULOS.ANY.name());
			    
			    // Removal goes through the iterator because removing from the list inside this
			    // loop would throw ConcurrentModificationException.
			    Iterator<DefinicionModulo> listaABorrar = listaModulosInstaladosAdmon.iterator();
			    DefinicionModulo defMod;
				
    			while(listaABorrar.hasNext()){
    			    
    			    defMod = listaABorrar.next();
    			    
    			    // Quitando de la lista estos módulos de administración
			        if (defMod.getNombre().equals("altaBajaModulo") ||
		            	        defMod.getNombre().equals("alteracionPropiedades") ||
		            	        defMod.getNombre().equals("datosExpediente") ||
		            	        defMod.getNombre().equals("datosParametricosConfiguracion") ||
		            	        defMod.getNombre().equals("gestionTipoNoticias") ||
		            	        defMod.getNombre().equals("localizacionDisposicion") ||
		            	        defMod.getNombre().equals("modificacionMenus") ||
		            	        defMod.getNombre().equals("reconstruirIndice") ||
		            	        defMod.getNombre().equals("tiposPaneles") ||
		            	        defMod.getNombre().equals("visibilidad") ||
		            	        defMod.getNombre().equals("gestionModulosConsulta") ||
		            	        defMod.getNombre().equals("sincronizacionDatosTramitador") ||
		            	        defMod.getNombre().equals("pruebasConexionesServicios") ||
		            	        defMod.getNombre().equals("mantenimientoInstalaciones") ||
		            	        defMod.getNombre().equals("gestionAyuda") ||
		            	        defMod.getNombre().equals("gestionNoticias") ||
		            	        defMod.getNombre().equals("gestionFestivoCaducidades") ||
		            	        defMod.getNombre().equals("eliminarExpedienteIndice") ){

			                listaABorrar.remove();			                
			        }
 			  }
    			while (listaABorrar.hasNext()){
    			    listaModulosInstaladosAdmon.add(listaABorrar.next());
    			}			   
    			      
                 // Añadiendo a la lista definitiva los módulos de administración restantes
                 listaModulosInstalados.addAll(listaModulosInstaladosAdmon);
			}
		} catch (ArchitectureException e) {
			// Logged at level 4 without rethrowing, so the page still gets a list.
			logService.crearLog(e.getMessage(), false,
							ILogData.ERROR);
		}
		return listaModulosInstalados;
	}
	
	/**
	* Este método redirige el sistema para mostrar el listado actual de definiciones de módulos
	* @return Un String que indica si la acción se ha ejecutado con éxito o no.
	*/
	public String mostrarlistaDefinicionesModulos(){
		return "success";
	}


	/**
	* Recupera los datos de un módulo.
	* @return Un String 
	* que indica si el método se ha ejecutado con exito.
	*/
	public String verDetalleModulo(){
		// Starts as success. Any failed step switches it to error, and a later failure overwrites
		// the message set by an earlier one.
		String result = "success";
		Long lIdModulo = null;
		if ((getIdModuloSeleccionado() != null) &&
			(!"".equals(getIdModuloSeleccionado())))
		{
			try{
				lIdModulo = Long.valueOf(getIdModuloSeleccionado());
			}
			catch(NumberFormatException nfEx){
				mensajeError = nfEx.getMessage();
				result = "error";
			}
			try{
				definicionModulo = consultaDefinicionModuloService.obtenerDefinicionModuloPorId(lIdModulo,
																								IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO);
			}catch (ArchitectureException e){
				mensajeError = e.getMessage();
				result = "error";
			}
		}
		else{
			// A null or empty id skips the lookup and leaves definicionModulo unchanged.
			result = "error";
			mensajeError = "No se ha seleccionado módulo";
		}
		return result;
	}
	
	/**
	 * Este método redirige el sistema para mostrar el diálogo de borrado para que se confirme el borrado del módulo que va a ser
	 * eliminado.
	 * @return Un String que indicará si se ha realizado la operación con éxito.
	 */
	public String borrarModulo(){
		return "success";
	}

	/**
	 * @param ficheroModulo the ficheroModulo to set
	 */
	public void setFicheroModulo(File ficheroModulo) {
		this.ficheroModulo = ficheroModulo;
	}

	/**
	 * Establece el tipo de contenido del fichero de subida del módulo.
	 * 
	 * @param contentType
	 *            El tipo de contenido.
	 */
	public void setFicheroModuloContentType(String contentType) {
		this.setContentType(contentType);
	}

	/**
	 * Establecer nombre del fichero de subida.
	 * 
	 * @param nombreFichero
	 *            el nombre del fichero.
	 */
	public void setFicheroModuloFileName(String nombreFichero) {
		this.setNombreFichero(nombreFichero);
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
	 * @return the ficheroModulo
	 */
	private File getFicheroModulo() {
		return ficheroModulo;
	}

	/**
	 * @param nombreFichero the nombreFichero to set
	 */
	private void setNombreFichero(String nombreFichero) {
		this.nombreFichero = nombreFichero;
	}

	/**
	 * @return the nombreFichero
	 */
	private String getNombreFichero() {
		return nombreFichero;
	}

	/**
	 * @param contentType the contentType to set
	 */
	private void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the contentType
	 */
	private String getContentType() {
		return contentType;
	}

	/**
	 * @return the instalacionService
	 */
	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	/**
	 * @param instalacionService the instalacionService to set
	 */
	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}
	
	public String getIdModuloSeleccionado() {
		return idModuloSeleccionado;
	}

	public void setIdModuloSeleccionado(String idModuloSeleccionado) {
		this.idModuloSeleccionado = idModuloSeleccionado;
	}

	public DefinicionModulo getDefinicionModulo() {
		return definicionModulo;
	}

	public void setDefinicionModulo(DefinicionModulo definicionModulo) {
		this.definicionModulo = definicionModulo;
	}

	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return consultaDefinicionModuloService;
	}

	public void setConsultaDefinicionModuloService(
			IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
	}

	public IActualizacionModuloService getActualizacionModuloService() {
		return actualizacionModuloService;
	}

	public void setActualizacionModuloService(
			IActualizacionModuloService actualizacionModuloService) {
		this.actualizacionModuloService = actualizacionModuloService;
	}

	public String getMensajeError() {
		return mensajeError;
	}

	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}
}
