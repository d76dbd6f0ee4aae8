/*
 * Concrete access class that returns the otrosDatos XML of whichever expediente
 * obtenerExpedienteActual last cached in the shared static field.
 */
package es.pelvovio.ptwanda.core.acciones;

import es.pelvovio.plataforma.comunes.excepciones.ArchitectureException;
import es.pelvovio.plataforma.comunes.excepciones.BusinessException;
import es.pelvovio.ptwanda.core.acceso.PTAbstractAccesoUI;

import java.io.Serializable;

/**
* Clase 	PTAccionesSupport.java
*/
public class PTAccionesSupport extends PTAbstractAccesoUI implements Serializable
{
	private static final long serialVersionUID = -373535156081469637L;

	@Override
	/**
	 * Devuelve el otrosDatos del expediente actual 
	 * @return String
	 */
	public String getOtrosDatosExpediente()
	{
		String xml = null;
		// With no cached expediente, or when the service throws either exception (printed to
		// standard error), null is returned.
		if(expediente!=null)
		{
			try
			{
				xml = getConsultaExpedienteService().obtenerOtrosDatosExpediente(expediente);
			} 
			catch (BusinessException e)
			{
				e.printStackTrace();
			} 
			catch (ArchitectureException e)
			{
				e.printStackTrace();
			}
		}			
		return xml;
	}	
	
	

}
