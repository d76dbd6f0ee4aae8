/*
 * Holds the settings for one system: a name, a JNDI string, an ISistema reference and a list of
 * ProcedimientoDefecto entries, each read and written through plain accessors.
 */
package es.pelvovio.plataforma.sistema.defecto;

import es.pelvovio.plataforma.procedimiento.defecto.ProcedimientoDefecto;
import es.pelvovio.plataforma.sistema.ISistema;

import java.util.ArrayList;
import java.util.List;

public class SistemaDefecto {
  /**
   * Starts as an empty list, so addProcedimiento works before any setter call.
   */
  private List<ProcedimientoDefecto> procedimientosDefecto =
    new ArrayList<ProcedimientoDefecto>();
  private String nombre;
  private String jndiTrewa;
  private ISistema sistemaTrewa;

  public SistemaDefecto() {
    super();
  }

  /**
   * Stores the caller's list itself, so later adds show up in it; passing null makes
   * addProcedimiento throw NullPointerException.
   */
  public void setProcedimientosDefecto(List<ProcedimientoDefecto> procedimientosDefecto) {
    this.procedimientosDefecto = procedimientosDefecto;
  }

  public List<ProcedimientoDefecto> getProcedimientosDefecto() {
    return procedimientosDefecto;
  }

  public void addProcedimiento(ProcedimientoDefecto procedimiento) {
    procedimientosDefecto.add(procedimiento);
  }

  public void setNombre(String nombre) {
    this.nombre = nombre;
  }

  public String getNombre() {
    return nombre;
  }

  public void setJndiTrewa(String jndiTrewa) {
    this.jndiTrewa = jndiTrewa;
  }

  public String getJndiTrewa() {
    return jndiTrewa;
  }

  public void setSistemaTrewa(ISistema sistemaTrewa) {
    this.sistemaTrewa = sistemaTrewa;
  }

  public ISistema getSistemaTrewa() {
    return sistemaTrewa;
  }
}
