/*
 * Describes a form record tied to a procedure through a Long procedure id. It carries form code,
 * namespace, name, display mode, edit permission, form type and audit fields as getter and setter
 * pairs. IModuloService reads these records by procedure id, by procedure id plus a visualizacion
 * value, or by a String id, and stores them through insertarDatosFormula.
 */
package es.pelvovio.plataforma.service.modulos;

import es.pelvovio.plataforma.modulos.TipoFormulario;

/**
 * <b>IDatosExpedientePT.java</b> Interfaz implementada por DatosExpedientePT.
 */
public interface IDatosExpedientePT {

	public java.lang.Long getId();

	public void setId(java.lang.Long id);

	/**
	 * This is the key that IModuloService.obtenerDatosFormulaPorProcedimiento receives as its Long
	 * argument.
	 */
	public java.lang.Long getIdProcedimiento();

	public void setIdProcedimiento(java.lang.Long idProcedimiento);

	public java.lang.String getCodigoFormulario();

	public void setCodigoFormulario(java.lang.String codigoFormulario);

	public java.lang.String getNamespace();

	public void setNamespace(java.lang.String namespace);

	public java.lang.String getNombreFormulario();

	public void setNombreFormulario(java.lang.String nombreFormulario);

	public java.lang.String getUsuarioCreacion();

	public void setUsuarioCreacion(java.lang.String usuarioCreacion);

	public java.util.Date getFechaCreacion();

	public void setFechaCreacion(java.util.Date fechaCreacion);

	public java.lang.String getUsuarioModificacion();

	public void setUsuarioModificacion(java.lang.String usuarioModificacion);

	public java.util.Date getFechaModificacion();

	public void setFechaModificacion(java.util.Date fechaModificacion);

	/**
	 * Visualizacion is the same String that the two-argument obtenerDatosFormulaPorProcedimiento
	 * overload takes as a filter.
	 */
	public java.lang.String getVisualizacion();

	public void setVisualizacion(java.lang.String visualizacion);

	/**
	 * Typed with the concrete TipoFormulario class from the modulos package, not with an
	 * interface.
	 */
	public TipoFormulario getTipoFormulario();

	public void setTipoFormulario(TipoFormulario tipoFormulario);

	/**
	 * The permission is a plain String, so its accepted values are not fixed by the type.
	 */
	public java.lang.String getPermisoEdicion();

	public void setPermisoEdicion(java.lang.String permisoEdicion);
}
