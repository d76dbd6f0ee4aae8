/*
 * Holds one configuration property: a name, its value, a description, the system and procedure it
 * applies to, a protection value, and who last changed it and when. Equality and hashing rest only
 * on id. Two instances are equal when both ids are null or both ids are equal, whatever their
 * other fields hold. toString shows only name, value and description. ConfigServiceImpl passes
 * instances to and from its DAO, and compares fechaModificacion to decide whether the loaded
 * properties are stale.
 */
package es.pelvovio.plataforma.modulos;

import es.pelvovio.plataforma.service.modulos.IConfig;

import java.io.Serializable;
import java.util.Date;

/**
 * Implementación de la interfaz <code>IConfig</code>.
 * 
 */
public class Config implements IConfig, Serializable {

  private static final long serialVersionUID = 6196544156539563308L;

  /**
   * Only field read by equals and hashCode, so changing it on an instance used as a HashMap key or
   * held in a HashSet changes its hash.
   */
  private java.lang.Long id;
  private java.lang.String propiedad;
  private java.lang.String valor;
  private java.lang.String descripcion;
  private java.lang.String sistema;
  private java.lang.String procedimiento;
  private java.lang.String protegido;
  /**
   * ConfigServiceImpl.comprobarActualizacionProperties reads this from the most recently changed
   * row and compares it with Resources.getFechaActualizacion().
   */
  private java.util.Date fechaModificacion;
  private java.lang.String usuarioModificacion;

  /**
   * Constructor vacío por defecto.
   */
  public Config() {
  }

  /**
   * Constructor con los campos obligatorios.
   * 
   * @param propiedad
   *            - Nombre de la propiedad.
   */
  public Config(String propiedad) {

    this.propiedad = propiedad;
  }

  /**
   * Solo se guarda el nombre de la propiedad; el resto de parámetros se ignoran.
   */
  public Config(String propiedad, String email, String grupo) {

    this.propiedad = propiedad;

  }

  /**
   * Sets the fields that name, value and place a property; id, description, protection and change
   * data stay null.
   */
  public Config(String propiedad, String valor, String sistema, String procedimiento) {
    this.propiedad = propiedad;
    this.valor = valor;
    this.sistema = sistema;
    this.procedimiento = procedimiento;
  }

  /**
   * Same as the four-argument constructor, plus the change date that
   * comprobarActualizacionProperties compares.
   */
  public Config(String propiedad, String valor, String sistema, String procedimiento, java.util.Date fechaModificacion) {
    this.propiedad = propiedad;
    this.valor = valor;
    this.sistema = sistema;
    this.procedimiento = procedimiento;
    this.fechaModificacion = fechaModificacion;
  }

  @Override
  public java.lang.Long getId() {
    return id;
  }

  @Override
  public void setId(java.lang.Long id) {
    this.id = id;
  }

  @Override
  public java.lang.String getDescripcion() {
    return descripcion;
  }

  @Override
  public void setDescripcion(java.lang.String descripcion) {
    this.descripcion = descripcion;
  }

  @Override
  public java.lang.String getPropiedad() {
    return propiedad;
  }

  @Override
  public void setPropiedad(java.lang.String propiedad) {
    this.propiedad = propiedad;
  }

  @Override
  public java.lang.String getValor() {
    return valor;
  }

  @Override
  public void setValor(java.lang.String valor) {
    this.valor = valor;
  }

  @Override
  public java.lang.String getSistema() {
    return sistema;
  }

  @Override
  public void setSistema(java.lang.String sistema) {
    this.sistema = sistema;
  }

  @Override
  public java.lang.String getProcedimiento() {
    return procedimiento;
  }

  @Override
  public void setProcedimiento(java.lang.String procedimiento) {
    this.procedimiento = procedimiento;
  }

  @Override
  public String getProtegido() {
    return protegido;
  }

  @Override
  public void setProtegido(String protegido) {
    this.protegido = protegido;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Adds the hash of id to 31, counted as 0 when null. With id null the result is 31.
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    // Only id is compared: a Config with id 5 equals any other Config with id 5 even if propiedad
    // and valor differ. An IConfig that is not a Config never matches because of the instanceof
    // check.
    boolean result = false;
    if (this == obj) {
      result = true;
    }
    else {
      if (obj != null && obj instanceof Config) {
        final Config config = (Config) obj;

        result = testId(config);

      }
    }

    return result;
  }

  /**
   * Null-aware id comparison: both null gives true, which agrees with hashCode giving 31 for both.
   * Exactly one null gives false. Otherwise Long.equals is used, so two boxed 5L values match even
   * when they are different objects.
   */
  private boolean testId(Config config) {
    boolean result = false;
    if (this.getId() == null && config.getId() == null) {
      result = true;
    }
    else {
      if (this.getId() != null && config.getId() != null) {
        result = this.getId().equals(config.getId());
      }
      else {
        result = false;
      }
    }

    return result;
  }

  @Override
  public String toString() {
    // Example: propiedad timeout, valor 30 and descripcion null give Propiedades [Propiedad:
    // timeout, Valor: 30, Descripcion: null]. Id, sistema, procedimiento and the change data are
    // left out.
    final StringBuilder result = new StringBuilder("Propiedades [");

    result.append("Propiedad: ");
    result.append(propiedad);
    result.append(", Valor: ");
    result.append(valor);
    result.append(", Descripcion: ");
    result.append(descripcion);
    result.append("]");

    return result.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Date getFechaModificacion() {
    return fechaModificacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setFechaModificacion(Date fechaModificacion) {
    this.fechaModificacion = fechaModificacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getUsuarioModificacion() {
    return usuarioModificacion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setUsuarioModificacion(String usuarioModificacion) {
    this.usuarioModificacion = usuarioModificacion;
  }

}
