/*
 * Serves the desktop's module list over GWT RPC through a Spring-managed controller.
 * listaModulosVisibles reads the user and the system definition from the HTTP session. It asks the
 * injected visibility service for the portlet-type modules that user may see, and
 * componerParametros turns each one into an eleven-element list. The client reads these elements
 * by position, so reordering or adding elements here must be matched there. The result is an empty
 * list when nothing is visible, and null when the lookup throws ArchitectureException or
 * BusinessException.
 */
package es.pelvovio.plataforma.gwt.server;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.gwt.client.ObtenerModulosEscritorioService;
import es.pelvovio.plataforma.service.modulos.IModulo;
import es.pelvovio.plataforma.service.sistema.ISistemaService;
import es.pelvovio.plataforma.service.visibilidad.modulos.IModulosVisibilidadService;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.tiposModulo.ITiposModulo;
import es.pelvovio.plataforma.visibilidad.perfil.Perfil;
import es.pelvovio.plataforma.web.UsuarioWeb;

import java.util.ArrayList;
import java.util.List;

import org.gwtwidgets.server.spring.GWTSpringController;

/**
 * Clase ObtenerModulosEscritorioServiceImpl.
 */
public class ObtenerModulosEscritorioServiceImpl extends GWTSpringController
		implements ObtenerModulosEscritorioService {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 3370985644998253034L;

	/**
	 * Zone codes, returned by obtenerLocalizacionesDisponibles.
	 */
	public static final int ZONA_NORTE = 1;

	public static final int ZONA_SUR = 2;

	public static final int ZONA_ESTE = 3;

	public static final int ZONA_OESTE = 4;

	public static final int ZONA_CENTRO = 5;

	// 0) Nombre
	// 1) ID
	// 2) URL
	// 3) Zona
	// 4) Posicion
	// 5) Tipo Portlet
	// 6) Descripcion Portlet
	// 7) Ancho Portlet
	// 8) Alto Portlet
	// 9) Predeterminado (true/false)
	// 10) Funcion post-render-ajax

	private String[] modPredefinidos = { "estado", "informacion",
			"capa_consulta", "capa_funciones", "capa_tramita", "capa_tareas", "capa_doc_perm",
			"capa_tareas_asoc", "capa_doc_asoc", "capa_usuarios_asignados", "capa_caducidades" };

	/**
	 * Set through setSistemaService; listaModulosVisibles does not read it.
	 */
	private ISistemaService sistemaService;
	
	/**
	 * Set through setVisibilidadService and used to look up the visible modules, so it must be
	 * injected before listaModulosVisibles is called.
	 */
	private IModulosVisibilidadService visibilidadService;
	
	
	/**
	 * This field is not written by listaModulosVisibles; each call keeps its lookup result locally.
	 */
	private List<IModulo> modulosVisibles = null;

	/**
	 * Builds one entry whose indexes match the numbered list above. Element 9 is a Boolean from
	 * isModuloPredefinido, for example TRUE for a definition named "estado".
	 */
	private List componerParametros(IModulo modulo) {
		List parametros = new ArrayList();
		parametros.add(modulo.getDefinicion().getNombre());
		parametros.add(modulo.getDefinicion().getId());
		parametros.add(modulo.getDefinicion().getUrl());
		parametros.add(modulo.getLocalizacion());
		parametros.add(modulo.getPosicion());
		parametros.add(modulo.getDefinicion().getTipoInstalacion());
		parametros.add(modulo.getDefinicion().getTitulo());
		parametros.add(modulo.getAncho());
		parametros.add(modulo.getAlto());
		parametros
				.add(Boolean.valueOf(isModuloPredefinido(modulo.getDefinicion().getNombre())));

		parametros.add(modulo.getDefinicion().getPostFuncion());

		return parametros;
	}

	/**
	 * Exact, case-sensitive match against modPredefinidos; a null name never matches, so it yields
	 * false.
	 */
	private boolean isModuloPredefinido(String nombreDef) {
		boolean isPredefinido = false;
		for (String o : modPredefinidos) {
			if (o.equals(nombreDef)) {
				isPredefinido = true;
				break;
			}
		}
		return isPredefinido;
	}

	/**
	 * Returns a new list on each call, in the order north, south, centre, east, west, that is [1,
	 * 2, 5, 3, 4].
	 */
	public List obtenerLocalizacionesDisponibles() {
		List localizacionesDisponibles = new ArrayList();
		localizacionesDisponibles.add(Integer.valueOf(ZONA_NORTE));
		localizacionesDisponibles.add(Integer.valueOf(ZONA_SUR));
		localizacionesDisponibles.add(Integer.valueOf(ZONA_CENTRO));
		localizacionesDisponibles.add(Integer.valueOf(ZONA_ESTE));
		localizacionesDisponibles.add(Integer.valueOf(ZONA_OESTE));
		return localizacionesDisponibles;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List listaModulosVisibles() {
		// Starts empty, so a user with no visible modules gets an empty list rather than null.
		List listaModulos = new ArrayList();
		try {
			UsuarioWeb user = (UsuarioWeb) getThreadLocalRequest()
					.getSession().getAttribute("usuario_en_sesion");
			ISistema sist = (ISistema)getThreadLocalRequest()
			.getSession().getAttribute("definicionSistema");
			List<Perfil> perfilesUsuarioConectado = new ArrayList<Perfil>();
			// Profiles are only passed when the session user has an underlying user; otherwise the
			// lookup gets an empty profile list.
			if(user.getUsuario()!=null){
				perfilesUsuarioConectado= user.getListaPerfiles();
			}
			// The lookup is limited to the PORTLET module type. It takes the installation, system,
			// procedure, current phase and expediente from the session user.
			List<IModulo> modulosVisibles = visibilidadService
					.obtenerModulosVisiblesOptimizado(user.getInstalacion(),
							user.getSistema(), user.getFaseActual().getProcedimiento(),
							user.getFaseActual(), user.getExpediente(),perfilesUsuarioConectado,
							ITiposModulo.TIPOS_MODULOS.PORTLET.name(), sist);

			if (modulosVisibles != null && modulosVisibles.size() > 0) {
				for (IModulo mod : modulosVisibles) {
					listaModulos.add(componerParametros(mod));
				}
			}
		} catch (ArchitectureException archEx) {
			// Null tells the client to leave the page unchanged; exceptions of other types are not
			// caught here.
			listaModulos = null;
		} catch (BusinessException e) {
			listaModulos = null;
		}
		return listaModulos;
	}

	public ISistemaService getSistemaService() {
		return this.sistemaService;
	}

	public void setSistemaService(final ISistemaService sistemaService) {
		this.sistemaService = sistemaService;
	}

	public IModulosVisibilidadService getVisibilidadService() {
		return visibilidadService;
	}

	public void setVisibilidadService(final IModulosVisibilidadService visibilidadService) {
		this.visibilidadService = visibilidadService;
	}

}
