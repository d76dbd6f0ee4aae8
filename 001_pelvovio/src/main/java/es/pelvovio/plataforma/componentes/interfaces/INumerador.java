package es.pelvovio.plataforma.componentes.interfaces;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;

/**
 * Interface que ha de implementar todo componente numerador de expedientes.
 * Obtendra a partir del identificador de un procedimiento un identificador
 * para un expediente asociado
 *
 */
public interface INumerador {

	/**
	 * Devuelve un identificador para el expediente, si es necesario al componente es posible
	 * incluir una referencia a otro xml propio del componente. Contara con la referencia al xml
	 * propio del sistema
	 * @param referenciaProcedimiento referencia al xml propio de la plataforma donde se 
	 * definen los datos referentes a un procedimiento. Esta informacion la obtendra el componente
	 * si lo necesita.
	 * @return un String con la referncia del expediente
	 * @throws BusinessException
	 */
	public String obtenerNumeroExpediente(String referenciaProcedimiento) throws BusinessException ;
	
	/**
	 * Returns a number for the given interested-party reference. NumeradorImpl ignores the
	 * argument and always returns one fixed string, so implementations needing distinct values
	 * must provide their own.
	 */
	public String obtenerNumeroCIWA(String referenciaInteresado) throws BusinessException;
}
