package es.pelvovio.plataforma.service.interesados;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.plataforma.service.tramitacion.IRazonInteres;

/**
 * Esta interfaz define los métodos aplicables a un interesado para un
 * expediente.
 * 
 * 
 */
public interface IInteresadoExpediente extends IInteresado {
 
    /**
     * Redeclares the IInteresado method with the same signature and adds no contract.
     */
    public Object getInstanciaEnMotorTramitacion();
    
    /**
     * Getter for the contact reference, which IInteresado can set but not read.
     */
    public String getRefContacto();
    
    /**
     * Also redeclared from IInteresado.
     */
    public void setRefContacto(String refContacto);
    
    /**
     * Obtiene el expediente del interesado.
     * 
     * @return El expediente del interesado.
     * @throws BusinessException
     */
    public IExpediente getExpediente() throws BusinessException;
    
    /**
     * Obtiene la razón del interés del interesado.
     * 
     * @return La razón del interés del interesado.
     * @throws BusinessException
     */
    public IRazonInteres getRazonInteres() throws BusinessException;
    
    /**
	 * Consulta si un interesado autoriza o no la notificación telemática.
	 * @return El valor del campo notificación telemática del interesado.
	 * @throws BusinessException
	 */
	public boolean isNotificacionTelematica() throws BusinessException;
	
	/**
     * Rellenado el campo <code>sCSPDatoIdentificacion</code> indica
     * si el interesado ha autorizado la verificación de la identidad
     * utilizando SCSP. En caso que no tenga ninguno, indica que 
     * no ha sido verificado 
     * ninguna vez. En caso de que tenga valor N significa que el
     * interesado no ha autorizado la verificacion de su identidad a través de SCSP. En
     * otro caso, un valor S indica que el interesado ha autorizado a la verificación 
     * de su identidad utilizando SCSP.
     * 
     * @return Cadena con valor  <code>N</code> o <code>S</code>
     */
    public String getConsentimientoSCSP();

}
