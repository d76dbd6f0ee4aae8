/*
 * Mutable configuration parameter: a propiedad and its valor, scoped by sistema and procedimiento
 * Strings. It also has a description, a protegido flag, and the modification date and user.
 */
package es.pelvovio.plataforma.service.modulos;

import java.util.Date;

/**
 * <b>IConfig.java</b> Interfaz implementada por Config.
 */
public interface IConfig {

	public java.lang.Long getId();

	public void setId(java.lang.Long id);

	public java.lang.String getDescripcion();

	public void setDescripcion(java.lang.String descripcion);

	public java.lang.String getPropiedad();

	public void setPropiedad(java.lang.String propiedad);

	public java.lang.String getValor();

	public void setValor(java.lang.String valor);

	public java.lang.String getSistema();

	public void setSistema(java.lang.String sistema);

	public java.lang.String getProcedimiento();

	public void setProcedimiento(java.lang.String procedimiento);

	/**
	 * protegido is a String rather than a boolean, so callers compare its stored text.
	 */
	public String getProtegido();

	public void setProtegido(String protegido);

	public Date getFechaModificacion();

	public void setFechaModificacion(Date fechaModificacion);

	public String getUsuarioModificacion();

	public void setUsuarioModificacion(String usuarioModificacion);
}
