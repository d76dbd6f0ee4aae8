/*
 * Default numerador: obtenerNumeroExpediente returns null and obtenerNumeroCIWA returns the fixed
 * string CIWA-12, whatever reference is passed in.
 */
package es.pelvovio.plataforma.componentes.impl;

import es.pelvovio.plataforma.componentes.interfaces.INumerador;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;

/**
 * Componente numerador por defecto
 *
 */
public class NumeradorImpl implements INumerador{

	public NumeradorImpl() {
	}

	public String obtenerNumeroExpediente(String referenciaProcedimiento)throws BusinessException  {
		return null;
	}

	
	public String obtenerNumeroCIWA(String referenciaInteresado) throws BusinessException {
		return "CIWA-12";
	}

}
