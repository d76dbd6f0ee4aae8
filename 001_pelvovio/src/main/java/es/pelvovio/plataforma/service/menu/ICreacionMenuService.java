/*
 * Builds a menu Seccion from a Long id without declaring a checked exception.
 */
package es.pelvovio.plataforma.service.menu;

import es.pelvovio.plataforma.menu.Seccion;
import es.pelvovio.plataforma.service.PTWanda.IPTWandaService;

/**
 * <b>ICreacionMenuService.java</b> Interfaz implementada por CreacionMenuServiceImpl.
 */
public interface ICreacionMenuService extends IPTWandaService {

	public Seccion crearSeccion(Long id);
}
