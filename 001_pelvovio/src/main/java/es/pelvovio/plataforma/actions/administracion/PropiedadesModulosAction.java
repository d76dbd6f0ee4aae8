/*
 * Backs an administration screen where an installation is chosen, then one of its module
 * definitions, and that module's title, description, type and observed modules are edited.
 * irPropiedadesModulos fills the installation list, calcularModulos lists the chosen
 * installation's modules, cargarFormulario loads the chosen module and stores its id in the
 * session, and guardar writes the edits back. The left and right zone maps are recomputed through
 * the services on every getter call. The right zone reads the module id from the session rather
 * than from the request, so it relies on cargarFormulario having run earlier in the same session.
 */
package es.pelvovio.plataforma.actions.administracion;

import es.pelvovio.plataforma.service.log.ILogData;
import es.pelvovio.plataforma.actions.BaseAction;
import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.instalaciones.IInstalacion;
import es.pelvovio.plataforma.logs.ILogService;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.modulos.RelacionObservacion;
import es.pelvovio.plataforma.modulos.dao.IDefinicionModuloDAO;
import es.pelvovio.plataforma.service.instalaciones.IInstalacionService;
import es.pelvovio.plataforma.service.modulos.IModuloService;
import es.pelvovio.plataforma.service.modulos.gestion.IConsultaDefinicionModuloService;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.struts2.interceptor.SessionAware;

public class PropiedadesModulosAction extends BaseAction implements SessionAware {
	private static final long serialVersionUID = 791521375791266753L;
	/**
	 * Session map injected by Struts through setSession; it carries the module id under
	 * "moduloPropiedades" from cargarFormulario to getZonaDerechaList across requests.
	 */
	private Map sesion;
	private List<IInstalacion> listaInstalaciones;
	private String instalacion;
	private List<DefinicionModulo> listaModulos;
	private String modulo;
	private IInstalacion iInstalacion;
	private String titulo;
	private String descripcion;
	private String tipoModulo;
	private List<String> listaTiposModulo;
	private String zonaIzquierdaName;
	private String zonaDerechaName;
	private IInstalacionService instalacionService;
	private IConsultaDefinicionModuloService consultaDefinicionModuloService;
	private IModuloService modulosService;
	private ILogService logService;
	private boolean habilitarObservadores;

	public String irPropiedadesModulos() {
		// When the session holds a connection profile under "jndiTrewaAdmin", only installations
		// for that profile are listed; otherwise every modifiable installation is listed.
		String jndiTrewa = (String) this.sesion.get("jndiTrewaAdmin");
		if (jndiTrewa == null) {
			this.listaInstalaciones = this.instalacionService
					.obtenerInstalacionesModificables();
		} else {
			this.listaInstalaciones = this.instalacionService
					.obtenerInstalacionesPorPerfilConexionTrewa(jndiTrewa);
		}
		return "success";
	}

	public List<IInstalacion> getListaInstalaciones() {
		return this.listaInstalaciones;
	}

	public void setListaInstalaciones(List<IInstalacion> listaInstalaciones) {
		this.listaInstalaciones = listaInstalaciones;
	}

	public IInstalacionService getInstalacionService() {
		return this.instalacionService;
	}

	public void setInstalacionService(IInstalacionService instalacionService) {
		this.instalacionService = instalacionService;
	}

	public String getInstalacion() {
		return this.instalacion;
	}

	public void setInstalacion(String instalacion) {
		// Strips a leading comma left by the form submission
		if ((instalacion != null) && (!("".equals(instalacion)))) {
			// Only one leading comma is removed, and trimming happens only in that branch: ",ABC "
			// becomes "ABC", while "ABC," and " ABC" are kept unchanged.
			if (instalacion.substring(0, 1).equals(",")) {
				this.instalacion = instalacion.substring(1).trim();
			} else {
				this.instalacion = instalacion;
			}

		} else {
			this.instalacion = instalacion;
		}
	}

	public String calcularModulos() {
		try {
			Set<IInstalacion> listaInstalacionesPorNombre = this.instalacionService
					.obtenerInstalacionPorNombre(this.instalacion);
			// With no matching installation, iInstalacion keeps whatever value it already had, and
			// that value is still passed to the module query below.
			if ((listaInstalacionesPorNombre != null)
					&& (listaInstalacionesPorNombre.size() > 0))
				this.iInstalacion = listaInstalacionesPorNombre
						.iterator().next();
			// NINGUNO applies no definition filter, and ANY covers every module type, so all
			// definitions of the installation are listed in the service's order.
			this.listaModulos = this.consultaDefinicionModuloService
					.obtenerDefinicionesModulosPorInstalacionOrdenadas(
							this.iInstalacion,
							IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO,
							ITiposModulo.TIPOS_MODULOS.ANY.name());
		} catch (ArchitectureException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return "success";
	}

	public String getModulo() {
		return this.modulo;
	}

	public void setModulo(String modulo) {
		this.modulo = modulo;
	}

	public List<DefinicionModulo> getListaModulos() {
		return this.listaModulos;
	}

	public void setListaModulos(List<DefinicionModulo> listaModulos) {
		this.listaModulos = listaModulos;
	}

	public IInstalacion getIInstalacion() {
		return this.iInstalacion;
	}

	public void setIInstalacion(IInstalacion instalacion) {
		this.iInstalacion = instalacion;
	}

	public String cargarFormulario() {
		try {
			// modulo must hold a decimal number; otherwise new Long throws NumberFormatException,
			// which this catch does not handle.
			DefinicionModulo defModulo = this.consultaDefinicionModuloService
					.obtenerDefinicionModuloPorId(
							new Long(this.modulo),
							IDefinicionModuloDAO.FiltradoDefinicion.NINGUNO);
			this.titulo = defModulo.getTitulo();
			// Stored so that getZonaDerechaList shows this module's observed modules on later
			// requests, since it reads the id only from the session.
			this.sesion.put("moduloPropiedades", this.modulo);
			this.descripcion = defModulo.getDescripcion();
			// Observer editing is enabled only for PORTLET definitions that have a zip; nothing
			// here sets the flag back to false.
			if ((defModulo.getTipoInstalacion().equals("PORTLET"))
					&& (defModulo.getZip() != null))
				this.habilitarObservadores = true;
		} catch (ArchitectureException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return "success";
	}

	public String getDescripcion() {
		return this.descripcion;
	}

	public void setDescripcion(String string) {
		this.descripcion = string;
	}

	public String getTitulo() {
		return this.titulo;
	}

	public void setTitulo(String string) {
		this.titulo = string;
	}

	public String guardar() {
		try {
			DefinicionModulo defModulo = this.consultaDefinicionModuloService
					.obtenerDefinicionModuloPorId(
							new Long(this.modulo),
							IDefinicionModuloDAO.FiltradoDefinicion.TODOS);
			if (defModulo == null) {
				throw new BusinessException("");
			}
			defModulo.setTitulo(this.titulo);
			defModulo.setDescripcion(this.descripcion);
			defModulo.setTipoInstalacion(this.tipoModulo);

			// The ids are parsed before anything is changed, so malformed input aborts the save
			// before the old observation relation is deleted.
			List<Long> ids = componerListaID();

			// The old relation is removed and a new empty one is attached and saved, so the
			// observed set is replaced as a whole; zonaDerechaName "5,7" leaves exactly modules 5
			// and 7 observed, provided both exist.
			if (defModulo.getObservacionesDefinidas() != null) {
				this.modulosService.borrarRelacionObservacion(defModulo
						.getObservacionesDefinidas());
			}
			defModulo.setObservacionesDefinidas(new RelacionObservacion(
					defModulo));
			this.modulosService.actualizaDefinicion(defModulo);

			// Ids of zero or below are skipped, and ids with no definition are silently ignored.
			for (Long id : ids)
				if (id.longValue() > 0L) {
					DefinicionModulo observado = this.consultaDefinicionModuloService
							.obtenerDefinicionModuloPorId(
									new Long(id.longValue()),
									IDefinicionModuloDAO.FiltradoDefinicion.TODOS);
					if (observado != null) {
						observado.addObservador(defModulo
								.getObservacionesDefinidas());
						this.modulosService
								.actualizaDefinicion(observado);
					}
				}
		} catch (BusinessException e) {
			// Failures are logged at level 4 and then rethrown, so the request fails.
			this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			throw new RuntimeException(e);
		} catch (ArchitectureException e) {
			// Architecture errors get the same treatment as business errors: they are logged, then
			// wrapped and rethrown.
			this.logService.crearLog(e.getMessage(), false, ILogData.ERROR);
			throw new RuntimeException(e);
		}
		return "success";
	}

	public ILogService getLogService() {
		return this.logService;
	}

	public void setLogService(ILogService service) {
		this.logService = service;
	}

	public IConsultaDefinicionModuloService getConsultaDefinicionModuloService() {
		return this.consultaDefinicionModuloService;
	}

	public void setConsultaDefinicionModuloService(
			IConsultaDefinicionModuloService consultaDefinicionModuloService) {
		this.consultaDefinicionModuloService = consultaDefinicionModuloService;
	}

	public IModuloService getModuloService() {
		return this.modulosService;
	}

	public void setModuloService(IModuloService moduloService) {
		this.modulosService = moduloService;
	}

	public IModuloService getModulosService() {
		return this.modulosService;
	}

	public void setModulosService(IModuloService modulosService) {
		this.modulosService = modulosService;
	}

	public String getTipoModulo() {
		// Reads the stored definition on every call instead of returning the field set by
		// setTipoModulo, so the form shows the persisted type; it returns "" when the module is
		// missing or the lookup fails.
		String tipo = "";
		try {
			DefinicionModulo defModulo = this.consultaDefinicionModuloService
					.obtenerDefinicionModuloPorId(
							new Long(this.modulo),
							IDefinicionModuloDAO.FiltradoDefinicion.TODOS);
			if (defModulo != null)
				tipo = defModulo.getTipoInstalacion();
		} catch (ArchitectureException e) {
			e.printStackTrace();
			tipo = "";
		}
		return tipo;
	}

	public void setTipoModulo(String string) {
		this.tipoModulo = string;
	}

	public List<String> getListaTiposModulo() {
		// Built from the service on each call; the listaTiposModulo field set by the setter is not
		// read here. A BusinessException yields an empty list.
		List result = new ArrayList();
		try {
			List<ITiposModulo> tiposModulo = this.modulosService
					.obtenerTiposModulo();
			if (tiposModulo != null) {
				for (ITiposModulo tM : tiposModulo) {
					result.add(tM.getNombre());
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
			result = new ArrayList();
		}
		return result;
	}

	public void setListaTiposModulo(List<String> listaTiposModulo) {
		this.listaTiposModulo = listaTiposModulo;
	}

	public Map<String, String> getZonaIzquierdaList() {
		Map result = new HashMap();
		try {
			DefinicionModulo defModulo = null;
			// Without a selected module, the definition with id 1 is used as the reference.
			if (this.modulo != null)
				defModulo = this.consultaDefinicionModuloService
						.obtenerDefinicionModuloPorId(
								new Long(this.modulo),
								IDefinicionModuloDAO.FiltradoDefinicion.TODOS);
			else {
				defModulo = this.consultaDefinicionModuloService
						.obtenerDefinicionModuloPorId(new Long(1L),
								IDefinicionModuloDAO.FiltradoDefinicion.TODOS);
			}
			// The candidates are all definitions of the reference module's installation.
			Set todos = this.consultaDefinicionModuloService
					.obtenerDefinicionesModulosPorInstalacion(
							defModulo.getInstalacion(),
							IDefinicionModuloDAO.FiltradoDefinicion.TODOS,
							ITiposModulo.TIPOS_MODULOS.ANY.name());

			for (DefinicionModulo dm : (Set<DefinicionModulo>) todos) {
				// Keeps PORTLET and UTILIDADES definitions other than the reference module, mapped
				// by id string to name. For reference module 3 with portlets 3 and 4 and utility
				// 9, the result is {"4", "9"}.
				if ((dm.getTipoInstalacion().equals("PORTLET"))
						|| (dm.getTipoInstalacion().equals("UTILIDADES")))
					if (!dm.getId().equals(defModulo.getId()))
						result.put(dm.getId().toString(), dm.getNombre());
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
			result = new HashMap();
		} catch (NullPointerException nullEx) {
			nullEx.printStackTrace();
			result = new HashMap();
		}
		return result;
	}

	public String irObservados() {
		return "success";
	}

	public Map<String, String> getZonaDerechaList() {
		Map result = new HashMap();
		try {
			DefinicionModulo defModulo = null;
			// The id comes from the session, not from the modulo field, and falls back to id 1
			// when cargarFormulario has not stored one.
			String nMod = (String) this.sesion.get("moduloPropiedades");
			if (nMod != null) {
				Long idMod = new Long((String) this.sesion
						.get("moduloPropiedades"));
				defModulo = this.consultaDefinicionModuloService
						.obtenerDefinicionModuloPorId(idMod,
								IDefinicionModuloDAO.FiltradoDefinicion.TODOS);
			} else {
				defModulo = this.consultaDefinicionModuloService
						.obtenerDefinicionModuloPorId(new Long(1L),
								IDefinicionModuloDAO.FiltradoDefinicion.TODOS);
			}

			// Each module in the reference module's observed set is mapped by id string to name;
			// without a relation, the map stays empty.
			if (defModulo.getObservacionesDefinidas() != null) {
				for (DefinicionModulo observado : defModulo
						.getObservacionesDefinidas().getObservados()) {
					result.put(observado.getId().toString(), observado.getNombre());
				}
			}
		} catch (ArchitectureException e) {
			e.printStackTrace();
			result = new HashMap();
		} catch (NullPointerException nullEx) {
			nullEx.printStackTrace();
			result = new HashMap();
		}
		return result;
	}

	public String getZonaIzquierdaName() {
		return this.zonaIzquierdaName;
	}

	public void setZonaIzquierdaName(String zonaIzquierdaName) {
		this.zonaIzquierdaName = zonaIzquierdaName;
	}

	public String getZonaDerechaName() {
		return this.zonaDerechaName;
	}

	public void setZonaDerechaName(String zonaDerechaName) {
		this.zonaDerechaName = zonaDerechaName;
	}

	/**
	 * Parses the comma-separated ids of the right-hand zone.
	 * 
	 * @return
	 * @throws BusinessException
	 */
	private List<Long> componerListaID() throws BusinessException {
		// StringTokenizer skips empty tokens and blank tokens are trimmed away, so "4, 9, ,12"
		// gives [4, 9, 12], while "4,a" throws a BusinessException carrying the
		// NumberFormatException message.
		List identificadores = new ArrayList();

		if ((getZonaDerechaName() != null)
				&& (!("".equals(getZonaDerechaName())))) {
			StringTokenizer strTok = new StringTokenizer(getZonaDerechaName(),
					",");

			while (strTok.hasMoreElements()) {
				String id = (String) strTok.nextElement();
				try {
					id = id.trim();
					if (!("".equals(id))) {
						identificadores.add(Long.valueOf(id));
					}
				} catch (NumberFormatException nbf) {
					throw new BusinessException(nbf.getMessage());
				}
			}
		}
		return identificadores;
	}

	/**
	 * Called by Struts through SessionAware before the action methods run; every session read in
	 * this class goes through this map.
	 */
	public void setSession(Map mapaSesion) {
		this.sesion = mapaSesion;
	}

	/**
	 * Read by the view to decide whether observer editing is shown; it is true only after
	 * cargarFormulario loaded a PORTLET with a zip.
	 */
	public boolean isHabilitarObservadores() {
		return this.habilitarObservadores;
	}

	public void setHabilitarObservadores(boolean habilitarObservadores) {
		this.habilitarObservadores = habilitarObservadores;
	}
}
