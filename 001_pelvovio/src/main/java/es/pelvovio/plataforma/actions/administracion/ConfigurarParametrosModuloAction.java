package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.service.log.ILogData;
import com.opensymphony.xwork2.ActionSupport;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.instalaciones.dao.IInstalacionDAO;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.modulos.IModuloService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ParameterAware;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Action that loads and saves the height, width, visibility and position of a module within a
 * zone. It works on the installation whose id is kept in session under "instalacionConfigurar".
 */
public class ConfigurarParametrosModuloAction extends ActionSupport implements
		ServletRequestAware, ParameterAware, SessionAware {

	/** Servicio de módulo */
	private IModuloService moduloService;
	/** Srevicio de log */
	private ILogService logService;
	/** Servicio de instalación */
	private IInstalacionService instalacionService;
	/** Zona */
	private String zona = "";
	/** Posición */
	private String posicionSelect = null;
	/** Alto */
	private String altoModulo = "";
	/** Ancho */
	private String anchoModulo = "";
	/** Habilitado */
	private boolean habilitado = false;
	/** Orden */
	private String orden = "-";
	/** Lista de posicones */
	private List listaPosicion = new ArrayList();
	/** Nombre del módulo */
	private String nombreModulo = null;
	/** Identificador del módulo a configurar */
	private String idModuloConfigurar = null;
	/** Lista de errores */
	private List listErrores = new ArrayList();
	/** Identificador de la zona */
	private Long idZona = null;
	/** Parámetros de petición HTTP */
	private HttpServletRequest request;
	/** Mapa de datos de sesión */
	private Map sesion;

	/**
	 * No-argument constructor. The services then arrive through their setters.
	 */
	public ConfigurarParametrosModuloAction() {		
	}
	
	/**
	 * Constructor for supplying the three services directly. The session must still be set through
	 * setSession before any action method runs.
	 */
	public ConfigurarParametrosModuloAction( 
			IModuloService moduloService,
			ILogService logService,
			IInstalacionService instalacionService) {
		this.moduloService = moduloService;
		this.logService = logService;
		this.instalacionService = instalacionService;
	}
	
	
	/**
	 * Obtiene la instalación que se está configurando
	 * 
	 * @return
	 */
	private IInstalacion obtenerInstalacionSesion() {
		// A missing session entry gives a null id. Long.valueOf then throws NumberFormatException,
		// which is caught, so the method returns null instead of failing.
		String idInstalacion = sesion.get("instalacionConfigurar") != null ? 
				(String)sesion.get("instalacionConfigurar") : null;
		IInstalacion instalacion = null;
		try {
			instalacion = instalacionService.obtenerInstalacionPorId(
					Long.valueOf(idInstalacion),
					IInstalacionDAO.FiltradoInstalacion.DEFINICION);

		} catch (ArchitectureException e1) {
			logService.crearLog(e1.getMessage(), false, ILogData.ERROR);
		} catch(NumberFormatException nbfEx) {
			logService.crearLog(nbfEx.getMessage(), false, ILogData.ERROR);
		}
		return instalacion;
		
	}

	/**
	 * Muestra la parametrización del módulo
	 * 
	 * @return
	 */
	public String confParametrosModulo() {
		try {
			IInstalacion instalacion = obtenerInstalacionSesion();
			// Without the installation nothing is loaded; the page lists the error instead.
			if (instalacion == null) {
				listErrores.add("No se ha podido obtener la instalación a configurar");
				return SUCCESS;
			}
			
			List<IModulo> modulosInstaladosEnZona = new ArrayList<IModulo>();
			try {
				// zona starts as an empty string, so this fallback only runs when zona was set to
				// null. idZona must then be non-null.
				if (zona == null) {
					zona = getIdZona().toString();
				}
				modulosInstaladosEnZona = moduloService.obtenerModulosPorLocation(zona, instalacion);
				// Offers one position per module already in the zone, numbered from 1: three
				// modules give [1, 2, 3]. Entries are appended to whatever listaPosicion already
				// holds.
				for (int i = 0; i < modulosInstaladosEnZona.size(); i++) {
					listaPosicion.add(Integer.valueOf(i + 1));
				}
			} catch (ArchitectureException archEx) {
				logService.crearLog(archEx.getMessage(),
						false, ILogData.ERROR);
				listErrores.add("No se ha podido obtener módulos instalados en la zona");
			} 
			String codModulo = getIdModuloConfigurar();
			// The module fields are filled only when an id was given. That id must then parse as a
			// long.
			if (codModulo != null && !codModulo.equals("")) {
				IModulo mod = moduloService.buscarModuloPorId(new Long(getIdModuloConfigurar()));
				if (mod != null) {
					setAltoModulo(mod.getAlto());
					setAnchoModulo(mod.getAncho());
					setHabilitado(mod.isEsVisible());
					setOrden(mod.getPosicion().toString());
					setNombreModulo(mod.getDefinicion().getNombre());
				}
				setIdModuloConfigurar(codModulo);
				setZona(zona);
			}
		} catch (ArchitectureException archEx) {
			logService.crearLog(archEx.getMessage(),
					false, ILogData.ERROR);
		}		
		return SUCCESS;
	}
	
	/**
	 * Guarda la configuración del módulo
	 * 
	 * @return
	 */
	public String guardarConfiguracion() {
		try {
			logService.crearLog( "Cambiando configuración de módulo: " + getIdModuloConfigurar(), 
					false, ILogData.INFO );
			obtenerInstalacionSesion();
			// idModuloConfigurar must parse as a long. A null or non-numeric id ends in the
			// NumberFormatException branch.
			IModulo mod = moduloService.buscarModuloPorId(new Long(getIdModuloConfigurar()));
			if (mod != null) {
				// Every '#' in height and width is stored as '%': "50#" is saved as "50%".
				setAltoModulo(getAltoModulo().replaceAll("#", "%"));
				setAnchoModulo(getAnchoModulo().replaceAll("#", "%"));
				mod.setAlto(getAltoModulo());
				mod.setAncho(getAnchoModulo());
				mod.setEsVisible(isHabilitado());
				// posicionSelect must be an integer string. Null or anything else throws
				// NumberFormatException and returns ERROR with the format message.
				mod.setPosicion(Integer.valueOf(getPosicionSelect()));
				moduloService.actualiza(mod);
			}
			return SUCCESS;
		} catch (NumberFormatException e) {
			logService.crearLog( e.getMessage(), false, ILogData.ERROR );
			listErrores.add("Algunos de los parámetros introducidos es incorrecto o no contiene el formato adecuado.");
			return ERROR;
		} catch (ArchitectureException e) {
			logService.crearLog( e.getMessage(), false, ILogData.ERROR );
			listErrores.add("No se ha podido actualizar el módulo.");
			return ERROR;
		} catch (NullPointerException nullEx) {
			logService.crearLog( nullEx.getMessage(), false, ILogData.ERROR );
			return ERROR;			
		}
	}

	/**
	 * @return the altoModulo
	 */
	public String getAltoModulo() {
		return altoModulo;
	}

	/**
	 * @param altoModulo
	 *            the altoModulo to set
	 */
	public void setAltoModulo(String altoModulo) {
		this.altoModulo = altoModulo;
	}

	/**
	 * @return the anchoModulo
	 */
	public String getAnchoModulo() {
		return anchoModulo;
	}

	/**
	 * @param anchoModulo
	 *            the anchoModulo to set
	 */
	public void setAnchoModulo(String anchoModulo) {
		this.anchoModulo = anchoModulo;
	}

	/**
	 * @return the habilitado
	 */
	public boolean isHabilitado() {
		return habilitado;
	}

	/**
	 * @param habilitado
	 *            the habilitado to set
	 */
	public void setHabilitado(boolean habilitado) {
		this.habilitado = habilitado;
	}

	/**
	 * @return the idModuloConfigurar
	 */
	public String getIdModuloConfigurar() {
		return idModuloConfigurar;
	}

	/**
	 * @param idModuloConfigurar
	 *            the idModuloConfigurar to set
	 */
	public void setIdModuloConfigurar(String idModuloConfigurar) {
		this.idModuloConfigurar = idModuloConfigurar;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @seeorg.apache.struts2.interceptor.ServletRequestAware#setServletRequest(
	 * javax.servlet.http.HttpServletRequest)
	 */
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.struts2.interceptor.ParameterAware#setParameters(java.
	 * util.Map)
	 */
	public void setParameters(Map parameters) {
	}

	/**
	 * @return the orden
	 */
	public String getOrden() {
		return orden;
	}

	/**
	 * @param orden
	 *            the orden to set
	 */
	public void setOrden(String orden) {
		this.orden = orden;
	}

	/**
	 * @return the nombreModulo
	 */
	public String getNombreModulo() {
		return nombreModulo;
	}

	/**
	 * @param nombreModulo
	 *            the nombreModulo to set
	 */
	public void setNombreModulo(String nombreModulo) {
		this.nombreModulo = nombreModulo;
	}

	/**
	 * @return the listaPosicion
	 */
	public List getListaPosicion() {
		return listaPosicion;
	}

	/**
	 * @param listaPosicion
	 *            the listaPosicion to set
	 */
	public void setListaPosicion(List listaPosicion) {
		this.listaPosicion = listaPosicion;
	}

	/**
	 * @return the zona
	 */
	public String getZona() {
		return zona;
	}

	/**
	 * @param zona
	 *            the zona to set
	 */
	public void setZona(String zona) {
		this.zona = zona;
	}

	/**
	 * @return the posicionSelect
	 */
	public String getPosicionSelect() {
		return posicionSelect;
	}

	/**
	 * @param posicionSelect
	 *            the posicionSelect to set
	 */
	public void setPosicionSelect(String posicionSelect) {
		this.posicionSelect = posicionSelect;
	}

	/**
	 * @return the listErrores
	 */
	public List getListErrores() {
		return listErrores;
	}

	/**
	 * @return the idZona
	 */
	public Long getIdZona() {
		return idZona;
	}

	/**
	 * @param idZona
	 *            the idZona to set
	 */
	public void setIdZona(Long idZona) {
		this.idZona = idZona;
	}

	/**
	 * @return the moduloService
	 */
	public IModuloService getModuloService() {
		return moduloService;
	}

	/**
	 * @param moduloService
	 *            the moduloService to set
	 */
	public void setModuloService(IModuloService moduloService) {
		this.moduloService = moduloService;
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
	 * @param instalacionService the instalacionService to set
	 */
	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}
}
