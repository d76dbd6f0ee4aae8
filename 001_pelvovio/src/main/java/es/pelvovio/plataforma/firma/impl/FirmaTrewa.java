package es.pelvovio.plataforma.firma.impl;

import es.pelvovio.plataforma.dto.ObjetoTrewa;
import es.pelvovio.plataforma.firma.IFirma;
import es.pelvovio.plataforma.service.usuarios.IFirmante;
import es.pelvovio.plataforma.service.usuarios.IUsuario;
import es.pelvovio.plataforma.sistema.ISistema;
import es.pelvovio.plataforma.usuarios.FirmanteImpl;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import trewa.bd.trapi.trapiui.tpo.TrFirmaDocumentoExpediente;

/**
 * Implementación de la interfaz IFirma
 * para el entorno Trewa
 *
 */
public class FirmaTrewa extends ObjetoTrewa  implements IFirma{

    /**
     * Every getter except getTrFirma dereferences this field, so it must be non-null before they
     * are called. Neither the constructor nor setTrFirma checks it.
     */
    private TrFirmaDocumentoExpediente trFirma;    
    /**
     * Shared by all instances. The pattern gives day, month, four-digit year and 24-hour time,
     * separated by dashes and colons.
     */
    private static final SimpleDateFormat FORMATEADOR = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * 
     * Constructor del objeto firma
     * @param firma el objeto TrFirmaDocumentoExpediente equivalente a esta
     * @param sistema el sistema destino
     * @param usuario el usuario que realiza la operación
     * @param idServicio el servicio trewa que se utiliza
     */
    public FirmaTrewa (TrFirmaDocumentoExpediente firma,
                           ISistema sistema,
                           IUsuario usuario,
                           String idServicio){

       // sistema, usuario and idServicio are inherited from ObjetoTrewa. sistema and usuario are
       // handed to every FirmanteImpl built here.
       this.trFirma = firma;  
       this.sistema = sistema;
       this.usuario = usuario;
       this.idServicio = idServicio;
    }
     
    /**
     * Obtiene el objeto TrFirmaDocumentoExpediente
     * @return el objeto TrFirmaDocumentoExpediente equivalente a esta
     */
    public trewa.bd.trapi.trapiui.tpo.TrFirmaDocumentoExpediente getTrFirma(){
      return trFirma;    
    }
    
    /**
     * Establece el objeto TrFirmaDocumentoExpediente
     * @param firma el objeto TrFirmaDocumentoExpediente equivalente
     */
    public void setTrFirma(trewa.bd.trapi.trapiui.tpo.TrFirmaDocumentoExpediente firma){
      this.trFirma = firma;   
    }
    
    /**
     * Obtiene el código de la transacción correspondiente a la firma realizada
     * @return el código de firma que identifica a la transacción de la firma 
     * en sistemas de custodia
     */
    public String getCodTransaccion(){
      return trFirma.getCODTRANSACCION();
    }
    /**
     * Obtiene la fecha y hora en la que se produzco la firma
     * @return el timestamp en el que se realizo la firma
     */
    public Timestamp getFechaFirma(){
        return trFirma.getFECHA();
    }
    /**
     * Obtiene el Hash asociado a la firma realizada
     * @return el hash de la firma realizada
     */
    public String getHashFirma(){
        return trFirma.getHASH();
    }
     
    
    /**
     * Obtiene el firmante principal en el proceso de firma
     * @return el firmante principal que ha firmado
     */
    public IFirmante getFirmantePrincipal(){
       // Builds a new FirmanteImpl on every call, so it never returns null and never returns the
       // same instance twice, whatever getFIRMANTEPPAL holds.
       return new FirmanteImpl(trFirma.getFIRMANTEPPAL(), null, sistema, usuario, 
                               getIDServicio());
    }
    /**
     * Obtiene el firmante delegado en el proceso de firma (si existe)
     * @return el firmante delegado en el proceso de firma (si existe)
     */
    public IFirmante getFirmanteDelegado(){
       // Never null, even if getFIRMANTEDELEG returns null, so callers cannot test for a missing
       // delegate with a null check.
       return new FirmanteImpl(trFirma.getFIRMANTEDELEG(), null, sistema, usuario, 
                               getIDServicio());
    }
    /**
     * Obtiene el firmante sustituto en el proceso de firma (si existe)
     * @return el firmante sustituto en el proceso de firma (si existe)
     */
    public IFirmante getFirmanteSustituto(){
       // As with the delegate, a non-null firmante is returned whatever getFIRMANTESUST holds.
       return new FirmanteImpl(trFirma.getFIRMANTESUST(), null, sistema, usuario, 
                               getIDServicio());
    }
    
    /**
     * Obtiene la fecha de la firma formateada
     * @return la fecha de la firma formateada
     */
    public String getFechaFirmaFormateada(){
        synchronized (FORMATEADOR) {
            return FORMATEADOR.format(trFirma.getFECHA());
        }
    }
}
