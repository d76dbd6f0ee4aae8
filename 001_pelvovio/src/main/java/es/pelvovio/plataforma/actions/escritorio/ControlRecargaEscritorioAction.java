package es.pelvovio.plataforma.actions.escritorio;

import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.visibilidad.modulos.IModulosVisibilidadService;

import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Clase de control para la recarga del escritorio de tramitación.
 * Habitualmente se utilizará para determinar cuales son los módulos
 * del escritorio que debe ver o eliminar de su tabla de proceso.
 *
 */
public class ControlRecargaEscritorioAction extends ActionSupport implements SessionAware {

	
	private static final long serialVersionUID = 6909275033795621761L;
	
	private Map sesion;
	private IModulosVisibilidadService visibilidadService;
	private IModuloService moduloService;
	
	/**
	 * Método para obtener aquellos módulos (IModuloVisibles) que se muestran
	 * en pantalla.
	 * Aquí se lanzan listados o la lógica que desee modificar el usuario
	 */
	public String obtenerModulosVisibles(){
		
		return SUCCESS;
	}
	
	/**
	 * Método para obtener aquellos módulos (IModuloVisibles) que se eliminarán
	 * de la visión de tramitación. 
	 * Aquí se lanzan eliminaciones de datos o la lógica que desee modificar el usuario
	 */
	public String obtenerModulosEliminar(){
		
		return SUCCESS;
	}


	public void setSession(Map sesion){
		this.sesion = sesion;
	}


	public IModulosVisibilidadService getVisibilidadService() {
		return visibilidadService;
	}


	public void setVisibilidadService(IModulosVisibilidadService visibilidadService) {
		this.visibilidadService = visibilidadService;
	}


	public IModuloService getModuloService() {
		return moduloService;
	}


	public void setModuloService(IModuloService moduloService) {
		this.moduloService = moduloService;
	}
	
	
	
}
