package es.pelvovio.plataforma.service.interesados;

import es.pelvovio.plataforma.service.documentacion.IDocumento;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;

/**
 * Esta interfaz define los métodos aplicables a un interesado para un
 * documento.
 */
public interface IInteresadoDocumento extends IInteresado {
 
    /**
     * Obtiene los datos del documento asociado al interesado.
     * 
     * @return El documento del interesado.
     */
    public IDocumento getDocumento();
    
    /**
     * Obtiene la razón del interés del interesado.
     * 
     * @return La razón del interés del interesado.
     */
    public IRazonInteres getRazonInteres();
    
    /**
     * Obtiene la razón del interés que tiene un interesado sobre un documento
     * concreto.
     * 
     * @return La razón de interés que tiene un interesado sobre un doc.
     * 			concreto.
     */
    public IRazonInteres getRazonInteresDocumento();
    
    /**
     * Obtiene el nombre del interesado del documento.
     * 
     * @return El nombre del interesado del documento.
     */
    public String getNombre();
    
    /**
     * Obtiene el apellido del interesado del documento.
     * 
     * @return El apellido del interesado del documento.
     */
    public String getApellido1();
    
    /**
     * Obtiene el segundo apellido del interesado del documento.
     * 
     * @return El segundo apellido del interesado del documento.
     */
    public String getApellido2();
    
    /**
     * Obtiene el identificador del interesado del documento 
     * (por ejemplo, N.I.F. o C.I.F.).
     * 
     * @return El identificador del interesado del documento.
     */
    public String getIdentificador();
}
