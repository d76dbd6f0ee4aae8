/*
 * Base for trewa access classes that need expediente data. It caches one expediente in a static
 * field shared by every instance and subclass. It looks expedientes up through a consultation
 * service taken from the application context held by PTSupportServiceImpl. obtenerExpedienteActual
 * reuses the cache when its reference matches the requested id; otherwise it queries the service
 * and replaces the cache.
 */
package es.pelvovio.ptwanda.core.acceso;

import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.plataforma.service.expediente.IConsultaExpedienteService;
import es.pelvovio.plataforma.service.expediente.IExpediente;
import es.pelvovio.ptwanda.core.service.impl.PTSupportServiceImpl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import trewa.ext.TrAccesoUI;

/**
* Clase 	PTAbstractAccesoUI.java
*/
public abstract class PTAbstractAccesoUI extends TrAccesoUI implements Serializable 
{

	private static final long serialVersionUID = 8084324356476869106L;
	protected static IExpediente expediente;
	/**
	 * Resolved during class initialisation, so the context must already exist when this class is
	 * first loaded.
	 */
	protected static IConsultaExpedienteService consultaExpedienteService = (IConsultaExpedienteService) PTSupportServiceImpl.context.getBean("consultaExpedienteService");																		
	
	public final IConsultaExpedienteService getConsultaExpedienteService() 
	{
		return consultaExpedienteService;
	}
	/**
	 * Writes the static field, so the new service applies to all instances.
	 */
	public final void setConsultaExpedienteService(IConsultaExpedienteService consultaExpedienteService) 
	{
		PTAbstractAccesoUI.consultaExpedienteService = consultaExpedienteService;
	}
	
		
	
	/**************************************************************************************
	 * EXPEDIENTE
	 **************************************************************************************/
	
	public abstract String getOtrosDatosExpediente();
	
	public final IExpediente obtenerExpedienteActual(BigDecimal idExpediente) throws BusinessException
	{
		Long id = idExpediente.longValue();
		Long idAtributoExpediente = null;
		IExpediente actual = expediente;
		if(actual != null)
			idAtributoExpediente = new Long(actual.getRefExpediente());
		// Example: with a cached reference "42", an idExpediente of 42 (or 42.7, since longValue
		// truncates) reuses the cache, while 43 triggers a new query.
		if(actual == null || !(id.equals(idAtributoExpediente)))
		{
			List<IExpediente> listaExpedientes = consultaExpedienteService.obtenerExpedientes(id.toString(),null,null);
			// Only the first result is kept; an empty list makes get(0) throw
			// IndexOutOfBoundsException.
			actual = listaExpedientes.get(0);
			expediente = actual;
		}			
		return actual;
	}		
	
}
