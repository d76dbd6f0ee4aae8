/*
 * Creates menu sections by delegating to an injected IGestionMenuService, so setGestionMenuService
 * must be called before crearSeccion is used.
 */
package es.pelvovio.plataforma.menu;

import es.pelvovio.plataforma.PTWanda.PTWandaServiceImpl;
import es.pelvovio.plataforma.service.menu.ICreacionMenuService;
import es.pelvovio.plataforma.service.menu.IGestionMenuService;

/**
 * @see ICreacionMenuService
 *
 */
public class CreacionMenuServiceImpl
	extends PTWandaServiceImpl
	implements ICreacionMenuService {

	/** Gestión de menu */
	private IGestionMenuService gestionMenuService;
	
	/**
	 * Builds nothing new: it returns the Seccion that recuperarSeccion loads for the id, with that
	 * method's cast behaviour.
	 */
	public Seccion crearSeccion(Long id) {
		return gestionMenuService.recuperarSeccion(id);
	}

	/**
	 * @return Returns the gestionMenuService.
	 */
	public IGestionMenuService getGestionMenuService() {
		return gestionMenuService;
	}

	/**
	 * @param gestionMenuService The gestionMenuService to set.
	 */
	public void setGestionMenuService(IGestionMenuService gestionMenuService) {
		this.gestionMenuService = gestionMenuService;
	}

	
	

}
