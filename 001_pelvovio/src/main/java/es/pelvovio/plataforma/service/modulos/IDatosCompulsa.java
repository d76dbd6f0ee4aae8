/*
 * Exposes a certification record as paired getters and setters. It holds a Long id, String fields
 * for document reference, signing user, workplace code and hash, and creation and modification
 * audit fields.
 */
package es.pelvovio.plataforma.service.modulos;

/**
 * <b>IDatosCompulsa.java</b> Interfaz implementada por DatosCompulsa.
 */
public interface IDatosCompulsa {

	/**
	 * The id is a boxed Long, so null is a possible value.
	 */
	public java.lang.Long getId();

	public void setId(java.lang.Long id);

	public java.lang.String getRefDocumento();

	public void setRefDocumento(String refDocumento);

	public java.lang.String getUsuarioFirma();

	public void setUsuarioFirma(String usuarioFirma);

	public java.lang.String getCodPuestoTrabajo();

	public void setCodPuestoTrabajo(String codPuestoTrabajo);

	/**
	 * The hash travels as a plain String, and nothing in this type fixes its format or length.
	 */
	public java.lang.String getCodHash();

	public void setCodHash(String codHash);

	public java.lang.String getUsuarioCreacion();

	public void setUsuarioCreacion(java.lang.String usuarioCreacion);

	/**
	 * Audit dates use java.util.Date, while the audit users are plain Strings.
	 */
	public java.util.Date getFechaCreacion();

	public void setFechaCreacion(java.util.Date fechaCreacion);

	public java.lang.String getUsuarioModificacion();

	public void setUsuarioModificacion(java.lang.String usuarioModificacion);

	public java.util.Date getFechaModificacion();

	public void setFechaModificacion(java.util.Date fechaModificacion);
}
