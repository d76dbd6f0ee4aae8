package es.pelvovio.plataforma.menu;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.modulos.DefinicionModulo;

import java.util.Set;

public interface IDefinicionMenu {

	public Long getId();
	
	public String getNombre();
	
	public String getDescripcion();

	/**
	 * GestionMenuServiceImpl treats a null set as a menu with no modules.
	 */
	public Set<DefinicionModulo> getModulos();

	/**
	 * Agrega el módulo al menú.
	 * @param modulo módulo a agregar.
	 * @pre modulo != null.
	 */
	public void addModulo(DefinicionModulo modulo)  throws BusinessException;
	
	/**
	 * The parent must be the concrete DefinicionMenu, not any IDefinicionMenu.
	 */
	public void setPadre(DefinicionMenu padre);
}
