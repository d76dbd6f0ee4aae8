package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.modulos.IDatosCompulsa;

import java.util.Date;

/**
 * Implementación de la interfaz <code>IDatosCompulsa</code>. Almacena
 * información de las compulsas realizadas.
 */
public class DatosCompulsa implements IDatosCompulsa {
  /** Identificador */
  private java.lang.Long id;

  /** Referencia de un documento */
  private java.lang.String refDocumento;

  /** usuario de firma */
  private java.lang.String usuarioFirma;

  /** Código puesto de trabajo */
  private java.lang.String codPuestoTrabajo;

  /** Código Hash */
  private java.lang.String codHash;

  /** Usuario de creación */
  private java.lang.String usuarioCreacion;

  /** Fecha de creación */
  private java.util.Date fechaCreacion;

  /** Usuario de modificación */
  private java.lang.String usuarioModificacion;

  /** Fecha de modificación */
  private java.util.Date fechaModificacion;

  /**
   * Constructor vacío por defecto.
   */
  public DatosCompulsa() {
  }

  /**
   * Constructor completo con todos los atributos.
   * 
   * @param id
   *            Identificador
   * @param refDocumento
   *            Referencia de un documento
   * @param usuarioFirma
   *            Usuario de firma
   * @param codPuestoTrabajo
   *            Código puesto de trabajo
   * @param codHash
   *            Código Hash
   * @param usuarioCreacion
   *            Usuario de creación
   * @param fechaCreacion
   *            Fecha de creación
   * @param usuarioModificacion
   *            Usuario de modificación
   * @param fechaModificacion
   *            Fecha de modificación
   */
  public DatosCompulsa(Long id, String refDocumento, String usuarioFirma, String codPuestoTrabajo, String codHash, String usuarioCreacion,
      java.util.Date fechaCreacion, String usuarioModificacion, java.util.Date fechaModificacion) {
    // Stores every argument as given, with no checks. The two Date objects are kept by reference,
    // so changing them afterwards changes this record. Unlike Config and DatosExpedientePT, this
    // class does not implement Serializable.
    this.id = id;
    this.refDocumento = refDocumento;
    this.usuarioFirma = usuarioFirma;
    this.codPuestoTrabajo = codPuestoTrabajo;
    this.codHash = codHash;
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
    return id;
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
  public java.lang.String getRefDocumento() {
    return refDocumento;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setRefDocumento(String refDocumento) {
    this.refDocumento = refDocumento;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.String getUsuarioFirma() {
    return usuarioFirma;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setUsuarioFirma(String usuarioFirma) {
    this.usuarioFirma = usuarioFirma;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.String getCodPuestoTrabajo() {
    return codPuestoTrabajo;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setCodPuestoTrabajo(String codPuestoTrabajo) {
    this.codPuestoTrabajo = codPuestoTrabajo;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.String getCodHash() {
    return codHash;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setCodHash(String codHash) {
    // Stored as given; no format or length is checked here.
    this.codHash = codHash;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.String getUsuarioCreacion() {
    return usuarioCreacion;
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
    // Returns the stored Date itself; changes made through it alter this object.
    return fechaCreacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setFechaCreacion(java.util.Date fechaCreacion) {
    // Keeps the caller's Date instance rather than a copy.
    this.fechaCreacion = fechaCreacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public java.lang.String getUsuarioModificacion() {
    return usuarioModificacion;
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
    // The same sharing as getFechaCreacion applies to this Date.
    return fechaModificacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setFechaModificacion(java.util.Date fechaModificacion) {
    this.fechaModificacion = fechaModificacion;
  }
}
