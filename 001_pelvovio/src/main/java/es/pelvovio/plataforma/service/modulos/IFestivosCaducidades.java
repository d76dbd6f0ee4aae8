/*
 * Read-only view of a holiday entry. It exposes day, month and year as separate Long values, a
 * String province id, a description and two String flags, with no setters.
 */
package es.pelvovio.plataforma.service.modulos;

/**
 * <b>IFestivosCaducidades.java</b> Interfaz implementada por FestivosCaducidades.
 */
public interface IFestivosCaducidades {

	public Long getId();

	public Long getDia();

	public Long getMes();

	public Long getAnyo();

	public String getIdProvincia();

	public String getDescripcion();

	public String getFestivoFijo();

	public String getFestivoProvincial();

}
