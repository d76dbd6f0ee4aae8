/*
 * Wraps a TrInteresadoExpediente engine record behind IInteresadoExpediente. Most getters read
 * straight from the record or from its getINTERESADO() party, while getExpediente and
 * getDatosContacto query the engine through getApiUI() and wrap what they find, falling back to
 * empty objects. Values the record classes may not declare (the notification flag, the company
 * name and the company identifiers) are read by reflection and fall back to fixed values. equals
 * and hashCode depend only on the party reference returned by getReferencia.
 */
package es.pelvovio.plataforma.interesados;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.expediente.ExpedienteTrewa;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.interesados.IDatosInteresado;
import es.pelvovio.plataforma.service.interesados.IInteresadoExpediente;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.tramitacion.RazonInteresTrewaImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;

import trewa.bd.tpo.TpoPK;
import trewa.bd.trapi.trapiui.tpo.TrDatosContacto;
import trewa.bd.trapi.trapiui.tpo.TrExpediente;
import trewa.bd.trapi.trapiui.tpo.TrInteresadoExpediente;
import trewa.exception.TrException;

public class InteresadoExpedienteImpl extends ObjetoTrewa implements IInteresadoExpediente {
  
  /**
   * Every getter reads from this record or from its getINTERESADO() party, and setRefContacto
   * writes into it, so the object returned by getInstanciaEnMotorTramitacion reflects that change.
   */
  private TrInteresadoExpediente interesadoExpediente;
  
  
  /**
   * sistema, usuario and idServicio are inherited from ObjetoTrewa and are passed unchanged to the
   * ExpedienteTrewa, DatosInteresadoImpl and RazonInteresTrewaImpl objects built from engine data.
   */
  public InteresadoExpedienteImpl(TrInteresadoExpediente interesadoExpediente, ISistema sistema, IUsuario usuario, String idServicio) {
    this.interesadoExpediente = interesadoExpediente;
    this.sistema = sistema;
    this.usuario = usuario;
    this.idServicio = idServicio;
  }

  
  public IExpediente getExpediente() throws BusinessException {
    try {
      // The case is looked up by the record's REFEXPEDIENTE, with both other filters left null.
      TrExpediente[] expedientes = getApiUI().obtenerExpedientes(interesadoExpediente.getREFEXPEDIENTE(), null, null);
      // Only an exact single match is wrapped; a null array, no match or several matches fall
      // through to an empty ExpedienteTrewa.
      if (null != expedientes && expedientes.length == 1)
        return new ExpedienteTrewa(expedientes[0], this.sistema, this.usuario, this.idServicio);
    }
    catch (TrException e) {
      // An engine failure surfaces as a BusinessException carrying a message key, whereas an
      // unmatched reference does not throw.
      throw new BusinessException("trewa.error.obtencion_expediente");
    }
    
    return new ExpedienteTrewa();
  }

  
  public Object getInstanciaEnMotorTramitacion() {
    return interesadoExpediente;
  }

  public String getApellido1() {
    return interesadoExpediente.getINTERESADO().getAPELLIDO1();
  }

  public String getApellido2() {
    return interesadoExpediente.getINTERESADO().getAPELLIDO2();
  }
  
  public IDatosInteresado getDatosContacto() {
    try {
      // Contact data is fetched by the party's REFINTERESADO; when several records come back, only
      // the first is used.
      TrDatosContacto[] datosContacto = getApiUI().obtenerDatosContactoInteresado(interesadoExpediente.getINTERESADO().getREFINTERESADO(), null, null);

      if (null != datosContacto && datosContacto.length > 0)
        return new DatosInteresadoImpl(datosContacto[0], sistema, usuario, idServicio);
    } 
    catch (TrException e) {
      // Unlike getExpediente, an engine failure here is swallowed and yields the same empty
      // DatosInteresadoImpl as finding nothing.
      return new DatosInteresadoImpl();
    }
    
    return new DatosInteresadoImpl();
  }

  public Timestamp getFechaBaja() {
    return interesadoExpediente.getINTERESADO().getFECHABAJA();
  }

  public String getIdentificador() {
    return interesadoExpediente.getINTERESADO().getNUMIDENT();
  }

  public String getNombre() {
    return interesadoExpediente.getINTERESADO().getNOMBRE();
  }

  public String getSexo() {
    return interesadoExpediente.getINTERESADO().getSEXO();
  }

  public IRazonInteres getRazonInteres() throws BusinessException {
    return new RazonInteresTrewaImpl(interesadoExpediente.getRAZONINT(), this.sistema, this.usuario, this.idServicio);
  }

  public boolean isNotificacionTelematica() throws BusinessException {
    boolean res = false;
    // True only for exactly "S"; the "N" fallback from a failed reflective read, null, or any
    // other value gives false.
    String not = this.getMedioPreferente();
    if (not!= null && not.equals("S"))
      res = true;
    return res;
  }

  private String getMedioPreferente() throws BusinessException {
    String res="";
    try{
    // getNOTIFICA is resolved by name at runtime, so this compiles against record classes that
    // lack it; any reflection failure prints the trace and falls back to "N".
    Method metodo = (interesadoExpediente).getClass().getMethod("getNOTIFICA");
    // A getter returning something other than a String would raise ClassCastException, which none
    // of the catches below handle.
    res = (String) metodo.invoke(interesadoExpediente);
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
      res="N";
    }  catch (NoSuchMethodException e)
    {
      e.printStackTrace();
      res="N";
    }  catch (IllegalArgumentException e)
    {
      e.printStackTrace();
      res="N";
    }  catch (IllegalAccessException e)
    {
      e.printStackTrace();
      res="N";      
    }  catch (InvocationTargetException e)
    {
      e.printStackTrace();
      res="N";
    }
    
    return res;
  }

  public String getTipoIdentificador() {
    return interesadoExpediente.getINTERESADO().getTIPOIDENT();
  }

  public String getReferencia() {
    // This string form of the party reference is the identity used by equals and hashCode.
    return interesadoExpediente.getINTERESADO().getREFINTERESADO().toString();
  }

  public Timestamp getFechaNacimiento() {
    return interesadoExpediente.getINTERESADO().getFECHANACIM();
  }

  public String getCIWA() {
    return null;
  }

  public String getRefContacto() {
    TpoPK referencia = interesadoExpediente.getREFDATOCONT();
    // A record with no contact reference yields null rather than a string.
    return (referencia == null) ? null : referencia.toString();
  }

  public void setRefContacto(String referencia) {
    if (referencia == null) {
      interesadoExpediente.setREFDATOCONT(null);
      return;
    }
    
    // The text must be a decimal number: "123" becomes a TpoPK over BigDecimal 123, while
    // non-numeric text throws NumberFormatException.
    interesadoExpediente.setREFDATOCONT(new TpoPK(new BigDecimal(referencia)));
  }

  public void setCIWA(String ciwa) {
  }

  public void setDatosInteresado(IDatosInteresado datosInteresado) {
  }
  
  public String toString() {
    // The second surname goes in parentheses, so nombre N with apellidos A and B gives "N A (B)";
    // mostrarInfoDatosInteresado uses a different layout.
    StringBuilder strInteresado = new StringBuilder(this.getNombre());
    strInteresado.append(" ");
    strInteresado.append(this.getApellido1());
    strInteresado.append(" (");
    strInteresado.append(this.getApellido2());
    strInteresado.append(")");

    return strInteresado.toString();
  }
  
  /**
   * Dos interesados se consideran iguales si tienen la misma referencia.
   */
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
      if (obj == null)
        return false;
      // Exact class comparison means an instance never equals a subclass instance, even one with
      // the same reference.
      if (getClass() != obj.getClass())
        return false;
      IInteresadoExpediente other = (InteresadoExpedienteImpl) obj;
      // Two null references count as equal; otherwise the reference strings must match.
      if (this.getReferencia() == null) {
        if (other.getReferencia() != null)
          return false;
      } else if (!this.getReferencia().equals(other.getReferencia()))
        return false;
      
      return true;
  }
  
  /**
   * Calculado a partir de la referencia, coherente con equals.
   */
  public int hashCode() {
    final int PRIME = 31;
    int result = 1;
    // With a single field this is 31 plus the reference hash, and a null reference hashes to 31,
    // consistent with equals treating two nulls as equal.
    result = PRIME * result + ((this.getReferencia() == null) ? 0 : this.getReferencia().hashCode());

    return result;
    
  }

  public String getConsentimientoSCSP() {
    // Always "SI", whatever the record holds.
    return "SI";
  }


  public String getRazonSocial() {
    String razon = "";
    try {
      // RAZONSOCIAL is read reflectively from the party; on any reflection failure the trace is
      // printed and "" is returned, while a getter that returns null passes null through.
      Method metodo = (interesadoExpediente.getINTERESADO()).getClass().getMethod("getRAZONSOCIAL");
      razon = (String) metodo.invoke(interesadoExpediente.getINTERESADO());
    }
    catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    catch (SecurityException e) {
      e.printStackTrace();
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    
    return razon; 
  }
  
  public String getTipoIdentificadorEmp() {
    String tipoIdent = "";
    try {
      // Same reflective pattern as getRazonSocial, applied to TIPOIDENTEMPR and defaulting to "".
      Method metodo = (interesadoExpediente.getINTERESADO()).getClass().getMethod("getTIPOIDENTEMPR");
      tipoIdent = (String) metodo.invoke(interesadoExpediente.getINTERESADO());
    }
    catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    catch (SecurityException e) {
      e.printStackTrace();
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    
    return tipoIdent;

  }

  
  public String getIdentificadorEmp() {
    String numIdent = "";
    try {
      // Same pattern for NUMIDENTEMPR; mostrarInfoDatosInteresado relies on this "" default to
      // choose the personal layout.
      Method metodo = (interesadoExpediente.getINTERESADO()).getClass().getMethod("getNUMIDENTEMPR");
      numIdent = (String) metodo.invoke(interesadoExpediente.getINTERESADO());
    }
    catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    catch (SecurityException e) {
      e.printStackTrace();
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    return numIdent;
  }
  
  public String mostrarInfoDatosInteresado() {
    
    StringBuilder strInteresado = new StringBuilder();
    String numIdentificadorEmp = this.getIdentificadorEmp();
    
    if (numIdentificadorEmp!=null && numIdentificadorEmp.equals("")) {
      strInteresado = new StringBuilder(this.getNombre());
      strInteresado.append(" ");
      strInteresado.append(this.getApellido1());
      strInteresado.append(" ");
      strInteresado.append(this.getApellido2());
      strInteresado.append(" (");
      strInteresado.append(this.getIdentificador());
      strInteresado.append(")");    
    }
    else if (numIdentificadorEmp == null) {
      strInteresado = new StringBuilder(this.getNombre());
      strInteresado.append(" ");
      strInteresado.append(this.getApellido1());
      strInteresado.append(" ");
      strInteresado.append(this.getApellido2());
      strInteresado.append(" (");
      strInteresado.append(this.getIdentificador());
      strInteresado.append(")");    
    }
    else {
      // Any other value selects the company layout: razon social R with identifier E gives "R
      // (E)".
      strInteresado = new StringBuilder(this.getRazonSocial());
      strInteresado.append(" (");
      strInteresado.append(numIdentificadorEmp);
      strInteresado.append(")");    
    }
    
    return strInteresado.toString();
  }
  
}
