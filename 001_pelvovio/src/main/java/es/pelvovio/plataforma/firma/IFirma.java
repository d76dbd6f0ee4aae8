package es.pelvovio.plataforma.firma;

import es.pelvovio.plataforma.service.usuarios.IFirmante;

import java.sql.Timestamp;

/**
 * Interfaz que define las acciones comunes a los objeto Firma
 * del sistema a todo nivel y sin dependencias de implementaciones 
 * concretas
 *
 */
public interface IFirma {
    /**
     * Obtiene el objeto TrFirmaDocumentoExpediente
     * @return el objeto TrFirmaDocumentoExpediente equivalente a esta
     */
    public trewa.bd.trapi.trapiui.tpo.TrFirmaDocumentoExpediente getTrFirma();
    
    /**
     * Establece el objeto TrFirmaDocumentoExpediente
     * @param firma el objeto TrFirmaDocumentoExpediente equivalente
     */
    public void setTrFirma(trewa.bd.trapi.trapiui.tpo.TrFirmaDocumentoExpediente firma);
    
    /**
     * Obtiene la fecha y hora en la que se produzco la firma
     * @return el timestamp en el que se realizo la firma
     */
    public Timestamp getFechaFirma();
    
    /**
     * Obtiene el Hash asociado a la firma realizada
     * @return el hash de la firma realizada
     */
    public String getHashFirma();
    
    /**
     * Obtiene el código de la transacción correspondiente a la firma realizada
     * @return el código de firma que identifica a la transacción de la firma 
     * en sistemas de custodia
     */
    public String getCodTransaccion();
     
    /**
     * Obtiene el firmante principal en el proceso de firma
     * @return el firmante principal que ha firmado
     */
    public IFirmante getFirmantePrincipal();
    /**
     * Obtiene el firmante delegado en el proceso de firma (si existe)
     * @return el firmante delegado en el proceso de firma (si existe)
     */
    public IFirmante getFirmanteDelegado();
    /**
     * Obtiene el firmante sustituto en el proceso de firma (si existe)
     * @return el firmante sustituto en el proceso de firma (si existe)
     */
    public IFirmante getFirmanteSustituto();
    
    /**
     * Obtiene la fecha de la firma formateada
     * @return la fecha de la firma formateada
     */
    public String getFechaFirmaFormateada();
}
