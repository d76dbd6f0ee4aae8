/*
 * Read-only view of a caducidad: a vigencia flag, string descriptors, and a unit name paired with
 * a boxed Long count.
 */
package es.pelvovio.plataforma.service.caducidad;

/**
 * <b>ICaducidad.java</b> Interfaz implementada por CaducidadTrewa.
 */
public interface ICaducidad {

	public boolean getEstaVigente();

	public String getDescripcion();

	public String getNombre();

	public String getTipo();

	public String getUnidadUtilizada();

	public Long getUnidades();

	public String getReferencia();
}
