/*
 * Wraps a Trewa document type (TrTipoDocumento) behind ITipoDocumento, together with the user,
 * system and service context passed on from DocumentoTrewa and DocumentoPermitido. Most getters
 * read a field straight through. Two "S" flags become booleans, and the one-letter input/output
 * scope is expanded into a word.
 */
package es.pelvovio.plataforma.documentacion;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.service.tramitacion.ITipoDocumento;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;

import trewa.bd.trapi.trapiui.tpo.TrTipoDocumento;

/**
 * Esta clase representa a los tipos de documento de Trewa.
 */
public class TipoDocumentoTrewa
    extends ObjetoTrewa
    implements ITipoDocumento {

  /**
   * Package-private and set only in the constructor; every getter reads from it.
   */
  TrTipoDocumento tipoDocumento;

  public TipoDocumentoTrewa(TrTipoDocumento tipoDocumento, ISistema sistema, IUsuario usuario, String idServicio) {
    super();
    this.sistema = sistema;
    this.usuario = usuario;
    this.idServicio = idServicio;
    this.tipoDocumento = tipoDocumento;
  }

  /**
   * {@inheritDoc}
   *
   * @see es.pelvovio.plataforma.service.tramitacion.ITipoDocumento#getDescripcion()
   */
  public String getDescripcion() {
    return this.tipoDocumento.getDESCRIPCION();
  }

  /**
   * {@inheritDoc}
   *
   * @see es.pelvovio.plataforma.service.tramitacion.ITipoDocumento#getInstanciaEnMotorTramitacion()
   */
  public Object getInstanciaEnMotorTramitacion() {
    return this.tipoDocumento;
  }

  /**
   * {@inheritDoc}
   *
   * @see es.pelvovio.plataforma.service.tramitacion.ITipoDocumento#getNombre()
   */
  public String getNombre() {
    return this.tipoDocumento.getNOMBRE();
  }

  /**
   * {@inheritDoc}
   *
   * @see es.pelvovio.plataforma.service.tramitacion.ITipoDocumento#getNotificable()
   */
  public boolean getNotificable() {
    boolean result = false;
    // Only the exact code "S" counts as notifiable; null or any other value gives false.
    if("S".equals(this.tipoDocumento.getNOTIFICABLE())){
      result = true;
    }
    return result;
  }

  public String getRefTipoDoc(){
    return this.tipoDocumento.getREFTIPODOC().toString();
  }

  public String getMultiple(){
    return this.tipoDocumento.getMULTIPLE();
  }
  
  /**
   * Reads the same INCGEN field as getIncGen, so both always agree.
   */
  public String getTipo(){
	  return this.tipoDocumento.getINCGEN();
  }
  
  public String getEtiqueta(){
	  return this.tipoDocumento.getETIQUETA();
  }

  public String getIncGen(){
    return this.tipoDocumento.getINCGEN();
  }

  public String getTipoFirma(){
    return this.tipoDocumento.getTIPOFIRMA();
  }

    /**
     * Retorna la Marca del tipo de documento
     * @return
     */
  public String getMarca(){
	// Reads the same ETIQUETA field as getEtiqueta.
	return this.tipoDocumento.getETIQUETA();
  }

   /**
    * Retorna Ambito del tipo de documento
    * @return
    */
  public String getEntradaSalida(){
    // "E" becomes ENTRADA and "S" becomes SALIDA. Null or any other code, for example "A", becomes
    // ENTRADASALIDA, so the result is never null.
    String result = this.tipoDocumento.getENTRADASALIDA();
    if("E".equals(result)){
      result = "ENTRADA";
    }else if("S".equals(result)){
      result = "SALIDA";
    }else{
      result = "ENTRADASALIDA";
    }
    return result;
  }

    /**
     * Devuelve el indicador INFORMAR del tipo de documento
     * @return
     */
  public String getInformar(){
    return this.tipoDocumento.getINFORMAR();
  }

   /**
    * Para saber si el tipo de documento es registrable
    * @return
    */
  public boolean getRegistrable(){
    boolean result = false;
    // Only the exact code "S" makes the type registrable.
    if("S".equals(this.tipoDocumento.getREGISTRABLE())){
      result = true;
    }
    return result;
  }
}
