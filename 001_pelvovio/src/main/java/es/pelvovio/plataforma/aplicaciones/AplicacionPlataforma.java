/*
 * Serializable value object that describes a platform application by id, name and description, all
 * set only in the constructor. Equality and hashing use only id and name, so two instances that
 * differ only in description compare equal.
 */
package es.pelvovio.plataforma.aplicaciones;

import es.pelvovio.plataforma.service.IAplicacion;

import java.io.Serializable;

public class AplicacionPlataforma implements IAplicacion, Serializable{

	private static final long serialVersionUID = 6999864405900407024L;

	private Long idAplicacion;
	private String nombre;
	private String descripcion;


	public AplicacionPlataforma(Long idAplicacion, String nombre, String descripcion) {
		this.idAplicacion = idAplicacion;
		this.nombre = nombre;
		this.descripcion = descripcion;
	}

	
	public String getNombre() {
		return this.nombre;		
	}

	
	public String getDescripcion() {
		return this.descripcion;		
	}
	@Override
	public boolean equals(final Object obj) {
		boolean result = false;
		if (this == obj) {
			result = true;
		}
		else if ((obj == null) || !(obj instanceof AplicacionPlataforma)) {
			result = false;
		}
		else {
			final AplicacionPlataforma aplicacion = (AplicacionPlataforma) obj;
			result = (this.testNombre(aplicacion) && this
					.testIdAplicacion(aplicacion));
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// Adds the id and name hashes to 31, with null counting as 0; for example, both null gives
		// 31*1+0+0 = 31. Equal objects share id and name, so they also share this value.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((this.getIdAplicacion() == null) ? 0 : this.getIdAplicacion()
						.hashCode())
				+ ((this.getNombre() == null) ? 0 : this.getNombre().hashCode());
		return result;
	}

	private boolean testNombre(final IAplicacion aplicacion) {
		boolean result;
		// Both null counts as a match; a null on only one side does not.
		if ((this.getNombre() == null) && (aplicacion.getNombre() == null)) {
			result = true;
		}
		else {
			result = this.getNombre() != null && this.getNombre().equals(aplicacion.getNombre());
		}
		return result;
	}

	private boolean testIdAplicacion(final IAplicacion aplicacion) {
		boolean result;
		if ((this.getIdAplicacion() == null)
				&& (aplicacion.getIdAplicacion() == null)) {
			result = true;
		}
		else {
			result = this.getIdAplicacion() != null && this.getIdAplicacion().equals(aplicacion.getIdAplicacion());
		}
		return result;
	}


	public Long getIdAplicacion() {
		return idAplicacion;
	}
}
