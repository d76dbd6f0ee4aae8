/*
 * Holds an installation's name, description, modifiable flag, menu and its sets of systems, module
 * definitions and nested installations. Identity is the pair of name and id: equals accepts any
 * IInstalacion whose name and id match, null matching only null, and hashCode mixes the same two
 * fields. Each constructor creates as new empty HashSets the sets it is not given. Four
 * constructors set the flag to "S", one takes it as a parameter and the no-argument one leaves it
 * null.
 */
package es.pelvovio.plataforma.instalaciones;

import es.pelvovio.plataforma.menu.Item;
import es.pelvovio.plataforma.modulos.DefinicionModulo;
import es.pelvovio.plataforma.sistema.ISistema;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Instalacion implements IInstalacion, Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Name that InstalacionServiceImpl looks up to find the installation whose module definitions
	 * are copied onto another one.
	 */
	public static final String INSTALACION_DEFECTO = "DEFAULT";
	
	/**
	 * Values kept in modificable; the setter stores any string, these two included.
	 */
	public static final String MODIFICABLE_TRUE = "S";
	public static final String MODIFICABLE_FALSE = "N";
	
	//Dato de tipo Long
	private Long id;
	
	private String nombre;
	private String descripcion;
	/** Si es "S"(es configurable) o "N"(ya esta definida) */
	private String modificable;

	private Item menu;
	
	
	private Set<ISistema> sistemas;
	
	private Set<DefinicionModulo> definicionModulos;
	
	/**
	 * Set of other Instalacion objects that takes no part in equals or hashCode and is reachable
	 * only through this class, not through IInstalacion.
	 */
	private Set<Instalacion> parametrosInstalacion;
	
	private String inicioClasico;

	/**
	 * Leaves id and modificable null; InstalacionServiceImpl.registra fills in "S" when it meets a
	 * null flag.
	 */
	public Instalacion() {
		sistemas = new HashSet<ISistema>();
		definicionModulos = new HashSet<DefinicionModulo>();
		parametrosInstalacion = new HashSet<Instalacion>();
	}

	public Instalacion(Long id, String nombre, String descripcion) {
		this.id = id;
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.modificable = MODIFICABLE_TRUE;
		sistemas = new HashSet<ISistema>();
		definicionModulos = new HashSet<DefinicionModulo>();
		parametrosInstalacion = new HashSet<Instalacion>();
	}

	public Instalacion(String nombre, String descripcion) {
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.modificable = MODIFICABLE_TRUE;
		sistemas = new HashSet<ISistema>();
		definicionModulos = new HashSet<DefinicionModulo>();
		parametrosInstalacion = new HashSet<Instalacion>();
	}
	public Instalacion(String nombre, String descripcion, String modificable) {
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.modificable = modificable;
		sistemas = new HashSet<ISistema>();
		definicionModulos = new HashSet<DefinicionModulo>();
		parametrosInstalacion = new HashSet<Instalacion>();
	}


	/**
	 * Keeps a reference to the caller's set rather than a copy, so later changes through either
	 * reference show in both.
	 */
	public Instalacion(String nombre, String descripcion,
			Set<ISistema> sistemas) {
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.sistemas = sistemas;
		this.definicionModulos = new HashSet<DefinicionModulo>();
		parametrosInstalacion = new HashSet<Instalacion>();
		this.modificable = MODIFICABLE_TRUE;
	}

	public Instalacion(String nombre, String descripcion,
			Set<ISistema> sistemas, Set<DefinicionModulo> definicionModulos) {
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.sistemas = sistemas;
		this.definicionModulos = definicionModulos;
		this.modificable = MODIFICABLE_TRUE;
		parametrosInstalacion = new HashSet<Instalacion>();
	}

	public String getDescripcion() {
		return descripcion;
	}

	public Long getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	/**
	 * Adds the two field hashes after the prime step: a null name with id 5 gives 31*1 + 0 + 5 =
	 * 36. Objects equal under equals share name and id, so they get the same value.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((nombre == null) ? 0 : nombre.hashCode())
				+ ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		boolean result = false;

		if(this==obj) {
			return true;
		}

		// Accepts any IInstalacion implementation, not only this class, and compares through its
		// getters.
		if(obj!=null && obj instanceof IInstalacion) {
			IInstalacion instalacion = (IInstalacion) obj;
			result = (testNombre(instalacion) && testID(instalacion));
		}
		return result;
	}

	/**
	 * Two null names count as equal, and a null against a non-null name as different; testID
	 * applies the same rule to ids.
	 */
	private boolean testNombre(IInstalacion instalacion) {
		boolean result = false;

		if(nombre==null && instalacion.getNombre()==null) {
			result = true;
		} else if(nombre!=null&&instalacion.getNombre()!=null) {
			result = nombre.equals(instalacion.getNombre());
		}
		return result;
	}

	private boolean testID(IInstalacion instalacion) {
		boolean result = false;

		if(id==null&&instalacion.getId()==null) {
			result = true;
		} else if(id!=null&&instalacion.getId()!=null) {
			result = id.equals(instalacion.getId());
		}
		return result;
	}

	public Set<ISistema> getSistemas() {
		return sistemas;
	}

	public Set<DefinicionModulo> getDefinicionModulos() {
		return definicionModulos;
	}

	public void setSistemas(Set<ISistema> sistemas) {
		this.sistemas = sistemas;
	}

	public void setDefinicionModulos(Set<DefinicionModulo> definicionModulos) {
		this.definicionModulos = definicionModulos;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	public String getModificable() {
		return modificable;
	}
	
	public void setModificable(String modificable) {
		this.modificable = modificable;
	}

	/**
	 * Shows only the name, so it returns null while the name is unset.
	 */
	@Override
	public String toString() {
		return getNombre();
	}

	public Set<Instalacion> getParametrosInstalacion() {
		return parametrosInstalacion;
	}

	public void setParametrosInstalacion(Set<Instalacion> parametrosInstalacion) {
		this.parametrosInstalacion = parametrosInstalacion;
	}

	public Item getMenu() {
		return menu;
	}

	public void setMenu(Item menu) {
		this.menu = menu;
	}

	public String getInicioClasico() {
		return inicioClasico;
	}

	public void setInicioClasico(String inicioClasico) {
		this.inicioClasico = inicioClasico;
	}
}
