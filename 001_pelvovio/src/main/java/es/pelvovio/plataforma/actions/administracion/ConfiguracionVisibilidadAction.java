package es.pelvovio.plataforma.actions.administracion;

import com.jenkov.prizetags.tree.itf.ITree;

import es.pelvovio.plataforma.actions.ConfigurableAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.dao.IInstalacionDAO;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.sistema.dao.ISistemaDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

/**
 * Action que gestiona la configuración de la visibilidad de los módulos en un
 * perfil
 * 
 */
public class ConfiguracionVisibilidadAction extends ConfigurableAction
		implements SessionAware {

	/** Identificador de serialización */
	private static final long serialVersionUID = -8611928698604567971L;
	/** Dependencia con la capa de lógica de negocio sobre los logs */
	private ILogService logService;
	/** Dependencia con la capa de lógica de negocio sobre los sistemas */
	private ISistemaService sistemaService;
	/** Dependencia con la capa de lógica de negocio sobre las instalaciones */
	private IInstalacionService instalacionService;
	/** Dependencia con la capa de lógica de negocio sobre las definiciones de
	 * módulo */
	private IConsultaDefinicionModuloService consultaDefinicionModuloService;

	/** Lista de instalaciones que se mostrarán en la selección de 
	 * instalación */
	private List<IInstalacion> listaInstalaciones = null;
	/** Lista de sistemas que se mostrarán en la selección de sistema */
	private List<ISistema> listaSistemas = null;
	
	/** Instalación sobre la que se trabaja */
	private String instalacion;
	/** Sistema sobre el que se trabaja */
	private String sistema;
	/** Mapa de datos de sesión */
	private Map sesion;
	/** Módulo de trabajo seleccionado */
	private String selModulo;

	/**
	 * Método para la configuración inicial
	 * 
	 * @return
	 */
	public String configurarVisibilidad() {
		// Resets every key this action keeps in session, so a new configuration starts with no
		// module, system, installation or tree left over from an earlier visit.
		sesion.put("idModuloSeleccionadoVisibilidad", null);
		sesion.put("idSistemaSeleccionadoVisibilidad", null);
		sesion.put("instalacionEscogidaVisibilidad", null);
		sesion.put("tree.model", null);
		return SUCCESS;

	}

	/**
	 * Calcula la configuración para mostrar el sistema seleccionado
	 * 
	 * @return
	 */
	public String calcularConfiguracion() {
		setInstalacion(instalacion);
		// A system value of "-1" returns ERROR before anything is written to session, so the
		// previously stored system and tree stay as they were.
		if (sistema != null && sistema.equals("-1")) {
			return ERROR;
		}
		// Stored before the tree is built so that mostrarConfiguracionModulo can read the system
		// back from session on later requests.
		sesion.put("idSistemaSeleccionadoVisibilidad",sistema);
		return construirArbolModulos();
	}

	/**
	 * Deshabilita el árbol de módulos
	 * 
	 * @return
	 */
	public String deshabilitarArbol() {
		return SUCCESS;
	}

	/**
	 * Realiza el cálculo de sistemas
	 * 
	 * @return
	 */
	public String calcularSistemas() {
		// With no module selected the remembered installation is cleared, so construirArbolModulos
		// cannot fall back to it until an installation is stored again.
		if (selModulo == null || "".equals(selModulo)) {
			sesion.put("instalacionEscogidaVisibilidad", null);
		}
		return SUCCESS;
	}
	

	/**
	 * Construye el árbol de módulos
	 * 
	 * @return
	 */
	public String construirArbolModulos() {
		try {
			// The installation from the request takes precedence. The one remembered in session is
			// only a fallback for requests that arrive without it.
			if (instalacion == null || "".equals(instalacion)) {
				instalacion = (String)sesion.get("instalacionEscogidaVisibilidad");
			}
			// With no installation from either source the method returns ERROR and leaves the
			// session unchanged.
			if (instalacion == null || "".equals(instalacion)) {
				return ERROR;
			} else {
				ITree tree = consultaDefinicionModuloService
						.poblarArbol(instalacion);
				setSelModulo(selModulo);
				// With a null module the tree is stored as poblarArbol returned it. Otherwise the
				// parent is expanded before the node is selected.
				if (selModulo != null) {
					tree.expandParent(selModulo);
					tree.select(selModulo);
				}
				sesion.put("tree.model", tree);
			}
			setInstalacion(instalacion);
			// Remembered for later requests. It is read back by the fallback above and by
			// mostrarConfiguracionModulo.
			sesion.put("instalacionEscogidaVisibilidad", instalacion);
		} catch (ArchitectureException e) {
			// An ArchitectureException from poblarArbol skips both session updates, and the method
			// returns ERROR.
			e.printStackTrace();
			return ERROR;
		}
		return SUCCESS;
	}
	
	/**
	 * Muestra la configuración del módulo
	 * 
	 * @return
	 */
	public String mostrarConfiguracionModulo() {
		String resultado = SUCCESS;
		setSelModulo(selModulo);
		// Installation and system always come from session here, replacing any values bound from
		// the request.
		setInstalacion((String)sesion.get("instalacionEscogidaVisibilidad"));
		setSistema((String)sesion.get("idSistemaSeleccionadoVisibilidad"));
		sesion.put("idModuloSeleccionadoVisibilidad",selModulo);
		
		return resultado;
	}
	
	/**
	 * Accede al servlet de visibilidad
	 * 
	 * @return
	 */
	public String irServletVisibilidad(){
		return SUCCESS;
	}
	
	/**
	 * Guarda la configuración de la visibilidad
	 * 
	 * @return
	 */
	public String guardarConfiguracionVisibilidad() {
		return SUCCESS;
	}

	/**
	 * @return the logService
	 */
	public ILogService getLogService() {
		return logService;
	}

	/**
	 * @param logService
	 *            the logService to set
	 */
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.struts2.interceptor.SessionAware#setSession(java.util.Map)
	 */
	public void setSession(Map sesion) {
		this.sesion = sesion;
	}

	/**
	 * @return the instalacionService
	 */
	public IInstalacionService getInstalacionService() {
		return instalacionService;
	}

	/**
	 * @param instalacionService
	 *            the instalacionService to set
	 */
	public void setInstalacionService(
			IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}

	/**
	 * @return the sistemaService
	 */
	public ISistemaService getSistemaService() {
		return sistemaService;
	}

	/**
	 * @param sistemaService
	 *            the sistemaService to set
	 */
	public void setSistemaService(ISistemaService sistemaService) {
		this.sistemaService = sistemaService;
	}

	/**
	 * @return the listaInstalaciones
	 */
	public List<IInstalacion> getListaInstalaciones() {
		// The list is rebuilt on every call from the session key "jndiTrewaAdmin", so any value
		// passed to setListaInstalaciones is overwritten.
		String jndiTrewa = (String)sesion.get("jndiTrewaAdmin");
		if(jndiTrewa == null){
		    // Si es la administración de la Plataforma
		    listaInstalaciones = 
			instalacionService.obtenerInstalacionesModificables();
		}else{
		    // Si es la administración de Capas
		    listaInstalaciones = 
			instalacionService.obtenerInstalacionesPorPerfilConexionTrewa(jndiTrewa);
		}
		return listaInstalaciones;
	}

	/**
	 * @param listaInstalaciones
	 *            the listaInstalaciones to set
	 */
	public void setListaInstalaciones(List<IInstalacion> listaInstalaciones) {
		this.listaInstalaciones = listaInstalaciones;
	}

	/**
	 * @return the instalacion
	 */
	public String getInstalacion() {
		return instalacion;
	}

	/**
	 * @param instalacion
	 *            the instalacion to set
	 */
	public void setInstalacion(String instalacion) {
		this.instalacion = instalacion;
	}

	/**
	 * @return the listaSistemas
	 */
	public List<ISistema> getListaSistemas() {
		// Always returns a fresh list. It stays empty when no installation is set, when the lookup
		// finds nothing, or when an ArchitectureException is thrown.
		listaSistemas = new ArrayList<ISistema>();
		if(instalacion != null && !instalacion.equals("")){
			IInstalacion inst;
			try {
				inst = instalacionService.obtenerInstalacionPorId(new Long(instalacion),
						IInstalacionDAO.FiltradoInstalacion.SISTEMA);
				if(inst != null){
					listaSistemas = new ArrayList<ISistema>(
							inst.getSistemas());
				}
			} catch (ArchitectureException e) {
				e.printStackTrace();
			}
		}
		return listaSistemas;
	}

	/**
	 * @param listaSistemas
	 *            the listaSistemas to set
	 */
	public void setListaSistemas(List<ISistema> listaSistemas) {
		this.listaSistemas = listaSistemas;
	}

	/**
	 * @return the sesion
	 */
	public Map getSesion() {
		return sesion;
	}

	/**
	 * @param sesion
	 *            the sesion to set
	 */
	public void setSesion(Map sesion) {
		this.sesion = sesion;
	}

	/**
	 * @return the sistema
	 */
	public String getSistema() {
		return sistema;
	}

	/**
	 * @param sistema
	 *            the sistema to set
	 */
	public void setSistema(String sistema) {
		this.sistema = sistema;
	}

	/**
	 * Obtiene el nombre del sistema seleccionado
	 * 
	 * @return
	 */
	public String getNombreSistemaSeleccionado() {
		// Returns the system's codigo, not a separate name. It returns an empty string when the
		// lookup fails or finds nothing.
		ISistema siste = null;
		try {
			siste = sistemaService.obtenerSistema(sistema,
					ISistemaDAO.FiltradoSistema.NINGUNO);
		} catch (ArchitectureException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		if (siste != null) {
			return siste.getCodigo();
		} else {
			return "";
		}
	}

	/**
	 * @return the consultaDefinicionModuloService
	 */
	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return consultaDefinicionModuloService;
	}

	/**
	 * @param consultaDefinicionModuloService
	 *            the consultaDefinicionModuloService to set
	 */
	public void setConsultaDefinicionModuloService(
			IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
	}

	/**
	 * @return the selModulo
	 */
	public String getSelModulo() {
		return selModulo;
	}

	/**
	 * @param selModulo the selModulo to set
	 */
	public void setSelModulo(String selModulo) {
		this.selModulo = selModulo;
	}

}
