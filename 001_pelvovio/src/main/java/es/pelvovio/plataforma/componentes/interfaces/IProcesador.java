package es.pelvovio.plataforma.componentes.interfaces;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;

/**
 * Interface que ha de implementar todo componente procesador de otros datos. Es de caracter opcional
 * puesto que no todos los sistemas involucrados en un proceso necesitan un procesador. Este componente
 * realiza el proceso de los datos de "otros datos" enviados o recibidos. Dependiendo que lado de la 
 * aplicacion involucre a un componente procesador se obtendra informacion correspondiente a dicho 
 * caso.
 *
 */
public interface IProcesador {
	
	
	/**
	 * Devuelve los otros datos procesados segun la definicion de datos de un procedimiento
	 *@param xmlOtrosDatos xml completo con los otros datos
	 *@param numeroExpedientePeticion el numero de nuestro expediente, si se ha obtenido del componente
	 *numerador
	 *@param numeroExpedienteNumera el numero del expediente de otro sistema. 
	 *@return el xml de otros datos procesado por el componente segun sus propios criterios y configuracion, es decir,
	 * por los datos del procedimiento
	 * @throws BusinessException
	 */
	public String obtenerOtrosDatosProcesados(String xmlOtrosDatos, String numeroExpedientePeticion, String numeroExpedienteNumera)throws BusinessException;
}
