/*
 * Default procesador that returns xmlOtrosDatos unchanged and ignores both expediente numbers, so
 * the other-data XML passes through as given.
 */
package es.pelvovio.plataforma.componentes.impl;

import es.pelvovio.plataforma.componentes.interfaces.IProcesador;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;

/**
 *  Componente procesador de otros datos por defecto
 *
 */
public class ProcesadorImpl implements IProcesador
{

	public String obtenerOtrosDatosProcesados(String xmlOtrosDatos, String numeroExpedientePropio, String numeroExpedienteAjeno)throws BusinessException 
	{
		return xmlOtrosDatos;
	}

}
