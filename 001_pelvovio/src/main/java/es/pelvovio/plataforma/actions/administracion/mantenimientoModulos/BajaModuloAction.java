package es.pelvovio.plataforma.actions.administracion.mantenimientoModulos;

import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.menu.Entrada;
import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.ModuloConsulta;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.administracion.mantenimientoModulos.IActualizacionModuloService;
import es.pelvovio.plataforma.service.administracion.mantenimientoModulos.IGestionModulosConsultaService;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;

import java.io.File;
import java.util.List;

import org.apache.struts2.ServletActionContext;

/**
 * <b>Clase: </b> BajaModuloAction<br>
 * <b>Descripcion: </b> Clase action para la baja de modulos<br>
 */
public class BajaModuloAction extends ActionSupport{

    
    private static final long serialVersionUID = 2972076801400302342L;

    
    // ---- Atributos    
    /** ID del modulo a borrar. **/
    private String idModuloBorrar;
    /** Recupera el mensaje de error. **/
    private String mensajeError;
    /** Nombre Modulo eliminar. **/ 
    private String nombreModuloEliminar;
    /** Servicio para baja y alta de modulos. **/
    private IActualizacionModuloService actualizacionModuloService;
    /** Servicio de consulta de definiciones de modulos. **/
    private IConsultaDefinicionModuloService consultaDefinicionModuloService;
    /** Servicio de instalaciones. **/
    private IInstalacionService instalacionService;
    /** servicio para borrar modulos de la consulta**/
    private IGestionModulosConsultaService gestionModulosConsultaService;
    
    /**
     * <b>Nombre:</b> confirmarBaja<br>
     * <b>Descripcion:</b> Se encarga de mostrar una pantalla de confirmación<br>
     * cuando se va a eliminar el modulo.
     * <b>Entradas:</b> idModulo Identificador de la definicion del modulo.<br>
     * <b>Casos de uso: </b> Baja de un módulo de la aplicación.
     * @return String indicando que todo ha sido correcto.
     */
    public String confirmarBaja(){
    	setNombreModuloEliminar(nombreModuloEliminar);
		setIdModuloBorrar(idModuloBorrar);
    	return "success";
    }
    
    /**
     * <b>Nombre:</b> borrarModulo<br>
     * <b>Descripcion:</b> Se encarga de borrar la instalación del modulo<br>
     * Si alguna definición del módulo está asociada como entrada en el menú no se borra.<br>
     * Si el módulo es de consulta se eliminan antes sus referencias como módulo de consulta.<br>
     * <b>Entradas:</b> ninguna<br>
     * <b>Precondiciones:</b><br>
     * 		- idModuloBorrar: identificador de la definición del módulo a borrar.<br>
     * <b>Casos de uso: </b> Borrado de una definición de módulo y/o instancia.<br>
     * @return String indicando que todo ha sido correcto si todo ha sucedido satisfactoriamente.
     * En caso contrario el String de mensajeError será el que contenga el error ocurrido.
     */
    public String borrarModulo(){
    	// Only a completed call to the deletion service sets ok. Every other path returns ERROR
    	// with mensajeError explaining why.
    	boolean ok = false;
        
        // ruta base de la aplicacion
        String rutaBaseInstalacion = ServletActionContext.getServletContext().getRealPath(File.separator) + File.separator;

        // objeto definicion de modulo a borrar
        DefinicionModulo defModulo = null;
        Long idModulo = null;
        
        // With no id, the lookup below runs with a null id.
        if (getIdModuloBorrar() != null) {
            idModulo = Long.valueOf(getIdModuloBorrar());
        }
        
		try {
			// obteniendo la definicion del modulo a borrar
		    defModulo = consultaDefinicionModuloService.obtenerDefinicionModuloPorId(
					idModulo, IDefinicionModuloDAO.FiltradoDefinicion.TODOS);
			if (defModulo != null) {
				// Every definition with the same name is gathered, so the menu check and the
				// consultation cleanup cover all of them, not just the one selected.
				List<DefinicionModulo> definiciones = consultaDefinicionModuloService.obtenerDefinicionesModulosPorNombre(defModulo.getNombre());
				//Miramos si el modulo pertenece al menu
				List<IInstalacion> listaInstalaciones = instalacionService.obtenerTodasInstalaciones();
				boolean perteneceMenu = false;
				Seccion seccion = null;
				Item item = null;
				Entrada entrada = null; 
				// Every loop condition includes !perteneceMenu, so the search stops at the first
				// matching entry.
				for (int j = 0; j < listaInstalaciones.size() && !perteneceMenu; j++) {
					seccion = (Seccion) listaInstalaciones.get(j).getMenu();
					for (int z = 0; z < definiciones.size() && !perteneceMenu; z++) {
						// Each definition with the same name is checked in turn. defModulo keeps
						// the selected one for the type check and the deletion below.
						DefinicionModulo defActual = definiciones.get(z);
						// Ids are compared as strings, so values of different numeric wrapper
						// types match when they print the same. Installations without a menu are
						// skipped.
						if (defActual.getInstalacion().getId().toString()
								.equals(listaInstalaciones.get(j).getId().toString())
								&& seccion != null){
							for (int i = 0; i < seccion.getItems().size() && !perteneceMenu; i++) {
								item = seccion.getItems().get(i);
								// Only direct items of the installation's top section are checked,
								// and only those that are Entrada.
								if (item instanceof Entrada) {
									entrada = (Entrada) item;
									// A menu entry blocks deletion only when both the name and the
									// version string match.
									if (entrada
											.getDefModulo()
											.getNombre()
											.equals(defActual.getNombre()) &&
										entrada
											.getDefModulo()
											.getVersionString()
											.equals(defActual.getVersionString())) 
									{
										perteneceMenu = true;
									}
								}
							}
						}
					}
				}
				// Nothing is deleted in this branch and ok stays false.
				if (perteneceMenu) {
					mensajeError = "El módulo a eliminar está asociado como entrada en el menú. Diríjase a Mantenimiento de menús para eliminar la correspondiente entrada.";
				} else {
					// Si es módulo de consulta se borran antes sus referencias en la tabla de módulos de consulta.
					if (defModulo.getTipoInstalacion().equals("CONSULTA")) {
						// Consultation references are removed first, for every definition with
						// this name, before the module itself is deleted.
						for (DefinicionModulo definicion : definiciones) {
							List<ModuloConsulta> listaModConsulta = gestionModulosConsultaService.obtenerListaModuloConsulta(null, definicion.getId().toString());
							if (listaModConsulta != null && !listaModConsulta.equals("") && !listaModConsulta.isEmpty()) {
								for (ModuloConsulta moduloConsulta : listaModConsulta) {
									gestionModulosConsultaService.eliminarModuloConsulta(moduloConsulta);
								}
							}
						}
					}
					// Nothing in this method restores the consultation references already removed
					// if this call fails.
					actualizacionModuloService.borrarModulo(defModulo, rutaBaseInstalacion);
					ok = true;
				}
			} else {
				//error referencia a un modulo que no existe
				mensajeError = "La referencia del módulo no existe.";
			}
		}catch (ArchitectureException e) {
			// Both checked exceptions leave ok false. Other runtime exceptions are not caught
			// here.
			mensajeError = e.getMessage();	
		}catch (BusinessException e) {
			e.printStackTrace();
			mensajeError = e.getMessage();	
		}
		if (ok){
			return "success";
		} else {
			return ERROR;
		}
    }
	/**
	 * @return the actualizacionModuloService
	 */
	public IActualizacionModuloService getActualizacionModuloService() {
		return actualizacionModuloService;
	}
	/**
	 * @param actualizacionModuloService the actualizacionModuloService to set
	 */
	public void setActualizacionModuloService(
			IActualizacionModuloService actualizacionModuloService) {
		this.actualizacionModuloService = actualizacionModuloService;
	}
	/**
	 * @return the idModuloBorrar
	 */
	public String getIdModuloBorrar() {
		return idModuloBorrar;
	}
	/**
	 * @param idModuloBorrar the idModuloBorrar to set
	 */
	public void setIdModuloBorrar(String idModuloBorrar) {
		this.idModuloBorrar = idModuloBorrar;
	}
	/**
	 * @return the mensajeError
	 */
	public String getMensajeError() {
		return mensajeError;
	}
	/**
	 * @param mensajeError the mensajeError to set
	 */
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}
	/**
	 * @return the consultaDefinicionModuloService
	 */
	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return consultaDefinicionModuloService;
	}
	/**
	 * @param consultaDefinicionModuloService the consultaDefinicionModuloService to set
	 */
	public void setConsultaDefinicionModuloService(
			IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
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
	/**
	 * @return the nombreModuloEliminar
	 */
	public String getNombreModuloEliminar() {
		return nombreModuloEliminar;
	}
	/**
	 * @param nombreModuloEliminar the nombreModuloEliminar to set
	 */
	public void setNombreModuloEliminar(String nombreModuloEliminar) {
		this.nombreModuloEliminar = nombreModuloEliminar;
	}
	
	/**
	 * @return the gestionModulosConsultaService
	 */
	public IGestionModulosConsultaService getGestionModulosConsultaService() {
		return gestionModulosConsultaService;
	}
	public void setGestionModulosConsultaService(
			IGestionModulosConsultaService gestionModulosConsultaService) {
		this.gestionModulosConsultaService = gestionModulosConsultaService;
	}
}
