/*
 * Accessors for an error entry's id, exception name, error code and description, implemented by
 * ControlErrores and returned by the error lookups.
 */
package es.pelvovio.plataforma.controlErrores;

public interface IControlErrores {

	public Long getId();

	public void setId(Long id);

	public String getNombreExcepcion();

	public void setNombreExcepcion(String nombreExcepcion);

	public String getCodigoError();

	public void setCodigoError(String codigoError);

	public String getDescripcionError();

	public void setDescripcionError(String descripcionError);

}
