/*
 * Mutable bean with five properties: a Long id and four strings for the date, the fixed-holiday
 * flag, the description and the province. Each property has a plain getter and setter, and nothing
 * checks formats, nulls or whether the date and the flag agree.
 */
package es.pelvovio.plataforma.actions.administracion;

import java.io.Serializable;

/**
 * Festivo tal como se muestra en la administración de caducidades.
 */
public class Festivos implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it can hold null until a value is assigned.
	 */
	private Long id;

	private String fecha;

	/**
	 * Held as free text; what counts as fixed or not is up to the code that fills it.
	 */
	private String festivoFijo;

	private String descripcion;

	private String provincia;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getFestivoFijo() {
		return festivoFijo;
	}

	public void setFestivoFijo(String festivoFijo) {
		this.festivoFijo = festivoFijo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getProvincia() {
		return provincia;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

}
