package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.modulos.IDatosExpedientePT;

import java.io.Serializable;
import java.util.Date;

/**
 * Implementación de la interfaz <code>IDatosExpedientePT</code>.
 * <p>
 * Almacena información del formulario asociado a un procedimiento.
 * </p>
 * 
 */
public class DatosExpedientePT implements IDatosExpedientePT, Serializable {

  /**
   * Serialized instances carry this value; changing it makes instances written earlier fail to
   * deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = 8259425832311639562L;

  /**
   * Identificador de un <code>DatosExpedientePT</code>.
   */
  private java.lang.Long id;

  /** Identificador del procedimiento. */
  private java.lang.Long idProcedimiento;

  /** Código del formulario. */
  private java.lang.String codigoFormulario;

  /**
   * Namespace del formulario.
   */
  private java.lang.String namespace;

  /**
   * Nombre del formulario.
   */
  private java.lang.String nombreFormulario;

  /**
   * Tipo del formulario.
   */
  private TipoFormulario tipoFormulario;

  /**
   * Permiso de edición del formulario.
   */
  private java.lang.String permisoEdicion;

  /**
   * Visualización del formulario.
   */
  private java.lang.String visualizacion;

  /** Usuario de la creación del objeto. */
  private java.lang.String usuarioCreacion;

  /** Fecha de creación del objeto. */
  private java.util.Date fechaCreacion;

  /** Usuario de modificación del objeto. */
  private java.lang.String usuarioModificacion;

  /** Fecha de modificación del objeto. */
  private java.util.Date fechaModificacion;

  /**
   * Constructor vacío por defecto.
   */
  public DatosExpedientePT() {
  }

  /**
   * Constructor completo con todos los campos del objeto.
   * 
   * @param id
   *          - Identificador.
   * @param idProcedimiento
   *          - Identificador del procedimiento.
   * @param codigoFormulario
   *          - Código del formulario.
   * @param namespace
   *          - Namespace.
   * @param nombreFormulario
   *          - Nombre del formulario.
   * @param visualizacion
   *          - Visualización.
   * @param usuarioCreacion
   *          - Usuario creación.
   * @param fechaCreacion
   *          - Fecha de creación.
   * @param usuarioModificacion
   *          - Usuario de modificación.
   * @param fechaModificacion
   *          - Fecha de modificación.
   */
  public DatosExpedientePT(Long id, Long idProcedimiento, String codigoFormulario, String namespace,
      String nombreFormulario, String visualizacion, String usuarioCreacion, java.util.Date fechaCreacion,
      String usuarioModificacion, java.util.Date fechaModificacion) {
    // Only this constructor sets id, and it leaves tipoFormulario and permisoEdicion null. Its
    // first Long is id and its second is idProcedimiento, whereas the nine- and eleven-argument
    // constructors start with idProcedimiento. An extra leading Long therefore shifts the meaning
    // of every argument.
    this.id = id;
    this.idProcedimiento = idProcedimiento;
    this.codigoFormulario = codigoFormulario;
    this.namespace = namespace;
    this.nombreFormulario = nombreFormulario;
    this.visualizacion = visualizacion;
    this.usuarioCreacion = usuarioCreacion;
    this.fechaCreacion = fechaCreacion;
    this.usuarioModificacion = usuarioModificacion;
    this.fechaModificacion = fechaModificacion;
  }

  /**
   * Constructor parcial sin identificador.
   * 
   * @param idProcedimiento
   *          - Identificador del procedimiento.
   * @param codigoFormulario
   *          - Código del formulario.
   * @param namespace
   *          - Namespace.
   * @param nombreFormulario
   *          - Nombre del formulario.
   * @param visualizacion
   *          - Visualización.
   * @param usuarioCreacion
   *          - Usuario creación.
   * @param fechaCreacion
   *          - Fecha de creación.
   * @param usuarioModificacion
   *          - Usuario de modificación.
   * @param fechaModificacion
   *          - Fecha de modificación.
   */
  public DatosExpedientePT(Long idProcedimiento, String codigoFormulario, String namespace, String nombreFormulario,
      String visualizacion, String usuarioCreacion, java.util.Date fechaCreacion, String usuarioModificacion,
      java.util.Date fechaModificacion) {
    // Leaves id, tipoFormulario and permisoEdicion null.
    this.idProcedimiento = idProcedimiento;
    this.codigoFormulario = codigoFormulario;
    this.namespace = namespace;
    this.nombreFormulario = nombreFormulario;
    this.visualizacion = visualizacion;
    this.usuarioCreacion = usuarioCreacion;
    this.fechaCreacion = fechaCreacion;
    this.usuarioModificacion = usuarioModificacion;
    this.fechaModificacion = fechaModificacion;
  }

  /**
   * Constructor parcial sin identificador.
   * 
   * @param idProcedimiento
   *          - Identificador del procedimiento.
   * @param codigoFormulario
   *          - Código del formulario.
   * @param namespace
   *          - Namespace.
   * @param nombreFormulario
   *          - Nombre del formulario.
   * @param visualizacion
   *          - Visualización.
   * @param tipoFormulario
   *          - Tipo del formulario.
   * @param permisoEdicion
   *          - Permiso de edición del formulario.
   * @param usuarioCreacion
   *          - Usuario creación.
   * @param fechaCreacion
   *          - Fecha de creación.
   * @param usuarioModificacion
   *          - Usuario de modificación.
   * @param fechaModificacion
   *          - Fecha de modificación.
   */
  public DatosExpedientePT(Long idProcedimiento, String codigoFormulario, String namespace, String nombreFormulario,
      String visualizacion, TipoFormulario tipoFormulario, String permisoEdicion, String usuarioCreacion,
      java.util.Date fechaCreacion, String usuarioModificacion, java.util.Date fechaModificacion) {
    // Sets every field except id. tipoFormulario and permisoEdicion come after visualizacion in
    // the parameter list, unlike the field order.
    this.idProcedimiento = idProcedimiento;
    this.codigoFormulario = codigoFormulario;
    this.namespace = namespace;
    this.nombreFormulario = nombreFormulario;
    this.visualizacion = visualizacion;
    this.tipoFormulario = tipoFormulario;
    this.permisoEdicion = permisoEdicion;
    this.usuarioCreacion = usuarioCreacion;
    this.fechaCreacion = fechaCreacion;
    this.usuarioModificacion = usuarioModificacion;
    this.fechaModificacion = fechaModificacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.Long getId() {
    // Null for objects built with either constructor that takes no id.
    return this.id;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setId(java.lang.Long id) {
    this.id = id;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.Long getIdProcedimiento() {
    return this.idProcedimiento;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setIdProcedimiento(java.lang.Long idProcedimiento) {
    this.idProcedimiento = idProcedimiento;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.String getCodigoFormulario() {
    return this.codigoFormulario;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setCodigoFormulario(java.lang.String codigoFormulario) {
    this.codigoFormulario = codigoFormulario;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.String getNamespace() {
    return this.namespace;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setNamespace(java.lang.String namespace) {
    this.namespace = namespace;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.String getNombreFormulario() {
    return this.nombreFormulario;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setNombreFormulario(java.lang.String nombreFormulario) {
    this.nombreFormulario = nombreFormulario;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.String getUsuarioCreacion() {
    return this.usuarioCreacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setUsuarioCreacion(java.lang.String usuarioCreacion) {
    this.usuarioCreacion = usuarioCreacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.util.Date getFechaCreacion() {
    // Dates are returned and stored by reference in all accessors; callers that change them change
    // this object.
    return this.fechaCreacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setFechaCreacion(java.util.Date fechaCreacion) {
    this.fechaCreacion = fechaCreacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.String getUsuarioModificacion() {
    return this.usuarioModificacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setUsuarioModificacion(java.lang.String usuarioModificacion) {
    this.usuarioModificacion = usuarioModificacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.util.Date getFechaModificacion() {
    return this.fechaModificacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setFechaModificacion(java.util.Date fechaModificacion) {
    this.fechaModificacion = fechaModificacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.String getVisualizacion() {
    return this.visualizacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setVisualizacion(java.lang.String visualizacion) {
    this.visualizacion = visualizacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TipoFormulario getTipoFormulario() {
    // Serialization writes this field too, so a non-null value must be of a serializable type or
    // writing fails with NotSerializableException.
    return this.tipoFormulario;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setTipoFormulario(TipoFormulario tipoFormulario) {
    this.tipoFormulario = tipoFormulario;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.String getPermisoEdicion() {
    return this.permisoEdicion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setPermisoEdicion(java.lang.String permisoEdicion) {
    this.permisoEdicion = permisoEdicion;
  }

}
