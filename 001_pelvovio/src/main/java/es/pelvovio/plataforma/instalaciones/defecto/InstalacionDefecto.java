/*
 * Holds one default installation as a serializable bean of three text fields, filled through its
 * setters and read back through its getters.
 */
package es.pelvovio.plataforma.instalaciones.defecto;

import java.io.Serializable;

/**
 * Instalación que la plataforma crea al arrancar, leída del fichero de instalaciones por defecto.
 */
public class InstalacionDefecto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;

	private String descripcion;

	/**
	 * Kept as a String, not a boolean; this class gives its text no meaning.
	 */
	private String modificable;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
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

}
