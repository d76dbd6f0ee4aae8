/*
 * Contract for an installation: a name, description, string modifiable flag, root menu item,
 * classic-start value and sets of systems and module definitions, each read and replaced through a
 * getter and setter pair; the id can be read but not set through this interface.
 */
package es.pelvovio.plataforma.instalaciones;

import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.Set;

public interface IInstalacion {
	
	public Set<ISistema> getSistemas();
	public Set<DefinicionModulo> getDefinicionModulos();
	public void setDefinicionModulos(Set<DefinicionModulo> definicionModulos);
	public void setSistemas(Set<ISistema> sistemas);
	public Long getId();
	public void setNombre(String nombre);
	public void setDescripcion(String descripcion);
	public String getNombre();
	public String getDescripcion();
	public String getModificable();
	public void setModificable(String modificable);
	public Item getMenu();
	public void setMenu(Item menu);
	public String getInicioClasico();
	public void setInicioClasico(String inicioClasico);
}
